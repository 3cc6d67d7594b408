/*
 * Computes MD5 digests as lowercase hex, encoding strings as UTF-8 first. Any exception from the
 * digest is handed to ErrorHelper.throwChecked, and if that returns, the result is null. The
 * 16-character variants return the middle of the 32-character hex.
 */
package app.crawler;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	public static void main(String[] args) {
		System.out.println(Md5Util.md5Hex("123456"));
	}

	public static String md5Hex(String str) {
		String md5Digest = null;
		try {
			md5Digest = digestString(str, null);
		} catch (Exception e) {
			ErrorHelper.throwChecked(e);
		}
		return md5Digest;
	}

	public static String md5Hex16(String str) {
		String md5Digest = null;
		try {
			md5Digest = digestString(str, 16);
		} catch (Exception e) {
			ErrorHelper.throwChecked(e);
		}
		return md5Digest;
	}

	public static String md5Hex(byte[] bytes) {
		String md5Digest = null;
		try {
			md5Digest = digestBytes(bytes, null);
		} catch (Exception e) {
			ErrorHelper.throwChecked(e);
		}
		return md5Digest;
	}

	public static String md5Hex16(byte[] bytes) {
		String md5Digest = null;
		try {
			md5Digest = digestBytes(bytes, 16);
		} catch (Exception e) {
			ErrorHelper.throwChecked(e);
		}
		return md5Digest;
	}

	private static String digestString(String str, Integer bit)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		return digestBytes(str.getBytes("UTF-8"), bit);
	}

	private static String digestBytes(byte[] bytes, Integer bit)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest messageDigest = null;

		messageDigest = MessageDigest.getInstance("MD5");
		messageDigest.reset();
		messageDigest.update(bytes);
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// The 0xFF mask turns a negative byte into 0–255, e.g. -1 gives "ff".
			// Integer.toHexString drops leading zeros, so 0x0A gives "a" and is padded to "0a",
			// which keeps two characters per byte and 32 for the 16-byte digest.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0")
						.append(Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}
		// A bit value of 16 keeps hex characters 8 to 23, which are digest bytes 4 to 11. A null
		// or any other value returns the full 32 characters.
		if (bit != null && bit == 16) {
			return md5StrBuff.toString().substring(8, 24);
		} else {
			return md5StrBuff.toString();
		}
	}

}
