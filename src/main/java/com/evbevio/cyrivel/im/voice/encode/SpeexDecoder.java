package com.evbevio.cyrivel.im.voice.encode;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.evbevio.cyrivel.util.LogUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 播放 SpeexRecorder 录的语音文件(16 位单声道 PCM 的 WAV): decode 阻塞到播完(返回 true)
 * 或被 setStop(true) 停止(返回 false)。
 */
public class SpeexDecoder {

    private static final int WAV_HEADER_LENGTH = 44;

    private volatile boolean isStop = false;
    private volatile AudioTrack audioTrack;
    private float volume = 1f;

    public void setStop(boolean isStop) {
        this.isStop = isStop;
    }

    /**
     * AudioTrack 的播放状态, 3 (AudioTrack.PLAYSTATE_PLAYING) 为正在播放
     */
    public int getPlayState() {
        AudioTrack track = audioTrack;
        return track == null ? AudioTrack.PLAYSTATE_STOPPED : track.getPlayState();
    }

    /**
     * 音量: 0 为静音, 1 及以上为最大
     */
    public void setVolume(int volume) {
        this.volume = Math.min(1f, Math.max(0f, volume));
        AudioTrack track = audioTrack;
        if (track != null) {
            track.setVolume(this.volume);
        }
    }

    public boolean decode(String fileName) throws IOException {
        InputStream in = new FileInputStream(fileName);
        try {
            byte[] header = new byte[WAV_HEADER_LENGTH];
            if (readFully(in, header) < WAV_HEADER_LENGTH
                    || header[0] != 'R' || header[1] != 'I' || header[2] != 'F' || header[3] != 'F') {
                throw new IOException("not a voice file: " + fileName);
            }
            int sampleRate = (header[24] & 0xff) | (header[25] & 0xff) << 8
                    | (header[26] & 0xff) << 16 | (header[27] & 0xff) << 24;
            int bufferSize = Math.max(AudioTrack.getMinBufferSize(sampleRate,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), sampleRate / 5);
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize,
                    AudioTrack.MODE_STREAM);
            track.setVolume(volume);
            audioTrack = track;
            try {
                track.play();
                byte[] buffer = new byte[bufferSize];
                int read;
                while (!isStop && (read = in.read(buffer)) > 0) {
                    track.write(buffer, 0, read);
                }
                if (!isStop) {
                    // 等缓冲里剩下的声音放完
                    long bufferMillis = bufferSize * 1000L / (sampleRate * 2);
                    for (long waited = 0; waited < bufferMillis && !isStop; waited += 20) {
                        Thread.sleep(20);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                isStop = true;
            } finally {
                track.stop();
                track.release();
                audioTrack = null;
            }
            if (isStop) {
                LogUtil.d("voice stopped: " + fileName);
                return false;
            }
            return true;
        } finally {
            in.close();
        }
    }

    private static int readFully(InputStream in, byte[] b) throws IOException {
        int total = 0;
        while (total < b.length) {
            int n = in.read(b, total, b.length - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }
}
