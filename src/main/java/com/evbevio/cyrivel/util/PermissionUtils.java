package com.evbevio.cyrivel.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.evbevio.cyrivel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions by request code. The code picks the permission and comes back to
 * PermissionGrant.onPermissionGranted once it is granted:
 * 0 record audio, 2 read phone state, 4 camera, 5 fine location, 8 write external storage;
 * 100 for a set of permissions asked together (requestMultiPermissions).
 * A refusal shows a dialog that leads to the system settings; with mustGrant the activity is
 * closed when the user does not grant it.
 */
public class PermissionUtils {

    public static final int CODE_RECORD_AUDIO = 0;
    public static final int CODE_READ_PHONE_STATE = 2;
    public static final int CODE_CAMERA = 4;
    public static final int CODE_ACCESS_FINE_LOCATION = 5;
    public static final int CODE_WRITE_EXTERNAL_STORAGE = 8;
    public static final int CODE_MULTI_PERMISSION = 100;

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    private static String permissionOf(int requestCode) {
        switch (requestCode) {
            case CODE_RECORD_AUDIO:
                return Manifest.permission.RECORD_AUDIO;
            case CODE_READ_PHONE_STATE:
                return Manifest.permission.READ_PHONE_STATE;
            case CODE_CAMERA:
                return Manifest.permission.CAMERA;
            case CODE_ACCESS_FINE_LOCATION:
                return Manifest.permission.ACCESS_FINE_LOCATION;
            case CODE_WRITE_EXTERNAL_STORAGE:
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            default:
                throw new IllegalArgumentException("unknown permission request code " + requestCode);
        }
    }

    public static void requestPermission(Activity activity, int requestCode, PermissionGrant grant) {
        requestPermission(activity, requestCode, false, grant, true);
    }

    /**
     * Calls back at once when the permission is already granted. Otherwise, with showRationale
     * and a permission the user refused before, a dialog explains why it is needed before the
     * system asks again; else the system asks right away. The answer reaches the activity's
     * onRequestPermissionsResult, which passes it to requestPermissionsResult.
     */
    public static void requestPermission(final Activity activity, final int requestCode, final boolean mustGrant,
                                         PermissionGrant grant, boolean showRationale) {
        final String permission = permissionOf(requestCode);
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            grant.onPermissionGranted(requestCode);
        } else if (showRationale && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setTitle(R.string.permission_title_permission_failed)
                    .setMessage(R.string.permission_message_permission_rationale)
                    .setPositiveButton(R.string.permission_resume, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (mustGrant) {
                                activity.finish();
                            }
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * True when every given permission is granted.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for those of the permissions not granted yet, all at once; calls back with 100 at once
     * when all are granted already, else once the answer (through requestPermissionsResult)
     * grants them all.
     */
    public static void requestMultiPermissions(Activity activity, String[] permissions, PermissionGrant grant) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            grant.onPermissionGranted(CODE_MULTI_PERMISSION);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]),
                    CODE_MULTI_PERMISSION);
        }
    }

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant) {
        requestPermissionsResult(activity, requestCode, false, permissions, grantResults, grant);
    }

    /**
     * Calls back when every asked permission was granted, else shows the dialog that leads to
     * the settings.
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, boolean mustGrant,
                                                String[] permissions, int[] grantResults, PermissionGrant grant) {
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        if (granted) {
            grant.onPermissionGranted(requestCode);
        } else {
            showSettingDialog(activity, mustGrant);
        }
    }

    private static void showSettingDialog(final Activity activity, final boolean mustGrant) {
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.permission_title_permission_failed)
                .setMessage(R.string.permission_message_permission_denied)
                .setPositiveButton(R.string.permission_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JumpPermissionManagement.manageSettingForRom(activity);
                        if (mustGrant) {
                            activity.finish();
                        }
                    }
                })
                .setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mustGrant) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }
}
