package example.token;

import java.util.Properties;

import nc.bs.framework.common.NCLocator;
import nc.bs.framework.security.token.ISecurityTokenCache;
import nc.bs.framework.server.ServerConfiguration;

/**
 * The host's part for the security-token cache on one node: the node's NCLocator builds the
 * registered ISecurityTokenCache and hands it its context; the host then sets, checks, removes
 * and clears tokens. On a node that isn't the master (-Dnc.server.master=false
 * -Dnc.server.masterURL=...), the master node (a DispatchServer process) is asked too.
 */
public class TokenCacheExample {

	public static void main(String[] args) {
		ISecurityTokenCache cache = NCLocator.getInstance().lookup(ISecurityTokenCache.class);
		byte[] token = "session-token-0001+12345678".getBytes();
		byte[] shortToken = "12345678".getBytes();
		cache.setToken(token);
		cache.setToken(shortToken);
		System.out.println("this node holds the token: " + cache.isContain(token) + ", the 8-byte token: "
				+ cache.isContain(shortToken));
		ServerConfiguration sc = ServerConfiguration.getServerConfiguration();
		if (!sc.isMaster()) {
			Properties props = new Properties();
			props.setProperty("SERVICEDISPATCH_URL", sc.getMasterEndpointURL());
			ISecurityTokenCache master = NCLocator.getInstance(props).lookup(ISecurityTokenCache.class);
			System.out.println("the master holds it: " + master.isContain(token));
			byte[] other = "set-on-the-master-00002+12345678".getBytes();
			master.setToken(other);
			System.out.println("a token set on the master, seen here: " + cache.isContain(other));
			cache.removeToken(other);
			System.out.println("removed here, the master holds it: " + master.isContain(other));
		}
		cache.clear();
		cache.removeToken(token);
		System.out.println("after removeToken: " + cache.isContain(token));
	}
}
