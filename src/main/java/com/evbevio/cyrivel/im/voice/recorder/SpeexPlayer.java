/*
 * Plays Speex audio files one at a time on a single background thread started in the constructor.
 * play() adds a file name to that thread's queue and wakes it. The thread takes the head of the
 * queue, calls onPlayStart, decodes the file through the shared decoder, reports onPlayEnd or
 * onPlayCancel depending on the result, and then removes the entry. When the queue is empty the
 * thread waits on itself until the next play(). The isStop, isPlaying and isStopThread flags are
 * shared between the caller's thread and the worker, and stop() halts the current decode by
 * setting the decoder's stop flag.
 */
package com.evbevio.cyrivel.im.voice.recorder;

import com.evbevio.cyrivel.im.voice.encode.SpeexDecoder;
import com.evbevio.cyrivel.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpeexPlayer {

    private SpeexDecoder speexdec = null;

    public SpeexDecoder getSpeexdec() {
        return speexdec;
    }
    private boolean isStop = true;

    private RecordPlayThread rpt = null;

    private boolean isPlaying = false;

    public interface OnPlayListener {
        /**
         * 当解析工作完成时回调函数
         */
        void onPlayEnd();

        /**
         * 当解析工作启动时回调函数
         */
        void onPlayStart();
        // 取消功能
        void onPlayCancel();
    }

    private OnPlayListener onPlayListener;

    /**
     * 设置播放结束后的处理类,开发者自己扩展
     *
     * @param onPlayListener
     */
    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    public int getPlayState(){
        return speexdec.getPlayState();
    }
    /**
     * 初始化
     * <p>1、初始播放类</p>
     * <p>2、启动播放线程（独立线程，首次进入睡眠）</p>
     */
    public SpeexPlayer() {
      try {
          // This is cleared before the thread starts so that its loop runs; stopThread() sets it
          // so the loop exits on its next check.
          isStopThread=false;
          speexdec = new SpeexDecoder();
          rpt = new RecordPlayThread();
          rpt.start();
      }catch (Exception e){
          e.printStackTrace();
      }
    }

    /**
     * 播放音频文件，方法独立执行
     *
     * @param fileName
     * @param listener
     */
    public void play(String fileName,OnPlayListener listener) {
        this.onPlayListener=listener;
        rpt.play(fileName,listener);
    }

    /**
     * <p>强行停止播放，独立执行，直接掉用解析类的停止方法</p>
     */
    public synchronized void stop() {
        if (speexdec != null) {
            speexdec.setStop(true);
        }
        this.isStop = true;
    }

    /**
     * <p>设置是否停止播放，独立线程发起，未非独立条件设置true</p>
     */
    private synchronized void setStop(boolean isStop) {
        if (speexdec != null) {
           // Only a stop request that arrives while a file is playing is passed to the decoder.
           // Any other call, including the worker's setStop(false) before each decode, clears the
           // decoder's stop flag.
           if(isStop && this.isPlaying){
               speexdec.setStop(isStop);
               this.isStop = isStop;
           }else{
            speexdec.setStop(false);
            this.isStop = isStop;
            }
        }
    }

    /**
     * 当前是否正在播放
     *
     * @return
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    private boolean isStopThread;
    public void stopThread(){
        isStopThread=true;
    }
    class RecordPlayThread extends Thread {
        String lastAudio="";
        List<String> audios=Collections.synchronizedList(new ArrayList<String>());
        @Override
        public void run() {
            while (!isStopThread) {
                try {
                    isPlaying=true;
                    if(!audios.isEmpty()) {
                        String audio=audios.get(0);
                        LogUtil.d("线程开始解析音频文件=>" + audio);
                        if (onPlayListener != null) {
                            onPlayListener.onPlayStart();
                        }
                        if (speexdec != null) {
                            // 播放前设置isStop状态为false，即启动播放线程
                            setStop(false);
                            // A true result from decode reports onPlayEnd. A false result reports
                            // onPlayCancel and clears isPlaying before the entry is removed.
                            if (speexdec.decode(audio)) {
                                if (onPlayListener != null) {
                                    onPlayListener.onPlayEnd();
                                }
                            } else {
                                if (onPlayListener != null) {
                                    onPlayListener.onPlayCancel();
                                }
                                isPlaying=false;
                            }
                            audios.remove(audio);
                        }
                    }
                    if(audios.isEmpty()){
                        synchronized (this){
                            LogUtil.d("线程结束解析音频文件");
                            isPlaying=false;
                            // The queue is checked again while holding the lock that play() takes
                            // for notifyAll. A file added after the outer check therefore gets its
                            // notify only once wait() has released the lock, so the wake-up is not
                            // lost.
                            if(audios.isEmpty()){
                                wait();
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (onPlayListener != null) {
                        onPlayListener.onPlayEnd();
                    }
                }
            }
        }

        /**
         * 播放新的音频文件
         *
         * @param fileName
         * @param onPlayListener
         */
        void play(String fileName, OnPlayListener onPlayListener) {
            isStop = false;
            if (isPlaying) {
                // A file that is already playing is stopped first, so the new request interrupts
                // it instead of waiting behind it.
                SpeexPlayer.this.stop();
                LogUtil.d("线程终止解析音频文件=>"+fileName);
            }
            // The same name as the previous call is not queued again while isPlaying is still
            // true. For example, calling play("a") twice during playback of "a" stops it and
            // queues nothing. A different name, or the same name after playback has ended, is
            // queued.
            if(!lastAudio.equals((fileName))||( lastAudio.equals((fileName))&&!isPlaying)) {
                audios.add(fileName);
            }
            lastAudio=fileName;
            LogUtil.d("add audio "+lastAudio);
            synchronized (this) {
                notifyAll();
            }
        }
    }
}
