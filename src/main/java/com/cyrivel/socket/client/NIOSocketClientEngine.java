/*
 * Engine variant that gives the base engine an NIO connector, built from the connect timeout and
 * the configured encoder and decoder; a shared static Instance is created when the class loads.
 */
package com.cyrivel.socket.client;

import com.cyrivel.socket.client.connect.ISocketConnect;
import com.cyrivel.socket.client.connect.NIOSocketConnect;
import com.cyrivel.socket.client.handler.ISocketClientHandler;

public class NIOSocketClientEngine extends AbstractSocketClientEngine{

    public static NIOSocketClientEngine Instance = new NIOSocketClientEngine();

    /**
     * 创建NIO方式的连接器
     * @param observable
     * @return
     */
    @Override
    protected ISocketConnect createSocketConnector(ISocketClientHandler observable) {
        return new NIOSocketConnect(connectTimeoutMills,
                observable, encoder, decoder);
    }

}
