/*
 * Hex-encodes bytes and AES-encrypts strings in two schemes. encryptToHex and decryptToString
 * derive a 128-bit key by seeding a SHA1PRNG SecureRandom with the password bytes and letting an
 * AES KeyGenerator draw from it. encryptPbe and decryptPbe derive a 256-bit key through a PBE key
 * factory and use CBC with PKCS5 padding. md5Hex chains encryptToHex into an MD5 digest. No
 * exception escapes these methods; callers get null or an empty string instead.
 */
package com.telralor.ipsc.score;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
	/**
	 * Encrypts text with encryptToHex, using the local t as the password, then hashes that hex
	 * string with MD5 and renders the 16 digest bytes as 32 lowercase hex characters.
	 */
	public static String md5Hex(String text) {
		String s = "";
		String t = "";
		t = encryptToHex(t, text);
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.reset();
			algorithm.update(t.getBytes());
			byte[] messageDigest = algorithm.digest();
			for (int i = 0; i < messageDigest.length; i++) {
				String hex = Integer.toHexString(0xFF & messageDigest[i]);
				// toHexString drops leading zeros, so byte 0x0A gives "a" and is padded to "0a".
				if (hex.length() == 1) {
					s += "0" + hex;
				} else {
					s += hex;
				}
			}
		} catch (NoSuchAlgorithmException e) {
		}
		return s;
	}

	public static String encryptToHex(String password, String text) {
		String encryptedText = null;
		try {
			encryptedText = toHex(aesEncrypt(deriveAesKey(password.getBytes()),
					text.getBytes()));
		} catch (Exception e) {
			encryptedText = null;
		}
		return encryptedText;
	}

	/**
	 * Renders two uppercase hex digits per byte; null input gives an empty string.
	 */
	public static String toHex(byte[] bytes) {
		if (bytes != null) {
			StringBuffer buf = new StringBuffer(bytes.length * 2);
			for (int i = 0; i < bytes.length; i++) {
				appendHexByte(buf, bytes[i]);
			}
			return buf.toString();
		}
		return "";
	}

	private static void appendHexByte(StringBuffer buf, byte b) {
		String hexChars = "0123456789ABCDEF";
		// The shift sign-extends negative bytes, so the mask is needed: 0xA5 (-91) shifts to
		// 0xFFFFFFFA, masks to 0xA, and the result is "A5".
		buf.append(hexChars.charAt((b >> 4) & 0xf)).append(
				hexChars.charAt(b & 0xf));
	}

	private static byte[] aesEncrypt(byte[] key, byte[] plaintext)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		// Encrypt and decrypt both request plain "AES", which leaves mode and padding to the
		// provider default, so the two methods must keep the same transformation string.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(plaintext);
		return encrypted;
	}

	/**
	 * Returns null on any failure, such as malformed hex or a derived key that fails the padding
	 * check.
	 */
	public static String decryptToString(String password, String cipherhex) {
		String decryptedText = null;
		try {
			byte[] bytes = aesDecrypt(
					deriveAesKey(password.getBytes()),
					hexToBytes(cipherhex));
			decryptedText = new String(bytes);
		} catch (Exception e) {
			decryptedText = null;
		}
		return decryptedText;
	}

	/**
	 * Reads two characters per byte and ignores a trailing odd character; "FF" parses to 255, and
	 * byteValue wraps it to -1.
	 */
	public static byte[] hexToBytes(String s) {
		int len = s.length() / 2;
		byte[] bytes = new byte[len];
		for (int i = 0; i < len; i++) {
			bytes[i] = Integer.valueOf(s.substring(i * 2, i * 2 + 2), 16)
					.byteValue();
		}
		return bytes;
	}

	private static byte[] deriveAesKey(byte[] key)
			throws NoSuchAlgorithmException, NoSuchProviderException {
		final KeyGenerator keyGen = KeyGenerator.getInstance("AES");
		final SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG",
				"Crypto");
		// The seed is set before init so that the KeyGenerator draws from a stream fixed by the
		// password bytes; decryptToString can rebuild the encryption key only if the same bytes
		// give the same stream.
		secureRandom.setSeed(key);
		keyGen.init(128, secureRandom);
		final byte[] txtKey = (keyGen.generateKey()).getEncoded();
		return txtKey;
	}

	private static byte[] aesDecrypt(byte[] key, byte[] encrypted)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}

	public static String encryptPbe(String passphrase, String plaintext) {
		byte[] iv = "1234567890asdfgh".getBytes();
		byte[] pass = "dfghjklpoiuytgftgyhj".getBytes();
		byte[] ct = null;
		try {
			// Uses 200 iterations and a 256-bit key length; the factory's encoded key is rewrapped
			// as an AES key spec for the CBC cipher.
			PBEKeySpec pbe = new PBEKeySpec(passphrase.toCharArray(), pass,
					200, 256);
			SecretKeyFactory skf = SecretKeyFactory
					.getInstance("PBEWithSHA256And256BitAES-CBC-BC");
			SecretKey sk = skf.generateSecret(pbe);
			SecretKey secret = new SecretKeySpec(sk.getEncoded(), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secret, new IvParameterSpec(iv));
			ct = cipher.doFinal(plaintext.getBytes());
		} catch (Exception e) {
			// On failure ct stays null, so toHex returns an empty string; otherwise the output is
			// 32 hex characters per 16-byte block, so a 5-byte plaintext pads to 32 characters.
			e.printStackTrace();
		}
		return toHex(ct);
	}

	/**
	 * Must use the same salt, IV, iteration count and key length as encryptPbe; any failure
	 * returns an empty string.
	 */
	public static String decryptPbe(String passphrase, String ciphertext) {
		byte[] iv = "1234567890asdfgh".getBytes();
		byte[] pass = "dfghjklpoiuytgftgyhj".getBytes();
		String pt = "";
		try {
			byte[] ct = hexToBytes(ciphertext);
			PBEKeySpec pbe = new PBEKeySpec(passphrase.toCharArray(), pass,
					200, 256);
			SecretKeyFactory skf = SecretKeyFactory
					.getInstance("PBEWithSHA256And256BitAES-CBC-BC");
			SecretKey sk = skf.generateSecret(pbe);
			SecretKey secret = new SecretKeySpec(sk.getEncoded(), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(iv));
			byte[] p = cipher.doFinal(ct);
			pt = new String(p);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pt;
	}
}
