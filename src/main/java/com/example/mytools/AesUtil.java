/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, turning UTF-8 strings into
 * Base64 text and back. Each call builds a fresh Cipher from the UTF-8 bytes of the key and IV
 * strings, so calls share no state and the class is used only through its static methods. The
 * one-argument overloads pass the class's fixed key and IV to the three-argument forms. Text made
 * by encrypt(String) can therefore be read back by decrypt(String), or by decrypt with those same
 * key and IV.
 */
package com.example.mytools;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具类
 */
public class AesUtil {

	/**
	 * Names the key type for SecretKeySpec, which is separate from the full transformation string
	 * in DEFAULT_CIPHER_ALGORITHM.
	 */
	private static final String KEY_ALGORITHM = "AES";
	
	/*
	 * 加密字符串的编码格式
	 */
	private static final String DEFAULT_CHARSET = "utf-8";
	
	/*
	 * 加密解密使用的秘钥(16位)
	 */
	private static final String DEFAULT_PASS = "PLACEHOLDER_KEY1";

	/*
	 * 加密解密使用的标准向量(16位)
	 */
	private static final String DEFAULT_IV = "PLACEHOLDER_IV01";

	/*
	 * 加密解密使用的算法
	 */
	private static final String DEFAULT_CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";//默认的加密算法

	/**
	 * AES加密
	 *
	 * @param originStr  加密的内容
	 * @param encryptKey 密钥
	 * @param encryptIV  偏移量
	 */
	public static String encrypt(String originStr, String encryptKey, String encryptIV)
			throws NoSuchPaddingException, NoSuchAlgorithmException,
			UnsupportedEncodingException, BadPaddingException,
			IllegalBlockSizeException, InvalidAlgorithmParameterException, InvalidKeyException {
		// 获取cipher
		Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
		// 生成key
		SecretKeySpec keyspec = new SecretKeySpec(encryptKey.getBytes(DEFAULT_CHARSET), KEY_ALGORITHM);
		// 指定模式(加密) 和密钥
		IvParameterSpec ivps = new IvParameterSpec(encryptIV.getBytes(DEFAULT_CHARSET));
		// AES needs key bytes of length 16, 24 or 32, and CBC needs exactly 16 IV bytes, or init
		// throws; lengths count UTF-8 bytes, so a non-ASCII character adds more than one. PKCS5
		// padding then always adds 1 to 16 bytes, so 5 input bytes give 16 bytes of ciphertext and
		// 16 input bytes give 32.
		cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivps);

		// 加密
		byte[] result = cipher.doFinal(originStr.getBytes(DEFAULT_CHARSET));
		// 因为直接返回byte[]看不到内容，我们这里需要返回一个有意义的字符串，使用base64对加密后的内容进行编码
		// 第二个参数为0，即Base64.DEFAULT
		return Base64.encodeToString(result, 0);
	}

	/**
	 * Pairs with decrypt(String) because both use DEFAULT_PASS and DEFAULT_IV. Base64 flag 0 puts
	 * line breaks in long output and a newline at the end.
	 */
	public static String encrypt(String originStr) throws NoSuchPaddingException, NoSuchAlgorithmException,
			UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException, InvalidKeyException {
		return encrypt(originStr, DEFAULT_PASS, DEFAULT_IV);
	}

	/**
	 * AES解密
	 *
	 * @param encryptedStr 密文
	 * @param decryptKey   解密的密码
	 * @param decryptIV    解密的标准向量参数
	 * @throws NoSuchAlgorithmException     不支持指定的加密算法
	 * @throws NoSuchPaddingException       填充算法选择错误
	 * @throws InvalidKeyException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException    填充算法选错，默认是使用的PKCS5
	 * @throws InvalidAlgorithmParameterException
	 * @throws UnsupportedEncodingException 字符集编码错误
	 */
	public static String decrypt(String encryptedStr, String decryptKey, String decryptIV)
			throws NoSuchPaddingException, NoSuchAlgorithmException,
			UnsupportedEncodingException, BadPaddingException,
			IllegalBlockSizeException, InvalidAlgorithmParameterException, InvalidKeyException {

		// 获取cipher
		Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
		// 创建key
		SecretKeySpec keyspec = new SecretKeySpec(decryptKey.getBytes(DEFAULT_CHARSET), KEY_ALGORITHM);
		// 指定模式(解密)和 密钥
		IvParameterSpec ivps = new IvParameterSpec(decryptIV.getBytes(DEFAULT_CHARSET));
		// Decryption must use the same key and IV as encryption; with different ones doFinal
		// usually throws BadPaddingException, or it returns garbled bytes.
		cipher.init(Cipher.DECRYPT_MODE, keyspec, ivps);

		// 先用base64解码
		byte[] encryptedByte = Base64.decode(encryptedStr, 0);

		// 解密
		byte[] result = cipher.doFinal(encryptedByte);
		// The plaintext bytes are read back with the same UTF-8 charset that encrypt used to
		// produce them.
		return new String(result, DEFAULT_CHARSET);
	}

	/**
	 * Reverses encrypt(String) only, since it uses the same fixed key and IV.
	 */
	public static String decrypt(String encryptedStr) throws NoSuchPaddingException, NoSuchAlgorithmException,
			UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException, InvalidKeyException {
		return decrypt(encryptedStr, DEFAULT_PASS, DEFAULT_IV);
	}
}
