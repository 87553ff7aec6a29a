// Stand-in for the JPush client's alias call: the push service is not rebuilt; the alias is only stored locally.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static final String PREFS = "cn.jpush.android.alias";
    private static final String KEY_ALIAS = "alias";

    private JPushInterface() {
    }

    /** Registers the alias for this device by storing it in SharedPreferences; "" clears it. */
    public static void setAlias(Context context, int sequence, String alias) {
        // sequence is ignored here, while real JPush reports alias results by sequence.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_ALIAS, alias)
                .apply();
    }
}
