/*
 * Round-trips mixed ASCII and Chinese text through SymEncry with a new key, checks that the
 * ciphertext differs from the plaintext, and checks that a second new key fails with
 * BadPaddingException.
 */
package nc.encry.pubkey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.security.Key;
import java.util.Arrays;

import org.junit.Test;

public class SymEncryTest {

	@Test
	public void encodesAndDecodesWithTheKeyItCreates() throws Exception {
		Key key = SymEncry.createKey();
		byte[] data = "module text, 三重DES".getBytes("UTF-8");
		byte[] crypt = SymEncry.encode(key, data);
		assertFalse(Arrays.equals(data, crypt));
		assertArrayEquals(data, SymEncry.decode(key, crypt));
		try {
			SymEncry.decode(SymEncry.createKey(), crypt);
			fail("another key must not decode");
		} catch (javax.crypto.BadPaddingException e) {
		}
	}
}
