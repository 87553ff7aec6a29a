// Stand-in for TakePhoto: starts the gallery/camera intent and turns the result into a JPEG file.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.LubanOptions;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {

    private static final int REQUEST_GALLERY = 0x5A01;
    private static final int REQUEST_CAPTURE = 0x5A02;

    private static final String KEY_OUTPUT_URI = "takePhoto.outputUri";
    private static final String KEY_CROP = "takePhoto.cropOptions";
    private static final String KEY_COMPRESS = "takePhoto.compressConfig";
    private static final String KEY_OPTIONS = "takePhoto.options";

    private final TContextWrap contextWrap;
    private final TakeResultListener listener;

    private Uri outputUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;
    private TakePhotoOptions takePhotoOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this(TContextWrap.of(activity), listener);
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this(TContextWrap.of(fragment), listener);
    }

    private TakePhotoImpl(TContextWrap contextWrap, TakeResultListener listener) {
        this.contextWrap = contextWrap;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outputUri = savedInstanceState.getParcelable(KEY_OUTPUT_URI);
            cropOptions = (CropOptions) savedInstanceState.getSerializable(KEY_CROP);
            compressConfig = (CompressConfig) savedInstanceState.getSerializable(KEY_COMPRESS);
            takePhotoOptions = (TakePhotoOptions) savedInstanceState.getSerializable(KEY_OPTIONS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_OUTPUT_URI, outputUri);
        outState.putSerializable(KEY_CROP, cropOptions);
        outState.putSerializable(KEY_COMPRESS, compressConfig);
        outState.putSerializable(KEY_OPTIONS, takePhotoOptions);
    }

    @Override
    public void onPickFromGallery() {
        startGallery(null, null);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        startCapture(outPutUri, null);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        startGallery(outPutUri, options);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        startCapture(outPutUri, options);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean enable) {
        // Here false drops the config and turns compression off; in TakePhoto the flag only
        // decides whether a progress dialog shows while compressing, and the config is kept either
        // way.
        compressConfig = enable ? config : null;
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        takePhotoOptions = options;
    }

    private void startGallery(Uri output, CropOptions crop) {
        outputUri = output;
        cropOptions = crop;
        Intent intent;
        if (takePhotoOptions != null && takePhotoOptions.isWithOwnGallery()) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
        contextWrap.startActivityForResult(intent, REQUEST_GALLERY);
    }

    private void startCapture(Uri output, CropOptions crop) {
        outputUri = output;
        cropOptions = crop;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        contextWrap.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        Uri source = requestCode == REQUEST_CAPTURE ? outputUri : (data != null ? data.getData() : null);
        if (source == null) {
            listener.takeFail(new TResult(null), "No image was returned");
            return;
        }
        try {
            File written = process(source);
            listener.takeSuccess(new TResult(new TImage(written.getAbsolutePath())));
        } catch (IOException e) {
            listener.takeFail(new TResult(null), "Could not read the image: " + e.getMessage());
        }
    }

    /** Decode, turn upright, crop, compress, and write the JPEG; returns the written file. */
    private File process(Uri source) throws IOException {
        Activity activity = contextWrap.getActivity();
        ContentResolver resolver = activity.getContentResolver();
        LubanOptions limits = compressConfig != null ? compressConfig.getLubanOptions() : null;

        Bitmap bitmap = decode(resolver, source, limits != null ? Math.max(limits.getMaxWidth(), limits.getMaxHeight()) : 0);
        if (bitmap == null) {
            throw new IOException("not a decodable image: " + source);
        }
        if (takePhotoOptions != null && takePhotoOptions.isCorrectImage()) {
            int degrees = exifRotation(resolver, source);
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        // The crop is the largest centred region of the aspect, taken with no user input;
        // TakePhoto instead opens a cropping screen where the user picks the region.
        if (cropOptions != null && cropOptions.getAspectX() > 0 && cropOptions.getAspectY() > 0) {
            bitmap = centerCrop(bitmap, cropOptions.getAspectX(), cropOptions.getAspectY());
        }
        if (limits != null) {
            bitmap = scaleDown(bitmap, limits.getMaxWidth(), limits.getMaxHeight());
        }

        int quality = limits != null ? 90 : 100;
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
        while (limits != null && limits.getMaxSize() > 0 && jpeg.size() > limits.getMaxSize() && quality > 10) {
            quality -= 10;
            jpeg.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
        }

        File target = targetFile(activity, source);
        try (OutputStream out = new FileOutputStream(target)) {
            jpeg.writeTo(out);
        }
        return target;
    }

    /** Decodes with a power-of-two sample size that keeps the short side at least {@code minSide}. */
    private static Bitmap decode(ContentResolver resolver, Uri source, int minSide) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sample = 1;
        if (minSide > 0) {
            while (Math.min(bounds.outWidth, bounds.outHeight) / (sample * 2) >= minSide) {
                sample *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try (InputStream in = resolver.openInputStream(source)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private static int exifRotation(ContentResolver resolver, Uri source) {
        try {
            ExifInterface exif;
            if (ContentResolver.SCHEME_FILE.equals(source.getScheme())) {
                exif = new ExifInterface(source.getPath());
            } else if (Build.VERSION.SDK_INT >= 24) {
                try (InputStream in = resolver.openInputStream(source)) {
                    exif = new ExifInterface(in);
                }
            } else {
                return 0;
            }
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** The largest centred part of the bitmap with the aspect aspectX:aspectY. */
    private static Bitmap centerCrop(Bitmap bitmap, int aspectX, int aspectY) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if ((long) w * aspectY > (long) h * aspectX) {
            int cropW = (int) ((long) h * aspectX / aspectY);
            return Bitmap.createBitmap(bitmap, (w - cropW) / 2, 0, cropW, h);
        }
        int cropH = (int) ((long) w * aspectY / aspectX);
        return Bitmap.createBitmap(bitmap, 0, (h - cropH) / 2, w, cropH);
    }

    /** Scales down, keeping the aspect, to fit within maxWidth x maxHeight (0 = no limit). */
    private static Bitmap scaleDown(Bitmap bitmap, int maxWidth, int maxHeight) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = 1f;
        if (maxWidth > 0) {
            scale = Math.min(scale, (float) maxWidth / w);
        }
        if (maxHeight > 0) {
            scale = Math.min(scale, (float) maxHeight / h);
        }
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }

    /**
     * The output uri's file when it is a file:// uri, else a new file in the cache dir. When the
     * raw file is to be kept and the output is the captured source itself, the cache dir is used.
     */
    private File targetFile(Activity activity, Uri source) {
        if (outputUri != null && ContentResolver.SCHEME_FILE.equals(outputUri.getScheme())) {
            File output = new File(outputUri.getPath());
            boolean keepRaw = compressConfig != null && compressConfig.isReserveRaw();
            if (!(keepRaw && outputUri.equals(source))) {
                return output;
            }
        }
        return new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
    }
}
