/*
 * Static helpers for a market-data client: they parse separator-delimited text fields and numeric
 * strings, read NUL-terminated byte and 16-bit character buffers, format scaled fixed-point values
 * and HHMM times, and Base64- and UTF-8-encode byte data. The methods keep no state apart from the
 * read-only powersOfTen table, which the static initializer fills once and which digitCount and
 * appendScaled index into. Times are ints packed as HHMM, so 930 means 9:30, and timeDiffMinutes,
 * addMinutes and formatTime all split them with /100 and %100. Text fields flow from extractField
 * through parseFieldInt to parseIndexedInt, and getIndexedField exposes the raw field.
 */
package com.galrero.market.tools;

import com.galrero.mhdxh.download.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 交易数据处理和格式化
 *
 */
public final class DataUtils {
    /**
     * Index i holds ten to the power i+1, from 10 up to 10^18, so there are 18 entries and the
     * last index is 17.
     */
    public static final long[] powersOfTen;

    /**
     * 计算两个时间差的分钟数
     * @param time1 时间1
     * @param time2 时间2
     * @return 返回相差的分钟数
     */
    public static int timeDiffMinutes(int time1, int time2) {
        // Hours and minutes are subtracted separately, so a negative minute part borrows
        // naturally: 930 to 1115 gives 2*60 + (15-30) = 105. A time2 earlier than time1 yields a
        // negative result.
        return (time2 / 100-time1 / 100)*60 + (time2 % 100- time1 % 100);
    }

    /**
     * Counts the decimal digits of x, ignoring sign, by returning i+1 for the first power of ten
     * greater than |x|: 0 gives 1, and 999 gives 3 because 999 < 1000 at index 2. Magnitudes of
     * 10^18 or more fall through to the table length, 18.
     */
    public static final int digitCount(long x) {
        int i;
        if (x < 0)
            x = -x;
        for (i = 0; i < powersOfTen.length; i++) {
            if (x < powersOfTen[i]) {
                return i + 1;
            }
        }
        return powersOfTen.length;
    }

