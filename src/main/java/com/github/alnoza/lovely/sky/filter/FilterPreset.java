/*
 * Lists the presets offered in the light room's preset list, each paired with a rule string of
 * @adjust commands for the effect view's config. FilterConfig.withPreset puts the rule first, and
 * LightRoomActions then appends contrast, exposure and, while blur is above -100, a bilateral
 * step.
 */
package com.github.alnoza.lovely.sky.filter;

/**
 * The filter presets of the preset list. Each carries its rule in the effect view's config
 * language; ORIGIN carries none.
 */
public enum FilterPreset {
    /**
     * The empty rule makes withPreset add no step, so the config holds only the appended steps.
     */
    ORIGIN(""),
    LOVELY_SKY_1("@adjust saturation 1.3 @adjust whitebalance -0.15 1.1"),
    BLUE_SKY_1("@adjust whitebalance -0.3 1.0"),
    BLUE_SKY_2("@adjust whitebalance -0.5 1.0 @adjust saturation 1.2"),
    BLUE_SKY_3("@adjust whitebalance -0.2 1.0 @adjust brightness 0.1"),
    SOFT_SKY_1("@adjust contrast 0.8 @adjust brightness 0.08"),
    SOFT_SKY_2("@adjust contrast 0.7 @adjust saturation 0.85"),
    CLEAR_SKY_1("@adjust contrast 1.15 @adjust sharpen 0.5"),
    CLEAR_SKY_2("@adjust contrast 1.2 @adjust saturation 1.1"),
    CLEAR_SKY_3("@adjust contrast 1.25 @adjust whitebalance -0.1 1.0"),
    CLEAR_SKY_4("@adjust contrast 1.1 @adjust brightness 0.05 @adjust sharpen 0.8"),
    SHADY_SKY_1("@adjust brightness -0.1 @adjust saturation 0.8"),
    SHADY_SKY_2("@adjust brightness -0.15 @adjust contrast 1.2"),
    SHADY_SKY_3("@adjust brightness -0.1 @adjust whitebalance 0.15 1.0"),
    SHADY_SKY_4("@adjust brightness -0.2 @adjust saturation 0.6"),
    SUNSET_1("@adjust whitebalance 0.35 1.0 @adjust saturation 1.2"),
    SUNSET_2("@adjust whitebalance 0.5 1.1 @adjust contrast 1.1"),
    CLOUDY_SKY_1("@adjust saturation 0.7"),
    CLOUDY_SKY_2("@adjust saturation 0.5 @adjust contrast 1.1"),
    CLOUDY_SKY_3("@adjust saturation 0.3 @adjust brightness 0.05");

    /**
     * Added by FilterConfig as one step, so commands inside a rule keep their written order.
     */
    private final String rule;

    FilterPreset(String rule) {
        this.rule = rule;
    }

    public String getRule() {
        return rule;
    }
}
