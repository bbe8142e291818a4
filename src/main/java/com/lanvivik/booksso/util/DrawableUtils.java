/*
 * Makes a grayscale copy of a bitmap by drawing it onto a new canvas through a zero-saturation
 * color filter.
 */
package com.lanvivik.booksso.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class DrawableUtils {

    public static Bitmap grayScale(Bitmap src) {
        // The result is a new ARGB_8888 bitmap of the same size; the source is not changed.
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 leaves only luminance, while alpha passes through unchanged.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(src, 0, 0, paint);
        return result;
    }
}
