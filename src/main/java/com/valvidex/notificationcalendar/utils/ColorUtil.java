/*
 * Recolors images with SRC_ATOP, which keeps each pixel's alpha from the source and replaces its
 * color with the given one, so an icon's shape stays while its color changes.
 */
package com.valvidex.notificationcalendar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public class ColorUtil {
    public static Bitmap tintBitmap(int color, Bitmap bitmap) {
        // Draws the bitmap onto itself in place, so the bitmap must be mutable, and the caller's
        // own instance is the one returned.
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmap;
    }

    public static Drawable tintDrawable(int color, Drawable drawable) {
        // mutate() keeps the filter from reaching other drawables loaded from the same resource,
        // which share state until mutated.
        Drawable tintedDrawable = drawable.mutate();
        tintedDrawable.setColorFilter(
                new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        return drawable;
    }

    public static Drawable getTintedDrawable(Context context, int color, int drawableId) {
        Drawable drawable = context.getResources().getDrawable(drawableId);
        return tintDrawable(color, drawable);
    }
}
