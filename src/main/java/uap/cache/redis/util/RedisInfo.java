/*
 * Immutable address of one Redis server, parsed by RedisUtil from an ip:port pair.
 */
package uap.cache.redis.util;

import java.io.Serializable;

/**
 * One Redis server: its IP and port.
 */
public class RedisInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ip;

	private int port;

	public RedisInfo(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	public String getIP() {
		return ip;
	}

	public int getPort() {
		return port;
	}
}
