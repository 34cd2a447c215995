package com.evbevio.cyrivel.activity.recorderVideo.magicfilter.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.evbevio.cyrivel.util.AlbumNotifyHelper;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Writes a taken picture as a JPEG to the given file off the main thread. When asked, a copy also
 * goes to the folder of saved pictures and is announced to the system gallery. The listener is
 * told the file's path in every case, even when writing failed, so the caller can check the file.
 */
public class SavePictureTask extends AsyncTask<Bitmap, Integer, String> {
    private static final String TAG = "SavePictureTask";

    private final Context mContext;
    private final File mFile;
    private final boolean mSaveSystem;
    private final OnPictureSaveListener mListener;

    public SavePictureTask(Context context, File file, boolean saveSystem, OnPictureSaveListener listener) {
        mContext = context.getApplicationContext();
        mFile = file;
        mSaveSystem = saveSystem;
        mListener = listener;
    }

    @Override
    protected String doInBackground(Bitmap... params) {
        Bitmap bitmap = params.length > 0 ? params[0] : null;
        if (bitmap == null || mFile == null) {
            return mFile == null ? "" : mFile.getAbsolutePath();
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(mFile));
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }
            if (mSaveSystem) {
                File systemFile = new File(FileAccessUtils.getSaveLocalPath(), UUID.randomUUID().toString() + ".jpg");
                if (FileUtils.copyFileUsingFileChannels(mFile, systemFile, true)) {
                    AlbumNotifyHelper.scanFile(mContext, systemFile.getAbsolutePath());
                }
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "保存图片失败:" + e.getMessage());
        } finally {
            bitmap.recycle();
        }
        return mFile.getAbsolutePath();
    }

    @Override
    protected void onPostExecute(String result) {
        if (mListener != null) {
            mListener.onSaved(result);
        }
    }

    public interface OnPictureSaveListener {
        void onSaved(String result);
    }
}
