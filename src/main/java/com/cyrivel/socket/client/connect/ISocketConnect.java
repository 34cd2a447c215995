package com.cyrivel.socket.client.connect;

/**
 * @Description 连接的适配器
 */
public interface ISocketConnect {
    //连接Socket,返回是否连接成功
    boolean connect(String addr, int port);
    //关闭，不会再重连
    void close();
    //断开链接，并开始重连
    void closeAndRetry();
    //发送失败后的处理
    void onSendFail(String reason);
    //发送失败后，连接是否已经关闭
    boolean isClosed();
    //正在关闭
    boolean isBeClosing();
    //是否已连上
    boolean isConnected();
    //重连失败后，关闭连接
    void onTryConnectFail();
    //发送数据
    boolean send(Object data);
}
