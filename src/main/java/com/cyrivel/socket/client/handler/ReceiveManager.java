package com.cyrivel.socket.client.handler;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 接收线程: 收到的消息排队后在单独的线程里按顺序交给处理类，不阻塞读socket的线程
 */
public class ReceiveManager {

	private final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();
	private final ISocketClientHandler clientHandler;
	private Thread thread = null;

	public ReceiveManager(ISocketClientHandler clientHandler) {
		this.clientHandler = clientHandler;
	}

	public void receive(Object message) {
		queue.offer(message);
	}

	/**
	 * 每次连接上都会调用，线程只启动一次
	 */
	public synchronized void start() {
		if (thread != null) {
			return;
		}
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				for (;;) {
					Object message;
					try {
						message = queue.take();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						return;
					}
					try {
						clientHandler.onReceive(message);
					} catch (Exception e) {
						ILogger.Instance.e("receive handle error: " + e);
					}
				}
			}
		}, "receivemanager");
		thread.setDaemon(true);
		thread.start();
	}
}
