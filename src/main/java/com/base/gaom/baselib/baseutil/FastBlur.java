/*
 * Blurs a bitmap with a two-pass box blur: blur picks or copies a mutable bitmap, reads its
 * pixels, runs boxBlur over the rows into a temp array and over the columns back again, then
 * writes the pixels back. boxBlur keeps a running sum per channel and slides it one pixel per
 * step, so the cost per pixel does not grow with the radius. clamp makes the window repeat the
 * edge pixels.
 */
package com.base.gaom.baselib.baseutil;

import android.graphics.Bitmap;

/**
 * Blur in plain Java, used by RSBlur when RenderScript is not available. Each pixel becomes the
 * average of the (2 * radius + 1) pixels around it, first along the rows and then along the
 * columns; edge pixels repeat past the border.
 */
public class FastBlur {

    /**
     * Blurs the bitmap with the given radius. With canReuseInBitmap true a mutable bitmap is
     * blurred in place and returned; otherwise (or when the bitmap is immutable) a blurred copy is
     * returned and the original is left as it was. A radius below 1 leaves the pixels unchanged.
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            // getConfig can be null for some bitmap formats; ARGB_8888 is then used for the copy.
            Bitmap.Config config = sentBitmap.getConfig() != null
                    ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888;
            // The copy is mutable, so setPixels at the end is allowed.
            bitmap = sentBitmap.copy(config, true);
        }
        if (radius < 1) {
            return bitmap;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Two int arrays of w * h are allocated, one per pass; a 1000 x 1000 bitmap needs two
        // million ints.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        int[] temp = new int[w * h];
        // Rows: read pixels, write temp. Columns: read temp, write pixels.
        boxBlur(pixels, temp, radius, w, 1, h, w);
        // Columns: line i starts at pixel i, steps by w, there are w lines of length h.
        boxBlur(temp, pixels, radius, 1, w, w, h);

        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages along lines of the image: lineCount lines, line number i starting at index
     * i * lineStep, each of length pixels lying step apart (rows: step 1, columns: step w).
     */
    private static void boxBlur(int[] in, int[] out, int radius,
                                int lineStep, int step, int lineCount, int length) {
        // Radius 2 gives a window of 5 pixels.
        int window = radius * 2 + 1;
        for (int line = 0; line < lineCount; line++) {
            int start = line * lineStep;
            int sumA = 0, sumR = 0, sumG = 0, sumB = 0;
            // Window around position 0, with the first pixel repeated to the left.
            for (int k = -radius; k <= radius; k++) {
                // With radius 2 the indices -2..2 clamp to 0,0,0,1,2, so the first pixel counts
                // three times in the starting sum.
                int p = in[start + clamp(k, length) * step];
                sumA += (p >>> 24) & 0xff;
                sumR += (p >> 16) & 0xff;
                sumG += (p >> 8) & 0xff;
                sumB += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates each channel average, so values round down.
                out[start + i * step] = ((sumA / window) << 24) | ((sumR / window) << 16)
                        | ((sumG / window) << 8) | (sumB / window);
                // Slide the window one pixel: drop the leftmost, add the next on the right.
                int leaving = in[start + clamp(i - radius, length) * step];
                int entering = in[start + clamp(i + radius + 1, length) * step];
                sumA += ((entering >>> 24) & 0xff) - ((leaving >>> 24) & 0xff);
                sumR += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                sumG += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                sumB += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    /**
     * Folds indices past either end onto the first or last pixel; length is at least 1 whenever
     * boxBlur calls it.
     */
    private static int clamp(int index, int length) {
        if (index < 0) {
            return 0;
        }
        if (index >= length) {
            return length - 1;
        }
        return index;
    }
}
