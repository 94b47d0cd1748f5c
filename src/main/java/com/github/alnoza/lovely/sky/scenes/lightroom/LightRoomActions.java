/*
 * Runs the photo editing screen of LightRoomActivity. It binds the filter strip, the tool buttons,
 * the sliders and the crop controls, and keeps a GPU preview view in step with the exposure,
 * contrast, blur and filter preset held on the activity. Each slider change rebuilds a filter
 * config string from that shared state and pushes it to the preview. Each tool's OK button
 * captures the rendered bitmap and writes it to a file on a background thread. Back on the UI
 * thread it makes that file the edited image, reloads it and resets the tool's slider. The
 * edited-image URI on the activity drives the save button, the save and exit dialogs, and deletion
 * of superseded edit files.
 */
package com.github.alnoza.lovely.sky.scenes.lightroom;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.et.lovely.R;
import com.github.alnoza.circlebutton.CircleButton;
import com.github.alnoza.dialog.alert.AlertDialogBuilder;
import com.github.alnoza.dialog.alert.AlertType;
import com.github.alnoza.dialog.alert.ButtonType;
import com.github.alnoza.dialog.alert.TextAlignment;
import com.github.alnoza.lovely.sky.SkyResources.ViewIds;
import com.github.alnoza.lovely.sky.extensions.DelayHelper;
import com.github.alnoza.lovely.sky.filter.FilterPreset;
import com.github.alnoza.lovely.sky.scenes.album.GlideHelper;
import com.github.alnoza.lovely.sky.scenes.camera.model.FilterItem;
import com.github.alnoza.lovely.sky.scenes.lightroom.LightRoomActivity.PanelType;
import com.github.alnoza.lovely.sky.scenes.lightroom.LightRoomActivity.ToolType;
import com.github.alnoza.lovely.sky.util.AsyncHelper;
import com.github.alnoza.lovely.sky.util.ValueMapper;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;
import org.wysaid.myUtils.ImageUtil;
import org.wysaid.view.ImageGLSurfaceView;

/**
 * Holds only static helpers and no fields of its own, so all editing state lives on the
 * LightRoomActivity passed to every method and is read at the moment each listener fires.
 */
public final class LightRoomActions {

    /**
     * Public entry used by filter rows and the filter reset button; because it goes through
     * applyFilterConfig, choosing a preset keeps the current exposure, contrast and blur instead
     * of replacing them.
     */
    public static final void applyFilter(LightRoomActivity activity, FilterPreset preset) {
        applyFilterConfig(activity, preset);
    }

    /**
     * Sets up only the filter strip; button listeners and the Glide request template are installed
     * by the separate calls bindButtonListeners and loadAsBitmap.
     */
    public static final void initLightRoom(LightRoomActivity activity) {
        bindFilterList(activity);
    }

