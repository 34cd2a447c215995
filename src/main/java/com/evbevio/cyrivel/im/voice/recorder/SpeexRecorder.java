package com.evbevio.cyrivel.im.voice.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.evbevio.cyrivel.im.voice.OnRecordCompleteListener;
import com.evbevio.cyrivel.util.LogUtil;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录制语音消息: 在自己的线程里(run)等到 setRecording(true) 后从麦克风录音, 写入 fileName,
 * 直到 setRecording(false), 然后回调 onComplete。录音过程中回调 onVolumeChanged(分贝)。
 * 文件是 8kHz 单声道 16 位 PCM 的 WAV, 由 SpeexDecoder 播放。
 */
public class SpeexRecorder implements Runnable {

    static final int SAMPLE_RATE = 8000;
    static final int WAV_HEADER_LENGTH = 44;

    private final String fileName;
    private final OnRecordCompleteListener listener;
    private final Object mutex = new Object();
    private volatile boolean isRecording = false;
    // setRecording(false) 来过, 不再等待开始
    private volatile boolean isFinished = false;

    public SpeexRecorder(String fileName, OnRecordCompleteListener listener) {
        this.fileName = fileName;
        this.listener = listener;
    }

    public void setRecording(boolean isRecording) {
        synchronized (mutex) {
            this.isRecording = isRecording;
            if (!isRecording) {
                isFinished = true;
            }
            mutex.notifyAll();
        }
    }

    @Override
    public void run() {
        synchronized (mutex) {
            while (!isRecording && !isFinished) {
                try {
                    mutex.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        if (!isRecording) {
            return;
        }
        int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // 每次读 20 毫秒
        short[] frame = new short[SAMPLE_RATE / 50];
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(minBufferSize, frame.length * 2));
        RandomAccessFile file = null;
        boolean recorded = false;
        try {
            file = new RandomAccessFile(fileName, "rw");
            file.setLength(0);
            file.write(new byte[WAV_HEADER_LENGTH]);
            byte[] bytes = new byte[frame.length * 2];
            int dataLength = 0;
            audioRecord.startRecording();
            while (isRecording) {
                int read = audioRecord.read(frame, 0, frame.length);
                if (read <= 0) {
                    continue;
                }
                double sum = 0;
                for (int i = 0; i < read; i++) {
                    bytes[i * 2] = (byte) frame[i];
                    bytes[i * 2 + 1] = (byte) (frame[i] >> 8);
                    sum += (double) frame[i] * frame[i];
                }
                file.write(bytes, 0, read * 2);
                dataLength += read * 2;
                if (listener != null) {
                    listener.onVolumeChanged(sum > 0 ? 10 * Math.log10(sum / read) : 0);
                }
            }
            file.seek(0);
            file.write(wavHeader(dataLength));
            recorded = true;
        } catch (IOException | IllegalStateException e) {
            LogUtil.e("SpeexRecorder", "record fail: " + e);
        } finally {
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            audioRecord.release();
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    LogUtil.e("SpeexRecorder", "close fail: " + e);
                    recorded = false;
                }
            }
        }
        if (recorded && listener != null) {
            listener.onComplete();
        }
    }

    private static byte[] wavHeader(int dataLength) {
        byte[] header = new byte[WAV_HEADER_LENGTH];
        putAscii(header, 0, "RIFF");
        putInt(header, 4, 36 + dataLength);
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        putInt(header, 16, 16);
        putShort(header, 20, 1);                 // PCM
        putShort(header, 22, 1);                 // 单声道
        putInt(header, 24, SAMPLE_RATE);
        putInt(header, 28, SAMPLE_RATE * 2);     // 每秒字节数
        putShort(header, 32, 2);                 // 每帧字节数
        putShort(header, 34, 16);                // 位深
        putAscii(header, 36, "data");
        putInt(header, 40, dataLength);
        return header;
    }

    private static void putAscii(byte[] b, int offset, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[offset + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int offset, int v) {
        for (int i = 0; i < 4; i++) {
            b[offset + i] = (byte) (v >> (8 * i));
        }
    }

    private static void putShort(byte[] b, int offset, int v) {
        b[offset] = (byte) v;
        b[offset + 1] = (byte) (v >> 8);
    }
}
