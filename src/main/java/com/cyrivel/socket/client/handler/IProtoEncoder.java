package com.cyrivel.socket.client.handler;

/**
 * 应用层数据编码器
 * 
 */
public interface IProtoEncoder <E>{

	/**
	 * 编码
	 * @param msg 编码前的对象
	 * @return 编码后的字节
	 */
	public byte[] encode(E msg);
	
}
