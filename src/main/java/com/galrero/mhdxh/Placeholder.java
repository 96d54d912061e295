/*
 * Declares an empty final class that has no fields, methods or behavior.
 */
package com.galrero.mhdxh;

public final class Placeholder {
}
