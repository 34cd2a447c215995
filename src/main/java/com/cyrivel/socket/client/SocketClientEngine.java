/*
 * Final engine variant whose connector is the blocking BIO implementation, built from the connect
 * timeout, observable, encoder and decoder; a shared static Instance is created when the class
 * loads.
 */
package com.cyrivel.socket.client;

import com.cyrivel.socket.client.connect.BIOSocketConnect;
import com.cyrivel.socket.client.connect.ISocketConnect;
import com.cyrivel.socket.client.handler.ISocketClientHandler;

/**
 * @Description socket客户端
 */
public final class SocketClientEngine extends AbstractSocketClientEngine{

    public static SocketClientEngine Instance = new SocketClientEngine();

    /**
     * 创建BIO方式的连接器
     * @param observable
     * @return
     */
    @Override
    protected ISocketConnect createSocketConnector(ISocketClientHandler observable) {
        return new BIOSocketConnect(connectTimeoutMills,
                observable, encoder, decoder);
    }

}
