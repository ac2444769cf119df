// Stand-in for Google Fit's DataPoint (play-services-fitness not served): one value of a data type.
package com.google.android.gms.fitness.data;

/**
 * getValue accepts any field and returns the one value.
 */
public final class DataPoint {
    private final DataType dataType;
    private final double value;

    public DataPoint(DataType dataType, double value) {
        this.dataType = dataType;
        this.value = value;
    }

    public DataType getDataType() {
        return dataType;
    }

    public Value getValue(Field field) {
        return new Value(field, value);
    }
}
