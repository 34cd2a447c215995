/*
 * Keeps a first-in, first-out window of the 15 most recent message sids and reports whether a sid
 * was already seen. The queue is static, so the window is shared across the whole process no
 * matter how many references exist.
 */
package com.evbevio.cyrivel.im;

import com.evbevio.cyrivel.util.LogUtil;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 过滤重复消息
 */
public class DistinctFilter {
    private static final int MAX_FILLTER_SIZE = 15;
    private static DistinctFilter instance;
    private static Queue<String> msgQueue = new LinkedList<>();

    private DistinctFilter(){
    }

    public static DistinctFilter getInstance(){
        if(instance == null){
            instance = new DistinctFilter();
        }
        return instance;
    }

    /**
     * Returns true for a duplicate. A new sid is recorded and false is returned; when 15 sids are
     * already held, the oldest is evicted first, so a 16th new sid pushes out the first.
     */
    public boolean filter(String sid){
        if(msgQueue.contains(sid)){
            return true;
        }else{
            if(msgQueue.size() >= MAX_FILLTER_SIZE){//超过最大值，移除最早缓存的一条
                String ele = msgQueue.poll();//取出头部元素[并删除]，队列为空返回null
                LogUtil.i("IM","remove ele:" + ele);
            }
            if(msgQueue.offer(sid)){//插入队尾
                LogUtil.i("IM","cache last " + MAX_FILLTER_SIZE + " msg success,sid=" + sid);
            }else
                LogUtil.i("IM","cache last " + MAX_FILLTER_SIZE + " msg fail,sid=" + sid);

            return false;
        }
    }

    /**
     * After clearing, previously seen sids are treated as new again.
     */
    public void clear(){
        msgQueue.clear();
    }
}
