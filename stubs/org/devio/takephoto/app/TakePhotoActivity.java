// Stand-in for TakePhoto: the callers only read this class's name (as a log tag).
package org.devio.takephoto.app;

import android.app.Activity;

/**
 * The body is empty here; TakePhoto's activity also provides getTakePhoto() and the pick result
 * callbacks.
 */
public class TakePhotoActivity extends Activity {
}
