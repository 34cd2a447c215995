// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager), which no registry serves. The Getui
// service cannot be reached here: the stand-in records that it was initialized and which aliases
// were bound, and never receives a client id.
package com.igexin.sdk;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private final Set<String> aliases = new LinkedHashSet<String>();
    private boolean initialized;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, Class<?> userServiceClass) {
        initialized = true;
    }

    /**
     * Records the alias.
     *
     * @return true, the request having been taken
     */
    public synchronized boolean bindAlias(Context context, String alias) {
        aliases.add(alias);
        return true;
    }

    /**
     * Forgets the alias.
     *
     * @return whether the alias had been bound
     */
    public synchronized boolean unBindAlias(Context context, String alias, boolean isSeft) {
        return aliases.remove(alias);
    }

    /**
     * The id Getui assigns on registration; null, as no registration can happen here.
     */
    public String getClientid(Context context) {
        return null;
    }
}
