/*
 * Triple-DES helpers that go through the BouncyCastle provider. createKey produces a 168-bit key,
 * and encode and decode use ECB with PKCS5 padding, so decode only reverses encode when it is
 * given the same key.
 */
package nc.encry.pubkey;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public class SymEncry {
	static{
		LoadBCProvider.loadBCProvider();
	}
	public static byte[] encode(Key key,byte[] dataBytes) throws Exception{
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding","BC");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(dataBytes);
	}
	public static byte[] decode(Key key,byte[] crypDataBytes) throws Exception{
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding","BC");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(crypDataBytes);
	}
	public static Key createKey() throws Exception{
		KeyGenerator generator = KeyGenerator.getInstance("DESede","BC");
		// 168 bits are three 56-bit DES keys.
		generator.init(168);
		return generator.generateKey();
	}
}
