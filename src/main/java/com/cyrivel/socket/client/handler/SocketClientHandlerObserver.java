/*
 * Receives events from an Observable and turns each one into the matching call on the wrapped
 * ISocketClientHandler, with connection upkeep added around some of them. On connect, the
 * heartbeat and receive manager start before the wrapped handler is told. On disconnect, the
 * handler is told first, and then a reconnect is requested through retryConnect. Received messages
 * go to a ReceiveManager when receiveToWorkThread was set, and otherwise go straight to the
 * wrapped handler.
 */
package com.cyrivel.socket.client.handler;

import com.cyrivel.socket.client.connect.Heartbeat;
import com.cyrivel.socket.client.connect.RetryConnect;

import java.util.Observable;
import java.util.Observer;

public class SocketClientHandlerObserver implements Observer,
		ISocketClientHandler {

	private ISocketClientHandler clientHandler;
	private Heartbeat heartbeat;
	private RetryConnect retryConnect;
	private ReceiveManager receiveManager;

	public SocketClientHandlerObserver(ISocketClientHandler clientHandler,
			Heartbeat heartbeat, RetryConnect retryConnect,
			IProtoDecoder<?> decoder, boolean receiveToWorkThread) {
		this.clientHandler = clientHandler;
		this.heartbeat = heartbeat;
		this.retryConnect = retryConnect;
		if (receiveToWorkThread) {
			receiveManager = new ReceiveManager(clientHandler);
		}
	}

	@Override
	public void onDisconnect() {
		clientHandler.onDisconnect();
		if (retryConnect != null) {
			retryConnect.doConnect();
		}
	}

	@Override
	public void onReceive(Object message) {
		// Null messages are dropped and reach neither path.
		if (message == null) {
			return;
		}
		if (receiveManager != null) {
			receiveManager.receive(message);

		} else {
			clientHandler.onReceive(message);
		}
	}

	@Override
	public void onConnect() {
		if (heartbeat != null) {
			heartbeat.start();
		}

		if (receiveManager != null) {
			receiveManager.start();
		}

		clientHandler.onConnect();
	}

	@Override
	public void onException(Throwable thr) {
		clientHandler.onException(thr);
	}

	@Override
	public void onTryConnectFail() {
		clientHandler.onTryConnectFail();
	}

	@Override
	public void onSendFail(String sendId) {
		clientHandler.onSendFail(sendId);
	}

	@Override
	public void update(Observable observable, Object arg) {
		// arg must be an ObserverEvent. Exception data must be a Throwable and SendFail data a
		// String, or the cast throws. Event types without a case are only logged.
		SocketClientHandlerObservable.ObserverEvent event = (SocketClientHandlerObservable.ObserverEvent) arg;
		Object data = event.data;
		switch (event.type) {
		case Connect:
			onConnect();
			break;

		case Disconnect:
			onDisconnect();
			break;

		case Receive:
			onReceive(data);
			break;

		case Exception:
			onException((Throwable) data);
			break;

		case TryConnectFail:
			onTryConnectFail();
			break;

		case SendFail:
			onSendFail((String) data);
			break;

		default:
			ILogger.Instance.e(event.type + " is not call any one function!");
			break;
		}
	}
}
