/*
 * Encrypts and decrypts strings with AES-GCM under a 128-bit key taken from the SHA-256 of the
 * seed. The output is the hex of a fresh random 12-byte IV followed by the ciphertext and its
 * 16-byte tag, and decrypt splits that same layout back. Both public methods turn checked failures
 * into IllegalStateException, and decrypt wraps runtime ones too, so a bad hex string and a tag
 * mismatch surface the same way.
 */
package com.dalmenia.betdroid_lib.crypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts short texts kept on the device: AES-GCM with a key made from the seed, hex text out. A text that
 * cannot be decrypted (another seed, damaged) throws IllegalStateException.
 */
public class SimpleCrypto {
    private static final int IV_LENGTH = 12;

    private static SecretKeySpec key(String seed) throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        // Keeps the first 16 of the 32 hash bytes, giving an AES-128 key; the same seed always
        // yields the same key.
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    public static String encrypt(String seed, String cleartext) {
        try {
            return encryptOrThrow(seed, cleartext);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String seed, String encrypted) {
        try {
            return decryptOrThrow(seed, encrypted);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encryptOrThrow(String seed, String cleartext) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        // A new random IV for each call, so encrypting the same text twice gives different output.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key(seed), new GCMParameterSpec(128, iv));
        byte[] encrypted = cipher.doFinal(cleartext.getBytes(StandardCharsets.UTF_8));
        // Lays out the IV, then the ciphertext with its tag: for a 3-byte text that is 12 + 3 + 16
        // = 31 bytes, or 62 hex characters.
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        StringBuilder hex = new StringBuilder();
        // Two lowercase hex digits per byte, negative bytes included, since %02x formats a Byte by
        // its unsigned value.
        for (byte b : out) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static String decryptOrThrow(String seed, String encrypted) throws GeneralSecurityException {
        byte[] bytes = new byte[encrypted.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Turns each hex pair back into a byte; a non-hex pair throws NumberFormatException,
            // which decrypt wraps.
            bytes[i] = (byte) Integer.parseInt(encrypted.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The IV is the first 12 bytes and the rest is ciphertext plus tag; doFinal throws
        // AEADBadTagException when the key or the data differ.
        cipher.init(Cipher.DECRYPT_MODE, key(seed), new GCMParameterSpec(128, bytes, 0, IV_LENGTH));
        return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
