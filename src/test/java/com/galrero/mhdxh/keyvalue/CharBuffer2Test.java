package com.galrero.mhdxh.keyvalue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CharBuffer2Test {

    @Test
    public void aStringIsAppendedWholeAndAnEmptyOneAddsNothing() {
        CharBuffer2 buffer = new CharBuffer2();
        assertTrue(buffer.appendString("ab"));
        assertTrue(buffer.appendString("cde"));
        assertFalse(buffer.appendString(""));
        assertEquals("abcde", new String(buffer.chars, 0, buffer.count));
    }
}
