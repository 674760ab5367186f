package crypto.jose;

/**
 * Algorithm requirement levels.
 *
 */
public enum Requirement {

    /**
     * Required
     */
    REQUIRED,


    /**
     * Recommended
     */
    RECOMMENDED,


    /**
     * Optional
     */
    OPTIONAL
}
