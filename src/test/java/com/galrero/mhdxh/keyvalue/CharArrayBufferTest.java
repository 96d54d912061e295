/*
 * Checks that appendString adds a non-empty string whole and returns true, returns false for an
 * empty one, and that chars up to count then read "abcde".
 */
package com.galrero.mhdxh.keyvalue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CharArrayBufferTest {

    @Test
    public void aStringIsAppendedWholeAndAnEmptyOneAddsNothing() {
        CharArrayBuffer buffer = new CharArrayBuffer();
        assertTrue(buffer.appendString("ab"));
        assertTrue(buffer.appendString("cde"));
        assertFalse(buffer.appendString(""));
        assertEquals("abcde", new String(buffer.chars, 0, buffer.count));
    }
}
