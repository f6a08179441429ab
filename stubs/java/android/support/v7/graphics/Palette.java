// Stand-in for the support library's Palette (palette-v7, not served): picks the prominent colours
// of a bitmap, sorted into six kinds (vibrant and muted, each dark, normal and light).
package android.support.v7.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Samples a bitmap, averages its pixels into colour boxes and gives each of six kinds the
 * best-scoring unused box; unlike the support library, near-black and near-white colours are not
 * filtered out.
 */
public final class Palette {

    public interface PaletteAsyncListener {
        void onGenerated(Palette palette);
    }

    public static Builder from(Bitmap bitmap) {
        return new Builder(bitmap);
    }

    public static final class Builder {
        private final Bitmap bitmap;

        Builder(Bitmap bitmap) {
            // The support library's Builder throws IllegalArgumentException for a null or recycled
            // bitmap; here a null bitmap fails only later, on the background thread.
            this.bitmap = bitmap;
        }

        /** Works on a background thread and calls the listener on the main thread. */
        public void generate(final PaletteAsyncListener listener) {
            // The support library's generate returns the AsyncTask it starts; this returns nothing
            // and uses a plain thread, though the listener still runs on the main thread.
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Palette palette = new Palette(bitmap);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onGenerated(palette);
                        }
                    });
                }
            }, "palette").start();
        }
    }

    /** One colour found in the bitmap and how many sampled pixels fall near it. */
    private static final class Swatch {
        final int rgb;
        final int population;
        final float[] hsl = new float[3];

        Swatch(int rgb, int population) {
            this.rgb = rgb;
            this.population = population;
            toHsl(rgb, hsl);
        }
    }

    private static final int MAX_SAMPLES = 112;

    private final List<Swatch> swatches = new ArrayList<>();
    private final Map<String, Swatch> targets = new HashMap<>();
    private int maxPopulation = 1;

    private Palette(Bitmap bitmap) {
        quantize(bitmap);
        Set<Swatch> used = new HashSet<>();
        // Vibrant kinds first, so a strongly coloured swatch goes to them before the muted ones.
        pick("vibrant", 0.5f, 0.3f, 0.7f, 1f, 0.35f, 1f, used);
        pick("lightVibrant", 0.74f, 0.55f, 1f, 1f, 0.35f, 1f, used);
        pick("darkVibrant", 0.26f, 0f, 0.45f, 1f, 0.35f, 1f, used);
        pick("muted", 0.5f, 0.3f, 0.7f, 0.3f, 0f, 0.4f, used);
        pick("lightMuted", 0.74f, 0.55f, 1f, 0.3f, 0f, 0.4f, used);
        pick("darkMuted", 0.26f, 0f, 0.45f, 0.3f, 0f, 0.4f, used);
    }

    /** Groups the sampled pixels into boxes of 4 bits per channel and averages each box. */
    private void quantize(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int step = Math.max(1, Math.max(width, height) / MAX_SAMPLES);
        Map<Integer, long[]> boxes = new HashMap<>();
        for (int y = 0; y < height; y += step) {
            for (int x = 0; x < width; x += step) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) < 128) {
                    continue;
                }
                int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
                // The support library quantizes to 5 bits per channel and cuts to at most 16
                // colours; these 4-bit boxes are all kept, with no cap.
                int key = (r >> 4) << 8 | (g >> 4) << 4 | (b >> 4);
                long[] box = boxes.get(key);
                if (box == null) {
                    box = new long[4];
                    boxes.put(key, box);
                }
                box[0] += r;
                box[1] += g;
                box[2] += b;
                box[3]++;
            }
        }
        for (long[] box : boxes.values()) {
            int count = (int) box[3];
            swatches.add(new Swatch(Color.rgb((int) (box[0] / count), (int) (box[1] / count),
                    (int) (box[2] / count)), count));
            maxPopulation = Math.max(maxPopulation, count);
        }
    }

    /**
     * Chooses the unused swatch inside the lightness and saturation ranges that best matches the
     * target values, weighing in how common it is.
     */
    private void pick(String name, float targetLum, float minLum, float maxLum,
                      float targetSat, float minSat, float maxSat, Set<Swatch> used) {
        Swatch best = null;
        float bestScore = -1f;
        for (Swatch swatch : swatches) {
            float sat = swatch.hsl[1];
            float lum = swatch.hsl[2];
            if (used.contains(swatch) || sat < minSat || sat > maxSat || lum < minLum || lum > maxLum) {
                continue;
            }
            float score = 3f * (1f - Math.abs(sat - targetSat))
                    + 6f * (1f - Math.abs(lum - targetLum))
                    + 1f * swatch.population / maxPopulation;
            if (score > bestScore) {
                bestScore = score;
                best = swatch;
            }
        }
        if (best != null) {
            used.add(best);
            targets.put(name, best);
        }
    }

    private int color(String name, int defaultColor) {
        Swatch swatch = targets.get(name);
        return swatch != null ? swatch.rgb : defaultColor;
    }

    public int getVibrantColor(int defaultColor) {
        return color("vibrant", defaultColor);
    }

    public int getLightVibrantColor(int defaultColor) {
        return color("lightVibrant", defaultColor);
    }

    public int getDarkVibrantColor(int defaultColor) {
        return color("darkVibrant", defaultColor);
    }

    public int getMutedColor(int defaultColor) {
        return color("muted", defaultColor);
    }

    public int getLightMutedColor(int defaultColor) {
        return color("lightMuted", defaultColor);
    }

    public int getDarkMutedColor(int defaultColor) {
        return color("darkMuted", defaultColor);
    }

    private static void toHsl(int rgb, float[] hsl) {
        float r = Color.red(rgb) / 255f, g = Color.green(rgb) / 255f, b = Color.blue(rgb) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float delta = max - min;
        float l = (max + min) / 2f;
        float h = 0f, s = 0f;
        if (delta > 0f) {
            if (max == r) {
                h = ((g - b) / delta) % 6f;
            } else if (max == g) {
                h = (b - r) / delta + 2f;
            } else {
                h = (r - g) / delta + 4f;
            }
            s = delta / (1f - Math.abs(2f * l - 1f));
        }
        hsl[0] = (h * 60f + 360f) % 360f;
        hsl[1] = s;
        hsl[2] = l;
    }
}
