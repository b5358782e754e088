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
		byte[] retrBytes = cipher.doFinal(dataBytes);
		return retrBytes;
	}
	public static byte[] decode(Key key,byte[] crypDataBytes) throws Exception{
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding","BC");
		cipher.init(Cipher.DECRYPT_MODE, key);
		byte[] retrBytes = cipher.doFinal(crypDataBytes);
		return retrBytes;
	}
	public static Key createKey() throws Exception{
		KeyGenerator generator = KeyGenerator.getInstance("DESede","BC");
		generator.init(168);
		Key key = generator.generateKey();
		return key;
	}
}
