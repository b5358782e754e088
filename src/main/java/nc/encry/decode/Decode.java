/*
 * Decrypts hybrid-encrypted data made of an RSA-wrapped DESede key followed by DESede ciphertext,
 * and can return the plaintext as UTF-8 text or as Properties. The RSA private key is read once
 * from a classpath resource and then kept in a static field that every call shares. The static
 * initializer calls LoadBCProvider.loadBCProvider() before any key factory or cipher here asks for
 * the "BC" provider.
 */
package nc.encry.decode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import nc.encry.pubkey.LoadBCProvider;
import nc.encry.pubkey.SymEncry;
import nc.encry.pubkey.ToolKit;

public class Decode {

	static {
		LoadBCProvider.loadBCProvider();
	}
	private static PrivateKey priKey = null;
	/**
	 * Double-checked locking: the outer null test skips locking once the key is loaded, and the
	 * inner test stops two threads from both parsing the resource. The resource bytes must be a
	 * PKCS#8-encoded RSA private key.
	 */
	private static PrivateKey getPrivatekey() throws Exception {
		if(priKey==null){
			synchronized (Decode.class) {
				if(priKey==null){
					InputStream in = null;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					try {
						in = Decode.class.getResourceAsStream("/nc/encry/decode/prikey");
						byte[] buf = new byte[1024];
						int len = -1;
						// Copies the whole resource in 1024-byte chunks until read returns -1.
						while ((len = in.read(buf)) != -1) {
							baos.write(buf, 0, len);
						}
						byte[] keyByte = baos.toByteArray();
						PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(keyByte);
						KeyFactory keyFactory = KeyFactory.getInstance("RSA",
								"BC");

						priKey = keyFactory.generatePrivate(spec);
					} finally {
						if (in != null) {
							in.close();
						}
					}
				}	
			}
		}
		
		return priKey;
	}

	public static byte[] decode(byte[] encryDatas) throws Exception {
		ByteArrayInputStream bais = new ByteArrayInputStream(encryDatas);
		DataInputStream dis = new DataInputStream(bais);
		// Input layout is a 4-byte big-endian length n, then n bytes of RSA ciphertext, then the
		// DESede ciphertext up to the end. For example, a header of 00 00 01 00 gives n=256.
		int len = dis.readInt();
		byte[] bytes = new byte[len];
		dis.read(bytes);

		Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
		rsaCipher.init(Cipher.DECRYPT_MODE, getPrivatekey());
		bytes = rsaCipher.doFinal(bytes);
		// The RSA plaintext is used directly as the DESede key material.
		Key key = new SecretKeySpec(bytes,"DESede");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int length = -1;
		// Drains everything after the wrapped key; this must run after the header and key reads so
		// the stream is already positioned past them.
		while((length=dis.read(buf))!=-1){
			baos.write(buf, 0, length);
		}
		
		return SymEncry.decode(key, baos.toByteArray());
	}
	/**
	 * Loads the file's bytes through ToolKit, decrypts them with decode, and reads the result as
	 * UTF-8.
	 */
	public static String unserializeFunNodeOwnModuleText(File file) throws Exception{
		byte[] bytes = ToolKit.loadeFuncNodeOwnModuleContent(file);
		bytes = decode(bytes);
		String text = new String(bytes,"UTF-8");
		return text;
	}
	
	public static Properties loadFunNodeOwnModuleProp(File file) throws Exception{
		String text = unserializeFunNodeOwnModuleText(file);
		// The decrypted text is turned back into UTF-8 bytes, and Properties.load reads those
		// bytes in ISO-8859-1.
		InputStream in = new ByteArrayInputStream(text.getBytes("UTF-8"));
		Properties prop = new Properties();
		prop.load(in);
		return prop;
	}
}
