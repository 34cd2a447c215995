package com.cyrivel.socket.client.handler;

import java.util.Observable;

/**
 * 连接器的事件源: 每个socket事件包装成ObserverEvent通知给注册的观察者
 */
public class SocketClientHandlerObservable extends Observable implements ISocketClientHandler {

	public enum EventType {
		Connect, Disconnect, Receive, Exception, TryConnectFail, SendFail
	}

	/**
	 * 事件类型和数据(Receive为消息, Exception为Throwable, SendFail为sendId)
	 */
	public static class ObserverEvent {
		public final EventType type;
		public final Object data;

		public ObserverEvent(EventType type, Object data) {
			this.type = type;
			this.data = data;
		}
	}

	private void fire(EventType type, Object data) {
		setChanged();
		notifyObservers(new ObserverEvent(type, data));
	}

	@Override
	public void onConnect() {
		fire(EventType.Connect, null);
	}

	@Override
	public void onDisconnect() {
		fire(EventType.Disconnect, null);
	}

	@Override
	public void onException(Throwable thr) {
		fire(EventType.Exception, thr);
	}

	@Override
	public void onReceive(Object message) {
		fire(EventType.Receive, message);
	}

	@Override
	public void onTryConnectFail() {
		fire(EventType.TryConnectFail, null);
	}

	@Override
	public void onSendFail(String sendId) {
		fire(EventType.SendFail, sendId);
	}
}
