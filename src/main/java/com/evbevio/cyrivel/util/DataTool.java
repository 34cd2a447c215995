package com.evbevio.cyrivel.util;

import java.util.UUID;

/**
 * Data helpers for posts.
 */
public class DataTool {

    /**
     * A new key that marks one post, so the server can tell a resent post from a new one.
     */
    public static String createUniqueKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
