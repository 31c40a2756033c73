/*
 * Static helpers that turn bytes into Base64 text and back with one AES key shared by both
 * directions. key() builds that key lazily under the class lock, and encrypt and decrypt both call
 * it before using the Cipher.
 */
package crypto;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The symmetric encoding of encrypted SDK requests and replies: AES/CBC/PKCS5Padding with a fresh
 * IV per message, sent as Base64(IV + cipher text). The key is the "es.crypto.key" setting (Base64
 * of an AES key) that both ends share, or, when unset, one key made for this process.
 */
public final class CryptoUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    /**
     * Cached after first use, so later changes to the setting are ignored for the life of the
     * process.
     */
    private static SecretKey key;

    private CryptoUtils() {
    }

    private static synchronized SecretKey key() throws GeneralSecurityException {
        if (key == null) {
            String setting = System.getProperty("es.crypto.key");
            if (setting != null) {
                // The decoded length selects AES-128, 192 or 256, and Cipher.init rejects any
                // other length.
                key = new SecretKeySpec(Base64.decode(setting, Base64.NO_WRAP), "AES");
            } else {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(128);
                // A generated key exists only in this process, so its messages cannot be opened
                // after a restart.
                key = generator.generateKey();
            }
        }
        return key;
    }

    public static String encrypt(byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key());
        byte[] iv = cipher.getIV();
        byte[] sealed = cipher.doFinal(data);
        // For 20 bytes of data, PKCS5 pads the cipher text to 32, so the message is 16 IV bytes
        // plus 32, 48 in all, before Base64.
        byte[] message = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, message, 0, iv.length);
        System.arraycopy(sealed, 0, message, iv.length, sealed.length);
        return Base64.encodeToString(message, Base64.NO_WRAP);
    }

    public static byte[] decrypt(String body) throws GeneralSecurityException {
        byte[] message = Base64.decode(body, Base64.NO_WRAP);
        // At least one cipher block must follow the IV, so a message of 16 bytes or fewer cannot
        // be valid.
        if (message.length <= IV_LENGTH) {
            throw new GeneralSecurityException("message too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(message, 0, IV_LENGTH));
        return cipher.doFinal(message, IV_LENGTH, message.length - IV_LENGTH);
    }
}
