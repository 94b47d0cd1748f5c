/*
 * Holds one row of the light room's preset list: the drawable shown in R.id.image, the title shown
 * in R.id.title, and the preset that a tap on the row previews through
 * LightRoomActions.applyFilter.
 */
package com.github.alnoza.lovely.sky.scenes.camera.model;

import com.github.alnoza.lovely.sky.filter.FilterPreset;

/** One entry of the preset list: its icon, preset and title. */
public final class FilterItem {
    private final int iconResId;
    private final FilterPreset preset;
    private final String title;

    public FilterItem(int iconResId, FilterPreset preset, String title) {
        this.iconResId = iconResId;
        this.preset = preset;
        this.title = title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public FilterPreset getPreset() {
        return preset;
    }

    public String getTitle() {
        return title;
    }
}
