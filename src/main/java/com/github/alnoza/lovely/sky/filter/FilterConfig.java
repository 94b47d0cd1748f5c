package com.github.alnoza.lovely.sky.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the effect view's config: the rule of the remembered preset, then the added steps.
 */
public final class FilterConfig {
    private FilterPreset preset = FilterPreset.ORIGIN;
    private final List<String> steps = new ArrayList<String>();

    /** Starts a new config from preset and remembers it. */
    public FilterConfig withPreset(FilterPreset preset) {
        this.preset = preset;
        steps.clear();
        if (!preset.getRule().isEmpty()) {
            steps.add(preset.getRule());
        }
        return this;
    }

    /** Starts a new config from the remembered preset. */
    public FilterConfig current() {
        return withPreset(preset);
    }

    public FilterConfig withContrast(double contrast) {
        steps.add("@adjust contrast " + contrast);
        return this;
    }

    public FilterConfig withExposure(double exposure) {
        steps.add("@adjust exposure " + exposure);
        return this;
    }

    public String build() {
        return String.join(" ", steps);
    }
}
