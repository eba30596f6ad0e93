package com.cat.mnd.mobile.catoperator.core.cipher;

import com.cat.mnd.mobile.catoperator.core.log.LogFacade;
import com.cat.mnd.mobile.catoperator.core.log.LogFacadeFactory;
import com.squareup.okhttp.internal.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Class Encryptor. This class is used to encrypt the string.
 */
public class Encryptor {

    /**
     * The Constant LOGGER.
     */
    private static final LogFacade LOGGER = LogFacadeFactory
        .getInstance().createLogFacade(
            Encryptor.class);

    /**
     * The secret key spec.
     */
    private SecretKeySpec secretKeySpec;

    /**
     * Generate secret key by using SHA1PRNG.
     * 
     * @return the string
     */
    public static final String generateSecretKey() {

        try {
            SecureRandom secureRandom = SecureRandom
                .getInstance("SHA1PRNG");
            KeyGenerator keyGenerator = KeyGenerator
                .getInstance("AES");
            keyGenerator.init(128, secureRandom);
            SecretKey secretKey = keyGenerator.generateKey();
            return Base64.encode(secretKey.getEncoded());
        }
        catch (Exception e) {
            LOGGER.debug("AES secret key spec error : {0}", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Derives a 128 bit secret key from the given value using SHA-1.
     * 
     * @param masterKey
     *            the value to derive the key from
     * @return the Base64 encoded key
     */
    public static final String generateSecretKey(String masterKey) {

        try {
            byte[] key = masterKey.getBytes("UTF-8");
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            key = sha.digest(key);
            key = Arrays.copyOf(key, 16);
            return Base64.encode(key);
        }
        catch (Exception e) {
            LOGGER.debug("SHA secret key spec error : {0}", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Initialize the seceretkey.
     * 
     * @param secretKey
     */
    public void init(String secretKey) {

        byte[] rawKey = Base64.decode(secretKey.getBytes());
        this.secretKeySpec = new SecretKeySpec(rawKey, "AES");

    }

    /**
     * Encrypt the string with AES-GCM under a random 12 byte IV.
     * 
     * @param value
     *            the value
     * @return the Base64 encoded IV followed by the ciphertext and its tag
     */
    public String encrypt(String value) {

        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, this.secretKeySpec, new GCMParameterSpec(128, iv));
            byte[] ciphertext = cipher.doFinal(value.getBytes());
            byte[] encryptedData = Arrays.copyOf(iv, iv.length + ciphertext.length);
            System.arraycopy(ciphertext, 0, encryptedData, iv.length, ciphertext.length);
            return Base64.encode(encryptedData);
        }
        catch (Exception e) {
            LOGGER.debug("Error while encrypting the content: {0}", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Decrypt the string value written by encrypt.
     * 
     * @param value
     *            the Base64 encoded IV, ciphertext and tag
     * @return the string
     */

    public String decrypt(String value) {

        try {
            byte[] rawData = Base64.decode(value.getBytes());

            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, this.secretKeySpec, new GCMParameterSpec(128, rawData, 0, 12));
            byte[] decryptedData = cipher.doFinal(rawData, 12, rawData.length - 12);
            return new String(decryptedData);
        }
        catch (Exception e) {
            LOGGER.debug("Error while encrypting the content: {0}", e);
            throw new RuntimeException(e);
        }
    }
}
