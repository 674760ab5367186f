package app.util;

import android.os.Build;
import android.telephony.PhoneNumberUtils;

import com.hbb20.CountryCodePicker;
import com.lordedex.massiv.view.ValidatingEditText;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class PhoneUtil {

    private static final String TAG = "h2";

    /**
     * Formats the phone number using the rules for the region.
     *
     * @param regionCode  - 2 letter country code
     * @return The national representation, or the given number if it cannot be parsed
     */
    public static String formatNational(String phoneNumber, String regionCode) {
        String natFormat = phoneNumber;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            natFormat = phoneUtil.format(phoneUtil.parse(phoneNumber, regionCode), PhoneNumberUtil.PhoneNumberFormat.NATIONAL);

        } catch (NumberParseException e) {
            // keep the unformatted number
        }
        return natFormat;
    }

    /**
     * Normalize any non-numeric digits from a string.
     */
    public static String normalizeDigits(String phoneNumber) {
        String result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            result = PhoneNumberUtils.normalizeNumber(phoneNumber);
        } else {
            result = phoneNumber.replaceAll("[^\\d]", "");
        }

        return result;
    }

    /**
     * Format and set a phone number onto a country code picker and then into the text view
     * Note that this method sets both the country code picker and the edit text
     * @param pickPhone - country code picker that receives the full number
     * @param txtPhone - edit text that will hold the national format of the number
     * @param phoneNumber - Phone number in the form of E.164
     * @param region - 2 letter region code.
     */
    public static void setPhoneNumber(CountryCodePicker pickPhone, ValidatingEditText txtPhone, String phoneNumber, String region) {
        pickPhone.setFullNumber(phoneNumber);
        int selectedCountryCode = pickPhone.getSelectedCountryCodeAsInt();
        if (!pickPhone.getSelectedCountryNameCode().equals(pickPhone.getDefaultCountryNameCode())
                && selectedCountryCode == pickPhone.getDefaultCountryCodeAsInt()) {
            pickPhone.resetToDefaultCountry();
        } else if (selectedCountryCode == 1) {
            pickPhone.setCountryForNameCode("US");
        }
        txtPhone.setText(formatNational(phoneNumber, region));
    }

    private static boolean isValidNumberForRegion(String number, String region) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            return phoneUtil.isValidNumber(phoneUtil.parse(number, region));
        } catch (NumberParseException e) {
            AppLogger.logMessage(TAG, "Number not properly formatted");
        }
        return false;
    }

    public static boolean isValidNumber(String number) {
        return isValidNumberForRegion(number, "ZZ");
    }
}
