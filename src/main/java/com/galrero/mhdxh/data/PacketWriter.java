package com.galrero.mhdxh.data;

import com.galrero.market.tools.DataUtils;
import com.galrero.mhdxh.keyvalue.KeyValueStore;

import java.nio.charset.StandardCharsets;

/**
 * Builds a request body as "id=value&" pairs (KeyValueStore's text form), sent as UTF-8.
 */
public final class PacketWriter {
    private final KeyValueStore store = new KeyValueStore();

    public final void write(int id, int value) {
        store.addChars(id, String.valueOf(value).toCharArray());
    }

    public final void write(int id, String value) {
        store.addChars(id, value.toCharArray());
    }

    /** Puts the body at buf[12]; returns its length, or -1 when it is longer than max. */
    public final int writeTo(byte[] buf, int max) {
        byte[] body = new String(store.getBuffer(), 0, store.length()).getBytes(StandardCharsets.UTF_8);
        if (body.length > max) {
            return -1;
        }
        DataUtils.copyAfterHeader(buf, body, body.length);
        return body.length;
    }
}
