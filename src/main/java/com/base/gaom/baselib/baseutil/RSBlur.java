/*
 * Blurs a bitmap with the RenderScript intrinsic blur and writes the result back into the same
 * bitmap. If RenderScript throws RSRuntimeException, the context is destroyed and FastBlur.blur
 * handles the bitmap instead.
 */
package com.base.gaom.baselib.baseutil;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RSBlur {
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blur(Context context, Bitmap sourceBitmap, int radius)
            throws RSRuntimeException {
        // No copy is made, so the caller's sourceBitmap is overwritten and returned on success.
        Bitmap bitmap = sourceBitmap;
        RenderScript rs = null;
        try {
            rs = RenderScript.create(context);
			
			Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            // The output allocation has the same type as the input, so copyTo can write it
            // straight back into the bitmap.
            Allocation output = Allocation.createTyped(rs, input.getType());
			
			// U8_4 matches four 8-bit channels per pixel.
			ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
			
            scriptIntrinsicBlur.setInput(input);
			// Set the radius of the blur: 0 < radius <= 25
            scriptIntrinsicBlur.setRadius(radius);
			// Start the ScriptIntrinisicBlur
            scriptIntrinsicBlur.forEach(output);

            output.copyTo(bitmap);
            rs.destroy();
        } catch (RSRuntimeException e) {
            if (rs != null) {
                rs.destroy();
            }
            // The fallback receives the same bitmap and radius, and its return value becomes the
            // result.
            bitmap = FastBlur.blur(bitmap, radius, true);
        }
        return bitmap;
    }
}
