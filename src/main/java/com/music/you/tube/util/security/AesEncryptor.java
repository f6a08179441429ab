package com.music.you.tube.util.security;

import com.music.you.tube.util.Logger;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request bodies for the backend: UTF-8 text in, hex-encoded cipher text out.
 * Set up once at start-up with the transformation, key and IV.
 */
public class AesEncryptor {

    private static AesEncryptor mInstance = null;
    private Cipher cipher;

    private AesEncryptor() {
    }

    public static synchronized AesEncryptor getInstance() {
        if (mInstance == null) {
            mInstance = new AesEncryptor();
        }
        return mInstance;
    }

    public synchronized void initCipher(String transformation, String key, String iv) {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(utf8), "AES"),
                    new IvParameterSpec(iv.getBytes(utf8)));
        } catch (Exception e) {
            Logger.info(e.getMessage(), e);
        }
    }

    public synchronized String encrypt(String plain) {
        try {
            return HexCodec.toHexString(cipher.doFinal(plain.getBytes(Charset.forName("UTF-8"))));
        } catch (Exception e) {
            Logger.info(e.getMessage(), e);
        }
        return null;
    }
}
