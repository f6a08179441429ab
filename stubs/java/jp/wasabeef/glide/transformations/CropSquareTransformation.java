// Stand-in for glide-transformations' CropSquareTransformation (jp.wasabeef:glide-transformations, not served):
// a Glide 3.7.0 BitmapTransformation that crops a cover to a centred square.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

public class CropSquareTransformation extends BitmapTransformation {

    public CropSquareTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.max(outWidth, outHeight);
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap recycled = pool.get(size, size, config);
        Bitmap result = TransformationUtils.centerCrop(recycled, toTransform, size, size);
        if (recycled != null && recycled != result && !pool.put(recycled)) {
            recycled.recycle();
        }
        return result;
    }

    /**
     * Names no size; the library's id includes width and height.
     */
    @Override
    public String getId() {
        return "CropSquareTransformation()";
    }
}
