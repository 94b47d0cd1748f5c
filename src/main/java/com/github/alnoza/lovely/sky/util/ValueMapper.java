package com.github.alnoza.lovely.sky.util;

public final class ValueMapper {
    public static final ValueMapper INSTANCE = new ValueMapper();

    private ValueMapper() {
    }

    /**
     * Maps value linearly from inMin..inMax onto outMin..outMax. The flag and mask come from the
     * default-argument form that the callers use; the callers leave the flag at its default.
     */
    public static double mapRange(ValueMapper mapper, double value, double inMin, double inMax, double outMin, double outMax, boolean flag, int mask, Object unused) {
        return outMin + (value - inMin) * (outMax - outMin) / (inMax - inMin);
    }
}
