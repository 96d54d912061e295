package com.galrero.market.tools;

import static org.junit.Assert.assertEquals;

import com.galrero.mhdxh.data.QuoteData;

import org.junit.Test;

/** Rules of the quote tools that the charts and quote columns rest on. */
public class ToolsTest {

    @Test
    public void wideCharsAboveAsciiComeBackAsThemselves() throws Exception {
        // 金 (U+91D1) and é (U+00E9), two bytes each, low byte first.
        byte[] wide = {(byte) 0xD1, (byte) 0x91, (byte) 0xE9, 0x00};
        assertEquals("金é", DataUtils.decodeWideString(wide, 2));
    }

    @Test
    public void theMinuteIndexOfALaterSessionCountsTheEarlierOnes() {
        QuoteData quote = new QuoteData();
        quote.sessionCount = 2;
        quote.openTimes = new short[] {900, 1330, 0, 0};
        quote.closeTimes = new short[] {1130, 1500, 0, 0};
        // The morning session holds 150 minutes.
        assertEquals(150, DateUtils.countDaysUpTo(133000, quote));
        assertEquals(150, DateUtils.countDaysUpTo(125000, quote));
    }

    @Test
    public void jointProbabilityIsTheChanceOfEndingBetweenTheStrikes() {
        // Price 100 ending between 90 and 110 in a year, volatility 20%, rate 5%: N(d2) at 90 less
        // N(d2) at 110.
        assertEquals(0.37873, FinanceMath.jointProbability(100, 110, 90, 0.2, 0.05, 1), 1e-4);
    }
}
