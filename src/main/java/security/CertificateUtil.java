package security;

import java.io.ByteArrayInputStream;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Utility class for parsing certificates.
 */
public class CertificateUtil {
    private static Provider provider;

    /**
     * Returns the parsed certificate or {@code null} if the byte[] was {@code null}, empty, or not valid.
     */
    public static X509Certificate parseCertificateOrNull(byte[] encoded) {
        try {
            return parseCertificate(encoded);
        } catch (CertificateException e) {
            return null;
        }
    }

    /**
     * Returns the parsed certificate or {@code null} if the byte[] was {@code null} or empty.
     */
    public static X509Certificate parseCertificate(byte[] encoded) throws CertificateException {
        if (encoded == null || encoded.length == 0) {
            return null;
        }

        X509Certificate cert = null;
        CertificateFactory certFactory;
        if (provider != null) {
            certFactory = CertificateFactory.getInstance("X.509", provider);
        } else {
            certFactory = CertificateFactory.getInstance("X.509");
        }
        Certificate c = certFactory.generateCertificate(new ByteArrayInputStream(encoded));
        if (c instanceof X509Certificate) {
            cert = (X509Certificate) c;
        } else {
            throw new CertificateException("Not a X.509 certificate: " + c.getType());
        }

        return cert;
    }
}
