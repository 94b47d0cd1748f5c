/*
 * Collects the light room screen's view ids under one nested class, ViewIds, which
 * LightRoomActions passes to the activity's findCachedViewById to reach each button, slider,
 * toolbar and image view. Each field holds the value of the R.id entry of the same name.
 */
package com.github.alnoza.lovely.sky;

import com.github.et.lovely.R;

public final class SkyResources {

    /** The light room's view ids. */
    public static final class ViewIds {
        public static final int backButton = R.id.backButton;
        public static final int beautifyButton = R.id.beautifyButton;
        public static final int blurOkButton = R.id.blurOkButton;
        public static final int blurResetButton = R.id.blurResetButton;
        /**
         * Blur slider: progress 0..1000 maps to blur -100..100, and the reset value 0 gives -100,
         * which leaves the bilateral step out.
         */
        public static final int blurSeekBar = R.id.blurSeekBar;
        public static final int blurToolbar = R.id.blurToolbar;
        public static final int contrastButton = R.id.contrastButton;
        public static final int contrastOkButton = R.id.contrastOkButton;
        public static final int contrastResetButton = R.id.contrastResetButton;
        /**
         * Contrast slider: its reset progress 200 maps to contrast 1.0.
         */
        public static final int contrastSeekBar = R.id.contrastSeekBar;
        public static final int contrastToolbar = R.id.contrastToolbar;
        /**
         * Each cropNMButton sets aspect ratio N:M on the crop view, so crop23Button gives 2:3 and
         * crop32Button gives 3:2.
         */
        public static final int crop11Button = R.id.crop11Button;
        public static final int crop23Button = R.id.crop23Button;
        public static final int crop32Button = R.id.crop32Button;
        public static final int crop34Button = R.id.crop34Button;
        public static final int crop43Button = R.id.crop43Button;
        public static final int crop45Button = R.id.crop45Button;
        public static final int crop54Button = R.id.crop54Button;
        public static final int cropButton = R.id.cropButton;
        public static final int cropFreeButton = R.id.cropFreeButton;
        public static final int cropImageView = R.id.cropImageView;
        public static final int cropOkButton = R.id.cropOkButton;
        public static final int cropResetButton = R.id.cropResetButton;
        public static final int cropToolbar = R.id.cropToolbar;
        public static final int curtain = R.id.curtain;
        /**
         * Its filter config is rebuilt on each slider change, and the exposure, contrast, blur and
         * filter OK buttons save its result bitmap.
         */
        public static final int effectImageView = R.id.effectImageView;
        public static final int exportButton = R.id.exportButton;
        public static final int exposureButton = R.id.exposureButton;
        public static final int exposureOkButton = R.id.exposureOkButton;
        public static final int exposureResetButton = R.id.exposureResetButton;
        /**
         * Exposure slider: its reset progress 500 maps to exposure 0.0.
         */
        public static final int exposureSeekBar = R.id.exposureSeekBar;
        public static final int exposureToolbar = R.id.exposureToolbar;
        public static final int filterButton = R.id.filterButton;
        public static final int filterOkButton = R.id.filterOkButton;
        public static final int filterResetButton = R.id.filterResetButton;
        public static final int filterToolbar = R.id.filterToolbar;
        public static final int flipHButton = R.id.flipHButton;
        public static final int flipVButton = R.id.flipVButton;
        public static final int recyclerView = R.id.recyclerView;
        public static final int rotate90LeftButton = R.id.rotate90LeftButton;
        public static final int rotate90RightButton = R.id.rotate90RightButton;
        /**
         * Shown by updateImageUri once an edit file exists, and hidden again after the save dialog
         * saves.
         */
        public static final int saveButton = R.id.saveButton;
    }
}
