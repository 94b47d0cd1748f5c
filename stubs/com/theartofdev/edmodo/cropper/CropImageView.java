// Stand-in for the image cropping library's view: a small working cropper that shows its image
// rotated and flipped, and cuts the largest centred window of the chosen ratio out of it.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, Bitmap cropped);
    }

    private Bitmap source;
    private int rotation;
    private boolean flipHorizontally;
    private boolean flipVertically;
    /** The window's ratio; 0 for a free window. */
    private int ratioX;
    private int ratioY;
    private boolean showCropOverlay = true;
    private OnCropImageCompleteListener listener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows bitmap as it is, with no rotation, no flip and a free window. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        resetCropRect();
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    public void setShowCropOverlay(boolean show) {
        showCropOverlay = show;
    }

    public boolean isShowCropOverlay() {
        return showCropOverlay;
    }

    /** A free window. */
    public void clearAspectRatio() {
        setAspectRatio(0, 0);
    }

    /** A window of the fixed ratio x:y. */
    public void setAspectRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
    }

    /** Rotates the image by degrees, clockwise. */
    public void rotateImage(int degrees) {
        rotation = ((rotation + degrees) % 360 + 360) % 360;
        show();
    }

    /** Flips the image horizontally. */
    public void flipImageHorizontally() {
        flipHorizontally = !flipHorizontally;
        show();
    }

    /** Flips the image vertically. */
    public void flipImageVertically() {
        flipVertically = !flipVertically;
        show();
    }

    /** Back to the image as it was set. */
    public void resetCropRect() {
        rotation = 0;
        flipHorizontally = false;
        flipVertically = false;
        clearAspectRatio();
        show();
    }

    /** Hands the window cut out of the rotated and flipped image to the listener. */
    public void getCroppedImageAsync() {
        Bitmap image = transformed();
        if (image == null || listener == null) {
            return;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            if ((long)width * ratioY > (long)height * ratioX) {
                width = height * ratioX / ratioY;
            } else {
                height = width * ratioY / ratioX;
            }
        }
        listener.onCropImageComplete(this, Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height));
    }

    private Bitmap transformed() {
        if (source == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        matrix.postScale(flipHorizontally ? -1 : 1, flipVertically ? -1 : 1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private void show() {
        super.setImageBitmap(transformed());
    }
}