    /**
     * Fills the horizontal filter strip with one row per preset, wires each row to apply its
     * preset, and resets the preview to the plain ORIGIN preset.
     */
    private static final void bindFilterList(final LightRoomActivity activity) {
        // findCachedViewById returns a View, so every lookup in this class casts it to the widget
        // type the layout is expected to hold there.
        RecyclerView recyclerView = (RecyclerView)activity.findCachedViewById(ViewIds.recyclerView);
        // false keeps the items in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Each row is inflated from item_filter; the injector sets the title text and icon from
        // the FilterItem and makes the whole row clickable, capturing the activity so the click
        // can reach it later.
        SlimAdapter adapter = SlimAdapter.create()
                .register(R.layout.item_filter, new SlimInjector<FilterItem>() {
                    public final void onInject(final FilterItem item, IViewInjector<IViewInjector<?>> injector) {
                        injector.with(R.id.title, new IViewInjector.Action<TextView>() {
                            public final void action(TextView view) {
                                view.setText(item.getTitle());
                            }
                        }).with(R.id.image, new IViewInjector.Action<ImageView>() {
                            public final void action(ImageView view) {
                                view.setImageResource(item.getIconResId());
                            }
                        }).clicked(R.id.item, new View.OnClickListener() {
                            public final void onClick(View view) {
                                // Applies the row's preset merged with the activity's current
                                // adjustments; it does not bake the result, which only happens
                                // through the filter OK button.
                                LightRoomActions.applyFilter(activity, item.getPreset());
                            }
                        });
                    }
        }).attachTo(recyclerView);
        // Stored on the activity before the data is set because the data is pushed through
        // getFilterAdapter just below, and the activity keeps the adapter for later use.
        activity.setFilterAdapter(adapter);
        // Twenty items whose list order is the left-to-right order on screen: ORIGIN first, then
        // the lovely, blue, soft, clear, shady, sunset and cloudy groups, each pairing an icon, a
        // preset and a localized title.
        List<FilterItem> items = CollectionsKt.listOf(new FilterItem[]{new FilterItem(R.drawable.normal, FilterPreset.ORIGIN, activity.getString(R.string.original)), new FilterItem(R.drawable.lovely_sky_icon, FilterPreset.LOVELY_SKY_1, activity.getString(R.string.lovely_sky_1)), new FilterItem(R.drawable.blue_sky_01_icon, FilterPreset.BLUE_SKY_1, activity.getString(R.string.blue_sky_1)), new FilterItem(R.drawable.blue_sky_02_icon, FilterPreset.BLUE_SKY_2, activity.getString(R.string.blue_sky_2)), new FilterItem(R.drawable.blue_sky_03_icon, FilterPreset.BLUE_SKY_3, activity.getString(R.string.blue_sky_3)), new FilterItem(R.drawable.soft_sky_01_icon, FilterPreset.SOFT_SKY_1, activity.getString(R.string.soft_sky_1)), new FilterItem(R.drawable.soft_sky_02_icon, FilterPreset.SOFT_SKY_2, activity.getString(R.string.soft_sky_2)), new FilterItem(R.drawable.clear_sky_01_icon, FilterPreset.CLEAR_SKY_1, activity.getString(R.string.clear_sky_1)), new FilterItem(R.drawable.clear_sky_02_icon, FilterPreset.CLEAR_SKY_2, activity.getString(R.string.clear_sky_2)), new FilterItem(R.drawable.clear_sky_03_icon, FilterPreset.CLEAR_SKY_3, activity.getString(R.string.clear_sky_3)), new FilterItem(R.drawable.clear_sky_04_icon, FilterPreset.CLEAR_SKY_4, activity.getString(R.string.clear_sky_4)), new FilterItem(R.drawable.shadow_sky_01_icon, FilterPreset.SHADY_SKY_1, activity.getString(R.string.shady_sky_1)), new FilterItem(R.drawable.shadow_sky_02_icon, FilterPreset.SHADY_SKY_2, activity.getString(R.string.shady_sky_2)), new FilterItem(R.drawable.shadow_sky_03_icon, FilterPreset.SHADY_SKY_3, activity.getString(R.string.shady_sky_3)), new FilterItem(R.drawable.shadow_sky_04_icon, FilterPreset.SHADY_SKY_4, activity.getString(R.string.shady_sky_4)), new FilterItem(R.drawable.sunset_sky_01_icon, FilterPreset.SUNSET_1, activity.getString(R.string.sunset_1)), new FilterItem(R.drawable.sunset_sky_02_icon, FilterPreset.SUNSET_2, activity.getString(R.string.sunset_2)), new FilterItem(R.drawable.cloudy_sky_01_icon, FilterPreset.CLOUDY_SKY_1, activity.getString(R.string.cloudy_sky_1)), new FilterItem(R.drawable.cloudy_sky_02_icon, FilterPreset.CLOUDY_SKY_2, activity.getString(R.string.cloudy_sky_2)), new FilterItem(R.drawable.cloudy_sky_03_icon, FilterPreset.CLOUDY_SKY_3, activity.getString(R.string.cloudy_sky_3))});
        // After the rows are set, the preview is given a config built from the ORIGIN preset
        // alone, with no exposure, contrast or blur terms, until a slider or filter is used.
        activity.getFilterAdapter().updateData(items);
        ((ImageGLSurfaceView)activity.findCachedViewById(ViewIds.effectImageView)).setFilterWithConfig(activity.getFilterConfig().withPreset(FilterPreset.ORIGIN).build());
    }

    /**
     * Builds the preview config from the given preset plus the activity's contrast and exposure,
     * and appends a bilateral beautify step only when blur is above -100. For example, with the
     * blur slider at 0 the blur is -100 and no step is added; anything higher adds it.
     */
    private static final void applyFilterConfig(final LightRoomActivity activity, final FilterPreset preset) {
        String filterConfig;
        // a blur value above the minimum adds the bilateral beautify filter
        if(activity.getBlur() > -100) {
            // The blur value is the only variable parameter of the beautify step; the 5.0 and 1
            // that follow are fixed in every config string built here.
            filterConfig = activity.getFilterConfig().withPreset(preset).withContrast(activity.getContrast()).withExposure(activity.getExposure()).build() + " @beautify bilateral " + activity.getBlur() + " 5.0 1";
            ((ImageGLSurfaceView)activity.findCachedViewById(ViewIds.effectImageView)).setFilterWithConfig(filterConfig);
        } else {
            // Same config without the beautify step, used when blur sits at its -100 floor.
            filterConfig = activity.getFilterConfig().withPreset(preset).withContrast(activity.getContrast()).withExposure(activity.getExposure()).build();
            ((ImageGLSurfaceView)activity.findCachedViewById(ViewIds.effectImageView)).setFilterWithConfig(filterConfig);
        }

    }

    public static final void deleteImageFile(LightRoomActivity activity, Uri imageUri) {
        (new File(imageUri != null?imageUri.getPath():null)).delete();
    }

