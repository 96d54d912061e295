/*
 * Declares an empty public class with no fields or methods.
 */
package com.galrero.mhdxh.data;

public class DataCache {
}
