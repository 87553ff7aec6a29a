/*
 * Declares permission-name strings as constants in a nested permission class, read as
 * Manifest.permission plus the field name.
 */
package com.valredex.www;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.hyphenate.chatuidemo.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.valredex.www.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.hyphenate.chatuidemo.permission.MIPUSH_RECEIVE";
    }
}
