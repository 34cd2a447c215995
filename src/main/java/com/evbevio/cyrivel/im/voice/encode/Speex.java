/*
 * JNI binding to the native speex codec. init loads the library and then opens the codec at
 * compression 6; the native methods then encode and decode PCM frames.
 */
package com.evbevio.cyrivel.im.voice.encode;

import com.evbevio.cyrivel.util.LogUtil;

class Speex {
	private static final int DEFAULT_COMPRESSION = 6;

	public void init() {
		load();
		open(DEFAULT_COMPRESSION);
	}
	private void load() {
		try {
			System.loadLibrary("speex");
		} catch (Throwable e) {
			e.printStackTrace();
			LogUtil.e("speex", "加载libspeex.so失败");
		}
	}
	


	public native int getFrameSize();

	public native int open(int compression);

	public native int encode(short lin[], int offset, byte encoded[], int size);

	public native void close();

	public native int decode(byte encoded[], short lin[], int size);
}
