/*
 * Subclasses return from sendData the object used as the heartbeat packet.
 */
package com.cyrivel.socket.client.handler;

/**
 * 心跳包
 * 
 */
public abstract class IHearbeatDataHandler {

	public abstract Object sendData();
}
