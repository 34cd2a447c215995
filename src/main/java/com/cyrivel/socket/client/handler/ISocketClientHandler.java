package com.cyrivel.socket.client.handler;

/**
 * Callbacks from NIOSocketConnect run on worker threads, not the I/O event loop.
 */
public interface ISocketClientHandler {

	/**
	 * 建立连接的监听
	 */
	public void onConnect();

	/**
	 * 断开连接的监听
	 */
	public void onDisconnect();

	/**
	 * 异常监听
	 * 
	 * @param thr
	 */
	public void onException(Throwable thr);

	/**
	 * 接受数据的监听
	 * 
	 * @param message
	 *            接受到的数据，一般来说需要强制转型
	 */
	public void onReceive(Object message);

	/**
	 * 尝试连接都失败时调用
	 */
	public void onTryConnectFail();

	/**
	 * 发送失败的监听，连接不可用时发送数据也会走这里
	 * 
	 * @param sendId
	 */
	public void onSendFail(String sendId);
}