    /**
     * Null, empty or unparsable input, including surrounding spaces or a value outside int range,
     * yields 0 instead of an exception.
     */
    public static final int parseIntSafe(String s) {
        if (s == null || s.length() <= 0)
            s = "0";

        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Reads the fieldNo-th colon-separated field of the first line as an int; a missing, empty or
     * non-numeric field gives 0.
     */
    private static int parseFieldInt(String info, int fieldNo) {
        int v = 0;
        String value = extractField(info, fieldNo, ':');
        try {
            v = Integer.parseInt(value);
        } catch (NumberFormatException e) {
        }
        return v;
    }

    // Returns the trimmed fieldNo-th (1-based) field of the first line, fields split by sep
    private static String extractField(String info, int fieldNo, char sep) {
        int start = 0;
        int end = 0;
        int l_info = info.length();

        // start ends just past the (fieldNo-1)-th separator. If the first line runs out first,
        // the result is "". A fieldNo of 1 or less reads from index 0.
        if (fieldNo > 1) {
            for (int n = 0; n < l_info; n++) {
                char c = info.charAt(n);
                start++;
                if (c == '\n' || c == '\0')
                    return "";

                if (c == sep) {
                    fieldNo--;
                    if (fieldNo == 1)
                        break;
                }
            }
        }

        // Scans to the end of the field, stopping at the separator, a newline, a NUL or the end of
        // the string, so end is exclusive.
        end = start;
        for (int n = end; n < l_info; n++) {
            char c = info.charAt(n);
            if (c == '\n' || c == '\0' || c == sep)
                break;
            end++;
        }

        // Trims leading and then trailing spaces (only ' ', not tabs). For "a: 12 :b" with fieldNo
        // 2 and ':', the scan leaves start=2 and end=6, trimming narrows this to 3..5, and the
        // result is "12".
        for (int n = start; n < end; n++) {
            char c = info.charAt(n);
            if (c != ' ')
                break;
            start++;
        }

        // Stops above start, because the leading-space pass has already left a non-space at start
        // whenever start < end.
        for (int n = end - 1; n > start; n--) {
            char c = info.charAt(n);
            if (c != ' ')
                break;
            end--;
        }

        return start < end ? info.substring(start, end) : "";
    }


    /**
     * Public entry point for parseFieldInt; the separator is fixed to ':'.
     */
    public static final int parseIndexedInt(String info, int fieldNo) {


        return parseFieldInt(info, fieldNo);
    }

    /**
     * Public entry point for extractField with a caller-chosen separator; returns "" when the
     * field is absent or blank.
     */
    public static final String getIndexedField(String info, int fieldNo, char sep) {
        return extractField(info, fieldNo, sep);
    }

    /**
     * Returns the absolute index of the first '=' in line[offset, offset+maxLen), or -1. The
     * caller must keep that range inside the string, since charAt is not bounds-guarded here.
     */
    public static int indexOfEquals(String line, int offset, int maxLen) {
        for (int i = 0; i < maxLen; i++) {
            if (line.charAt(offset + i) == '=')
                return offset + i;
        }
        return -1;
    }

    /**
     * Compares str with the len-char region of prefix starting at offset, char by char like
     * compareTo, but reduced to -1, 0 or 1. After a common run of min(str.length(), len) chars, a
     * longer str gives 1 and a shorter one -1: "AB" against "xABC" at offset 1 with len 3 gives
     * -1.
     */
    public static int compareRegion(String str, String prefix, int offset, int len) {
        int n = Math.min(str.length(), len);
        for (int i = 0; i < n; i++) {
            int res = str.charAt(i) - prefix.charAt(offset + i);
            if (res < 0)
                return -1;
            if (res > 0)
                return 1;
        }

        if (n < str.length())
            return 1;
        if (n < len)
            return -1;
        return 0;
    }





    /**
     * Produces two lowercase hex digits for a byte. Negative bytes sign-extend in toHexString, so
     * (byte)0xE4 gives "ffffffe4" and the substring keeps "e4"; a single digit such as "5" is
     * padded to "05".
     */
    private static String toHexByte(byte data) {
        String temp = Integer.toHexString(data);

        if (temp.length() < 2) {
            temp = ('0' + temp);
        } else {
            temp = temp.substring(temp.length() - 2);
        }

        return temp;
    }

    /**
     * Left-pads the binary form of num with zeros to 8 characters; values above 255 come back
     * longer and unpadded.
     */
    private static String toPaddedBinary(int num) {
        String temp = Integer.toBinaryString(num);
        int length = temp.length();

        for (int i = 0; i < 8 - length; i++) {
            temp = '0' + temp;
        }

        return temp;
    }

    /**
     * Returns the index of the first zero byte relative to offset, or length when none of those
     * length bytes is zero.
     */
    public static int indexOfZero(byte[] a, int offset, int length) {
        for (int i = 0; i < length; i++) {
            if (a[offset + i] == 0) {
                return i;
            }
        }
        return length;
    }

    // Converts 16-bit chars to a string; chars above 0x7FF are re-encoded as three-byte UTF-8
    public static String decodeWideString(byte[] bytes, int length) throws UnsupportedEncodingException {
        // Reads length 16-bit chars from byte 0 of bytes, two bytes each via ByteUtils.readChar,
        // so bytes must hold at least 2*length bytes.
        StringBuffer buf = new StringBuffer();
        int off = 0;
        for (int i = 0; i < length; i++) {
            char ii = ByteUtils.readChar(bytes, off);
            off += 2;
            // Chars up to 0x7FF are appended as they are; larger ones go through a manual
            // three-byte UTF-8 encoding and are decoded back with the UTF-8 charset.
            if (ii > 0x7FF) {
                String temp = "";
                byte[] nn = String.valueOf(ii).getBytes("Unicode");
                // Starts at index 2 to skip the two-byte byte-order mark that the "Unicode"
                // charset writes first; the bytes after it are big-endian, high byte first.
                for (int ii1 = 2; ii1 < nn.length; ii1 = ii1 + 2) {
                    // Builds the char's 16 bits as a binary string, high byte first, with each
                    // byte padded to 8 bits.
                    temp += toPaddedBinary(Integer.valueOf(toHexByte(nn[ii1]), 16));
                    temp += toPaddedBinary(Integer.valueOf(toHexByte(nn[ii1 + 1]), 16));
                }

                // Splits the 16 bits 4/6/6 into the UTF-8 pattern 1110xxxx 10xxxxxx 10xxxxxx. For
                // 0x0800, the bits 0000 100000 000000 become bytes E0 A0 80, which decode back to
                // the same char.
                temp = "1110" + temp.substring(0, 4) + "" + "10" + temp.substring(4, 10) + "" + "10" + temp.substring(10, 16);

                byte[] temp3 = new byte[3];
                // Integer.valueOf on 8 binary digits gives 0..255, and byteValue wraps values
                // above 127 into the negative byte range.
                temp3[0] = Integer.valueOf(temp.substring(0, 8), 2).byteValue();
                temp3[1] = Integer.valueOf(temp.substring(8, 16), 2).byteValue();
                temp3[2] = Integer.valueOf(temp.substring(16, 24), 2).byteValue();

                buf.append(new String(temp3, "UTF-8"));
            } else {
                buf.append(String.valueOf(ii));
            }
        }
        return buf.toString();
    }

    /**
     * Returns the length of the NUL-terminated prefix of the whole array, or the full length if
     * there is no zero byte.
     */
    public static int nullTerminatedLength(byte[] str) {
        return nullTerminatedLength(str, 0, str.length);
    }

    /**
     * Counts bytes before the first zero, looking at no more than len bytes and never past the
     * array end: off 8 in a 10-byte array with len 5 checks only 2 bytes.
     */
    private static int nullTerminatedLength(byte[] str, int off, int len) {
        int n = Math.min(str.length - off, len);
        for (int i = 0; i < n; i++) {
            if (str[off + i] == 0)
                return i;
        }
        return n;
    }

    /**
     * Char-array form of the same scan: returns the number of chars before the first '\0', or the
     * array length.
     */
    public static int nullTerminatedLength(char[] str) {
        int n = str.length;
        for (int i = 0; i < n; i++) {
            if (str[i] == 0)
                return i;
        }
        return n;
    }

    /**
     * Counts 16-bit chars from offset up to, but not including, the first '\0' char. The loop is
     * capped at 514 chars, so unterminated data stops there.
     */
    public static int countWideChars(byte[] data, int offset) {
        int length = 0;

        for (int i = 0; i < 257 * 2; i++) {
            char ii = ByteUtils.readChar(data, offset);
            offset += 2;
            if (ii == '\0') {
                break;
            } else {
                length++;
            }
        }

        return length;
    }

    /**
     * len is a byte count, so at most len/2 chars are read; reading stops early at a '\0' char,
     * which is left out.
     */
    public static String readWideString(byte[] data, int offset, int len) {
        int nMaxCount = len / 2;
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < nMaxCount; i++) {
            char ii = ByteUtils.readChar(data, offset);
            if (ii == '\0') {
                break;
            } else {
                offset += 2;
                buf.append(String.valueOf(ii));
            }
        }
        return buf.toString();
    }

