package app.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * Helper Methods for various Text Functionalities
 */
public class TextHelper {

    /**
     * Find the first word of the sentence
     *
     * @param sentence sentence to parse
     * @return first word
     */
    public static String firstWord(String sentence) {
        return sentence != null ? sentence.split(" ", 2)[0] : "";
    }

    /**
     * Resolve a given string resource name to a string. Given the ambiguity of getting string by resource name,
     * this method provides a repeatable way to deal with different strings.
     * @param stringName - name of string resource to find.
     * @param context - Application context.
     * @param defaultString - a default string to use if we can't find said string.
     * @return - the resolved string or the default.
     */
    public static String resolveString(String stringName, Context context, String defaultString){
        String actualString;
        if (TextUtils.isEmpty(stringName)) {
            if (TextUtils.isEmpty(defaultString)) {
                return null;
            }
            actualString = defaultString;
        } else {
            int id = context.getResources().getIdentifier(stringName, "string", context.getPackageName());
            if (id == 0) {
                if (TextUtils.isEmpty(defaultString)) {
                    return null;
                }
                actualString = defaultString;
            } else {
                actualString = context.getString(id);
            }
        }
        return actualString;
    }


    /**
     * Auto link specific parts of text.
     * This method helps with using links that are not very "web'ish". That is, they don't look like a URL. This method
     * parses text based on the collection of links that you provide, and then under-lines those and makes them clickable.
     *
     * @param tvText a TextView representing the text
     * @param linkSpecs a collection of {@link LinkSpec} describing the actual desired text to link.
     */
    public static void linkify(TextView tvText, List<LinkSpec> linkSpecs) {
        if (tvText == null || linkSpecs == null) {
            return;
        }
        String text = tvText.getText().toString();
        SpannableString ss = new SpannableString(text);
        int beginOffset = 0;
        String subStr = "";
        for (final LinkSpec s : linkSpecs) {
            int beginIndex = beginOffset + (subStr.length());
            subStr = s.getText();
            int startIndex = text.indexOf(subStr, beginIndex);
            beginOffset = startIndex;
            if (startIndex >= 0) {
                ClickableSpan myClickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {

                        Function0 callback = s.getAction();
                        if (callback != null) {
                            callback.invoke();
                        }
                    }
                };
                ss.setSpan(myClickableSpan, startIndex, (startIndex + subStr.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                tvText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        tvText.setText(ss);
    }

    /**
     * A data structure describing the text (subString) that you wish to relate to a {@link Function0}.
     * When used, the subString will be under lined and should be clickable.
     */
    public static class LinkSpec {

        private String text;
        private Function0 action;

        public LinkSpec(String text, Function0 action) {
            this.text = text;
            this.action = action;
        }

        public Function0 getAction() {
            return action;
        }

        public String getText() {
            return text;
        }
    }
}
