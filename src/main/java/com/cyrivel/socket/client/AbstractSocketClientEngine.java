/*
 * Builds and runs a socket client whose connection type is chosen by a subclass. The fluent
 * setters store timeouts, retry backoff settings and pluggable parts, and build() wires them
 * together. It checks the required parts, gets a connector from createSocketConnector, and creates
 * the retry service and the optional heartbeat. It then registers the observer that routes socket
 * events, optionally starts a send queue, and begins connecting. Later calls delegate to these
 * objects. The connect and retryConn fields stay null until build() has run, so isConnected,
 * isClosed and reconnect depend on that order.
 */
package com.cyrivel.socket.client;

import com.cyrivel.socket.client.connect.Heartbeat;
import com.cyrivel.socket.client.connect.IAddressListServer;
import com.cyrivel.socket.client.connect.ISocketConnect;
import com.cyrivel.socket.client.connect.RetryConnect;
import com.cyrivel.socket.client.handler.IHearbeatDataHandler;
import com.cyrivel.socket.client.handler.ILogger;
import com.cyrivel.socket.client.handler.IProtoDecoder;
import com.cyrivel.socket.client.handler.IProtoEncoder;
import com.cyrivel.socket.client.handler.ISocketClientHandler;
import com.cyrivel.socket.client.handler.SenderManager;
import com.cyrivel.socket.client.handler.SocketClientHandlerObservable;
import com.cyrivel.socket.client.handler.SocketClientHandlerObserver;

import java.util.concurrent.locks.ReentrantLock;

/**
 * @Description socket客户端
 */
public abstract class AbstractSocketClientEngine {
    //连接服务器的超时时间
    protected int connectTimeoutMills = 5000;
    //心跳超时时间
    protected int heartbeatTimeoutMills = 5000;
    //心跳间隔
    protected int heartbeatInternalMills = 180000;

    //开始重连等待时间
    protected int reconnectInternalMills = 2000;
    //每次重连累加递增等待时间
    protected int reconnectInternalIncreaseMills = 2000;
    //最大连接等待间隔
    protected int reconnectMaxInternalMills = 10000;
    //重连次数
    protected int reconnectMaxCount = 20;

    //返回地址和端口列表的服务器
    protected IAddressListServer addressListServer;
    //客户端连接适配器
    protected ISocketConnect connect;
    //socket事件的处理类
    protected ISocketClientHandler socketClientHandler;
    //心跳对象
    protected Heartbeat heartbeat;
    //重连服务
    protected RetryConnect retryConn;
    //tcp拆包处理类
    protected IProtoDecoder decoder;
    //tcp封包处理类
    protected IProtoEncoder encoder;
    //心跳包的数据
    protected IHearbeatDataHandler iHeartbeatData;
    //========发数据相关
    protected SenderManager senderManager;
    //是否启用接收线程池
    protected boolean withReceiveManager = true;
    //是否启用发送线程池
    protected boolean withSenderManager = true;
    //是否启用心跳
    protected boolean withHeartbeat = true;
    //是否使用日志记录器
    protected ILogger logger;

    /**
     * Guards build(); because build() checks isLocked first, a call that arrives while another
     * thread holds the lock returns at once instead of waiting.
     */
    private ReentrantLock locked = new ReentrantLock();
    /**
     * Set to true only inside build(), and no shown method resets it, so after destroy() a later
     * build() takes the reconnect path instead of rebuilding.
     */
    private volatile boolean started = false;

    //启用/屏蔽 接收线程池
    public AbstractSocketClientEngine withReceiveManager(boolean withReceiveManager) {
        this.withReceiveManager = withReceiveManager;
        return this;
    }

    //启用/屏蔽 发送线程池
    public AbstractSocketClientEngine withSenderManager(boolean withSenderManager) {
        this.withSenderManager = withSenderManager;
        return this;
    }

    //启用/屏蔽 心跳机制
    public AbstractSocketClientEngine withHeartbeat(boolean withHeartbeat) {
        this.withHeartbeat = withHeartbeat;
        return this;
    }

