package strings;

import com.ixrerex.commons.obfuscate.StringObfuscater;

public class LogTag {

    /**
     * Deobfuscates the given bytes and decodes the result as Base64.
     */
    public static byte[] decodeString(byte[] key, long id){

        return android.util.Base64.decode(StringObfuscater.format(key, id), android.util.Base64.DEFAULT);
    }
    public final static byte[][]firstTable = {

    };
    public final static byte[][]secondTable = {

    };
}
