/*
 * Robolectric tests that drive the light room through its buttons, sliders, preset list and
 * dialogs. They read results back from the GL view's filter string, the edit file on disk, view
 * visibility, button icons, toasts and broadcast intents. start writes a small two-colour JPEG to
 * the cache dir and launches the activity on it. until runs the main looper while loading or
 * writing goes on in the background. commit presses an OK button and waits for a different edit
 * uri. Each test builds its own activity; leavingEditedAsksToKeepOrDiscard builds two.
 */
package com.github.alnoza.lovely.sky.scenes.lightroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.alnoza.circlebutton.CircleButton;
import com.github.alnoza.lovely.sky.SkyResources.ViewIds;
import com.github.alnoza.lovely.sky.scenes.lightroom.LightRoomActivity.PanelType;
import com.github.et.lovely.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.wysaid.view.ImageGLSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class LightRoomActivityTest {
    /**
     * The slider defaults as they appear in the filter string. A preset preview puts its rule
     * before this part.
     */
    private static final String NEUTRAL = "@adjust contrast 1.0 @adjust exposure 0.0";
    /**
     * The rule of the preset at list position 1, titled Lovely Sky.
     */
    private static final String LOVELY_SKY = "@adjust saturation 1.3 @adjust whitebalance -0.15 1.1";

    /**
     * The uri last passed to start(Uri); the share test compares what is sent against it.
     */
    private Uri photo;

    /** Starts the light room on a 120x80 JPEG, red on the left half and blue on the right. */
    private LightRoomActivity start() throws Exception {
        // The red and blue halves let the crop test tell rotations and flips apart by colour.
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 60; x < 120; x++) {
            for (int y = 0; y < 80; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy, so the colour checks use a channel above 200 rather than exact
            // colours.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        LightRoomActivity activity = start(Uri.fromFile(file));
        // The decoded bitmap reaches the GL view after setup returns, so the test waits until the
        // view reports a width.
        until(() -> effect(activity).getImageWidth() > 0);
        return activity;
    }

    private LightRoomActivity start(Uri uri) {
        photo = uri;
        // setup runs the lifecycle through create, start and resume, so onCreate's load has
        // already been started when it returns.
        return Robolectric.buildActivity(LightRoomActivity.class, new Intent(Intent.ACTION_EDIT, uri)).setup().get();
    }

    /** Runs the main looper until done holds, while the image loader or an edit write works in the background. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. A timeout returns silently, and the
        // assertions that follow then report the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // idle runs tasks posted to the main looper, such as blocks posted through a Handler
            // from background work.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ImageGLSurfaceView effect(LightRoomActivity activity) {
        return (ImageGLSurfaceView)activity.findViewById(ViewIds.effectImageView);
    }

    private static void click(LightRoomActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String config(LightRoomActivity activity) {
        return effect(activity).getFilterConfig();
    }

    private static SeekBar slider(LightRoomActivity activity, int id) {
        return (SeekBar)activity.findViewById(id);
    }

    private static int icon(LightRoomActivity activity, int buttonId) {
        // Index 1 of getCompoundDrawables is the top drawable; the shadow reports which resource
        // it was created from.
        return shadowOf(((CircleButton)activity.findViewById(buttonId)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    private static View tapPreset(LightRoomActivity activity, int position) {
        RecyclerView list = (RecyclerView)activity.findViewById(ViewIds.recyclerView);
        // The holder is created and bound by hand with view type 0, so any position can be tapped
        // whether or not the list laid it out.
        RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.item).performClick();
        return holder.itemView;
    }

    /** Presses an OK button and waits for the background write to hand the new edit file back. */
    private static File commit(LightRoomActivity activity, int okButtonId) throws Exception {
        Uri before = activity.getEditedImageUri();
        click(activity, okButtonId);
        // The uri must differ from the previous one, because a second commit replaces an existing
        // edit rather than setting one from null.
        until(() -> activity.getEditedImageUri() != null && !activity.getEditedImageUri().equals(before));
        assertNotEquals(before, activity.getEditedImageUri());
        File file = new File(activity.getEditedImageUri().getPath());
        assertTrue(file.exists());
        // The save button becomes visible once an edit exists.
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.saveButton).getVisibility());
        return file;
    }

    /** Presses a button of the dialog that is showing. */
    private static AlertDialog press(int button) {
        // Reads the most recent dialog; callers press only after the click that opened it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static Bitmap edit(LightRoomActivity activity) throws Exception {
        try (InputStream in = new FileInputStream(activity.getEditedImageUri().getPath())) {
            // Decodes the current edit file from disk, so a test checks what was written rather
            // than what is on screen.
            return BitmapFactory.decodeStream(in);
        }
    }

    private static Bitmap shown(ImageView view) {
        // Assumes a BitmapDrawable; when nothing is loaded, the bitmap comes back null, as
        // withoutAnImageOkAndCropChangeNothing expects.
        return ((BitmapDrawable)view.getDrawable()).getBitmap();
    }

    @Test
    public void opensOnThePhotoWithThePresetList() throws Exception {
        LightRoomActivity activity = start();
        ImageGLSurfaceView effect = (ImageGLSurfaceView)activity.findViewById(ViewIds.effectImageView);
        assertEquals(120, effect.getImageWidth());
        assertEquals(80, effect.getImageheight());
        // Before any preset is tapped, the GL view carries an empty filter string.
        assertEquals("", config(activity));
        RecyclerView list = (RecyclerView)activity.findViewById(ViewIds.recyclerView);
        assertEquals(20, list.getAdapter().getItemCount());
        String[] titles = {"Original", "Lovely Sky", "Blue Sky 1", "Blue Sky 2", "Blue Sky 3", "Soft Sky 1", "Soft Sky 2", "Clear Sky 1", "Clear Sky 2", "Clear Sky 3",
                "Clear Sky 4", "Shady Sky 1", "Shady Sky 2", "Shady Sky 3", "Shady Sky 4", "Sunset 1", "Sunset 2", "Cloudy Sky 1", "Cloudy Sky 2", "Cloudy Sky 3"};
        Set<Integer> icons = new HashSet<Integer>();
        for (int i = 0; i < 20; i++) {
            View item = tapPreset(activity, i);
            assertEquals(titles[i], ((TextView)item.findViewById(R.id.title)).getText().toString());
            icons.add(shadowOf(((ImageView)item.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        }
        // Twenty distinct resource ids mean no two presets share an icon.
        assertEquals(20, icons.size());
        assertTrue(icons.contains(R.drawable.normal));
        int[] toolbars = {ViewIds.exposureToolbar, ViewIds.contrastToolbar, ViewIds.cropToolbar, ViewIds.blurToolbar};
        for (int toolbar : toolbars) {
            assertEquals(View.GONE, activity.findViewById(toolbar).getVisibility());
        }
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.filterToolbar).getVisibility());
        assertEquals(R.drawable.filter_icon, icon(activity, ViewIds.filterButton));
        assertEquals(View.GONE, activity.findViewById(ViewIds.saveButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewIds.cropImageView).getVisibility());
        assertNull(activity.getEditedImageUri());
    }

    @Test
    public void tappingAPresetPreviewsItWithTheSliders() throws Exception {
        LightRoomActivity activity = start();
        tapPreset(activity, 1);
        // A preview is the preset's rule followed by the current slider state.
        assertEquals(LOVELY_SKY + " " + NEUTRAL, config(activity));
        // Blur progress 750 adds a bilateral step with 50.0 5.0 1, which shows on the next
        // preview.
        slider(activity, ViewIds.blurSeekBar).setProgress(750);
        tapPreset(activity, 1);
        assertEquals(LOVELY_SKY + " " + NEUTRAL + " @beautify bilateral 50.0 5.0 1", config(activity));
    }

    @Test
    public void filterOkCommitsThePresetAndReplacesTheLastEdit() throws Exception {
        LightRoomActivity activity = start();
        tapPreset(activity, 1);
        File first = commit(activity, ViewIds.filterOkButton);
        // After OK the preset lives in the edit file, so the preview drops back to the sliders
        // alone while the image keeps its size.
        assertEquals(NEUTRAL, config(activity));
        assertEquals(120, effect(activity).getImageWidth());
        commit(activity, ViewIds.filterOkButton);
        // The second commit deletes the first edit file instead of keeping both.
        assertFalse(first.exists());
    }

    @Test
    public void filterResetKeepsContrastAndExposure() throws Exception {
        LightRoomActivity activity = start();
        // Contrast progress 1000 shows as 5.0 and exposure progress 750 as 1.0, while their
        // defaults of 200 and 500 give 1.0 and 0.0.
        slider(activity, ViewIds.contrastSeekBar).setProgress(1000);
        slider(activity, ViewIds.exposureSeekBar).setProgress(750);
        tapPreset(activity, 1);
        click(activity, ViewIds.filterResetButton);
        // Reset drops the preset's rule but leaves the slider values in the string.
        assertEquals("@adjust contrast 5.0 @adjust exposure 1.0", config(activity));
    }

    /** Moves a slider, resets it, then moves it again and bakes it in with its OK button. */
    private void checkSlider(int toolId, int sliderId, int resetId, int okId, int progress, String moved, int resetProgress) throws Exception {
        LightRoomActivity activity = start();
        click(activity, toolId);
        SeekBar slider = slider(activity, sliderId);
        slider.setProgress(progress);
        assertEquals(moved, config(activity));
        click(activity, resetId);
        assertEquals(resetProgress, slider.getProgress());
        assertEquals(NEUTRAL, config(activity));
        slider.setProgress(progress);
        // OK bakes the moved value into a new edit file, after which the slider and preview return
        // to their reset state.
        commit(activity, okId);
        assertEquals(resetProgress, slider.getProgress());
        assertEquals(NEUTRAL, config(activity));
    }

    @Test
    public void exposureSliderResetAndOk() throws Exception {
        checkSlider(ViewIds.exposureButton, ViewIds.exposureSeekBar, ViewIds.exposureResetButton, ViewIds.exposureOkButton, 750, "@adjust contrast 1.0 @adjust exposure 1.0", 500);
    }

    @Test
    public void contrastSliderResetAndOk() throws Exception {
        checkSlider(ViewIds.contrastButton, ViewIds.contrastSeekBar, ViewIds.contrastResetButton, ViewIds.contrastOkButton, 1000, "@adjust contrast 5.0 @adjust exposure 0.0", 200);
    }

    /** The reset turns the bilateral step off again. */
    @Test
    public void beautifySliderResetAndOk() throws Exception {
        checkSlider(ViewIds.beautifyButton, ViewIds.blurSeekBar, ViewIds.blurResetButton, ViewIds.blurOkButton, 750, NEUTRAL + " @beautify bilateral 50.0 5.0 1", 0);
    }

    @Test
    public void cropOkMakesTheCroppedImageTheEdit() throws Exception {
        LightRoomActivity activity = start();
        click(activity, ViewIds.cropButton);
        CropImageView crop = (CropImageView)activity.findViewById(ViewIds.cropImageView);
        assertEquals(PanelType.CROP, activity.getPanel());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.curtain).getVisibility());
        assertEquals(View.VISIBLE, crop.getVisibility());
        // Opening the crop tool switches to the CROP panel, shows the curtain and the crop view,
        // and turns the crop overlay on.
        assertTrue(crop.isShowCropOverlay());
        assertEquals(120, shown(crop).getWidth());
        click(activity, ViewIds.crop11Button);
        click(activity, ViewIds.cropOkButton);
        Bitmap edit = edit(activity);
        // A 1:1 crop of the 120x80 photo keeps the full height, so the result is 80x80.
        assertEquals(80, edit.getWidth());
        assertEquals(80, edit.getHeight());
        // The cropped file reloads into the GL view in the background, so the test waits for the
        // new width.
        until(() -> effect(activity).getImageWidth() == 80);
        assertEquals(80, effect(activity).getImageWidth());
        // The crop view also holds the cropped bitmap, so a further crop starts from it.
        assertEquals(80, shown(crop).getWidth());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.saveButton).getVisibility());
    }

    @Test
    public void cropRatiosRotationFlipsAndReset() throws Exception {
        LightRoomActivity activity = start();
        click(activity, ViewIds.cropButton);
        CropImageView crop = (CropImageView)activity.findViewById(ViewIds.cropImageView);
        click(activity, ViewIds.crop45Button);
        click(activity, ViewIds.rotate90RightButton);
        // A quarter turn swaps the sides, from 120x80 to 80x120.
        assertEquals(80, shown(crop).getWidth());
        assertEquals(120, shown(crop).getHeight());
        click(activity, ViewIds.flipVButton);
        // Turned clockwise, the red left half is on top; flipped vertically, it is at the bottom.
        assertTrue(Color.blue(shown(crop).getPixel(40, 10)) > 200);
        click(activity, ViewIds.rotate90LeftButton);
        click(activity, ViewIds.flipHButton);
        // Turning back and flipping horizontally leaves the blue half on the left.
        assertTrue(Color.blue(shown(crop).getPixel(10, 40)) > 200);
        click(activity, ViewIds.cropResetButton);
        // Crop reset restores the original orientation, with red on the left again.
        assertTrue(Color.red(shown(crop).getPixel(10, 40)) > 200);
        // Each OK crops the last result further: {button, width, height} in turn.
        int[][] steps = {{ViewIds.cropResetButton, 120, 80}, {ViewIds.crop32Button, 120, 80}, {ViewIds.crop43Button, 106, 80}, {ViewIds.crop54Button, 100, 80}, {ViewIds.crop11Button, 80, 80},
                {ViewIds.crop34Button, 60, 80}, {ViewIds.crop23Button, 53, 80}, {ViewIds.crop45Button, 53, 66}, {ViewIds.cropFreeButton, 53, 66}};
        // Worked numbers: 4:3 on 120x80 keeps height 80 and gives width 80·4/3 = 106.67, stored as
        // 106. 5:4 then gives 100, 1:1 gives 80, 3:4 gives 60 and 2:3 gives 53.33, stored as 53.
        // 4:5 on 53x80 keeps the width and gives height 53·5/4 = 66.25, stored as 66. Free leaves
        // 53x66 unchanged.
        for (int[] step : steps) {
            click(activity, step[0]);
            click(activity, ViewIds.cropOkButton);
            assertEquals(step[1], edit(activity).getWidth());
            assertEquals(step[2], edit(activity).getHeight());
        }
    }

    @Test
    public void leavingCropHidesAndResetsIt() throws Exception {
        LightRoomActivity activity = start();
        click(activity, ViewIds.cropButton);
        click(activity, ViewIds.rotate90RightButton);
        click(activity, ViewIds.contrastButton);
        CropImageView crop = (CropImageView)activity.findViewById(ViewIds.cropImageView);
        // Switching to another tool turns the overlay off, undoes the rotation, hides the crop
        // view and curtain, and returns to the EFFECT panel.
        assertFalse(crop.isShowCropOverlay());
        assertEquals(120, shown(crop).getWidth());
        assertEquals(View.GONE, crop.getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewIds.curtain).getVisibility());
        assertEquals(PanelType.EFFECT, activity.getPanel());
    }

    @Test
    public void withoutAnImageOkAndCropChangeNothing() throws Exception {
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        try (OutputStream out = new FileOutputStream(broken)) {
            // Bytes that do not decode as an image, so no bitmap ever reaches either view.
            out.write("not a photo".getBytes());
        }
        LightRoomActivity activity = start(Uri.fromFile(broken));
        assertEquals(0, effect(activity).getImageWidth());
        click(activity, ViewIds.filterOkButton);
        // With no image loaded, OK writes no edit file.
        assertNull(activity.getEditedImageUri());
        click(activity, ViewIds.cropButton);
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.cropImageView).getVisibility());
        // The crop view still opens, but it holds no bitmap.
        assertNull(shown((CropImageView)activity.findViewById(ViewIds.cropImageView)));
    }

    @Test
    public void eachToolShowsItsToolbarAlone() throws Exception {
        LightRoomActivity activity = start();
        int[] buttons = {ViewIds.exposureButton, ViewIds.contrastButton, ViewIds.cropButton, ViewIds.beautifyButton, ViewIds.filterButton};
        int[] toolbars = {ViewIds.exposureToolbar, ViewIds.contrastToolbar, ViewIds.cropToolbar, ViewIds.blurToolbar, ViewIds.filterToolbar};
        int[] onIcons = {R.drawable.exposure_icon, R.drawable.contrast_icon, R.drawable.crop_icon, R.drawable.beautify_icon, R.drawable.filter_icon};
        int[] offIcons = {R.drawable.exposure_off_icon, R.drawable.contrast_off_icon, R.drawable.crop_off_icon, R.drawable.beautify_off_icon, R.drawable.filter_off_icon};
        // A preset preview is set up first so the end of the test can show that leaving the filter
        // tool drops it.
        tapPreset(activity, 1);
        for (int picked = 0; picked < 5; picked++) {
            click(activity, buttons[picked]);
            for (int i = 0; i < 5; i++) {
                // Exactly one toolbar is visible and exactly one button shows its on icon; every
                // other button shows its off icon.
                assertEquals(i == picked ? View.VISIBLE : View.GONE, activity.findViewById(toolbars[i]).getVisibility());
                assertEquals(i == picked ? onIcons[i] : offIcons[i], icon(activity, buttons[i]));
            }
        }
        // Leaving the filter tool dropped the preview that was never committed.
        assertEquals(NEUTRAL, config(activity));
        assertEquals(PanelType.EFFECT, activity.getPanel());
        assertEquals(View.GONE, activity.findViewById(ViewIds.curtain).getVisibility());
    }

    @Test
    public void saveKeepsTheFileAndCancelChangesNothing() throws Exception {
        LightRoomActivity activity = start();
        File saved = commit(activity, ViewIds.filterOkButton);
        Uri edited = activity.getEditedImageUri();
        click(activity, ViewIds.saveButton);
        // Cancel closes the dialog and keeps the current edit.
        assertFalse(press(DialogInterface.BUTTON_NEGATIVE).isShowing());
        assertEquals(edited, activity.getEditedImageUri());

        click(activity, ViewIds.saveButton);
        press(DialogInterface.BUTTON_POSITIVE);
        // The toast names the edit file's path, and the media scanner broadcast carries the edit's
        // uri.
        assertEquals("Saved to " + saved.getPath(), ShadowToast.getTextOfLatestToast());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(edited, scan.getData());
        // Saving clears the edit uri and hides the save button, so the next commit makes a new
        // file and the saved one stays on disk.
        assertNull(activity.getEditedImageUri());
        assertEquals(View.GONE, activity.findViewById(ViewIds.saveButton).getVisibility());
        commit(activity, ViewIds.filterOkButton);
        assertTrue(saved.exists());
    }

    @Test
    public void shareSendsTheEditOrTheOriginal() throws Exception {
        LightRoomActivity activity = start();
        click(activity, ViewIds.exportButton);
        // Share starts a chooser; the actual SEND intent is wrapped inside it as EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // Before any edit, share sends the photo the screen was started with; after a commit, it
        // sends the edit.
        assertEquals(photo, send.getParcelableExtra(Intent.EXTRA_STREAM));
        commit(activity, ViewIds.filterOkButton);
        click(activity, ViewIds.exportButton);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getEditedImageUri(), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void leavingUneditedFinishesAtOnce() throws Exception {
        LightRoomActivity activity = start();
        click(activity, ViewIds.backButton);
        assertTrue(activity.isFinishing());
        // With no edit, back finishes the screen without showing a dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void leavingEditedAsksToKeepOrDiscard() throws Exception {
        LightRoomActivity keeping = start();
        File kept = commit(keeping, ViewIds.filterOkButton);
        click(keeping, ViewIds.backButton);
        // With an edit, back shows a dialog first, and the screen stays open until a button is
        // pressed.
        assertFalse(keeping.isFinishing());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(keeping.isFinishing());
        assertTrue(kept.exists());
        // Keeping leaves the file in place and broadcasts it for scanning; discarding deletes the
        // edit file.
        assertEquals(Uri.fromFile(kept), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData());

        LightRoomActivity discarding = start();
        File discarded = commit(discarding, ViewIds.filterOkButton);
        click(discarding, ViewIds.backButton);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(discarding.isFinishing());
        assertFalse(discarded.exists());
    }
}
