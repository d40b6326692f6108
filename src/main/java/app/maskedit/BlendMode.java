/*
 * Declares a fixed set of named blend options as enum constants, with no fields or behaviour
 * attached.
 */
package app.maskedit;

public enum BlendMode {
    NONE,
    AVERAGE,
    ENDLESS_AVERAGE,
    AVERAGE_WEIGHTED_FOR_LAST,
    ENDLESS_AVERAGE_WEIGHTED_FOR_LAST,

    AVERAGE_WEIGHTED_FOR_LIGHT,
    ENDLESS_AVERAGE_WEIGHTED_FOR_LIGHT,

    LIGHTEST_PIXELS,
    ENDLESS_LIGHTEST_PIXELS,

    ADD,
    ENDLESS_ADD,

    HDR,
    TRANSITION
}
