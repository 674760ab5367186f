/*
 * Produces a device identifier in hashed form. It reads the device's ANDROID_ID, appends a fixed
 * string, and returns the SHA-256 digest as lowercase hex. It returns null if the SHA-256
 * algorithm is unavailable.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIdHasher {

    /**
     * Appended to the id before hashing, so the result differs from a plain SHA-256 of the id.
     */
    private static final String secret = "Contoso";

    @SuppressLint("HardwareIds")
    public static String getHashedDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            return sha256Hex(deviceId + secret);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String sha256Hex(String hash) throws NoSuchAlgorithmException {
        MessageDigest crypt = MessageDigest.getInstance("SHA-256");
        // getBytes uses the platform default charset to encode the string.
        crypt.update(hash.getBytes());
        byte[] digest = crypt.digest();
        StringBuilder hexString = new StringBuilder();
        for (byte aHash : digest) {
            // Masking with 0xff maps negative bytes into 0 to 255, so byte -1 becomes "ff". Short
            // values are padded, so 10 becomes "0a" and every byte gives two characters.
            String hex = Integer.toHexString(0xff & aHash);
            while (hex.length() < 2) hex = "0" + hex;
            hexString.append(hex);
        }
        return hexString.toString();
    }
}
