package text.regex;

import binding.IncludeAddOnBinding;

/**
 * Interface that puts an abstraction layer on pattern matching
 */
public interface PatternMatcher {
    /**
     * Match a pattern against a body of text
     *
     * @param text Text to match
     * @param pattern Binding whose pattern to match against
     * @param allowPartial True to also accept a match of only the start of the text,
     *                     false to only match full text
     * @return True if pattern and text match
     */
    boolean match(CharSequence text, IncludeAddOnBinding pattern, boolean allowPartial);
}
