// Stand-in for Google Fit's Field (play-services-fitness not served): a named value of a data type, whole-number or decimal.
package com.google.android.gms.fitness.data;

/**
 * wholeNumber decides whether Value prints a rounded integer or a float.
 */
public final class Field {
    public static final Field FIELD_STEPS = new Field("steps", true);
    public static final Field FIELD_CALORIES = new Field("calories", false);
    public static final Field FIELD_DISTANCE = new Field("distance", false);

    private final String name;
    final boolean wholeNumber;

    private Field(String name, boolean wholeNumber) {
        this.name = name;
        this.wholeNumber = wholeNumber;
    }

    public String getName() {
        return name;
    }
}
