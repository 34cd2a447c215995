package com.cyrivel.socket.client.handler;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * 应用层数据解码器
 * 
 */
public interface IProtoDecoder <E>{

	/**
	 * 解码
	 * @param channelBuffer ChannelBuffer
	 * @return 返回解码后的对象
	 */
	public E decoder(ChannelBuffer channelBuffer);
	
}
