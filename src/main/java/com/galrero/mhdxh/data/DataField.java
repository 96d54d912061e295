/*
 * Keeps one value in the slot for its type and converts it on read. Every numeric getter goes
 * through getLong, which truncates doubles and parses trimmed text. Text that does not parse
 * therefore reads as 0.
 */
package com.galrero.mhdxh.data;

/**
 * One typed value of a reply packet. A field the packet does not carry is not valid and reads as 0 or "".
 */
public final class DataField {
    public static final int TYPE_INT = 1;
    public static final int TYPE_LONG = 2;
    public static final int TYPE_DOUBLE = 3;
    public static final int TYPE_STRING = 4;

    public int id;
    public boolean valid;
    public String name = "";
    public int type;
    public long longValue;
    public double doubleValue;
    public String stringValue = "";

    public final int getInt() {
        return (int) getLong();
    }

    public final long getLong() {
        if (type == TYPE_DOUBLE) {
            // Truncates toward zero: 3.9 gives 3 and -3.9 gives -3.
            return (long) doubleValue;
        }
        if (type == TYPE_STRING) {
            try {
                return Long.parseLong(stringValue.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return longValue;
    }

    public final double getDouble() {
        // Only a double field keeps its fraction; any other type is widened from getLong.
        return type == TYPE_DOUBLE ? doubleValue : getLong();
    }

    public final short asShort() {
        // Keeps the low 16 bits, so 70000 reads as 4464.
        return (short) getLong();
    }

    public final boolean asBoolean() {
        return getLong() != 0;
    }

    public final int asFlag() {
        return getInt();
    }

    public final String getString() {
        if (type == TYPE_STRING) {
            return stringValue;
        }
        if (type == TYPE_DOUBLE) {
            return String.valueOf(doubleValue);
        }
        // An int or long field that was never read in gives "" rather than "0".
        return valid ? String.valueOf(longValue) : "";
    }
}