    /**
     * Replaces the activity's edited image with the file at newPath and returns the new URI. Only
     * the latest edit file is kept: the previous one is deleted first.
     */
    public static final Uri updateImageUri(LightRoomActivity activity, String newPath) {
        // Deleting the old edit before storing the new one stops each baked step from leaving a
        // file behind. An image the user chose to save is protected because showSaveDialog clears
        // the URI, so it is no longer here to be deleted.
        if(activity.getEditedImageUri() != null) {
            deleteImageFile(activity, activity.getEditedImageUri());
            activity.setEditedImageUri(null);
        }

        activity.setEditedImageUri(Uri.parse("file://" + newPath));
        // The save button is visible exactly while an edited image URI is stored.
        if(activity.getEditedImageUri() != null) {
            ((CircleButton)activity.findCachedViewById(ViewIds.saveButton)).setVisibility(View.VISIBLE);
        } else {
            ((CircleButton)activity.findCachedViewById(ViewIds.saveButton)).setVisibility(View.GONE);
        }

        // Returns the stored URI; the OK-button callers also assign it to the activity themselves,
        // which stores the same value again.
        return activity.getEditedImageUri();
    }

    /**
     * Stores a Glide bitmap request used as a template; loadCurrentImage and loadOriginalImage
     * clone it, so this must run before either of them.
     */
    public static final void loadAsBitmap(LightRoomActivity activity) {
        activity.setBitmapRequest(GlideHelper.with(activity).asBitmap());
    }

