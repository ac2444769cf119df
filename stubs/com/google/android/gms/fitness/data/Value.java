// Stand-in for Google Fit's Value (play-services-fitness not served): one field's value of a data point.
package com.google.android.gms.fitness.data;

/**
 * Offers only toString, no asInt or asFloat.
 */
public final class Value {
    private final Field field;
    private final double value;

    Value(Field field, double value) {
        this.field = field;
        this.value = value;
    }

    @Override
    public String toString() {
        return field.wholeNumber ? String.valueOf(Math.round(value)) : String.valueOf((float) value);
    }
}
