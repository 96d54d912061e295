/*
 * Single-method callback interface that receives one int value.
 */
package com.galrero.market.tools;

public interface ValueCallback {
    void onValue(int v);
}
