/*
 * Checked exception that carries only a message string.
 */
package com.cyrivel.socket.client;

public class SocketClientException extends Exception{

    public SocketClientException(String msg){
        super(msg);
    }
}
