package com.cyrivel.socket.client.connect;

import com.cyrivel.socket.client.handler.ILogger;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 重连服务: 从地址列表服务器取地址逐个连接，都失败时等待后再试，等待时间逐次递增到最大间隔;
 * 超过重连次数(maxCount大于0时)则通知连接失败。maxCount为0或以下时不限次数。
 */
public class RetryConnect {

	private final IAddressListServer addressListServer;
	private final ISocketConnect connect;
	private final int internalMills;
	private final int internalIncreaseMills;
	private final int maxInternalMills;
	private final int maxCount;

	private final AtomicBoolean running = new AtomicBoolean(false);

	public RetryConnect(IAddressListServer addressListServer, ISocketConnect connect,
			int internalMills, int internalIncreaseMills, int maxInternalMills, int maxCount) {
		this.addressListServer = addressListServer;
		this.connect = connect;
		this.internalMills = internalMills;
		this.internalIncreaseMills = internalIncreaseMills;
		this.maxInternalMills = maxInternalMills;
		this.maxCount = maxCount;
	}

	/**
	 * 在后台线程里连接; 已经连上、正在重连或连接正被主动关闭(close)时不做什么
	 */
	public void doConnect() {
		if (connect.isConnected() || connect.isBeClosing()) {
			return;
		}
		if (!running.compareAndSet(false, true)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean connected = false;
				try {
					connected = tryConnect();
				} finally {
					running.set(false);
				}
				// 连上后马上又断开的，断开时的重连请求被上面的running挡住了，这里补上
				if (connected && connect.isClosed()) {
					doConnect();
				}
			}
		}, "retryconnect").start();
	}

	private boolean tryConnect() {
		int count = 0;
		for (;;) {
			List<IAddressListServer.NetAddress> list = addressListServer.getAddressList();
			for (IAddressListServer.NetAddress addr : list) {
				ILogger.Instance.i("connect to " + addr);
				if (connect.connect(addr.ip, addr.port)) {
					return true;
				}
			}
			count++;
			if (maxCount > 0 && count > maxCount) {
				ILogger.Instance.e("connect fail after " + count + " tries");
				connect.onTryConnectFail();
				return false;
			}
			int wait = Math.min(internalMills + (count - 1) * internalIncreaseMills, maxInternalMills);
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}
}
