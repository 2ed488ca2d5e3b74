/*
 * Stand-in for GPUImage's view (a GL renderer; there is no GL here): it shows the image as it is,
 * whatever the filter, and hands the same image back as the filtered one.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GPUImageView extends ImageView {
    private Bitmap image;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
    }

    public void requestRender() {
        invalidate();
    }

    public Bitmap getBitmapWithFilterApplied() {
        return image;
    }
}
