package com.galrero.mhdxh.keyvalue;

/**
 * The trade account and its data (MyApp.marketGroup).
 */
public final class CodeEncoder {
    public CodeEncoder() {
    }
}
