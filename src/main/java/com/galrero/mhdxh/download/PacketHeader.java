/*
 * Holds the fields parseHeader decodes from the 12-byte little-endian header, including the four
 * single-bit flags from byte 10.
 */
package com.galrero.mhdxh.download;

/**
 * 协议头部
 */
public final class PacketHeader {
    /**
     * '@'
     */
    public char marker;
    public short command;
    public short protocolId;
    public short status;
    /**
     * length: 数据的长度
     */
    public int bodyLength;
    public int sequence;
    public short checksum;
    public byte encryptedFlag;
    public byte compressedFlag;
    public byte reservedFlagA;
    public byte reservedFlagB;
}