    //设置返回服务器的Url
    public AbstractSocketClientEngine setAddressListServer(IAddressListServer addressListServer) {
        this.addressListServer = addressListServer;
        return this;
    }

    //设置事件处理类
    public AbstractSocketClientEngine setSocketClientHandler(ISocketClientHandler socketClientHandler) {
        this.socketClientHandler = socketClientHandler;
        return this;
    }

    //设置连接超时时间,毫秒
    public AbstractSocketClientEngine setConnectTimeoutMills(int connectTimeoutMills) {
        this.connectTimeoutMills = connectTimeoutMills;
        return this;
    }

    //设置心跳超时时间,毫秒
    public AbstractSocketClientEngine setHeartbeatTimeoutMills(int heartbeatTimeoutMills) {
        this.heartbeatTimeoutMills = heartbeatTimeoutMills;
        return this;
    }

    //设置心跳间隔时间,毫秒
    public AbstractSocketClientEngine setHeartbeatInternalMills(int heartbeatInternalMills) {
        this.heartbeatInternalMills = heartbeatInternalMills;
        return this;
    }

    //设置心跳包数据
    public AbstractSocketClientEngine setiHeartbeatData(IHearbeatDataHandler iHeartbeatData) {
        this.iHeartbeatData = iHeartbeatData;
        return this;
    }

    //设置开始重连等待时间,毫秒
    public AbstractSocketClientEngine setReconnectInternalMills(int reconnectInternalMills) {
        this.reconnectInternalMills = reconnectInternalMills;
        return this;
    }

    //设置每次重连累加递增等待时间,毫秒
    public AbstractSocketClientEngine setReconnectInternalIncreaseMills(int reconnectInternalIncreaseMills) {
        this.reconnectInternalIncreaseMills = reconnectInternalIncreaseMills;
        return this;
    }

    //设置最大连接等待间隔,毫秒
    public AbstractSocketClientEngine setReconnectMaxInternalMills(int reconnectMaxInternalMills) {
        this.reconnectMaxInternalMills = reconnectMaxInternalMills;
        return this;
    }

    //重连次数
    public AbstractSocketClientEngine setReconnectMaxCount(int reconnectMaxCount) {
        this.reconnectMaxCount = reconnectMaxCount;
        return this;
    }

    //设置拆包器
    public AbstractSocketClientEngine setDecoder(IProtoDecoder<?> decoder) {
        this.decoder = decoder;
        return this;
    }

    //设置封包器
    public AbstractSocketClientEngine setEncoder(IProtoEncoder<?> encoder) {
        this.encoder = encoder;
        return this;
    }

    //设置日志记录器
    public AbstractSocketClientEngine setLogger(ILogger logger){
        this.logger = logger;
        return this;
    }

