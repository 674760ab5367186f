package format;

/**
 * Cleans text while it is typed: no leading blanks, and runs of blanks become one space.
 */
public final class InputFormatter {

    private InputFormatter() {}

    public static String format(String input) {
        return input.replaceAll("^\\s+", "").replaceAll("\\s{2,}", " ");
    }
}
