/*
 * Drops repeated messages by remembering the 15 most recent message ids in one static FIFO queue.
 * fillter returns true for an id already held; otherwise it records the id, evicting the oldest
 * entry when the queue is full, and returns false. clear empties the history.
 */
package com.evbevio.cyrivel.im;

import com.evbevio.cyrivel.util.LogUtil;

import java.util.LinkedList;
import java.util.Queue;

public class DistinctFillter {
    private DistinctFillter(){}

    private static DistinctFillter INSTANCE = null;
    private static final int MAX_FILLTER_SIZE = 15;


    public static DistinctFillter getInsance(){
        if (INSTANCE == null){
            INSTANCE = new DistinctFillter();
        }
        return INSTANCE;
    }

    private static Queue<String> recvMsgs = new LinkedList<String>();


    /**
     * 消息去重过滤器，主动对最近15条消息去重
     */
    public boolean fillter(String sid){
        boolean hasRecv = false;
        if (recvMsgs.contains(sid)){
            hasRecv = true;
        }else{
            // When 15 ids are already held, the oldest is polled before the new one is added. For
            // example, id 16 evicts id 1, so a later id 1 counts as new again.
            if (recvMsgs.size()>= MAX_FILLTER_SIZE){
                String headEle = recvMsgs.poll();
                LogUtil.i("IM", "remove ele:" + headEle);
            }
            if (recvMsgs.offer(sid)){
                LogUtil.i("IM", "cache last 15 msg success,sid=" + sid);
            }else{
                LogUtil.i("IM", "cache last 15 msg fail,sid=" + sid);
            }
        }
        return hasRecv;
    }


    public void clear(){
        recvMsgs.clear();
    }
}
