/*
 * Static helpers that read and write fixed-width little-endian integers and chars in a byte array
 * at a given offset, plus two array copy routines; PacketBuilder uses them to build and parse its
 * 12-byte packet header. Most writers do nothing when the value would run past the end of the
 * array, and most readers return 0 in that case, so a short buffer yields zeros rather than an
 * exception; readByte is the exception and throws.
 */
package com.galrero.mhdxh.download;

/**
 * 可用与网络数据的底层操作, 低位在前，高位在后
 */
public final class ByteUtils {

    /**
     * 读取指定偏移的一个字节
     * @return 偏移越界时抛出NullPointerException
     */
    public static byte readByte(byte[] data, int offset) {
        if (offset >= data.length)
            throw new NullPointerException();
        return data[offset];
    }

    /**
     * 读取指定偏移的一个字节
     * @return 偏移越界 返回0
     */
    public static int readUnsignedByte(byte[] data, int offset) {
        if (offset >= data.length)
            return 0;
        // Masking drops the sign extension of the Java byte, so (byte)0xFF gives 255 rather than
        // -1.
        return data[offset] & 0x00ff;
    }

    /**
     * 向data拷贝字节
     * @param data 写入原始二进制包
     * @param position 写入的偏移位置
     * @param cpy 需要写入的字节数组
     * @param cpyLen 需要写入的字节数组长度
     */
    public static void copyIn(byte[] data, int position, byte[] cpy, int cpyLen) {
        // If the copy would not fit, nothing is written; e.g. position 10 with cpyLen 8 into a
        // 16-byte array leaves data unchanged.
        if (position + cpyLen > data.length)
            return;
        System.arraycopy(cpy, 0, data, position, cpyLen);
    }

    /**
     * 将data 拷贝cpy里面
     * @param data 待读取的原始包
     * @param position 读取的偏移位置
     * @param cpy 待写入的二进制包
     * @param cpyLen 写入的长度
     */
    public static void copyOut(byte[] data, int position, byte[] cpy, int cpyLen) {
        // Unlike copyIn there is no range check here, so an out-of-range position or length makes
        // System.arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(data, position, cpy, 0, cpyLen);
    }

    /**
     * 向data指定偏移写入一个字节
     */
    public static void writeByte(byte[] data, int offset, byte value) {
        if (offset >= data.length)
            return;
        data[offset] = value;
    }

    /**
     * 读取指定偏移的两个字节 unsigned short
     * @return 偏移越界 返回0
     */
    public static int readUnsignedShort(byte[] data, int offset) {
        // Two bytes must be available from offset: for a 4-byte array offsets 0 to 2 are read and
        // offset 3 returns 0.
        if (offset > data.length - 2)
            return 0;

        int ret = data[offset];
        ret &= 0x000000FF;
        // The high byte is shifted into bits 8 to 15 and masked, so bytes {0x34, 0x12} give 0x1234
        // = 4660 and the result is always in 0..65535.
        ret += (data[offset + 1] << 8) & 0x0000FF00;
        return ret;
    }

    /**
     * 向data指定偏移写入2个字节
     */
    public static void writeShort(byte[] data, int offset, short value) {
        if (offset > data.length - 2)
            return;

        data[offset] = (byte) (value & 0xFF);
        data[offset + 1] = (byte) ((value >> 8) & 0xFF);
    }

    /**
     * 读取指定偏移的两个字节 signed short
     * @return 偏移越界 返回0
     */
    public static short readShort(byte[] data, int offset) {
        if (offset >= data.length - 1)
            return 0;
        short ret = 0;
        ret = (short) (data[offset] & 0x000000FF);
        // Adding the high part as a short makes the result signed: bytes {0xFF, 0xFF} give 255 +
        // (short)0xFF00 = 255 - 256 = -1.
        ret += (short) ((data[offset + 1] << 8) & 0xFF00);

        return ret;
    }

    /**
     * 向data指定偏移写入4个字节
     */
    public static void writeInt(byte[] data, int offset, int value) {
        if (offset > data.length - 4)
            return;

        // Low byte first, so 0x12345678 is stored as 78 56 34 12 at offset..offset+3.
        data[offset] = (byte) (value & 0xFF);
        data[offset + 1] = (byte) ((value >> 8) & 0xFF);
        data[offset + 2] = (byte) ((value >> 16) & 0xFF);
        data[offset + 3] = (byte) ((value >> 24) & 0xFF);
    }

    /**
     * 读取指定偏移的4个字节
     * @return 偏移越界 返回0
     */
    public static int readInt(byte[] data, int offset) {
        if (offset > data.length - 4)
            return 0;

        int ret = data[offset] & 0xFF;
        // Each byte is masked after shifting so the sign extension of a Java byte cannot leak into
        // higher bits; bytes 78 56 34 12 read back as 0x12345678.
        ret += (data[offset + 1] << 8) & 0x0000FF00;
        ret += (data[offset + 2] << 16) & 0x00FF0000;
        ret += (data[offset + 3] << 24) & 0xFF000000;

        return ret;
    }

    /**
     * 向data指定偏移写入8个字节
     */
    public static void writeLong(byte[] data, int offset, long value) {
        if (offset > data.length - 8)
            return;

        data[offset] = (byte) (value & 0xFF);
        data[offset + 1] = (byte) ((value >> 8) & 0xFF);
        data[offset + 2] = (byte) ((value >> 16) & 0xFF);
        data[offset + 3] = (byte) ((value >> 24) & 0xFF);
        data[offset + 4] = (byte) ((value >> 32) & 0xFF);
        data[offset + 5] = (byte) ((value >> 40) & 0xFF);
        data[offset + 6] = (byte) ((value >> 48) & 0xFF);
        data[offset + 7] = (byte) ((value >> 56) & 0xFF);
    }

    /**
     * 读取指定偏移的8个字节
     * @return 偏移越界 返回0
     */
    public static long readLong(byte[] data, int offset) {
        if (offset > data.length - 8)
            return 0;

        long ret = data[offset] & 0xFFL;
        // Each byte is widened to long before shifting because an int shift count is taken modulo
        // 32, so a shift of 32 or more on an int would land in the wrong bits.
        ret += ((long) data[offset + 1] << 8) & 0x0000FF00L;
        ret += ((long) data[offset + 2] << 16) & 0x00FF0000L;
        ret += ((long) data[offset + 3] << 24) & 0xFF000000L;
        ret += ((long) data[offset + 4] << 32) & 0x000000FF00000000L;
        ret += ((long) data[offset + 5] << 40) & 0x0000FF0000000000L;
        ret += ((long) data[offset + 6] << 48) & 0x00FF000000000000L;
        ret += ((long) data[offset + 7] << 56) & 0xFF00000000000000L;

        return ret;
    }

    /**
     * 向data指定偏移写入2个字节
     */
    public static void writeChar(byte[] data, int offset, char value) {
        if (offset > data.length - 2)
            return;

        data[offset] = (byte) (value & 0xFF);
        data[offset + 1] = (byte) ((value >> 8) & 0xFF);
    }

    /**
     * 读取指定偏移的两个字节 char
     * @return 偏移越界 返回0
     */
    public static char readChar(byte[] data, int offset) {
        if (offset > data.length - 2)
            return 0;

        char ret = (char) (data[offset] & 0x000000FF);
        // char is unsigned, so the bytes {0xFF, 0xFF} that readShort turns into -1 give 65535
        // here.
        ret += (char) ((data[offset + 1] << 8) & 0xFF00);

        return ret;
    }
}