    /**
     * Asks whether to save the current edited image. Yes saves it, announces it to the media
     * scanner and ends the edit session by clearing the URI and hiding the save button; No leaves
     * everything as it was.
     */
    public static final void showSaveDialog(final LightRoomActivity activity) {
        (new AlertDialogBuilder(activity)).setType(AlertType.ALERT).setTitle(R.string.alert_title_save_modified_image).setMessage(R.string.alert_msg_save_modified_image).addButton(activity.getString(R.string.alert_ok_save_modified_image), -1, -1, ButtonType.POSITIVE, TextAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                // saveImage is only called with a real URI, so pressing Yes with nothing edited
                // does not reach it.
                if(activity.getEditedImageUri() != null) {
                    activity.saveImage(activity.getEditedImageUri());
                }

                // The scan broadcast lets the media store pick up the file; it is sent whether or
                // not the URI was null.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, activity.getEditedImageUri()));
                // Clearing the URI here is what keeps the saved file safe from the next
                // updateImageUri, which deletes whatever URI is stored.
                activity.setEditedImageUri(null);
                ((CircleButton)activity.findCachedViewById(ViewIds.saveButton)).setVisibility(View.GONE);
                // The dialog is dismissed only after the state change, so the save button is
                // already hidden when control returns to the screen.
                dialog.dismiss();
            }
        }).addButton(activity.getString(R.string.alert_no_save_modified_image), -1, -1, ButtonType.DEFAULT, TextAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
            // Declining changes no state: the edited URI and the save button stay, so the user can
            // still save later.
            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Shown by the back button when the activity reports edits. Both buttons clear the edited URI
     * and finish the activity. Yes keeps the edit file and announces it to the media scanner;
     * unlike showSaveDialog it does not call saveImage.
     */
    public static final void showExitDialog(final LightRoomActivity activity) {
        (new AlertDialogBuilder(activity)).setType(AlertType.NOTIFICATION).setTitle(R.string.alert_title_save_modified_image).setMessage(R.string.alert_msg_save_modified_image).addButton(activity.getString(R.string.alert_ok_save_modified_image), -1, -1, ButtonType.POSITIVE, TextAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                // Announces the current edit file to the media store before the URI is cleared,
                // since the intent needs the URI.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, activity.getEditedImageUri()));
                // Cleared before finish so nothing later treats this file as a pending edit.
                activity.setEditedImageUri(null);
                dialog.dismiss();
                // Finish comes after dismiss so the dialog is closed before the activity goes
                // away.
                activity.finish();
            }
        }).addButton(activity.getString(R.string.alert_no_save_modified_image), -1, -1, ButtonType.DEFAULT, TextAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
            // Declining throws the edit away: the edit file is deleted before the URI is cleared,
            // because the deletion needs the URI.
            public final void onClick(DialogInterface dialog, int which) {
                LightRoomActions.deleteImageFile(activity, activity.getEditedImageUri());
                activity.setEditedImageUri(null);
                dialog.dismiss();
                activity.finish();
            }
        }).show();
    }

    /**
     * Binds every button and slider on the screen. The listeners read the activity's state when
     * they fire, not when they are bound, so this can run once at setup.
     */
    public static final void bindButtonListeners(final LightRoomActivity activity) {
        ((CircleButton)activity.findCachedViewById(ViewIds.backButton)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Leaving with unsaved edits goes through the exit dialog; otherwise the activity
                // finishes directly.
                if(activity.isEdited()) {
                    LightRoomActions.showExitDialog(activity);
                } else {
                    // Finishing is handed to DelayHelper with a 0 ms delay instead of calling
                    // finish inline.
                    DelayHelper.runDelayed(activity, 0L, new Function0<Unit>() {
                        public final void run() {
                            activity.finish();
                        }

                        // Bridges the Kotlin Function0 interface to run, returning Unit as Kotlin
                        // callers expect; the same pattern recurs for every Function0 and
                        // Function1 below.
                        public Unit invoke() {
                            run();
                            return Unit.INSTANCE;
                        }
                    });
                }

            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.saveButton)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                LightRoomActions.showSaveDialog(activity);
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.exportButton)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Shares the edited image when there is one, otherwise the original, so export
                // always has a URI to send if the activity has an original.
                Uri targetUri = activity.getEditedImageUri();
                if(targetUri == null) {
                    targetUri = activity.getOriginalImageUri();
                }

                // Builds a send intent carrying the image as a stream with a generic image MIME
                // type and shows the system chooser with an empty title.
                Intent waysIntent = new Intent();
                waysIntent.setAction(Intent.ACTION_SEND);
                waysIntent.putExtra(Intent.EXTRA_STREAM, targetUri);
                waysIntent.setType("image/*");
                activity.startActivity(Intent.createChooser(waysIntent, ""));
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.exposureButton)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Each tool button calls selectTool, which shows that tool's toolbar and hides all
                // the others.
                LightRoomActions.selectTool(activity, ToolType.EXPOSURE);
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.contrastButton)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                LightRoomActions.selectTool(activity, ToolType.CONTRAST);
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.cropButton)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                LightRoomActions.selectTool(activity, ToolType.CROP);
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.beautifyButton)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                LightRoomActions.selectTool(activity, ToolType.BEAUTIFY);
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.filterButton)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                LightRoomActions.selectTool(activity, ToolType.FILTER);
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.exposureResetButton)).setOnClickListener(new View.OnClickListener() {
            // 500 is the midpoint of the slider's 0..1000 input range, which the exposure listener
            // maps onto -2..2. SeekBar calls onProgressChanged only when the value actually
            // changes, so resetting an untouched slider rebuilds nothing.
            public final void onClick(View view) {
                ((SeekBar)activity.findCachedViewById(ViewIds.exposureSeekBar)).setProgress(500);
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.exposureOkButton)).setOnClickListener(new View.OnClickListener() {
            // Bakes the exposure preview into a file. The preview's rendered bitmap is requested
            // asynchronously; its callback hands it to a background task.
            public final void onClick(View view) {
                ((ImageGLSurfaceView)activity.findCachedViewById(ViewIds.effectImageView)).getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                    public final void get(final Bitmap bmp) {
                        // A null result means nothing was rendered, so nothing is saved and the
                        // state stays unchanged.
                        if(bmp != null) {
                            // The file write runs off the UI thread through Anko's doAsync so
                            // saving a large bitmap does not freeze the screen.
                            AsyncKt.doAsync(activity, null, new Function1<AnkoAsyncContext<LightRoomActivity>, Unit>() {
                                public final void run(final AnkoAsyncContext<LightRoomActivity> asyncContext) {
                                    // saveBitmap returns the written file's path; the bitmap is
                                    // recycled right after because only the file is used from here
                                    // on, and it must not be touched again.
                                    final String path = ImageUtil.saveBitmap(bmp);
                                    bmp.recycle();
                                    // Back on the UI thread, because updating the URI, the save
                                    // button and the preview touches views.
                                    AsyncHelper.runOnUi(asyncContext, new Function0<Unit>() {
                                        public final void run() {
                                            // updateImageUri deletes the previous edit file,
                                            // stores the new URI and shows the save button.
                                            activity.setEditedImageUri(LightRoomActions.updateImageUri(activity, path));
                                            // Reloads the baked file into the preview. The reset
                                            // click that follows returns exposure to its midpoint
                                            // so the already-baked exposure is not applied a
                                            // second time on top of the new image.
                                            LightRoomActions.loadCurrentImage(activity);
                                            ((CircleButton)activity.findCachedViewById(ViewIds.exposureResetButton)).performClick();
                                        }

                                        public Unit invoke() {
                                            run();
                                            return Unit.INSTANCE;
                                        }
                                    });
                                }

                                // Bridges Function1 to run with the async context, which run needs
                                // to post back to the UI thread.
                                public Unit invoke(AnkoAsyncContext<LightRoomActivity> arg) {
                                    run(arg);
                                    return Unit.INSTANCE;
                                }
                            });
                        }
                    }
                });
            }
        });
        ((SeekBar)activity.findCachedViewById(ViewIds.exposureSeekBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0..1000 is mapped to an exposure of -2..2, so the slider's ends give -2
                // and 2.
                activity.setExposure(ValueMapper.INSTANCE.mapRange(progress, 0.0D, 1000.0D, -2.0D, 2.0D));
                String filterConfig;
                // Same branching as applyFilterConfig, but the config starts from current()
                // instead of a preset passed in, and the beautify step is added only above -100
                // blur.
                if(activity.getBlur() > -100) {
                    filterConfig = activity.getFilterConfig().current().withContrast(activity.getContrast()).withExposure(activity.getExposure()).build() + " @beautify bilateral " + activity.getBlur() + " 5.0 1";
                    ((ImageGLSurfaceView)activity.findCachedViewById(ViewIds.effectImageView)).setFilterWithConfig(filterConfig);
                } else {
                    filterConfig = activity.getFilterConfig().current().withContrast(activity.getContrast()).withExposure(activity.getExposure()).build();
                    ((ImageGLSurfaceView)activity.findCachedViewById(ViewIds.effectImageView)).setFilterWithConfig(filterConfig);
                }

            }

            // Required by SeekBar.OnSeekBarChangeListener; touch start and end need no handling
            // because every progress change already updates the preview.
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.contrastResetButton)).setOnClickListener(new View.OnClickListener() {
            // 200 is one fifth of the 0..1000 input range, mapped by the contrast listener onto
            // 0..5; as with exposure, the listener fires only if the progress actually changes.
            public final void onClick(View view) {
                ((SeekBar)activity.findCachedViewById(ViewIds.contrastSeekBar)).setProgress(200);
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.contrastOkButton)).setOnClickListener(new View.OnClickListener() {
            // Bakes the contrast preview with the same capture, save, reload and reset sequence as
            // the exposure OK button.
            public final void onClick(View view) {
                ((ImageGLSurfaceView)activity.findCachedViewById(ViewIds.effectImageView)).getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                    public final void get(final Bitmap bmp) {
                        if(bmp != null) {
                            AsyncKt.doAsync(activity, null, new Function1<AnkoAsyncContext<LightRoomActivity>, Unit>() {
                                public final void run(final AnkoAsyncContext<LightRoomActivity> asyncContext) {
                                    final String path = ImageUtil.saveBitmap(bmp);
                                    bmp.recycle();
                                    AsyncHelper.runOnUi(asyncContext, new Function0<Unit>() {
                                        public final void run() {
                                            // Replaces and deletes the previous edit file, as in
                                            // the exposure flow.
                                            activity.setEditedImageUri(LightRoomActions.updateImageUri(activity, path));
                                            // The reset click that follows returns the contrast
                                            // slider to 200 so the baked contrast is not stacked
                                            // on the new image.
                                            LightRoomActions.loadCurrentImage(activity);
                                            ((CircleButton)activity.findCachedViewById(ViewIds.contrastResetButton)).performClick();
                                        }

                                        public Unit invoke() {
                                            run();
                                            return Unit.INSTANCE;
                                        }
                                    });
                                }

                                public Unit invoke(AnkoAsyncContext<LightRoomActivity> arg) {
                                    run(arg);
                                    return Unit.INSTANCE;
                                }
                            });
                        }
                    }
                });
            }
        });
        ((SeekBar)activity.findCachedViewById(ViewIds.contrastSeekBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0..1000 is mapped to a contrast of 0..5, so the slider's ends give 0
                // and 5.
                activity.setContrast(ValueMapper.INSTANCE.mapRange(progress, 0.0D, 1000.0D, 0.0D, 5.0D));
                String filterConfig;
                if(activity.getBlur() > -100) {
                    filterConfig = activity.getFilterConfig().current().withContrast(activity.getContrast()).withExposure(activity.getExposure()).build() + " @beautify bilateral " + activity.getBlur() + " 5.0 1";
                    ((ImageGLSurfaceView)activity.findCachedViewById(ViewIds.effectImageView)).setFilterWithConfig(filterConfig);
                } else {
                    filterConfig = activity.getFilterConfig().current().withContrast(activity.getContrast()).withExposure(activity.getExposure()).build();
                    ((ImageGLSurfaceView)activity.findCachedViewById(ViewIds.effectImageView)).setFilterWithConfig(filterConfig);
                }

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.blurResetButton)).setOnClickListener(new View.OnClickListener() {
            // Progress 0 is the bottom of the input range, which the blur listener maps to -100;
            // at that value the beautify step is left out of every config built in this class.
            public final void onClick(View view) {
                ((SeekBar)activity.findCachedViewById(ViewIds.blurSeekBar)).setProgress(0);
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.blurOkButton)).setOnClickListener(new View.OnClickListener() {
            // Bakes the beautify preview with the same capture, save, reload and reset sequence as
            // the other OK buttons.
            public final void onClick(View view) {
                ((ImageGLSurfaceView)activity.findCachedViewById(ViewIds.effectImageView)).getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                    public final void get(final Bitmap bmp) {
                        if(bmp != null) {
                            AsyncKt.doAsync(activity, null, new Function1<AnkoAsyncContext<LightRoomActivity>, Unit>() {
                                public final void run(final AnkoAsyncContext<LightRoomActivity> asyncContext) {
                                    final String path = ImageUtil.saveBitmap(bmp);
                                    bmp.recycle();
                                    AsyncHelper.runOnUi(asyncContext, new Function0<Unit>() {
                                        public final void run() {
                                            // Stores the new edit file and drops the previous one.
                                            activity.setEditedImageUri(LightRoomActions.updateImageUri(activity, path));
                                            // The reset click that follows sets blur back to -100,
                                            // so the bilateral step is removed from the preview
                                            // once it is baked in.
                                            LightRoomActions.loadCurrentImage(activity);
                                            ((CircleButton)activity.findCachedViewById(ViewIds.blurResetButton)).performClick();
                                        }

                                        public Unit invoke() {
                                            run();
                                            return Unit.INSTANCE;
                                        }
                                    });
                                }

                                public Unit invoke(AnkoAsyncContext<LightRoomActivity> arg) {
                                    run(arg);
                                    return Unit.INSTANCE;
                                }
                            });
                        }
                    }
                });
            }
        });
        ((SeekBar)activity.findCachedViewById(ViewIds.blurSeekBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0..1000 is mapped to a blur of -100..100; the slider's low end gives
                // -100, which turns the bilateral step off.
                activity.setBlur(ValueMapper.INSTANCE.mapRange(progress, 0.0D, 1000.0D, -100.0D, 100.0D));
                // Like the exposure and contrast listeners, this one appends the bilateral step
                // only while blur is above -100.
                String filterConfig = activity.getFilterConfig().current().withContrast(activity.getContrast()).withExposure(activity.getExposure()).build() + (activity.getBlur() > -100 ? " @beautify bilateral " + activity.getBlur() + " 5.0 1" : "");
                ((ImageGLSurfaceView)activity.findCachedViewById(ViewIds.effectImageView)).setFilterWithConfig(filterConfig);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.cropFreeButton)).setOnClickListener(new View.OnClickListener() {
            // Lets the crop rectangle take any shape.
            public final void onClick(View view) {
                ((CropImageView)activity.findCachedViewById(ViewIds.cropImageView)).clearAspectRatio();
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.crop32Button)).setOnClickListener(new View.OnClickListener() {
            // The crop buttons fix the ratio as width then height, so 3,2 is landscape and its
            // mirror 2,3 further down is portrait; the same holds for 4:3/3:4 and 5:4/4:5.
            public final void onClick(View view) {
                ((CropImageView)activity.findCachedViewById(ViewIds.cropImageView)).setAspectRatio(3, 2);
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.crop43Button)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ((CropImageView)activity.findCachedViewById(ViewIds.cropImageView)).setAspectRatio(4, 3);
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.crop54Button)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ((CropImageView)activity.findCachedViewById(ViewIds.cropImageView)).setAspectRatio(5, 4);
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.crop11Button)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ((CropImageView)activity.findCachedViewById(ViewIds.cropImageView)).setAspectRatio(1, 1);
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.crop23Button)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ((CropImageView)activity.findCachedViewById(ViewIds.cropImageView)).setAspectRatio(2, 3);
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.crop34Button)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ((CropImageView)activity.findCachedViewById(ViewIds.cropImageView)).setAspectRatio(3, 4);
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.crop45Button)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ((CropImageView)activity.findCachedViewById(ViewIds.cropImageView)).setAspectRatio(4, 5);
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.cropResetButton)).setOnClickListener(new View.OnClickListener() {
            // Returns the crop rectangle to its initial placement without leaving the crop tool.
            public final void onClick(View view) {
                ((CropImageView)activity.findCachedViewById(ViewIds.cropImageView)).resetCropRect();
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.cropOkButton)).setOnClickListener(new View.OnClickListener() {
            // The cropped image is produced asynchronously and delivered to the crop view's
            // crop-complete listener, not returned to this handler.
            public final void onClick(View view) {
                ((CropImageView)activity.findCachedViewById(ViewIds.cropImageView)).getCroppedImageAsync();
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.rotate90LeftButton)).setOnClickListener(new View.OnClickListener() {
            // The crop view's rotateImage uses positive degrees for clockwise, so -90 turns left
            // and 90 turns right.
            public final void onClick(View view) {
                ((CropImageView)activity.findCachedViewById(ViewIds.cropImageView)).rotateImage(-90);
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.rotate90RightButton)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ((CropImageView)activity.findCachedViewById(ViewIds.cropImageView)).rotateImage(90);
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.flipVButton)).setOnClickListener(new View.OnClickListener() {
            // Vertical and horizontal flips act on the crop view's image, not on the GPU preview.
            public final void onClick(View view) {
                ((CropImageView)activity.findCachedViewById(ViewIds.cropImageView)).flipImageVertically();
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.flipHButton)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ((CropImageView)activity.findCachedViewById(ViewIds.cropImageView)).flipImageHorizontally();
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.filterResetButton)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Resets the preview to ORIGIN while keeping exposure, contrast and blur; the
                // filter OK flow also clicks this after baking.
                LightRoomActions.applyFilter(activity, FilterPreset.ORIGIN);
            }
        });
        ((CircleButton)activity.findCachedViewById(ViewIds.filterOkButton)).setOnClickListener(new View.OnClickListener() {
            // Bakes the chosen filter into a file with the same capture, save, reload and reset
            // sequence as the other OK buttons.
            public final void onClick(View view) {
                ((ImageGLSurfaceView)activity.findCachedViewById(ViewIds.effectImageView)).getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                    public final void get(final Bitmap bmp) {
                        if(bmp != null) {
                            AsyncKt.doAsync(activity, null, new Function1<AnkoAsyncContext<LightRoomActivity>, Unit>() {
                                public final void run(final AnkoAsyncContext<LightRoomActivity> asyncContext) {
                                    final String path = ImageUtil.saveBitmap(bmp);
                                    bmp.recycle();
                                    AsyncHelper.runOnUi(asyncContext, new Function0<Unit>() {
                                        public final void run() {
                                            // Stores the new edit file and drops the previous one.
                                            activity.setEditedImageUri(LightRoomActions.updateImageUri(activity, path));
                                            // The filter reset click that follows puts the preview
                                            // back on ORIGIN so the baked filter is not applied
                                            // twice.
                                            LightRoomActions.loadCurrentImage(activity);
                                            ((CircleButton)activity.findCachedViewById(ViewIds.filterResetButton)).performClick();
                                        }

                                        public Unit invoke() {
                                            run();
                                            return Unit.INSTANCE;
                                        }
                                    });
                                }

                                public Unit invoke(AnkoAsyncContext<LightRoomActivity> arg) {
                                    run(arg);
                                    return Unit.INSTANCE;
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the chosen tool's toolbar and hides the other four, so at most one is visible after
     * any call. The shown one is set first, and showing it switches the panel. Hiding the filter
     * toolbar reapplies ORIGIN and hiding the crop toolbar resets the crop rectangle, so picking
     * any other tool drops an unconfirmed filter or crop.
     */
    public static final void selectTool(LightRoomActivity activity, ToolType type) {
        switch(type) {
            // The chosen tool is shown before the others are hidden in every case, so its panel
            // switch happens first.
            case EXPOSURE:
                setExposureToolbarVisible(activity, true);
                setContrastToolbarVisible(activity, false);
                setCropToolbarVisible(activity, false);
                setBeautifyToolbarVisible(activity, false);
                setFilterToolbarVisible(activity, false);
                break;
            case CONTRAST:
                setExposureToolbarVisible(activity, false);
                setContrastToolbarVisible(activity, true);
                setCropToolbarVisible(activity, false);
                setBeautifyToolbarVisible(activity, false);
                setFilterToolbarVisible(activity, false);
                break;
            case CROP:
                setExposureToolbarVisible(activity, false);
                setContrastToolbarVisible(activity, false);
                setCropToolbarVisible(activity, true);
                setBeautifyToolbarVisible(activity, false);
                setFilterToolbarVisible(activity, false);
                break;
            case BEAUTIFY:
                setExposureToolbarVisible(activity, false);
                setContrastToolbarVisible(activity, false);
                setCropToolbarVisible(activity, false);
                setBeautifyToolbarVisible(activity, true);
                setFilterToolbarVisible(activity, false);
                break;
            case FILTER:
                setExposureToolbarVisible(activity, false);
                setContrastToolbarVisible(activity, false);
                setCropToolbarVisible(activity, false);
                setBeautifyToolbarVisible(activity, false);
                setFilterToolbarVisible(activity, true);
                break;
            // Any other value leaves every toolbar as it is.
            default:
                break;
        }

    }

    /**
     * Showing the toolbar lights the exposure icon and switches to the effect panel, which reloads
     * the image into the preview; hiding it only swaps to the off icon.
     */
    public static final void setExposureToolbarVisible(LightRoomActivity activity, boolean value) {
        if(value) {
            ((LinearLayout)activity.findCachedViewById(ViewIds.exposureToolbar)).setVisibility(View.VISIBLE);
            ((CircleButton)activity.findCachedViewById(ViewIds.exposureButton)).setIconResource(R.drawable.exposure_icon);
            switchPanel(activity, PanelType.EFFECT);
        } else {
            ((LinearLayout)activity.findCachedViewById(ViewIds.exposureToolbar)).setVisibility(View.GONE);
            ((CircleButton)activity.findCachedViewById(ViewIds.exposureButton)).setIconResource(R.drawable.exposure_off_icon);
        }

    }

    /**
     * Same pattern as exposure: showing switches to the effect panel and lights the icon, hiding
     * only swaps the icon.
     */
    public static final void setContrastToolbarVisible(LightRoomActivity activity, boolean value) {
        if(value) {
            ((LinearLayout)activity.findCachedViewById(ViewIds.contrastToolbar)).setVisibility(View.VISIBLE);
            ((CircleButton)activity.findCachedViewById(ViewIds.contrastButton)).setIconResource(R.drawable.contrast_icon);
            switchPanel(activity, PanelType.EFFECT);
        } else {
            ((LinearLayout)activity.findCachedViewById(ViewIds.contrastToolbar)).setVisibility(View.GONE);
            ((CircleButton)activity.findCachedViewById(ViewIds.contrastButton)).setIconResource(R.drawable.contrast_off_icon);
        }

    }

    /**
     * Showing it switches to the crop panel and turns on the crop overlay; hiding it removes the
     * overlay and resets the crop rectangle, throwing away any unconfirmed selection.
     */
    public static final void setCropToolbarVisible(LightRoomActivity activity, boolean value) {
        if(value) {
            ((LinearLayout)activity.findCachedViewById(ViewIds.cropToolbar)).setVisibility(View.VISIBLE);
            ((CircleButton)activity.findCachedViewById(ViewIds.cropButton)).setIconResource(R.drawable.crop_icon);
            switchPanel(activity, PanelType.CROP);
            ((CropImageView)activity.findCachedViewById(ViewIds.cropImageView)).setShowCropOverlay(true);
        } else {
            ((LinearLayout)activity.findCachedViewById(ViewIds.cropToolbar)).setVisibility(View.GONE);
            ((CircleButton)activity.findCachedViewById(ViewIds.cropButton)).setIconResource(R.drawable.crop_off_icon);
            ((CropImageView)activity.findCachedViewById(ViewIds.cropImageView)).setShowCropOverlay(false);
            ((CropImageView)activity.findCachedViewById(ViewIds.cropImageView)).resetCropRect();
        }

    }

    /**
     * The beautify tool's controls live in the blur toolbar; showing it switches to the effect
     * panel like the other adjustment tools.
     */
    public static final void setBeautifyToolbarVisible(LightRoomActivity activity, boolean value) {
        if(value) {
            ((LinearLayout)activity.findCachedViewById(ViewIds.blurToolbar)).setVisibility(View.VISIBLE);
            ((CircleButton)activity.findCachedViewById(ViewIds.beautifyButton)).setIconResource(R.drawable.beautify_icon);
            switchPanel(activity, PanelType.EFFECT);
        } else {
            ((LinearLayout)activity.findCachedViewById(ViewIds.blurToolbar)).setVisibility(View.GONE);
            ((CircleButton)activity.findCachedViewById(ViewIds.beautifyButton)).setIconResource(R.drawable.beautify_off_icon);
        }

    }

    /**
     * Showing the filter toolbar switches to the effect panel. Hiding it also resets the preview
     * filter, so a previewed but unconfirmed preset does not survive a switch to another tool.
     */
    public static final void setFilterToolbarVisible(LightRoomActivity activity, boolean value) {
        if(value) {
            ((LinearLayout)activity.findCachedViewById(ViewIds.filterToolbar)).setVisibility(View.VISIBLE);
            ((CircleButton)activity.findCachedViewById(ViewIds.filterButton)).setIconResource(R.drawable.filter_icon);
            switchPanel(activity, PanelType.EFFECT);
        } else {
            // Goes back to ORIGIN with the current exposure, contrast and blur, so only the preset
            // is discarded.
            applyFilterConfig(activity, FilterPreset.ORIGIN);
            ((LinearLayout)activity.findCachedViewById(ViewIds.filterToolbar)).setVisibility(View.GONE);
            ((CircleButton)activity.findCachedViewById(ViewIds.filterButton)).setIconResource(R.drawable.filter_off_icon);
        }

    }

    /**
     * Records which panel is active and prepares it. EFFECT reloads the image into the preview;
     * CROP copies the preview's rendered bitmap into the crop view and shows it over a curtain.
     */
    public static final void switchPanel(final LightRoomActivity activity, PanelType type) {
        switch(type) {
            case EFFECT:
                activity.setPanel(PanelType.EFFECT);
                // Loads the edited file when the activity reports edits, otherwise the original,
                // so the preview starts from the latest baked state.
                if(activity.isEdited()) {
                    loadCurrentImage(activity);
                } else {
                    loadOriginalImage(activity);
                }
                break;
            case CROP:
                activity.setPanel(PanelType.CROP);
                // Both preview dimensions non-positive means there is no rendered image to copy,
                // so the crop view is shown with whatever it already holds. An image with only one
                // zero dimension still goes through the capture path.
                if(((ImageGLSurfaceView)activity.findCachedViewById(ViewIds.effectImageView)).getImageWidth() <= 0 && ((ImageGLSurfaceView)activity.findCachedViewById(ViewIds.effectImageView)).getImageheight() <= 0) {
                    activity.findCachedViewById(ViewIds.curtain).setVisibility(View.VISIBLE);
                    ((CropImageView)activity.findCachedViewById(ViewIds.cropImageView)).setVisibility(View.VISIBLE);
                    // Returns here so the bitmap capture below is skipped.
                    return;
                }

                ((ImageGLSurfaceView)activity.findCachedViewById(ViewIds.effectImageView)).getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                    // Receives the preview's rendered result; the views are only touched after the
                    // hop to the main thread below.
                    public final void get(final Bitmap bitmap) {
                        // Views may only be changed on the main thread, so setting the bitmap and
                        // showing the curtain and crop view are posted there.
                        AsyncHelper.runOnMainThread(activity, new Function0<Unit>() {
                            public final void run() {
                                ((CropImageView)activity.findCachedViewById(ViewIds.cropImageView)).setImageBitmap(bitmap);
                                activity.findCachedViewById(ViewIds.curtain).setVisibility(View.VISIBLE);
                                ((CropImageView)activity.findCachedViewById(ViewIds.cropImageView)).setVisibility(View.VISIBLE);
                            }

                            public Unit invoke() {
                                run();
                                return Unit.INSTANCE;
                            }
                        });
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * Loads the edited image into the activity's image target. The shared request is cloned so
     * that setting the URI with load does not change the template that both loaders reuse; it
     * relies on loadAsBitmap having stored that template.
     */
    public static final void loadCurrentImage(LightRoomActivity activity) {
        activity.getBitmapRequest().clone().load(activity.getEditedImageUri()).into(activity.getImageTarget());
    }

    /**
     * Same as loadCurrentImage but with the original image URI, used when no edits have been made.
     */
    public static final void loadOriginalImage(LightRoomActivity activity) {
        activity.getBitmapRequest().clone().load(activity.getOriginalImageUri()).into(activity.getImageTarget());
    }
}
