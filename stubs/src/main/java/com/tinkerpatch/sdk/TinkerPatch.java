// Stand-in for the TinkerPatch SDK (com.tinkerpatch.sdk.TinkerPatch), which no registry serves. No
// patch server can be reached here: the stand-in records the patch conditions it is given.
package com.tinkerpatch.sdk;

import java.util.HashMap;
import java.util.Map;

public class TinkerPatch {

    private static final TinkerPatch INSTANCE = new TinkerPatch();

    private final Map<String, String> patchConditions = new HashMap<String, String>();

    private TinkerPatch() {
    }

    public static TinkerPatch with() {
        return INSTANCE;
    }

    public synchronized TinkerPatch setPatchCondition(String key, String value) {
        patchConditions.put(key, value);
        return this;
    }
}
