// Stand-in for the update library's entry point: configures and starts an update check, installs the downloaded package.
package ezy.boost.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class UpdateManager {

    static final String PREFS = "update_stand_in";
    static final String KEY_APK_PATH = "apk_path";

    public static Builder create(Context context) {
        return new Builder(context);
    }

    /** Opens the last downloaded package with the system installer. */
    public static void install(Context context) {
        String path = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_APK_PATH, null);
        if (path == null || !new File(path).isFile()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static class Builder {
        private final Context context;
        private String url;
        private UpdateAgent.InfoParser parser;
        private UpdateAgent.IPer per;
        private UpdateAgent.OnFailureListener onFailure;

        Builder(Context context) {
            this.context = context;
        }

        /** The address answering the update check. */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /** Accepted; this stand-in checks the same way either way. */
        public Builder setManual(boolean manual) {
            return this;
        }

        /** Accepted; this stand-in posts no download notification. */
        public Builder setNotifyId(int notifyId) {
            return this;
        }

        /** Accepted; this stand-in checks on any network. */
        public Builder setWifiOnly(boolean wifiOnly) {
            return this;
        }

        /** Turns the check response into an UpdateInfo. */
        public Builder setParser(UpdateAgent.InfoParser parser) {
            this.parser = parser;
            return this;
        }

        /** Supplies the prompt's view and the install-permission step. */
        public Builder setPer(UpdateAgent.IPer per) {
            this.per = per;
            return this;
        }

        /** Told, on the main thread, when there is nothing newer or a step fails. */
        public Builder setOnFailure(UpdateAgent.OnFailureListener onFailure) {
            this.onFailure = onFailure;
            return this;
        }

        /** Starts the check in the background. */
        public void check() {
            new UpdateAgent(context, url, parser, per, onFailure).check();
        }
    }
}
