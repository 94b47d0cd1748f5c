/*
 * Checks that FilterConfig builds the remembered preset's rule first and the added steps after it,
 * joined by single spaces. An empty config and the ORIGIN preset both build an empty string.
 */
package com.github.alnoza.lovely.sky.filter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FilterConfigTest {

    @Test
    public void buildsThePresetRuleThenTheAddedSteps() {
        FilterConfig config = new FilterConfig();
        assertEquals("", config.current().build());
        assertEquals("@adjust contrast 2.0", config.current().withContrast(2.0).build());
        // withPreset both returns a builder and remembers the preset, as the current() call below
        // shows.
        assertEquals("@adjust saturation 0.7 @adjust exposure -1.0", config.withPreset(FilterPreset.CLOUDY_SKY_1).withExposure(-1.0).build());
        // current() starts again from the remembered preset, without the steps added before.
        assertEquals("@adjust saturation 0.7", config.current().build());
        assertEquals("", config.withPreset(FilterPreset.ORIGIN).build());
    }
}
