package text.regex;

import binding.IncludeAddOnBinding;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Uses the Java regex library to match patterns and caches the compiled
 * regex patterns.
 */
public final class CachedPatternMatcher implements PatternMatcher {
    private final PatternCache
            patternCache = new PatternCache(100);


    private CachedPatternMatcher() {
        // prevent instantiation outside static factory.
    }


    /**
     * Factory to create a cached pattern matcher instance.
     *
     * @return Cached pattern instance.
     */
    public static PatternMatcher create() {
        return new CachedPatternMatcher();
    }


    @Override
    public boolean match(CharSequence text,
                         IncludeAddOnBinding  binding,
                         boolean            allowPartial) {
        String regex = binding.getPattern();

        if (regex.length() == 0) {
            return false;
        }

        return matchPattern(text, patternCache.getPattern(regex), allowPartial);
    }


    /**
     * Matches a java regex pattern object
     * @param text String to match text to
     * @param pattern Java regex pattern object to match against
     * @param allowPartial Boolean representing whether a match of the beginning
     *                     of the text is enough, as opposed to matching the
     *                     full pattern against the whole text.
     * @return Boolean representing whether the text matched the pattern, based on
     *         parameters.
     */
    private static boolean matchPattern(CharSequence text,
                                        Pattern      pattern,
                                        boolean      allowPartial) {
        Matcher matcher = pattern.matcher(text);

        if (!matcher.lookingAt()) {
            return false;
        }

        // an exact match always counts; a match of only the start of the text
        // counts when partial matching is allowed.
        return matcher.matches() || allowPartial;
    }
}
