/*
 * Holds shared attribute keys and one integer limit as static fields for other classes.
 */
package app.util;

import java.util.Locale;

public class AttributeConstants {

    static {
        Locale locale = Locale.US;
    }

    public static String androidNamespace = "http://schemas.android.com/apk/res/android";
    public static String screenKey = "screen";
    public static String profileModeKey = "profile_mode";
    public static final Integer SLIDE_BUTTON_MAX_LIMIT_TRIGGER = 90;
}
