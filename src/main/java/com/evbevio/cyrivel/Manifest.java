/*
 * Declares permission name strings as constants in a nested class, so code can refer to them by
 * field instead of repeating the literals.
 */
package com.evbevio.cyrivel;

public final class Manifest {
    public static final class permission {
        public static final String cyrivel =
                "getui.permission.GetuiService.com.evbevio.cyrivel";
        public static final String MIPUSH_RECEIVE =
                "com.evbevio.cyrivel.permission.MIPUSH_RECEIVE";
        public static final String BROADCAST =
                "com.evbevio.cyrivel.permission.BROADCAST";
    }
}
