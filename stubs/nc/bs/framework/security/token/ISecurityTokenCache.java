package nc.bs.framework.security.token;

/**
 * Stand-in for the application server's security-token cache interface, as its callers use it.
 */
public interface ISecurityTokenCache {

	public void setToken(byte[] token);

	public boolean isContain(byte[] token);

	public void removeToken(byte[] token);

	/**
	 * Drops the tokens older than the server's useful time.
	 */
	public void clear();
}
