package com.cyrivel.socket.client.connect;

import java.util.List;

/**
 * 返回可连接的服务器地址和端口列表
 */
public interface IAddressListServer {

	/**
	 * 地址列表，取不到时为空列表
	 */
	List<NetAddress> getAddressList();

	/**
	 * 服务器地址和端口
	 */
	class NetAddress {
		public String ip;
		public int port;

		@Override
		public String toString() {
			return ip + ":" + port;
		}
	}
}
