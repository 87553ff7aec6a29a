// Stand-in for the update library's worker: checks the update URL, prompts, downloads and verifies the package, then hands over to the app to install.
package ezy.boost.update;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One update check. In the background it GETs the URL and parses the body with the app's parser.
 * Nothing newer, or a failed request or parse, goes to the failure listener on the main thread.
 * A newer version shows the app's prompt view (ids looked up by name: "title" gets the version
 * name appended, "content" the update text, "sure" downloads, "cancel" closes; a forced update
 * cannot be closed), or downloads straight away when silent. The download goes to the external
 * cache dir and its MD5 must match; then IPer.permission() lets the app install it.
 */
public class UpdateAgent {

    /** Turns the check response body into an UpdateInfo. */
    public interface InfoParser {
        UpdateInfo parse(String source) throws Exception;
    }

    /** The app's part: the prompt's view, and the install step (permission, then install). */
    public interface IPer {
        void permission();

        View getAlertDialogView();
    }

    public interface OnFailureListener {
        void onFailure(UpdateError error);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    private final String url;
    private final InfoParser parser;
    private final IPer per;
    private final OnFailureListener onFailure;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    UpdateAgent(Context context, String url, InfoParser parser, IPer per, OnFailureListener onFailure) {
        this.context = context;
        this.url = url;
        this.parser = parser;
        this.per = per;
        this.onFailure = onFailure;
    }

    void check() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try (Response response = CLIENT.newCall(new Request.Builder().url(url).get().build()).execute()) {
                    if (!response.isSuccessful()) {
                        fail(new UpdateError(UpdateError.CHECK_NETWORK, "HTTP " + response.code()));
                        return;
                    }
                    body = response.body().string();
                } catch (IOException e) {
                    fail(new UpdateError(UpdateError.CHECK_NETWORK, "check failed", e));
                    return;
                }
                final UpdateInfo info;
                try {
                    info = parser.parse(body);
                } catch (Exception e) {
                    fail(new UpdateError(UpdateError.CHECK_PARSE, "cannot parse the check response", e));
                    return;
                }
                if (info == null || !info.hasUpdate) {
                    fail(new UpdateError(UpdateError.UPDATE_NO_NEWER, "no newer version"));
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (info.isSilent) {
                            download(info);
                        } else {
                            prompt(info);
                        }
                    }
                });
            }
        }, "update-check").start();
    }

    private void prompt(final UpdateInfo info) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        View view = per.getAlertDialogView();
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(!info.isForce)
                .create();
        TextView title = findById(view, "title");
        if (title != null && info.versionName != null) {
            title.append(" " + info.versionName);
        }
        TextView content = findById(view, "content");
        if (content != null) {
            content.setText(info.updateContent);
        }
        View sure = findById(view, "sure");
        if (sure != null) {
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    download(info);
                }
            });
        }
        View cancel = findById(view, "cancel");
        if (cancel != null) {
            if (info.isForce) {
                cancel.setVisibility(View.GONE);
            } else {
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }
        dialog.show();
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V findById(View root, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id == 0 ? null : (V) root.findViewById(id);
    }

    private void download(final UpdateInfo info) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        final File apk = new File(dir, "update_" + info.versionCode + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String md5;
                try (Response response = CLIENT.newCall(new Request.Builder().url(info.url).get().build()).execute()) {
                    if (!response.isSuccessful()) {
                        fail(new UpdateError(UpdateError.DOWNLOAD_NETWORK, "HTTP " + response.code()));
                        return;
                    }
                    md5 = save(response.body().byteStream(), apk);
                } catch (Exception e) {
                    apk.delete();
                    fail(new UpdateError(UpdateError.DOWNLOAD_NETWORK, "download failed", e));
                    return;
                }
                if (!md5.equalsIgnoreCase(info.md5)) {
                    apk.delete();
                    fail(new UpdateError(UpdateError.DOWNLOAD_MD5, "MD5 mismatch"));
                    return;
                }
                context.getApplicationContext()
                        .getSharedPreferences(UpdateManager.PREFS, Context.MODE_PRIVATE)
                        .edit().putString(UpdateManager.KEY_APK_PATH, apk.getAbsolutePath()).commit();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        per.permission();
                    }
                });
            }
        }, "update-download").start();
    }

    /** Writes in to file and returns the MD5 of what was written, in lower-case hex. */
    private static String save(InputStream in, File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[8192];
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = input.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
                out.write(buffer, 0, n);
            }
        }
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }

    private void fail(final UpdateError error) {
        if (onFailure == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure.onFailure(error);
            }
        });
    }
}
