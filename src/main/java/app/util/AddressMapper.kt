package app.util

/** Joins the filled-in fields of an address, in order, into the one-line form the API takes. */
class AddressMapper(private val fields: List<String?>) {
    fun map(): String = fields.filterNotNull().joinToString(", ")
}
