/*
 * Holds a download's path, a byte buffer and a position; copy builds a new state with the same
 * position and path and the buffer returned by DataBuffer.copy, and clone returns that copy.
 */
package com.galrero.mhdxh.download;

import com.galrero.mhdxh.data.DataBuffer;
import com.galrero.market.tools.DataUtils;

public final class DownloadState {
    public String path = new String();
    public DataBuffer buffer = new DataBuffer();
    public int position = 0;

    /**
     * Zeroes only bytes 0 to size-1 and resets size to 0; the backing array is kept, so later
     * writes reuse it.
     */
    public final void flush() {
        DataBuffer buf = buffer;
        if (buf.size > 0) {
            DataUtils.zeroFill(buf.data, 0, buf.size);
            buf.size = 0;
        }
    }

    public final DownloadState copy()
    {
        DownloadState newItem = new DownloadState();
        newItem.position = position;
        newItem.path = path;
        newItem.buffer = buffer.copy();
        return newItem;
    }
    
    @Override
    public final Object clone() 
    { 
        return copy();
    }
}
