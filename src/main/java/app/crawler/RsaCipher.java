/*
 * Static helpers for RSA, with keys passed around as Base64 text. Keys are exported with encodeKey
 * and read back with parsePublicKey or parsePrivateKey. Data is encrypted with a private key and
 * decrypted with the matching public key, and the ciphertext is carried as Base64. Each encrypt or
 * decrypt call parses its key string afresh and gets a new Cipher for the default "RSA"
 * transformation. A main method runs a demo that generates a key pair and logs the round trips in
 * hex.
 */
package app.crawler;

import java.io.IOException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

public class RsaCipher {

	/**
	 * Minimal logger used by the demo; it prints each message to standard output.
	 */
	static class ConsoleLogger {
		Class<RsaCipher> owner;

		ConsoleLogger(Class<RsaCipher> clazz) {
			owner = clazz;
		}

		public void log(String str) {
			System.out.println(str);
		}
	}

	private static ConsoleLogger logger = new ConsoleLogger(RsaCipher.class);

	/**
	 * getEncoded gives X.509 bytes for a public key and PKCS#8 bytes for a private key, which is
	 * what parsePublicKey and parsePrivateKey expect back.
	 */
	public static String encodeKey(Key key) throws Exception {
		byte[] keyBytes = key.getEncoded();
		return new String(Base64.encodeBase64(keyBytes));
	}

	public static PublicKey parsePublicKey(String key) throws IOException, NoSuchAlgorithmException,
			InvalidKeySpecException {
		byte[] keyBytes = Base64.decodeBase64(key.getBytes());
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey publicKey = keyFactory.generatePublic(keySpec);
		return publicKey;
	}

	public static PrivateKey parsePrivateKey(String key) throws IOException, NoSuchAlgorithmException,
			InvalidKeySpecException {
		byte[] keyBytes = Base64.decodeBase64(key.getBytes());
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
		return privateKey;
	}

	/**
	 * Expects text to be the Base64 output of encryptWithPrivateKey or encryptBytesWithPrivateKey;
	 * a key that does not match makes doFinal throw.
	 */
	public static byte[] decryptWithPublicKey(String publicKeyString, String text) throws Exception {
		PublicKey publickKey = parsePublicKey(publicKeyString);
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.DECRYPT_MODE, publickKey);
		byte[] publicKeyDecryptText = cipher.doFinal(Base64.decodeBase64(text.getBytes()));
		return publicKeyDecryptText;
	}

	/**
	 * Unlike decryptWithPublicKey, this takes the Base64 text as raw bytes, which are decoded
	 * before decrypting.
	 */
	public static byte[] decryptBytesWithPublicKey(String publicKeyString, byte[] data) throws Exception {
		PublicKey publickKey = parsePublicKey(publicKeyString);
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.DECRYPT_MODE, publickKey);
		byte[] publicKeyDecryptText = cipher.doFinal(Base64.decodeBase64(data));
		return publicKeyDecryptText;
	}

	/**
	 * Text becomes bytes in the platform default charset; with the default PKCS#1 padding the
	 * input can be at most the key size in bytes minus 11, so 117 bytes for a 1024-bit key.
	 */
	public static String encryptWithPrivateKey(String privateKeyString, String text) throws Exception {
		PrivateKey privateKey = parsePrivateKey(privateKeyString);
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.ENCRYPT_MODE, privateKey);
		byte[] privateKeyEncryptText = cipher.doFinal(text.getBytes());
		return new String(Base64.encodeBase64(privateKeyEncryptText));
	}

	public static String encryptBytesWithPrivateKey(String privateKeyString, byte[] data) throws Exception {
		PrivateKey privateKey = parsePrivateKey(privateKeyString);
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.ENCRYPT_MODE, privateKey);
		byte[] privateKeyEncryptText = cipher.doFinal(data);
		return new String(Base64.encodeBase64(privateKeyEncryptText));
	}

	public static void runDemo() throws Exception {
		String algorithm = "http://localhost:8013/soso-spider-pool/";

		logger.log(" algorithm: " + algorithm);
		byte[] plainText = algorithm.getBytes();
		logger.log(" plainText: " + toHex(plainText));

		// Get the RSA key pair
		KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
		// A new 1024-bit key pair is generated on each run, so the logged keys differ every time.
		keyPairGenerator.initialize(1024);
		KeyPair keyPair = keyPairGenerator.genKeyPair();
		PublicKey publickKey = keyPair.getPublic();
		String publickKeyString = encodeKey(publickKey);
		logger.log(" PublicKey: " + publickKeyString);
		PrivateKey privateKey = keyPair.getPrivate();
		String privateKeyString = encodeKey(privateKey);
		logger.log(" PrivateKey: " + privateKeyString);
		// One Cipher is reused by reinitialising it for each mode: public-encrypt then
		// private-decrypt, then private-encrypt then public-decrypt.
		Cipher cipher = Cipher.getInstance("RSA");

		cipher.init(Cipher.ENCRYPT_MODE, publickKey);
		byte[] publicKeyEncryptText = cipher.doFinal(plainText);
		logger.log(" publicKeyEncryptText: " + toHex(publicKeyEncryptText));

		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		byte[] privateKeyDecryptText = cipher.doFinal(publicKeyEncryptText);
		logger.log(" privateKeyDecryptText: " + toHex(privateKeyDecryptText));

		cipher.init(Cipher.ENCRYPT_MODE, privateKey);
		byte[] privateKeyEncryptText = cipher.doFinal(plainText);
		logger.log(" privateKeyEncryptText: " + toHex(privateKeyEncryptText));

		cipher.init(Cipher.DECRYPT_MODE, publickKey);
		byte[] publicKeyDecryptText = cipher.doFinal(privateKeyEncryptText);
		logger.log(" publicKeyDecryptText: " + toHex(publicKeyDecryptText));

		// Repeats the private-to-public round trip through the string helpers.
		String privateKeyEncrypt = encryptWithPrivateKey(privateKeyString, algorithm);
		logger.log(" privateKeyEncryptText: " + privateKeyEncrypt);

		publicKeyDecryptText = decryptWithPublicKey(publickKeyString, privateKeyEncrypt);
		logger.log(" publicKeyDecryptText: " + publicKeyDecryptText);
	}

	/**
	 * Masking with 0xff stops negative bytes from sign-extending, and a lone hex digit gets a
	 * leading zero, so {10, -1} becomes "0A FF"; an empty array gives an empty string.
	 */
	private static String toHex(byte[] b) {
		String hs = "";
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			stmp = Integer.toHexString(b[n] & 0xff);
			if (stmp.length() == 1) {
				hs = hs + "0" + stmp;
			} else {
				hs = hs + stmp;
			}
			if (n < b.length - 1) {
				hs = hs + " ";
			}
		}
		return hs.toUpperCase();
	}

	public static void main(String[] args) throws Exception {
		runDemo();
	}
}
