// Stand-in for TakePhoto: the photo-pick entry points the app's pickers call.
package org.devio.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

public interface TakePhoto {

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** Picks an image from the gallery; the result goes to a file in the cache dir. */
    void onPickFromGallery();

    /** Takes a photo with the camera into {@code outPutUri}. */
    void onPickFromCapture(Uri outPutUri);

    /** Picks from the gallery, crops to the options' aspect and writes to {@code outPutUri}. */
    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    /** Takes a photo into {@code outPutUri}, then crops it to the options' aspect. */
    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    /** Sets (config, true) or clears (null, false) compression of the results. */
    void onEnableCompress(CompressConfig config, boolean enable);

    void setTakePhotoOptions(TakePhotoOptions options);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