    /**
     * Decodes the bytes before the first zero, within maxLen, using the platform default charset,
     * as the String(byte[], int, int) constructor does.
     */
    public static String readString(byte[] str, int offset, int maxLen) {
        int len = nullTerminatedLength(str, offset, maxLen);
        return new String(str, offset, len);
    }

    /**
     * Searches linearly using key.equals; a null array or key gives -1, and null elements never
     * match.
     */
    public static int indexOf(String[] arr, String key) {
        if (arr == null || key == null)
            return -1;
        for (int i = 0; i < arr.length; i++) {
            if (key.equals(arr[i]))
                return i;
        }
        return -1;
    }

    /**
     * Renders a fixed-point value as text; appendScaled does the work with realDigits as digits
     * and fixedDigits as decimals.
     */
    public static String formatScaled(long val, int realDigits, int fixedDigits) {
        StringBuffer buf = new StringBuffer();
        appendScaled(buf, val, realDigits, fixedDigits);
        return buf.toString();
    }

    /**
     * Appends val, stored as an integer scaled by decimals (10000 when 0 is passed), with digits
     * fraction digits rounded half up. For val 12345, digits 2 and decimals 10000, realDecimals
     * and realScale are both 100 and the fraction is (2345+50)/100 = 23, giving "1.23".
     */
    public static void appendScaled(StringBuffer buf, long val, int digits, int decimals) {
        // A negative value prints a leading '-', and its magnitude is used from here on.
        while (val < 0) {
            buf.append('-');
            val = -val;
        }

        if (decimals == 0) {
            decimals = 10000;
        }
        // With no fraction digits, the whole value is rounded half up: 12500 at scale 10000 gives
        // 1, and 15000 gives 2.
        if (digits <= 0) {
            buf.append((val + decimals / 2) / decimals);
        } else {
            long realDecimals;
            if (digits <= 0) {
                realDecimals = 1;
            } else if (digits <= powersOfTen.length) {
                realDecimals = powersOfTen[digits - 1];
            } else {
                realDecimals = powersOfTen[powersOfTen.length - 1];
            }

            // Capping at decimals keeps realScale at least 1; asking for more digits than the
            // scale holds would otherwise make realScale 0 and the divisions below would throw.
            if (realDecimals > decimals) {
                realDecimals = decimals;
            }
            long realScale = decimals / realDecimals;
            // Fractional remainder in scale units, such as 2345 of 10000.
            long v = val % decimals;

            // rounding the fraction carries into the integer part
            boolean round = ((v + realScale / 2) / realScale >= realDecimals);
            if (round) {
                buf.append(val / decimals + 1);
                int off = buf.length();
                // realDecimals is added so the fraction keeps its leading zeros, and then its
                // leading digit is overwritten with '.': with realDecimals 100, a fraction of 5
                // prints 105 and becomes ".05". On a carry, 19999 with 2 digits rounds its
                // fraction to 100, 200 becomes ".00", and the integer part was already bumped to
                // 2, giving "2.00".
                buf.append(realDecimals + (v + realScale / 2) / realScale);
                buf.setCharAt(off, '.');
            } else {
                buf.append(val / decimals);
                int off = buf.length();
                buf.append(realDecimals + (v + realScale / 2) / realScale);
                buf.setCharAt(off, '.');
            }
        }
    }

