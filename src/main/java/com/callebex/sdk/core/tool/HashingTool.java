/*
 * Static helpers that hash a string with MD5 or SHA-512 and return the digest as hex text. They
 * return an empty string if the algorithm or encoding is unavailable.
 */
package com.callebex.sdk.core.tool;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.convert.HexUtils;

public class HashingTool {

	public static String toMd5(String message) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			// getBytes() here uses the platform default charset, while toSha512 encodes as UTF-8.
			digest.update(message.getBytes());
			byte[] hash = digest.digest();
			// Signum 1 makes the digest read as positive, but toString(16) drops leading zeros: a
			// digest starting with 0x0a gives 31 digits, and the loop below prepends one "0".
			String h = new BigInteger(1, hash).toString(16);
			  // Add preceding 0s to make it 32 hex digits
		      while (h.length() < 32) {
		         h = "0" + h;
		      }
			return h;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String toSha512(String message) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-512");
			digest.reset();
			digest.update(message.getBytes("UTF-8"));
			return HexUtils.bytesToHex(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

}
