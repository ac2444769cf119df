/*
 * Declares an empty final class with no fields, methods or constructors of its own.
 */
package co.id.synolio.tranquil.activities;

public final class EmptyMarkerTwo {
}
