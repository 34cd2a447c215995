/*
 * Queues messages keyed by sendId and sends them on one background thread through an
 * ISocketConnect, reporting failures through onSendFail. An id stays in sendingSet until its
 * message is sent, and repeats of that id are ignored until then. Sending pauses when the
 * connection is found closed and resumes through startSendOut().
 */
package com.cyrivel.socket.client.handler;

import com.cyrivel.socket.client.connect.ISocketConnect;

import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentSkipListSet;

public class SenderManager {

	private ArrayBlockingQueue<SenderMsg> queue = null;
	private Set<String> sendingSet = new ConcurrentSkipListSet<String>();
	private ISocketConnect connect;
	private Thread thread = null;
	private volatile boolean startSendOut = false;

	/**
	 * @param capacity
	 *            发送队列容量，0或以下默认1024
	 */
	public SenderManager(ISocketConnect connect, int capacity) {
		this.connect = connect;

		// Example: a capacity of 0 or -5 becomes 1024, while 200 stays 200.
		capacity = capacity <= 0 ? 1024 : capacity;
		queue = new ArrayBlockingQueue<SenderMsg>(capacity);
		startSendOut = true;
	}

	public boolean send(String sendId, Object msg) {
		try {
			if(sendingSet.contains(sendId)) {
				return true;
			}
			SenderMsg senderMsg = new SenderMsg();
			senderMsg.sendId = sendId;
			senderMsg.data = msg;
			sendingSet.add(sendId);
			queue.add(senderMsg);
			// The message stays queued even when the connection is closed: the failure is reported
			// now, and the message can still be sent once the connection is up again.
			if (connect.isClosed()) {
				connect.onSendFail(senderMsg.sendId);
			}
			return true;
		} catch (IllegalStateException e) {
			sendingSet.remove(sendId);
			ILogger.Instance.e(e.getMessage());
			connect.onSendFail(sendId);
			return false;
		}
	}

	public void clear() {
		queue.clear();
		sendingSet.clear();
	}

	public int size() {
		return queue.size();
	}

	public synchronized void start() {
		if (thread != null) {
			return;
		}
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for (;;) {
						try {
							sender();
						} catch (Exception e) {
							// An interrupt during the sleep in sender ends the thread; other
							// errors are logged and retried after one second.
							if (e instanceof InterruptedException) {
								Thread.currentThread().interrupt();
								return;
							}
							ILogger.Instance.i(e.getMessage());
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e1) {
								return;
							}
						}
					}
				} finally {
					startSendOut = false;
				}
			}
		}, "sendermanager");

		thread.start();
	}

	public void startSendOut() {
		startSendOut = true;
	}

	private void sender() throws Exception {
		int size = queue.size();
		if (size == 0 || startSendOut == false) {
			Thread.sleep(1000);
			return;
		}
		// Each queued message is reported as failed but kept in the queue with its id, and sending
		// stays paused until startSendOut() is called.
		if (connect.isClosed()) {
			// 不可用，全部IO出去
			for (SenderMsg msg : queue) {
				connect.onSendFail(msg.sendId);
			}
			startSendOut = false;
			return;
		}
		SenderMsg msg = null;
		// One pass sends at most the size read above, so messages added during the pass wait for
		// the next call. Peeking before polling leaves a message that fails to send at the head,
		// to be tried again first.
		for (int i = 0; i < size; ++i) {
			msg = queue.peek();
			if (msg != null) {
				if (!connect.send(msg.data)) {
					connect.onSendFail(msg.sendId);
					return;
				}
				queue.poll();
				sendingSet.remove(msg.sendId);
			} else {
				queue.poll();
			}
		}
	}

	private static class SenderMsg {
		Object data;
		String sendId;
	}
}
