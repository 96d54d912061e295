/*
 * copyIn writes only when offset plus length fits the packet: 2 + 2 = 4 fills the last two bytes,
 * while 3 + 2 = 5 leaves the packet unchanged.
 */
package com.galrero.mhdxh.download;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ByteUtilsTest {

    @Test
    public void aBlockEndingAtTheLastByteIsCopiedAndOneBeyondIsNot() {
        byte[] packet = new byte[4];
        ByteUtils.copyIn(packet, 2, new byte[] {7, 8}, 2);
        assertArrayEquals(new byte[] {0, 0, 7, 8}, packet);
        ByteUtils.copyIn(packet, 3, new byte[] {9, 9}, 2);
        assertArrayEquals(new byte[] {0, 0, 7, 8}, packet);
    }
}
