package watchers;

import android.text.Editable;

/**
 * Rewrites a field into groups while it is typed, e.g. "4111 1111 1111 1111" or "12/25": {@code dropped} matches the
 * characters removed first, then the separator goes after each group end in {@code groupEnds} (counted in the kept
 * characters), and the text is cut to {@code maxLength} kept characters.
 */
class GroupingTextWatcher extends SimpleTextWatcher {

    private final String dropped;
    private final String separator;
    private final int maxLength;
    private final int[] groupEnds;
    private boolean formatting;

    GroupingTextWatcher(String dropped, String separator, int maxLength, int... groupEnds) {
        this.dropped = dropped;
        this.separator = separator;
        this.maxLength = maxLength;
        this.groupEnds = groupEnds;
    }

    String format(CharSequence input) {
        String kept = input.toString().replaceAll(dropped, "");
        if (kept.length() > maxLength) {
            kept = kept.substring(0, maxLength);
        }
        StringBuilder out = new StringBuilder();
        int group = 0;
        for (int i = 0; i < kept.length(); i++) {
            if (group < groupEnds.length && i == groupEnds[group]) {
                out.append(separator);
                group++;
            }
            out.append(kept.charAt(i));
        }
        return out.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String formatted = format(s);
        if (!formatted.equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
        }
    }
}
