package com.cyrivel.socket.client.connect;

import com.cyrivel.socket.client.handler.ILogger;
import com.cyrivel.socket.client.handler.IProtoDecoder;
import com.cyrivel.socket.client.handler.IProtoEncoder;
import com.cyrivel.socket.client.handler.ISocketClientHandler;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 阻塞式(java.net.Socket)的连接器: 每个连接一个读线程，读到的字节交给拆包器，
 * 拆出的消息和连接事件都在读线程里交给处理类。
 */
public class BIOSocketConnect implements ISocketConnect {

	private final int connectTimeout;
	private final ISocketClientHandler socketClientHandler;
	@SuppressWarnings("rawtypes")
	private final IProtoEncoder encoder;
	private final IProtoDecoder<?> decoder;

	private volatile Socket socket;
	private OutputStream out;
	private final Object writeLock = new Object();
	// 从close()起到读线程报告断开为止为true，其间断开不会触发重连
	private volatile boolean closing = false;

	public BIOSocketConnect(int connectTimeout, ISocketClientHandler handler,
			IProtoEncoder<?> encoder, IProtoDecoder<?> decoder) {
		this.connectTimeout = connectTimeout;
		this.socketClientHandler = handler;
		this.encoder = encoder;
		this.decoder = decoder;
	}

	@Override
	public boolean connect(String addr, int port) {
		final Socket s = new Socket();
		try {
			s.setTcpNoDelay(true);
			s.setKeepAlive(true);
			s.connect(new InetSocketAddress(addr, port), connectTimeout);
			synchronized (writeLock) {
				out = s.getOutputStream();
				socket = s;
			}
		} catch (IOException e) {
			ILogger.Instance.e("connect " + addr + ":" + port + " fail: " + e.getMessage());
			closeQuietly(s);
			return false;
		}
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				read(s);
			}
		}, "biosocket-reader");
		reader.setDaemon(true);
		reader.start();
		return true;
	}

	private void read(Socket s) {
		try {
			socketClientHandler.onConnect();
			InputStream in = s.getInputStream();
			ChannelBuffer buffer = ChannelBuffers.dynamicBuffer();
			byte[] bytes = new byte[4096];
			int n;
			while ((n = in.read(bytes)) != -1) {
				buffer.writeBytes(bytes, 0, n);
				Object message;
				while ((message = decoder.decoder(buffer)) != null) {
					socketClientHandler.onReceive(message);
				}
				buffer.discardReadBytes();
			}
		} catch (IOException e) {
			if (!s.isClosed()) {
				socketClientHandler.onException(e);
			}
		} finally {
			closeQuietly(s);
			socketClientHandler.onDisconnect();
			closing = false;
		}
	}

	@Override
	public void close() {
		Socket s = socket;
		if (s != null && !s.isClosed()) {
			closing = true;
			closeQuietly(s);
		}
	}

	@Override
	public void closeAndRetry() {
		Socket s = socket;
		if (s != null) {
			closeQuietly(s);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean send(Object data) {
		if (!isConnected()) {
			return false;
		}
		byte[] bytes;
		try {
			bytes = encoder.encode(data);
		} catch (RuntimeException e) {
			ILogger.Instance.e("encode fail: " + e);
			return false;
		}
		try {
			synchronized (writeLock) {
				out.write(bytes);
				out.flush();
			}
			return true;
		} catch (IOException e) {
			ILogger.Instance.e("send fail: " + e);
			closeAndRetry();
			return false;
		}
	}

	@Override
	public void onSendFail(String reason) {
		socketClientHandler.onSendFail(reason);
	}

	@Override
	public boolean isClosed() {
		return !isConnected();
	}

	@Override
	public boolean isBeClosing() {
		return closing;
	}

	@Override
	public boolean isConnected() {
		Socket s = socket;
		return s != null && s.isConnected() && !s.isClosed();
	}

	@Override
	public void onTryConnectFail() {
		socketClientHandler.onTryConnectFail();
	}

	private static void closeQuietly(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			ILogger.Instance.e(e.getMessage());
		}
	}
}
