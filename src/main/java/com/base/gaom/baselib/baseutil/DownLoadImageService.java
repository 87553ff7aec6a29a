/*
 * Runnable that fetches an image over HttpURLConnection, decodes it to a Bitmap and writes it as a
 * PNG under the app's files area. run chains download and save, and turns any failure into one
 * onDownLoadFailed call. On success both onDownLoadSuccess overloads are called, file first, all
 * on the thread that runs it.
 */
package com.base.gaom.baselib.baseutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the image at a URL and saves it as a PNG file in the app's pictures folder (external
 * files dir, or the internal files dir when there is no external storage). Meant to run on its own
 * thread; the callback is called on that thread.
 */
public class DownLoadImageService implements Runnable {

    /**
     * Milliseconds allowed to open the connection.
     */
    private static final int CONNECT_TIMEOUT_MS = 15000;
    /**
     * Milliseconds allowed between reads once connected.
     */
    private static final int READ_TIMEOUT_MS = 30000;

    private final Context context;
    private final String url;
    private final ImageDownLoadCallBack callBack;

    public DownLoadImageService(Context context, String url, ImageDownLoadCallBack callBack) {
        this.context = context;
        this.url = url;
        this.callBack = callBack;
    }

    /**
     * On success reports the saved file, then the decoded bitmap. Any failure (network error,
     * non-200 answer, data that is no image, write error) reports onDownLoadFailed once.
     */
    @Override
    public void run() {
        File file;
        Bitmap bitmap;
        try {
            bitmap = download(url);
            // Null means a non-200 status or data BitmapFactory could not decode.
            if (bitmap == null) {
                callBack.onDownLoadFailed();
                return;
            }
            // Saving is inside the try, so a failed write also ends in onDownLoadFailed and not in
            // a success call.
            file = save(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onDownLoadFailed();
            return;
        }
        // Outside the try, so an exception thrown by a success callback leaves run instead of also
        // triggering onDownLoadFailed.
        callBack.onDownLoadSuccess(file);
        callBack.onDownLoadSuccess(bitmap);
    }

    private Bitmap download(String imageUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        try {
            // Reading the status sends the request; any code other than 200 gives null without
            // reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null when the data is not a decodable image.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } finally {
            // Runs on every path, including the early null return and thrown exceptions.
            connection.disconnect();
        }
    }

    private File save(Bitmap bitmap) throws IOException {
        // getExternalFilesDir returns null when external storage is not available, hence the
        // fallback below.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // mkdirs returns false for a folder that already exists, so exists is checked first.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Named by the current millisecond; two saves in the same millisecond write to the same
        // file.
        File file = new File(dir, "img_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality argument 100 has no effect on the result.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("cannot write " + file);
            }
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * Outcome of a download. Called on the download thread.
     */
    public interface ImageDownLoadCallBack {

        void onDownLoadSuccess(File file);

        void onDownLoadSuccess(Bitmap bitmap);

        void onDownLoadFailed();
    }
}
