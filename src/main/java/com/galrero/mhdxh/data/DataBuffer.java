package com.galrero.mhdxh.data;

/**
 * A byte buffer; only the first size bytes of data hold data.
 */
public class DataBuffer {
    public byte[] data;
    public int size;

    public final DataBuffer copy() {
        DataBuffer newItem = new DataBuffer();
        if (data != null) {
            newItem.data = new byte[data.length];
            System.arraycopy(data, 0, newItem.data, 0, size);
        }
        newItem.size = size;
        return newItem;
    }
}
