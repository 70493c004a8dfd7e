/*
 * Wraps one SharedPreferences file so that string values are stored as Base64 text: a random
 * 16-byte IV followed by the AES/CBC ciphertext. With encryptKeys, each key is replaced by a
 * Base64 SHA-256 hash. The constructor derives the AES key once, from the SHA-256 digest of
 * secureKey. Both put and getString pass the caller's key through toKey, so two instances read
 * each other's entries only when built with the same file name, secureKey and encryptKeys. Cipher
 * and digest failures surface as IllegalStateException.
 */
package com.valvidex.notificationcalendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * String preferences kept unreadable in their file: values are AES encrypted with a key made from
 * secureKey and, with encryptKeys, keys are stored as a hash of secureKey and the key.
 */
public class SecurePreferences {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private final SharedPreferences preferences;
    private final String secureKey;
    private final boolean encryptKeys;
    private final SecretKeySpec keySpec;

    public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) {
        this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        this.secureKey = secureKey;
        this.encryptKeys = encryptKeys;
        // SHA-256 gives 32 bytes, so the key is always 256 bits long, whatever the length of
        // secureKey.
        this.keySpec = new SecretKeySpec(sha256(secureKey), "AES");
    }

    public void put(String key, String value) {
        if (value == null) {
            // A null value removes the entry rather than storing it, so a later getString for that
            // key returns null.
            preferences.edit().remove(toKey(key)).apply();
        } else {
            preferences.edit().putString(toKey(key), encrypt(value)).apply();
        }
    }

    /**
     * @return the stored value, or null when the key has none
     */
    public String getString(String key) {
        String stored = preferences.getString(toKey(key), null);
        return stored == null ? null : decrypt(stored);
    }

    private String toKey(String key) {
        // The stored name is a hash of secureKey concatenated with key, and the 32 digest bytes
        // become a 44-character Base64 string. The mapping is one-way, so stored names cannot be
        // turned back into keys.
        return encryptKeys ? Base64.encodeToString(sha256(secureKey + key), Base64.NO_WRAP) : key;
    }

    private String encrypt(String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh IV on every call means the same value encrypts to different text each time
            // it is put.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // Stored layout: the IV in bytes 0 to 15, then the ciphertext. copyOf allocates the
            // full length with the IV at the front, and arraycopy fills in the tail.
            byte[] stored = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, stored, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(stored, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String decrypt(String stored) {
        try {
            byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // This mirrors encrypt: the first 16 bytes are taken as the IV, and only the rest is
            // passed to doFinal.
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(bytes, 0, IV_LENGTH));
            return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
