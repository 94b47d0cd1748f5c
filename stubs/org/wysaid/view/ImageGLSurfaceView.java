// Stand-in for the image filter library's GL view. The GL renderer is not rebuilt: this view shows
// its bitmap unfiltered and keeps the last filter config it was given.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageGLSurfaceView extends ImageView {

    /** Receives a capture of the view's image. */
    public interface QueryResultBitmapCallback {
        void get(Bitmap bitmap);
    }

    private String filterConfig = "";

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config;
    }

    public String getFilterConfig() {
        return filterConfig;
    }

    public int getImageWidth() {
        Bitmap bitmap = bitmap();
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getImageheight() {
        Bitmap bitmap = bitmap();
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    /** Hands a copy of the image, or null when there is none, to callback. */
    public void getResultBitmap(QueryResultBitmapCallback callback) {
        Bitmap bitmap = bitmap();
        callback.get(bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true));
    }

    private Bitmap bitmap() {
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable)drawable).getBitmap() : null;
    }
}
