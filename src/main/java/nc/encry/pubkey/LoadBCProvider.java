/*
 * Registers the Bouncy Castle JCE provider with java.security.Security at most once, however often
 * it is called.
 */
package nc.encry.pubkey;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class LoadBCProvider {
	/**
	 * Synchronized so that two threads cannot both find the provider missing and both add it.
	 */
	public static synchronized void loadBCProvider(){
		if(Security.getProvider(BouncyCastleProvider.PROVIDER_NAME)==null){
			Security.addProvider(new BouncyCastleProvider());
		}
	}
}
