/*
 * Lists the backend environments the app can point at, each paired with the key that names it in
 * configuration. A lookup table built once from those keys turns a stored key back into an entry,
 * and keys that are not listed get a single fallback. Lookups go by key, not by constant name, and
 * the two differ for some entries: for example, SANDBOX1UAT's key is sandbox1-dev.
 */
package environment

enum class Environment(val key: String) {
    BRICKYARD3QA("brickyard3-qa"),
    DRAGON3QA("dragon3-qa"),
    BRICKYARD1QA("brickyard1-qa"),
    DARWIN1QA("darwin1-qa"),
    EIFFEL1QA("eiffel1-qa"),
    EIFFELQA("eiffel-qa"),
    CAPITALQA("capital-qa"),
    EIFFELUAT("eiffel-uat"),
    EIFFELPROD("eiffel-prod"),
    EIFFELINDQA("eiffelind-qa"),
    EIFFELTESTPROD("eiffeltest-prod"),
    CAPITALUAT("capital-uat"),
    BRICKYARDUAT("brickyard-uat"),
    BRICKYARDPROD("brickyard-prod"),
    BRICKYARDQA("brickyard-qa"),
    DEV1DEV("dev1-dev"),
    DEV2DEV("dev2-dev"),
    DEV6DEV("dev6-dev"),
    DEV10DEV("dev10-dev"),
    DOGFOODQA("dogfood-qa"),
    BALBOAPROD("balboa-prod"),
    DARWINQA("darwin-qa"),
    DARWININDQA("darwinind-qa"),
    DARWINUAT("darwin-uat"),
    DARWINPROD("darwin-prod"),
    DRAGONUAT("dragon-uat"),
    DRAGONQA("dragon-qa"),
    DRAGONPROD("dragon-prod"),
    CAR1QA("car1-qa"),
    CAR2QA("car2-qa"),
    CAR3QA("car3-qa"),
    CAR4QA("car4-qa"),
    CORE1QA("core1-qa"),
    MASSIV1QA("massiv1-qa"),
    MASSIV2QA("massiv2-qa"),
    MASSIV3QA("massiv3-qa"),
    MASSIV4QA("massiv4-qa"),
    DEMO6("demo6-dev"),
    DEMO1UAT("demo1-uat"),
    DEMO2UAT("demo2-uat"),
    PENTESTPROD("pentest-prod"),
    POC1UAT("poc1-uat"),
    POC2UAT("poc2-uat"),
    PRINCEUAT("prince-uat"),
    SANDBOX1UAT("sandbox1-dev"),
    SANDBOX2UAT("sandbox2-dev"),
    DANDECARQA("dandecar-qa"),
    GEOTABDEV("geotab-dev"),
    OPTIMUSUAT("optimus-uat"),
    MENSAPROD("mensa-prod"),
    BEARQA("bear-qa"),
    BEARUAT("bear-uat"),
    HELVETIA("helvetia-uat"),
    HerculesUAT("hercules-uat"),
    MENSAQA("mensa-qa"),
    MENSAUAT("mensa-uat"),
    STARFLIGHT("starflight-uat"),
    DAYTONAQA("daytona-qa"),
    BOOKSUAT("books-uat"),
    INVERSQA("invers-qa"),
    CONTINENTALQA("continental-qa"),
    CONTINENTAL2QA("continental2-qa");

    // the environment's entry in R.raw.switcher
    fun configKey(): String = key

    companion object {
        /**
         * The table is sized to the number of entries. Every key here is distinct, so each entry
         * gets its own slot.
         */
        private val byKey: HashMap<String, Environment> =
            HashMap<String, Environment>(Environment.values().size).apply {
                // values() runs in declaration order, so a repeated key would let the later entry
                // replace the earlier one. Lookup is exact and case-sensitive. For example,
                // "dev6-dev" gives DEV6DEV, while "Eiffel-qa" finds nothing and falls back.
                values().forEach { this[it.key] = it }
            }

        // Unknown keys fall back to EIFFELQA
        fun fromValue(key: String): Environment = byKey[key] ?: EIFFELQA
    }
}
