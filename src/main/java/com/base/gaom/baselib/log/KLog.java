/*
 * Logs through android.util.Log at error level: plain values under a default tag, several values
 * joined by spaces, or JSON text pretty-printed when it parses. formatJson and join build the
 * strings that the public methods pass to Log.e.
 */
package com.base.gaom.baselib.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logging on android.util.Log.
 */
public class KLog {

    private static final String DEFAULT_TAG = "KLog";
    private static final int JSON_INDENT = 4;

    /**
     * Logs the message at error level under the default tag.
     */
    public static void e(Object msg) {
        // String.valueOf turns a null message into "null" instead of failing.
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    /**
     * Logs the values, separated by spaces, at error level under the tag.
     */
    public static void e(String tag, Object... objects) {
        Log.e(tag, join(objects));
    }

    /**
     * Logs a JSON text at error level, like the e lines around it, pretty-printed when it parses
     * as an object or an array and as it is otherwise.
     */
    public static void json(String tag, String json) {
        Log.e(tag, formatJson(json));
    }

    private static String formatJson(String json) {
        if (json == null) {
            // A null JSON text is logged as "null".
            return "null";
        }
        // Trimmed only to detect the opening bracket; unparsable text is logged untrimmed.
        String trimmed = json.trim();
        try {
            if (trimmed.startsWith("{")) {
                // Indented by JSON_INDENT, 4 spaces per nesting level.
                return new JSONObject(trimmed).toString(JSON_INDENT);
            }
            if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed).toString(JSON_INDENT);
            }
        } catch (JSONException e) {
            // Not valid JSON: logged as it came.
        }
        // Also reached for text that starts with neither bracket, such as a plain number or an
        // error page.
        return json;
    }

    private static String join(Object[] objects) {
        if (objects == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < objects.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            // A null element is appended as "null"; e(tag, "a", 1, null) logs "a 1 null".
            sb.append(objects[i]);
        }
        return sb.toString();
    }
}
