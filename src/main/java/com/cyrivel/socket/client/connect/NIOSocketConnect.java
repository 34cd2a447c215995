/*
 * Connects a Netty NIO TCP client to one host and port, sends objects through an encoder, and
 * passes inbound events to an ISocketClientHandler. connect builds the Bootstrap on first use.
 * Each new channel then gets its own decoder and encoder instances plus the inner
 * SocketClientHandler. That handler runs every listener callback on a shared worker pool, so
 * listener code does not hold up the event-loop thread. The channel field is set by a successful
 * connect or by channelActive, and send and the state checks read it. closedSignal marks a close
 * that was made through closeAndRetry.
 */
package com.cyrivel.socket.client.connect;

import com.cyrivel.socket.client.handler.IProtoDecoder;
import com.cyrivel.socket.client.handler.IProtoEncoder;
import com.cyrivel.socket.client.handler.ISocketClientHandler;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class NIOSocketConnect implements ISocketConnect {

	/**
	 * All instances share one event loop, so the I/O of every connection runs on a single thread.
	 * The pool of 4 only supplies that thread, and its threads are daemons, so they do not keep
	 * the JVM alive.
	 */
	private static EventLoopGroup group = new NioEventLoopGroup(1, Executors
			.newFixedThreadPool(4, new ThreadFactory() {

				AtomicInteger threadNumber = new AtomicInteger(1);

				@Override
				public Thread newThread(Runnable r) {
					Thread ret = new Thread(Thread.currentThread()
							.getThreadGroup(), r, "niosocket-client-"
							+ threadNumber.getAndIncrement(), 0L);
					if (!ret.isDaemon()) {
						ret.setDaemon(true);
					}
					return ret;
				}
			}));

	/**
	 * All instances share these 4 daemon threads over an unbounded queue. Callbacks are not turned
	 * away for lack of room, but callbacks from different events can run at the same time and
	 * finish out of order.
	 */
	private static ExecutorService workerExecutor = new ThreadPoolExecutor(4,
			4, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
			new ThreadFactory() {
				AtomicInteger threadNumber = new AtomicInteger(1);

				@Override
				public Thread newThread(Runnable r) {
					Thread ret = new Thread(Thread.currentThread()
							.getThreadGroup(), r, "workerExecutor-"
							+ threadNumber.getAndIncrement(), 0L);
					if (!ret.isDaemon()) {
						ret.setDaemon(true);
					}
					return ret;
				}
			});

	private Bootstrap bootstrap;
	private Channel channel;
	private int connectTimeout;
	private ISocketClientHandler socketClientHander;
	private IProtoEncoder<?> encoder;
	private IProtoDecoder<?> decoder;
	/**
	 * True from closeAndRetry until the next successful connect; close leaves it unchanged.
	 */
	private AtomicBoolean closedSignal = new AtomicBoolean(false);

	public NIOSocketConnect(int connectTimeout,
			ISocketClientHandler handler, IProtoEncoder<?> encoder,
			IProtoDecoder<?> decoder) {
		this.connectTimeout = connectTimeout;
		this.socketClientHander = handler;
		this.encoder = encoder;
		this.decoder = decoder;
	}

	@Override
	public boolean connect(String host, int port) {
		// The Bootstrap is built once and reused on later reconnects, with the encoder and decoder
		// given to the constructor.
		if (bootstrap == null) {
			bootstrap = new Bootstrap();
			bootstrap
					.group(group)
					.channel(NioSocketChannel.class)
					.option(ChannelOption.TCP_NODELAY, true)
					.option(ChannelOption.SO_KEEPALIVE, true)
					.handler(new ChannelInitializer<SocketChannel>() {
						@Override
						public void initChannel(SocketChannel channel)
								throws Exception {
							ChannelPipeline pipeline = channel.pipeline();
							// A new decoder is made for each channel, by reflection, from the
							// class of the supplied decoder. That class needs an accessible
							// no-argument constructor and must be a ChannelHandler, or channel
							// setup throws.
							pipeline.addLast("decoder", (ChannelHandler) decoder.getClass()
									.newInstance());
							pipeline.addLast("handler",
									new SocketClientHandler(socketClientHander));
							// The encoder is added last; writes from channel.writeAndFlush start
							// at the tail of the pipeline, so they reach it first.
							pipeline.addLast("encoder", (ChannelHandler) encoder.getClass()
									.newInstance());
						}
					});
		}
		ChannelFuture future = bootstrap.connect(new InetSocketAddress(host,
				port));
		// Waits at most connectTimeout milliseconds. The channel is kept only when the attempt
		// succeeded within that time; otherwise the attempt is abandoned.
		boolean ret = future.awaitUninterruptibly(connectTimeout)
				&& future.isSuccess();
		if (ret) {
			channel = future.channel();
			closedSignal.set(false);
		} else {
			// Closing the abandoned channel stops a connection that completes after the timeout
			// from staying open with nothing tracking it.
			future.cancel(false);
			future.channel().close();
		}

		return ret;
	}

	@Override
	public void close() {
		if (channel == null) {
			return;
		}
		channel.close();
	}

	@Override
	public void closeAndRetry() {
		if (channel == null) {
			return;
		}
		// The flag is set before the close, so isBeClosing already reports true when the
		// disconnect callbacks that follow run.
		closedSignal.set(true);
		channel.close();
	}

	@Override
	public boolean send(Object data) {
		if (this.isConnected()) {
			// Returns true as soon as the write is queued; the result of the write is not checked.
			channel.writeAndFlush(data);
			return true;
		}
		return false;
	}

	@Override
	public boolean isClosed() {
		return !isConnected();
	}

	@Override
	public boolean isConnected() {
		return channel != null && channel.isActive();
	}

	@Override
	public void onTryConnectFail() {
		socketClientHander.onTryConnectFail();
	}

	@Override
	public void onSendFail(final String sendId) {
		socketClientHander.onSendFail(sendId);
	}

	@Override
	public boolean isBeClosing() {
		return closedSignal.get();
	}

	class SocketClientHandler extends SimpleChannelInboundHandler<Object> {

		private ISocketClientHandler socketClientHander;

		public SocketClientHandler(ISocketClientHandler socketClientHander) {
			this.socketClientHander = socketClientHander;
		}

		@Override
		public void channelActive(ChannelHandlerContext ctx) throws Exception {
			// Keeps a channel that connect already stored, and fills it in when the channel
			// becomes active before connect has returned.
			if (channel == null) {
				channel = ctx.channel();
			}
			workerExecutor.execute(new Runnable() {
				@Override
				public void run() {
					socketClientHander.onConnect();
				}
			});
		}

		@Override
		public void channelInactive(ChannelHandlerContext ctx) throws Exception {
			workerExecutor.execute(new Runnable() {
				@Override
				public void run() {
					socketClientHander.onDisconnect();
				}
			});
		}

		@Override
		protected void channelRead0(ChannelHandlerContext context,
				final Object msg) throws Exception {
			workerExecutor.execute(new Runnable() {
				@Override
				public void run() {
					socketClientHander.onReceive(msg);
				}
			});
		}

		@Override
		public void channelReadComplete(ChannelHandlerContext ctx) {
			ctx.flush();
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx,
				final Throwable cause) {
			workerExecutor.execute(new Runnable() {
				@Override
				public void run() {
					socketClientHander.onException(cause);
				}
			});
		}

		@Override
		public void channelWritabilityChanged(ChannelHandlerContext ctx)
				throws Exception {
			ctx.flush();
		}
	}
}
