/*
 * Encrypts and decrypts byte arrays with DES through the JCE. Helpers generate a key, rebuild a
 * key from raw bytes, and pass keys and ciphertext through Base64. The byte-array-key overloads
 * first rebuild a SecretKey with toSecretKey. Every encrypt path ends in encryptWith and every
 * decrypt path ends in decryptWith, each creating a fresh Cipher per call, so no state is kept
 * between calls. The default overloads use DES/ECB/PKCS5Padding, so decryption needs the same key
 * and transformation that encryption used.
 */
package app.crawler;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.binary.Base64;

public class DesCipher
{

    /**
     * 算法名字
     */
    private static final String DES_ALGORITHM = "DES";

    /**
     * 加密演算法/工作模式/填充模式
     */
    private static final String DES_TRANSFORMATION = "DES/ECB/PKCS5Padding";

    /**
     * 創建密鑰
     */
    public static SecretKey generateKey() throws Exception
    {

        KeyGenerator kg = KeyGenerator.getInstance(DES_ALGORITHM);

        // DES keys carry 56 effective bits, but getEncoded still returns 8 bytes that include
        // parity bits.
        kg.init(56);

        SecretKey secretKey = kg.generateKey();

        return secretKey;
    }

    public static String encodeKey(SecretKey secretKey) throws Exception
    {

        // The 8 key bytes become a 12-character string: two full 3-byte groups give 8 characters,
        // and the last 2 bytes give 4 more with one '=' pad.
        return new String(Base64.encodeBase64(secretKey.getEncoded()));

    }

    /**
     * DESKeySpec reads the first 8 bytes of key and throws InvalidKeyException if fewer than 8 are
     * given.
     */
    public static SecretKey toSecretKey(byte[] key) throws Exception
    {

        // 還原密鑰物件
        DESKeySpec dks = new DESKeySpec(key);

        // 實例化祕鑰工廠
        SecretKeyFactory skf = SecretKeyFactory.getInstance(DES_ALGORITHM);

        // 將DESKeySpec物件轉換成SecretKey物件
        SecretKey secretKey = skf.generateSecret(dks);

        return secretKey;
    }

    public static String encryptToBase64(byte[] data, Key secretKey) throws Exception
    {

        byte[] encryptData = encrypt(data, secretKey);

        // PKCS5 padding fills whole 8-byte blocks, so 10 input bytes become 16 ciphertext bytes,
        // which Base64 turns into 24 characters.
        return new String(Base64.encodeBase64(encryptData));
    }

    /**
     * DES加密
     */
    public static byte[] encrypt(byte[] data, Key key) throws Exception
    {

        return encryptWith(data, key, DES_TRANSFORMATION);

    }

    /**
     * DES加密
     */
    public static byte[] encrypt(byte[] data, byte[] key) throws Exception
    {
        return encrypt(data, key, DES_TRANSFORMATION);
    }

    public static byte[] encrypt(byte[] data, byte[] key, String cipherAlgorithm) throws Exception
    {
        // 還原密鑰，因為加密與解密用的是同一個密鑰，所以這裡還原密鑰就可用於加密也可用於解密
        Key desKey = toSecretKey(key);

        return encryptWith(data, desKey, cipherAlgorithm);

    }

    public static byte[] encryptWith(byte[] data, Key key, String cipherAlgorithm) throws Exception
    {

        // 實例化密碼操作物件，進行密碼操作。getInstance引數為加密演算法/工作模式/填充模式
        Cipher cipher = Cipher.getInstance(cipherAlgorithm);

        // 用密鑰初始化密碼物件
        cipher.init(Cipher.ENCRYPT_MODE, key);

        // 執行操作
        return cipher.doFinal(data);
    }

    public static byte[] decryptFromBase64(byte[] data, Key key) throws Exception
    {
        // Expects the bytes of text made by encryptToBase64; the Base64 layer is removed before
        // decrypting with the default transformation.
        return decrypt(Base64.decodeBase64(data), key);
    }

    /**
     * DES解密
     */
    public static byte[] decrypt(byte[] data, byte[] key) throws Exception
    {

        return decrypt(data, key, DES_TRANSFORMATION);

    }

    public static byte[] decrypt(byte[] data, Key key) throws Exception
    {

        return decryptWith(data, key, DES_TRANSFORMATION);

    }

    /**
     * DES解密
     *
     * @param data
     * @param key  二進位制密鑰
     * @return 解密後的位元組陣列
     */
    public static byte[] decrypt(byte[] data, byte[] key, String cipherAlgorithm) throws Exception
    {
        // 還原密鑰，因為加密與解密用的是同一個密鑰，所以這裡還原密鑰就可用於加密也可用於解密
        Key desKey = toSecretKey(key);

        return decryptWith(data, desKey, cipherAlgorithm);

    }

    public static byte[] decryptWith(byte[] data, Key key, String cipherAlgorithm) throws Exception
    {

        Cipher cipher = Cipher.getInstance(cipherAlgorithm);

        cipher.init(Cipher.DECRYPT_MODE, key);

        // doFinal throws if the input length is not a multiple of 8, and it can throw when the
        // padding check fails, for example with the wrong key.
        return cipher.doFinal(data);

    }
}
