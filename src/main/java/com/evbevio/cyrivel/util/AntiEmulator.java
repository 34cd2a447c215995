package com.evbevio.cyrivel.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Signs that the app runs in an emulator rather than on a phone: the fixed device id, IMSI,
 * phone number and operator name that emulators report, and the files and pipes of the QEMU
 * emulator. A value the system does not let the app read counts as no sign.
 */
public class AntiEmulator {

    private static final String TAG = "AntiEmulator";

    private static final String[] KNOWN_DEVICE_IDS = {"000000000000000", "e21833235b6eef10", "012345678912345"};
    private static final String[] KNOWN_IMSI_IDS = {"310260000000000"};
    private static final String[] KNOWN_NUMBERS = {"15555215554", "15555215556", "15555215558", "15555215560",
            "15555215562", "15555215564", "15555215566", "15555215568", "15555215570", "15555215572",
            "15555215574", "15555215576", "15555215578", "15555215580", "15555215582", "15555215584"};
    private static final String[] KNOWN_FILES = {"/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace",
            "/system/bin/qemu-props"};
    private static final String[] KNOWN_PIPES = {"/dev/socket/qemud", "/dev/qemu_pipe"};
    private static final String[] KNOWN_QEMU_DRIVERS = {"goldfish"};

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static boolean isOneOf(String value, String[] known) {
        if (value == null) {
            return false;
        }
        for (String k : known) {
            if (k.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean CheckDeviceIDS(Context context) {
        try {
            return isOneOf(telephony(context).getDeviceId(), KNOWN_DEVICE_IDS);
        } catch (SecurityException e) {
            LogUtil.i(TAG, "device id not readable: " + e.getMessage());
            return false;
        }
    }

    public static boolean CheckImsiIDS(Context context) {
        try {
            return isOneOf(telephony(context).getSubscriberId(), KNOWN_IMSI_IDS);
        } catch (SecurityException e) {
            LogUtil.i(TAG, "IMSI not readable: " + e.getMessage());
            return false;
        }
    }

    public static boolean CheckPhoneNumber(Context context) {
        try {
            return isOneOf(telephony(context).getLine1Number(), KNOWN_NUMBERS);
        } catch (SecurityException e) {
            LogUtil.i(TAG, "phone number not readable: " + e.getMessage());
            return false;
        }
    }

    /**
     * Emulators name their network operator "Android".
     */
    public static boolean CheckOperatorNameAndroid(Context context) {
        return "android".equalsIgnoreCase(telephony(context).getNetworkOperatorName());
    }

    public static boolean CheckEmulatorFiles() {
        return anyExists(KNOWN_FILES);
    }

    public static boolean checkPipes() {
        return anyExists(KNOWN_PIPES);
    }

    /**
     * The QEMU tty driver ("goldfish") listed in /proc/tty/drivers.
     */
    public static boolean checkQEmuDriverFile() {
        File drivers = new File("/proc/tty/drivers");
        if (!drivers.exists() || !drivers.canRead()) {
            return false;
        }
        byte[] data = new byte[1024];
        FileInputStream in = null;
        try {
            in = new FileInputStream(drivers);
            int read = in.read(data);
            String content = read > 0 ? new String(data, 0, read) : "";
            for (String driver : KNOWN_QEMU_DRIVERS) {
                if (content.contains(driver)) {
                    return true;
                }
            }
        } catch (IOException e) {
            LogUtil.i(TAG, "tty drivers not readable: " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return false;
    }

    private static boolean anyExists(String[] paths) {
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
