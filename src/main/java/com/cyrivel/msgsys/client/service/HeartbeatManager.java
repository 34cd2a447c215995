/*
 * Keeps registered socket connections alive and closes those whose heartbeat goes unanswered. One
 * daemon scheduler thread runs two tasks. doHeartbeat runs every 60 seconds: once five minutes
 * have passed since the last heartbeat, it sends one and stamps the send time in heartbeatTime and
 * checkTime. doCheck runs every 5 seconds and closes any connection still stamped after more than
 * 5 seconds. Callers register connections with addConnector and call onHeartbeatDone on each
 * reply, which clears the stamp.
 */
package com.cyrivel.msgsys.client.service;

import com.cyrivel.socket.client.AbstractSocketClientEngine;
import com.cyrivel.socket.client.handler.IHearbeatDataHandler;
import com.cyrivel.socket.client.handler.ILogger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 心跳管理、空闲检查
 * 步骤：空闲时间到 --》发心跳--》空闲检查--》空闲再检查-->关闭I/O
 */
public class HeartbeatManager {

    private ConcurrentHashMap<Integer, AbstractSocketClientEngine> connectors = null;
    private ConcurrentHashMap<Integer, Long> heartbeatTime                   = null; //连接的ID，上次心跳时间
    /**
     * A value of 0 means no reply is pending, because it was acknowledged or the connection was
     * already closed; doCheck skips such entries.
     */
    private ConcurrentHashMap<Integer, Long> checkTime                       = null; //连接的ID，上次空闲检查时间

    private ScheduledExecutorService scheduler;
    private IHearbeatDataHandler hearbeatData;

    /**
     * Each task skips its whole round if its own lock is already held.
     */
    private ReentrantLock lock = new ReentrantLock();
    private ReentrantLock checkLock = new ReentrantLock();

    public HeartbeatManager(IHearbeatDataHandler hearbeatData){
        this.hearbeatData = hearbeatData;
        connectors = new ConcurrentHashMap<>();
        heartbeatTime = new ConcurrentHashMap<>();
        checkTime = new ConcurrentHashMap<>();

        // 线程池
        scheduler = Executors.newScheduledThreadPool(1,new ThreadFactory(){
            private final AtomicInteger threadNumber = new AtomicInteger(1);
            public Thread newThread(Runnable r){
                Thread worker = new Thread(Thread.currentThread().getThreadGroup(),r,
                        "workerExecutor-".concat(String.valueOf(threadNumber.getAndIncrement())),0);
                // Daemon threads let the JVM exit without shutting the scheduler down.
                if(!worker.isDaemon()){
                    worker.setDaemon(true);
                }
                return worker;
            }
        });

        // 心跳
        scheduler.scheduleWithFixedDelay(new Thread(new Runnable() {
            @Override
            public void run() {
                // Catching here matters: scheduleWithFixedDelay cancels all later runs of a task
                // once a run throws.
                try{
                    doHeartbeat();
                }catch(Exception e){
                    e.printStackTrace();
                    ILogger.Instance.e(e.getMessage());
                }
            }
        }), 5*1000, 60*1000, TimeUnit.MILLISECONDS);

        // 心跳检查
        scheduler.scheduleWithFixedDelay(new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    doCheck();
                }catch(Exception e){
                    e.printStackTrace();
                    ILogger.Instance.e(e.getMessage());
                }
            }
        }), 5*1000, 5*1000, TimeUnit.MILLISECONDS);
    }

    private void doHeartbeat(){
        if(lock.isLocked()){
            return;
        }

        try{
            lock.lock();
            long now = System.currentTimeMillis();
            // Since this runs every 60 seconds, a heartbeat goes out between 5 and about 6 minutes
            // after the previous one or after addConnector.
            for (int connectId : heartbeatTime.keySet()) {
                //最近一次空闲时间已大于5分钟则发心跳包过去
                if (now - heartbeatTime.get(connectId) > 5*60*1000L){
                    AbstractSocketClientEngine connector = connectors.get(connectId);
                    if (connector != null) {
                        connector.sendWithoutQueue(hearbeatData.sendData());
                        heartbeatTime.put(connectId, now);
                        checkTime.put(connectId, now);
                    } else {
                        heartbeatTime.remove(connectId);
                        ILogger.Instance.i(connectId + " connecotr is null...");
                    }
                }
            }
        }finally{
            lock.unlock();
        }
    }

    private void doCheck(){

        if(checkLock.isLocked()){
            return;
        }

        try{
            checkLock.lock();
            for (int connectId : checkTime.keySet()) {
                long time = checkTime.get(connectId);
                if(time == 0L)
                    continue;

                //最近一次空闲时间已大于5秒则关闭网络
                if (System.currentTimeMillis() - time > 5*1000L) {
                    AbstractSocketClientEngine connector = connectors.get(connectId);
                    if (connector != null) {
                        connector.close();
                        // Resetting to 0 stops repeated closes, but heartbeatTime keeps its entry,
                        // so heartbeats are still attempted on this connection later.
                        checkTime.put(connectId, 0L);
                    } else {
                        checkTime.remove(connectId);
                        ILogger.Instance.i(connectId + " connecotr is null...");
                    }
                }
            }
        } finally {
            checkLock.unlock();
        }
    }

    public void addConnector(int connectId, AbstractSocketClientEngine connector) {
        connectors.put(connectId, connector);
        // Registration counts as a heartbeat, so the first one waits five minutes; re-adding an ID
        // replaces the engine and restarts that timer.
        heartbeatTime.put(connectId, System.currentTimeMillis());
    }

    public void onHeartbeatDone(int connectId) {
        // Without this call after a heartbeat reply, doCheck closes the connection.
        checkTime.put(connectId, 0L);
    }
}
