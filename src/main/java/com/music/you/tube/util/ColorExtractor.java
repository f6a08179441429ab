/*
 * Gets a representative colour from an image: toBitmap turns any drawable into a bitmap, and
 * extractColor runs Palette over a bitmap and hands one colour to a callback. Palette generation
 * is asynchronous, so the colour arrives later through ColorCallback rather than as a return
 * value. The caller supplies a fallback colour, which is reported when no swatch is found.
 */
package com.music.you.tube.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;

public class ColorExtractor {

    public interface ColorCallback {
        void onColorReady(int color);
    }

    /**
     * A BitmapDrawable that holds a bitmap returns that bitmap; any other drawable is drawn onto a
     * new ARGB_8888 bitmap of its intrinsic size.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // Drawables without an intrinsic size, such as a plain ColorDrawable, report -1 here and
        // fall back to a 1x1 bitmap.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
        }
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the canvas; otherwise the drawable draws wherever its previous
        // bounds put it and may only partly fill the bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static void extractColor(Bitmap bitmap, final int defaultColor, final ColorCallback callback) {
        Palette.from(bitmap)
                .generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        int targetColor = defaultColor;
                        // A null palette skips the chain, and defaultColor is reported.
                        if (palette != null) {
                            // Swatches are tried in a fixed order: dark muted, muted, light muted,
                            // dark vibrant, vibrant, light vibrant. Each getter returns
                            // defaultColor when its swatch is missing, which is what lets the next
                            // step run. A swatch whose colour happens to equal defaultColor also
                            // moves on to the next step.
                            if (targetColor == defaultColor) {
                                targetColor = palette.getDarkMutedColor(defaultColor);
                                Logger.info("try to get DarkMutedColor");
                            }
                            if (targetColor == defaultColor) {
                                targetColor = palette.getMutedColor(defaultColor);
                                Logger.info("try to get MutedColor");
                            }
                            if (targetColor == defaultColor) {
                                targetColor = palette.getLightMutedColor(defaultColor);
                                Logger.info("try to get LightMutedColor");
                            }
                            if (targetColor == defaultColor) {
                                targetColor = palette.getDarkVibrantColor(defaultColor);
                                Logger.info("try to get DarkVibrantColor");
                            }
                            if (targetColor == defaultColor) {
                                targetColor = palette.getVibrantColor(defaultColor);
                                Logger.info("try to get VibrantColor");
                            }
                            if (targetColor == defaultColor) {
                                targetColor = palette.getLightVibrantColor(defaultColor);
                                Logger.info("try to get LightVibrantColor");
                            }
                        }
                        Logger.info("Get target color:" + targetColor + " ;default=" + defaultColor);
                        if (callback != null) {
                            callback.onColorReady(targetColor);
                        }
                    }
                });
    }

}
