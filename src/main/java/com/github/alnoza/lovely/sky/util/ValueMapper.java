/*
 * Linear rescaling; for example, mapRange(750, 0, 1000, -2, 2) gives -2 + 750·4/1000 = 1. When
 * inMin equals inMax, the double division yields infinity or NaN.
 */
package com.github.alnoza.lovely.sky.util;

public final class ValueMapper {
    public static final ValueMapper INSTANCE = new ValueMapper();

    private ValueMapper() {
    }

    /** Maps value linearly from inMin..inMax onto outMin..outMax. */
    public double mapRange(double value, double inMin, double inMax, double outMin, double outMax) {
        return outMin + (value - inMin) * (outMax - outMin) / (inMax - inMin);
    }
}
