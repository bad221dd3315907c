/*
 * Checks Encryption.DdRC4, char by char, against the standard RC4 test vector for key Key and
 * plaintext Plaintext, with one byte value per char, and checks that applying it twice with the
 * same key gives back the input.
 */
package com.dradevik.user.ui.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EncryptionTest {

	@Test
	public void matchesRc4VectorAndUndoesItself() {
		String cipher = Encryption.DdRC4("Plaintext", "Key");
		int[] expected = { 0xBB, 0xF3, 0x16, 0xE8, 0xD9, 0x40, 0xAF, 0x0A, 0xD3 };
		assertEquals(expected.length, cipher.length());
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], cipher.charAt(i));
		assertEquals("定位-113.9465-22.5431", Encryption.DdRC4(Encryption.DdRC4("定位-113.9465-22.5431", "SEARCH-KEY"), "SEARCH-KEY"));
	}
}
