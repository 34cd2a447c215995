package com.evbevio.cyrivel.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.Settings;

/**
 * Permission checks for systems before runtime permissions, and the way to the settings page
 * where the user grants the app's permissions.
 */
public class JumpPermissionManagement {

    /**
     * Before Android 6 a vendor system may block the camera although the manifest asks for it:
     * the camera is opened once to find out.
     */
    public static boolean hasCameraPermission(Context context) {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            LogUtil.e("JumpPermissionManagement", "camera blocked: " + e.getMessage());
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    /**
     * Likewise for the microphone: a short recording is started to find out.
     */
    public static boolean hasAudioPermission(Context context) {
        int bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 1024));
            record.startRecording();
            boolean recording = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            record.stop();
            return recording;
        } catch (RuntimeException e) {
            LogUtil.e("JumpPermissionManagement", "microphone blocked: " + e.getMessage());
            return false;
        } finally {
            if (record != null) {
                record.release();
            }
        }
    }

    /**
     * Both camera and microphone, as recording a video needs.
     */
    public static boolean hasCameraAudioPermission(Context context) {
        return hasCameraPermission(context) && hasAudioPermission(context);
    }

    /**
     * Opens the permission page of the vendor system (MIUI, Flyme, EMUI) for this app, or the
     * app's details page in the system settings.
     */
    public static void manageSettingForRom(Activity activity) {
        Intent intent = null;
        String packageName = activity.getPackageName();
        if (RomUtils.isMIUI()) {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", packageName);
        } else if (RomUtils.isFlyme()) {
            intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", packageName);
        } else if (RomUtils.isEMUI()) {
            intent = new Intent();
            intent.setComponent(new ComponentName("com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity"));
        }
        if (intent != null) {
            try {
                activity.startActivity(intent);
                return;
            } catch (ActivityNotFoundException | SecurityException e) {
                LogUtil.e("JumpPermissionManagement", "no vendor permission page: " + e.getMessage());
            }
        }
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        activity.startActivity(details);
    }
}
