package com.dradevik.user.ui.utils;

/**
 * RC4 over the chars of a String: each char of data is XORed with the next keystream byte, so the
 * same call both encodes and decodes. Key chars are taken as (c & 0xFF).
 */
public class Encryption {

	public static String DdRC4(String data, String key) {
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		int j = 0;
		int tmp;
		for (int i = 0; i < 256; i++) {
			j = (j + s[i] + (key.charAt(i % key.length()) & 0xFF)) & 0xFF;
			tmp = s[i];
			s[i] = s[j];
			s[j] = tmp;
		}
		char[] out = new char[data.length()];
		int i = 0;
		j = 0;
		for (int k = 0; k < out.length; k++) {
			i = (i + 1) & 0xFF;
			j = (j + s[i]) & 0xFF;
			tmp = s[i];
			s[i] = s[j];
			s[j] = tmp;
			out[k] = (char) (data.charAt(k) ^ s[(s[i] + s[j]) & 0xFF]);
		}
		return new String(out);
	}
}
