// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient), which no registry serves.
// The Xiaomi push service cannot be reached here: the stand-in records the aliases set.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public final class MiPushClient {

    private static final Set<String> ALIASES = new LinkedHashSet<String>();

    private MiPushClient() {
    }

    public static void setAlias(Context context, String alias, String category) {
        synchronized (ALIASES) {
            ALIASES.add(alias);
        }
    }

    public static void unsetAlias(Context context, String alias, String category) {
        synchronized (ALIASES) {
            ALIASES.remove(alias);
        }
    }
}
