package com.cyrivel.socket.client.connect;

import com.cyrivel.socket.client.handler.IHearbeatDataHandler;
import com.cyrivel.socket.client.handler.ILogger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 心跳: 连接后每隔internalMills发一个心跳包，timeoutMills内没有收到响应则断开连接并重连
 */
public class Heartbeat {

	private final ISocketConnect connect;
	private final IHearbeatDataHandler heartbeatData;
	private final int internalMills;
	private final int timeoutMills;

	private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "heartbeat");
					thread.setDaemon(true);
					return thread;
				}
			});
	private ScheduledFuture<?> beatFuture;
	// 已发出、还没有收到响应的心跳的编号; 0表示没有等待中的心跳
	private volatile long waitingBeat = 0;
	private long beatCount = 0;

	public Heartbeat(ISocketConnect connect, IHearbeatDataHandler heartbeatData,
			int internalMills, int timeoutMills) {
		this.connect = connect;
		this.heartbeatData = heartbeatData;
		this.internalMills = internalMills;
		this.timeoutMills = timeoutMills;
	}

	/**
	 * 每次连接上时调用，重新开始计时
	 */
	public synchronized void start() {
		cancel();
		beatFuture = scheduler.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				beat();
			}
		}, internalMills, internalMills, TimeUnit.MILLISECONDS);
	}

	/**
	 * 停止心跳
	 */
	public synchronized void shutdown() {
		cancel();
	}

	/**
	 * 服务器响应了心跳
	 */
	public void onBeatResponseOk() {
		waitingBeat = 0;
	}

	private void cancel() {
		if (beatFuture != null) {
			beatFuture.cancel(false);
			beatFuture = null;
		}
		waitingBeat = 0;
	}

	private synchronized void beat() {
		if (connect.isClosed()) {
			return;
		}
		final long beat = ++beatCount;
		waitingBeat = beat;
		if (!connect.send(heartbeatData.sendData())) {
			ILogger.Instance.e("heartbeat send fail");
		}
		scheduler.schedule(new Runnable() {
			@Override
			public void run() {
				if (waitingBeat == beat) {
					ILogger.Instance.e("heartbeat timeout, reconnect");
					waitingBeat = 0;
					connect.closeAndRetry();
				}
			}
		}, timeoutMills, TimeUnit.MILLISECONDS);
	}
}
