/*
 * Keeps the state of one photo-editing session and exposes it through getters and setters that the
 * static LightRoomActions helpers read and write. That state is the original and edited uris, the
 * filter configuration, the active panel and the three slider values. onCreate takes the original
 * uri from the launching Intent, then loads the bitmap, initialises the screen, binds the buttons
 * and selects the filter tool, in that order. Views are looked up once and cached by id, and each
 * decoded bitmap reaches the GL effect view through the shared imageTarget. A finished crop is
 * written out, recorded as the current edit and reloaded into both the effect and crop views.
 */
package com.github.alnoza.lovely.sky.scenes.lightroom;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.et.lovely.R;
import com.github.alnoza.lovely.sky.SkyResources.ViewIds;
import com.github.alnoza.lovely.sky.filter.FilterConfig;
import com.github.alnoza.lovely.sky.scenes.album.GlideRequest;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.HashMap;
import java.util.Map;

import net.idik.lib.slimadapter.SlimAdapter;

import org.wysaid.myUtils.ImageUtil;
import org.wysaid.view.ImageGLSurfaceView;

/**
 * The light room, where a photo is edited. The host starts it with an Intent whose data is the
 * photo's uri. Its behaviour is in LightRoomActions.
 */
public class LightRoomActivity extends FragmentActivity {

    /**
     * setPanel only changes view visibility for EFFECT; for CROP it just records the value.
     */
    public enum PanelType {
        EFFECT, CROP
    }

    public enum ToolType {
        EXPOSURE, CONTRAST, CROP, BEAUTIFY, FILTER
    }

    /**
     * Filled lazily by findCachedViewById. An id whose lookup gives null is stored as null, so it
     * is looked up again on every call.
     */
    private final Map<Integer, View> viewCache = new HashMap<Integer, View>();
    private final FilterConfig filterConfig = new FilterConfig();
    /**
     * One target for the whole activity, handed out by getImageTarget. Each bitmap Glide delivers
     * replaces what the GL effect view shows.
     */
    private final SimpleTarget<Bitmap> imageTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
            ((ImageGLSurfaceView)findCachedViewById(ViewIds.effectImageView)).setImageBitmap(bitmap);
        }
    };
    /**
     * Stays null until an edit is committed; isEdited is exactly this null check.
     */
    private Uri editedImageUri;
    private Uri originalImageUri;
    private SlimAdapter filterAdapter;
    private GlideRequest<Bitmap> bitmapRequest;
    private PanelType panel;
    // The sliders' start positions: exposure 500, contrast 200 and blur 0.
    private double exposure = 0.0;
    private double contrast = 1.0;
    private double blur = -100.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_room);
        // getData is null when the Intent carries no data; the value is stored as it is.
        originalImageUri = getIntent().getData();
        LightRoomActions.loadAsBitmap(this);
        LightRoomActions.initLightRoom(this);
        LightRoomActions.bindButtonListeners(this);
        ((CropImageView)findCachedViewById(ViewIds.cropImageView)).setOnCropImageCompleteListener((view, cropped) -> {
            LightRoomActions.updateImageUri(this, ImageUtil.saveBitmap(cropped));
            LightRoomActions.loadCurrentImage(this);
            view.setImageBitmap(cropped);
        });
        // Starting on the filter tool makes the filter toolbar the visible one when the screen
        // opens.
        LightRoomActions.selectTool(this, ToolType.FILTER);
    }

    /**
     * Returns the cached view for id and calls findViewById only when the cache holds no view for
     * that id.
     */
    public View findCachedViewById(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public boolean isEdited() {
        return editedImageUri != null;
    }

    /** The edit file already stands in the Pictures folder; this tells the user where. */
    public void saveImage(Uri uri) {
        // Only shows a toast with the uri's path; nothing is written here.
        Toast.makeText(this, getString(R.string.saved_image, uri.getPath()), Toast.LENGTH_SHORT).show();
    }

    public FilterConfig getFilterConfig() {
        return filterConfig;
    }

    public SimpleTarget<Bitmap> getImageTarget() {
        return imageTarget;
    }

    public Uri getEditedImageUri() {
        return editedImageUri;
    }

    public void setEditedImageUri(Uri editedImageUri) {
        this.editedImageUri = editedImageUri;
    }

    public Uri getOriginalImageUri() {
        return originalImageUri;
    }

    public SlimAdapter getFilterAdapter() {
        return filterAdapter;
    }

    public void setFilterAdapter(SlimAdapter filterAdapter) {
        this.filterAdapter = filterAdapter;
    }

    public GlideRequest<Bitmap> getBitmapRequest() {
        return bitmapRequest;
    }

    public void setBitmapRequest(GlideRequest<Bitmap> bitmapRequest) {
        this.bitmapRequest = bitmapRequest;
    }

    public PanelType getPanel() {
        return panel;
    }

    /** EFFECT also hides the curtain and the crop view; CROP's are shown by switchPanel. */
    public void setPanel(PanelType panel) {
        this.panel = panel;
        if (panel == PanelType.EFFECT) {
            findCachedViewById(ViewIds.curtain).setVisibility(View.GONE);
            findCachedViewById(ViewIds.cropImageView).setVisibility(View.GONE);
        }
    }

    public double getExposure() {
        return exposure;
    }

    public void setExposure(double exposure) {
        this.exposure = exposure;
    }

    public double getContrast() {
        return contrast;
    }

    public void setContrast(double contrast) {
        this.contrast = contrast;
    }

    public double getBlur() {
        return blur;
    }

    public void setBlur(double blur) {
        this.blur = blur;
    }
}
