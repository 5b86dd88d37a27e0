package c.i.a.a.b.net;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the video upload's iv_key field.
 */
public class CryptoUtils {

    /**
     * The client's tag that is sent encrypted. Its value is hidden in this source and stays empty.
     */
    public static String clientTag = "";

    /**
     * AES/CBC/PKCS5Padding with the key's UTF-8 bytes as the key (16, 24 or 32 bytes, else it
     * throws) and its first 16 bytes as the IV; the result is Base64 without line breaks.
     */
    public static String encryptAes(String plainText, String key) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(keyBytes, 0, 16);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