    //构建各类依赖的对象
    public void build(){
        if(locked.isLocked()) return;
        try{
            locked.lock();
            // A second build() never creates new objects; it only reconnects, and only when the
            // existing connection reports closed.
            if(started){
                //已经是启动状态，若已经关闭，则重试
                if(connect.isClosed()){
                    reconnect();
                }
                return;
            }
            // These checks run before anything is created, so a missing part throws with started
            // still false, and a later build() can try again once it is set.
            if(addressListServer == null){
                throw new NullPointerException("the URL of address list server can not be null");
            }
            if(socketClientHandler == null){
                throw new NullPointerException("the socket event handler can not be null");
            }
            if(decoder == null){
                throw new NullPointerException("the decoder cannt be null");
            }
            if(encoder == null){
                throw new NullPointerException("the encode cannt be null");
            }
            if(iHeartbeatData == null){
                throw new NullPointerException("the heartbeat data handler cannt be null");
            }
            //启用日志管理器
            if(logger != null){
                // Replaces the shared static logger, so the last engine built with a logger sets
                // it for every user of ILogger.Instance.
                ILogger.Instance = logger;
            }
            //======================构建....
            SocketClientHandlerObservable observable = new SocketClientHandlerObservable();
            //判断BIO实现还是NIO实现
            connect = createSocketConnector(observable);
            //注册重连服务
            retryConn = new RetryConnect(addressListServer, connect, reconnectInternalMills,
                    reconnectInternalIncreaseMills, reconnectMaxInternalMills, reconnectMaxCount);
            //构建并启用心跳
            if(withHeartbeat){
                // When the heartbeat is disabled this field stays null, and that null is what the
                // observer below receives.
                heartbeat = new Heartbeat(connect, iHeartbeatData,
                        heartbeatInternalMills, heartbeatTimeoutMills);
            }
            //注册事件处理类
            observable.addObserver(new SocketClientHandlerObserver(socketClientHandler,
                    heartbeat, retryConn, decoder, withReceiveManager));

            //启动发送管理线程
            if(withSenderManager){
                // The sender thread is started before connecting, so messages queued early wait
                // until the connection is usable.
                senderManager = new SenderManager(connect, 1024);
                senderManager.start();
            }
            //标识启动
            started = true;
            //连接服务器
            retryConn.doConnect();
        } finally {
            // Unlocks only when the lock is held, since the early return above skips locking when
            // another thread has it.
            if(locked.isLocked()) locked.unlock();
        }
    }

    /**
     * 创建客户端socket连接工具
     * @param observable the observable of client handler
     * @return
     */
    protected abstract ISocketConnect createSocketConnector(ISocketClientHandler observable);

    //========================提供给外部使用操作
    //停止连接，销毁线程池，与服务器断开连接
    public void destroy(){
        // Destroy runs in this order: drop queued messages, stop the heartbeat, then close the
        // connection without retrying (per close's contract). It does nothing before build().
        if(!started) return;
        //停止发送
        if(senderManager != null){
            senderManager.clear();
        }
        //停止心跳
        if(heartbeat != null){
            heartbeat.shutdown();
        }
        //关闭连接
        connect.close();
    }

    //停止连接
    public void close(){
        // Unlike destroy, this leaves the heartbeat and queue in place and asks the connector to
        // reconnect after closing.
        if(!started) return;
        //关闭连接，重连
        connect.closeAndRetry();
    }

    //开始数据的发送与否
    public void startSendOut(){
        // Has no effect when the send queue was disabled or build() has not run.
        if(senderManager != null)
            senderManager.startSendOut();
    }

    public void clearSendCached() {
        // Same queue clearing that destroy() does, but the connection stays open.
        if(senderManager != null){
            senderManager.clear();
        }
    }

    //发送消息，不经过消息队列
    public boolean sendWithoutQueue(Object data){
        // Returns false before build(), when there is no connector; otherwise it returns the
        // connector's send result.
        if(connect != null){
            return connect.send(data);
        }
        return false;
    }

    //发送消息，经过消息队列，分类型
    public boolean send(String msgType, Object data){
        // Without a queue, msgType is ignored and the data goes straight to the connector, giving
        // false if build() has not run.
        if(senderManager == null) return sendWithoutQueue(data);
        return senderManager.send(msgType, data);
    }

    //服务器的心跳正常相应了数据
    public void onHearbeatResponseOk(){
        // Ignored when the heartbeat is disabled.
        if(heartbeat != null) heartbeat.onBeatResponseOk();
    }

    //停止心跳
    public void stopHearbeat(){
        if(heartbeat != null){
            // Stops only the heartbeat; the connection and send queue keep running.
            heartbeat.shutdown();
        }
    }

    //是否已连上
    public boolean isConnected(){
        // Calling this before build() throws a NullPointerException because connect is still null.
        return connect.isConnected();
    }

    //连接已经关闭
    public boolean isClosed() {
        return connect.isClosed();
    }

    //重连
    public void reconnect() {
        // retryConn is null until build() has run, so this method also requires build() first.
        retryConn.doConnect();
    }
}
