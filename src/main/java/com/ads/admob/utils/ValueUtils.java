/*
 * Static converters that return a fallback instead of failing on input of the wrong kind.
 */
package com.ads.admob.utils;

import java.util.Map;

/** Reads loosely typed values (channel arguments, network prices and ids). */
public final class ValueUtils {
    private ValueUtils() {
    }

    /**
     * Any Map passes, whatever its key and value types; the cast is unchecked, so mismatched
     * entries show only when they are read.
     */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> getValue(Object value, Map<K, V> fallback) {
        return value instanceof Map ? (Map<K, V>) value : fallback;
    }

    /** The value's text, or "" for null. */
    public static String getString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** The value as a number, or fallback when it is not one. */
    public static Double getDouble(Object value, Double fallback) {
        try {
            // A non-number is parsed from its trimmed text, so " 3.5 " gives 3.5; null becomes the
            // text null and gives fallback.
            return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The value as a whole number, or 0 when it is not one. */
    public static long getLong(String value) {
        try {
            // Takes whole numbers only: " 42 " gives 42, but "12.5", null, or a value past the
            // long range gives 0.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
