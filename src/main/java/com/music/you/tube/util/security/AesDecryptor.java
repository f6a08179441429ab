package com.music.you.tube.util.security;

import com.music.you.tube.util.Logger;

import java.io.IOException;
import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts backend replies: hex-encoded cipher text in, UTF-8 text out.
 * Set up once at start-up with the transformation, key and IV.
 */
public class AesDecryptor {

    private static AesDecryptor mInstance = null;
    private Cipher cipher;

    private AesDecryptor() {
    }

    public static synchronized AesDecryptor getInstance() {
        if (mInstance == null) {
            mInstance = new AesDecryptor();
        }
        return mInstance;
    }

    public synchronized void initCipher(String transformation, String key, String iv) {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(utf8), "AES"),
                    new IvParameterSpec(iv.getBytes(utf8)));
        } catch (Exception e) {
            Logger.info(e.getMessage(), e);
        }
    }

    public synchronized String decrypt(String cipherText) throws IOException {
        try {
            return new String(cipher.doFinal(HexCodec.fromHexString(cipherText.trim())), Charset.forName("UTF-8"));
        } catch (Exception e) {
            throw new IOException("cannot decrypt", e);
        }
    }
}