    /**
     * Null, empty or unparsable input yields 0.0 instead of throwing.
     */
    public static final float parseFloatSafe(String s) {
        if (s == null || s.length() <= 0)
            s = "0.00";

        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * String.format uses the default locale here.
     */
    public static final String formatDecimal(int i) {
        return String.format("%d", i);
    }

    public static final String toDecimalString(int i) {
        StringBuffer buf = new StringBuffer();
        buf.append(i);
        return buf.toString();
    }

    /**
     * Zeroes up to len bytes from off, clamped to the array end so an oversized len cannot
     * overrun.
     */
    public static void zeroFill(byte[] dest, int off, int len) {
        int n = Math.min(dest.length - off, len);
        for (int i = 0; i < n; i++) {
            dest[off + i] = 0;
        }
    }

    /**
     * Clears all of dest, then copies the first len bytes of src to its start; len must fit both
     * arrays.
     */
    public static void copyPrefix(byte[] dest, byte[] src, int len) {
        zeroFill(dest, 0, dest.length);
        for (int i = 0; i < len; i++) {
            dest[i] = src[i];
        }
    }

    /**
     * Leaves the first 12 bytes of dest untouched, clears everything after them, and copies len
     * bytes of src starting at dest index 12, so len must not exceed dest.length - 12. The
     * dest.length passed to zeroFill is cut by its clamp to the bytes after the header.
     */
    public static void copyAfterHeader(byte[] dest, byte[] src, int len) {
        zeroFill(dest, 12, dest.length);
        for (int i = 0; i < len; i++) {
            dest[12 + i] = src[i];
        }
    }

    /**
     * Char-array counterpart of zeroFill, with the same clamp to the array end.
     */
    public static void clearChars(char[] str, int off, int len) {
        int n = Math.min(str.length - off, len);
        for (int i = 0; i < n; i++) {
            str[off + i] = 0;
        }
    }

    public static void clear(int[] dest) {
        int n = dest.length;
        for (int i = 0; i < n; i++) {
            dest[i] = 0;
        }
    }

    /**
     * Zeroes all of dest, then copies the first four elements of src; both arrays need at least
     * four.
     */
    public static void copyShortPrefix(short[] dest, short[] src) {
        int n = dest.length;
        for (int i = 0; i < n; i++) {
            dest[i] = 0;
        }

        for (int i = 0; i < 4; i++) {
            dest[i] = src[i];
        }
    }

    static {
        // Fills the table once at class load, before any method can index it.
        powersOfTen = new long[]{
                10,
                100,
                1000,
                10000,
                100000,
                1000000,
                10000000,
                100000000,
                1000000000,
                10000000000L,
                100000000000L,
                1000000000000L,
                10000000000000L,
                100000000000000L,
                1000000000000000L,
                10000000000000000L,
                100000000000000000L,
                1000000000000000000L
        };
    }

    /**
     * Adds min to an HHMM time, carrying whole hours: 1150 plus 25 gives mm 75, so 12*100 + 15 =
     * 1215. Hours are not wrapped at 24, so 2350 plus 20 gives 2410.
     */
    public static int addMinutes(int time, int min) {
        int hh = time / 100;
        int mm = time % 100 + min;
        return (hh + mm / 60) * 100 + mm % 60;
    }

    /**
     * Formats HHMM as zero-padded "HH:MM". Hours of 24 or more are reduced by 24 once, matching
     * the overflow addMinutes can produce, so 2410 prints "00:10".
     */
    public static final String formatTime(int time) {
        StringBuffer buf = new StringBuffer();
        int hh = time / 100;
        if (hh < 10)
            buf.append(0);
        else if (hh >= 24) {
            hh -= 24;
            if (hh < 10) {
                buf.append(0);
            }
        }
        buf.append(hh);

        buf.append(':');

        int mm = time % 100;
        if (mm < 10)
            buf.append(0);
        buf.append(mm);
        return buf.toString();
    }

    /**
     * Only a zero minute is padded: 900 gives ":00", but 905 gives ":5".
     */
    public static final String formatMinuteSuffix(int time) {
        StringBuffer buf = new StringBuffer();
        buf.append(':');
        int mm = time % 100;
        if (mm == 0)
            buf.append("00");
        else
            buf.append(mm);
        return buf.toString();
    }

    /**
     * Maps the low 6 bits of n to the standard Base64 alphabet (A-Z, a-z, 0-9, '+', '/') and
     * returns 1, the number of bytes written.
     */
    private static int encodeBase64Char(short n, byte[] dest, int off) {
        n = (short) (n & 63);
        if (n < 26) {
            dest[off] = (byte) ('A' + n);
        } else if (n < 52) {
            dest[off] = (byte) ('a' + (n - 26));
        } else if (n < 62) {
            dest[off] = (byte) ('0' + (n - 52));
        } else if (n == 62) {
            dest[off] = (byte) ('+');
        } else
        {
            dest[off] = (byte) ('/');
        }
        return 1;
    }

    /**
     * Encodes len bytes of src as Base64 text into dest, zero-filling the first destLen bytes
     * first so the output stays NUL-terminated. Each group of three input bytes becomes four
     * chars, and bits left over from one byte are carried in b into the next char. The single byte
     * 0x4D emits 19 ('T'), leaves b = 16 ('Q'), and is padded to "TQ==". When the space checks
     * fail, encoding stops early and the output is cut short.
     */
    public static byte[] base64Encode(byte[] dest, int destLen, byte[] src, int len) {
        int off = 0;
        short b = 0;

        zeroFill(dest, 0, destLen);

        destLen = destLen - 1; // one more byte for pad
        for (int i = 0; i < len; i++) {
            short a = (short) (src[i] & 0xFF);
            if (i % 3 == 0) {
                if (off + 4 >= destLen)
                    break;
                off += encodeBase64Char((short) (a >> 2), dest, off);
                // Keeps the low 2 bits of a, shifted to the top of the next 6-bit group.
                b = (short) ((a << 4) & 63);
            } else if (i % 3 == 1) {
                if (off + 4 >= destLen)
                    break;
                off += encodeBase64Char((short) (b | (a >> 4)), dest, off);
                // Keeps the low 4 bits of a, shifted up for the next 6-bit group.
                b = (short) ((a << 2) & 63);
            } else
            {
                // The third byte of a group writes two chars, hence the larger space check.
                if (off + 6 >= destLen)
                    break;
                off += encodeBase64Char((short) ((b) | (a >> 6)), dest, off);
                off += encodeBase64Char((short) (a & 63), dest, off);
            }
        }

        // A remainder of 1 or 2 bytes flushes the carried bits and pads with '=': two for a
        // remainder of 1, one for a remainder of 2.
        if (len % 3 != 0) {
            if (off + 5 >= destLen)
                return dest;
            off += encodeBase64Char((short) b, dest, off);
            dest[off++] = '=';
            if (len % 3 == 1) {
                dest[off++] = '=';
            }
        }

        return dest;
    }

    /**
     * Charset.encode replaces chars it cannot encode, such as unpaired surrogates, with a
     * replacement sequence instead of throwing.
     */
    public static byte[] encodeUtf8(char[] str) {
        Charset charset = Charset.forName("UTF-8");
        CharBuffer charBuffer = CharBuffer.allocate(str.length);
        charBuffer.put(str);
        charBuffer.flip();
        ByteBuffer byteBuffer = charset.encode(charBuffer);
        // Only the encoded bytes; the buffer's backing array can be longer.
        return Arrays.copyOf(byteBuffer.array(), byteBuffer.limit());
    }
}
