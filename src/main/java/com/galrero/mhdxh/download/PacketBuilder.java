/*
 * Builds outgoing request packets and decodes incoming headers for a QuoteConnection. Each send
 * method fills a PacketWriter with numbered fields, serializes it into a buffer, and passes it to
 * encodePacket, which treats the first 12 bytes as header room, optionally encrypts the body, then
 * writes the little-endian header; the buffer and total length go to QuoteConnection.send. Every
 * request takes a fresh value from one shared 14-bit sequence counter, written at header bytes 8
 * to 9 and returned to the caller. parseHeader reads the same 12-byte layout back into a
 * PacketHeader and reports whether a complete packet is present.
 */
package com.galrero.mhdxh.download;

import com.galrero.mhdxh.util.SignUtil;
import com.galrero.mhdxh.data.ContractKey;
import com.galrero.mhdxh.data.PacketWriter;
import com.galrero.mhdxh.data.SSLEncrypt;

import java.util.ArrayList;

public class PacketBuilder {
    public static final String TAG = PacketBuilder.class.getSimpleName();
    /**
     * Shared by all send methods and changed only through nextSequence.
     */
    private static int sequence = 0;

    private static int nextSequence() {
        // Wraps within 14 bits and skips 0, so values run 1..16383 and 16383 is followed by 1.
        sequence = (sequence + 1) & 0x3fff;
        if (sequence == 0) sequence = 1;
        return sequence;
    }

    /**
     * 包装数据包，主要做数据加密等作用
     *
     * @param cmd      命令号
     * @param sequence 序号
     * @param data     数据
     * @param dataLen  原始数据包长度
     * @param ssl      大于0时对数据进行加密
     * @return 返回包装后的数据包的长度
     */
    private static int encodePacket(byte cmd, int sequence, byte[] data, int dataLen, int ssl) {
        // Starts as the caller's ssl value and becomes 1 once the body is encrypted; only its low
        // four bits reach the flag byte.
        int encFlag = ssl;
        // dataLen includes the 12 header bytes, so step is the body length; 0, as for encodeAck
        // and encodeHeaderOnly, skips body handling and gives a 12-byte header-only packet.
        int step = dataLen - 12;

        if (step > 0) {
            // The body is copied out to scratch space first because the encrypted result is
            // written back over the same region of data.
            byte[] arryDesSrcData = new byte[dataLen + 50];
            System.arraycopy(data, 12, arryDesSrcData, 0, step);

            byte[] arryEncryptedData = new byte[dataLen + 50];

            // Returns -1 without writing a header when the array cannot hold the claimed body
            // after the 12 header bytes.
            if (data.length - 12 >= step) {
                int iEncryptedDataLen = 0;
                if (ssl > 0) {
                    iEncryptedDataLen = (int) SSLEncrypt.DesNcbcEncrypt(0, arryDesSrcData, arryEncryptedData, step, 1);
                    // Encrypted layout: a 2-byte plaintext length at offset 12, then the encrypted
                    // bytes from offset 14; e.g. a 30-byte body that encrypts to 32 bytes makes
                    // step 34.
                    ByteUtils.writeShort(data, 12, (short) step);
                    System.arraycopy(arryEncryptedData, 0, data, 12 + 2, iEncryptedDataLen);

                    step = iEncryptedDataLen + 2;
                    encFlag = 1;
                } else {
                    // A plain body is copied back unchanged to offset 12, where it already was.
                    System.arraycopy(arryDesSrcData, 0, data, 12, step);
                }
            } else {
                return -1;
            }
        }

        // From here step is the full packet length; in the example above 34 + 12 = 46 is returned.
        step += 12;

        byte checksum = 0;     // checksum
        data[0] = '@';            // 头部的标记
        data[1] = cmd; // 命令号
        // Bytes 2 to 3 always carry 1 and bytes 4 to 5 carry 0; parseHeader reads them back as
        // protocolId and status.
        ByteUtils.writeShort(data, 2, (short) 1);
        ByteUtils.writeShort(data, 4, (short) 0);

        // 包的数据部分的长度
        ByteUtils.writeShort(data, 6, (short) (step - 12));
        ByteUtils.writeShort(data, 8, (short) sequence); // 序号
        // The flag byte holds encFlag in bits 4 to 7; with encFlag 1 it is 0x10, which parseHeader
        // decodes as encryptedFlag 1. The checksum byte is always written as 0.
        data[10] = (byte) (((encFlag << 4) & 0x000000F0) + 0x00000000); // 包的标志
        data[11] = checksum;
        return step;
    }

    /**
     * 心跳包协议
     */
    public static int sendPing(QuoteConnection manager) {
        int step = 0;

        byte[] arryData = new byte[8000];
        final PacketWriter packet = new PacketWriter();
        packet.write(1, 999);

        int tseq = nextSequence();

        // A non-negative return is taken as the body length; adding 12 lets encodePacket account
        // for the header.
        step = packet.writeTo(arryData, arryData.length - 12);

        if (step >= 0) {
            // The ping body is the single field 1 = 999, sent with command -73 and no encryption.
            step = encodePacket(
                    (byte) -73,
                    tseq,
                    arryData,
                    step + 12,
                    0);
        }

        manager.send(arryData, step);

        // The returned sequence equals the value at header bytes 8 to 9, which parseHeader exposes
        // as PacketHeader.sequence.
        return tseq;
    }

    /**
     * Sends begin and count as fields 2 and 3, beside constant fields 1 and 4, under command -75
     * without encryption.
     */
    public static int sendQuoteRange(QuoteConnection manager, int begin, int count) {
        int step = 0;

        byte[] arryData = new byte[8000];
        final PacketWriter packet = new PacketWriter();
        packet.write(1, 1);
        packet.write(2, begin);
        packet.write(3, count);
        packet.write(4, 1);

        int tseq = nextSequence();

        step = packet.writeTo(arryData, arryData.length - 12);

        if (step >= 0) {
            step = encodePacket(
                    (byte) -75,
                    tseq,
                    arryData,
                    step + 12,
                    0);
        }

        manager.send(arryData, step);

        return tseq;
    }

    /**
     * Same framing as sendPing with command -73; field 1 is 15, fields 5 and 6 are fixed at 0 and
     * the remaining fields take the arguments in order.
     */
    public static int sendCodeRequest(QuoteConnection manager,
                                      int iBeginPos, int iRequestNmb, short cBlockName,
                                      short cTypeNmb, short cGrade, short cOrderType) {
        int step = 0;

        byte[] arryData = new byte[8000];
        final PacketWriter packet = new PacketWriter();
        packet.write(1, 15);
        packet.write(2, iBeginPos);
        packet.write(3, iRequestNmb);
        packet.write(4, cBlockName);

        packet.write(5, 0);
        packet.write(6, 0);
        packet.write(7, cTypeNmb);
        packet.write(8, cGrade);
        packet.write(9, cOrderType);

        int tseq = nextSequence();

        step = packet.writeTo(arryData, arryData.length - 12);

        if (step >= 0) {
            step = encodePacket(
                    (byte) -73,
                    tseq,
                    arryData,
                    step + 12,
                    0);
        }

        manager.send(arryData, step);

        return tseq;
    }

    /**
     * Field 1 carries the code string and field 7 is fixed at -1; sent under command -74 without
     * encryption.
     */
    public static int sendStockRequest(QuoteConnection manager,
                                       String pszStockCode, int iBeginPos, int iRequestNmb, int cOrderType) {
        int step = 0;

        byte[] arryData = new byte[8000];
        final PacketWriter packet = new PacketWriter();
        // 商品代码
        packet.write(1, pszStockCode);
        packet.write(2, iBeginPos);
        packet.write(3, iRequestNmb);
        packet.write(4, cOrderType);
        packet.write(7, -1);

        int tseq = nextSequence();

        step = packet.writeTo(arryData, arryData.length - 12);

        if (step >= 0) {
            step = encodePacket(
                    (byte) -74,
                    tseq,
                    arryData,
                    step + 12,
                    0);
        }

        manager.send(arryData, step);

        return tseq;
    }

    /**
     * 用户登录协议
     */
    public static int sendLogin(QuoteConnection manager,
                                String clientId,
                                String userId,
                                String userName,
                                int loginMode,
                                int encryptFlag,
                                boolean useLoginMode) {
        int step = 0;

        //发送登录包
        byte[] arryData = new byte[8000];
        final PacketWriter packet = new PacketWriter();
        // A null or empty client id is replaced by "1", so field 9 is never empty.
        packet.write(9, clientId == null || clientId.isEmpty() ? "1" : clientId);
        packet.write(2, userId);
        // Field 3 carries SignUtil.sign of the user name rather than the name itself.
        packet.write(3, SignUtil.sign(userName));
        packet.write(11, encryptFlag);

        // With useLoginMode, field 1 is 1 and field 6 is loginMode; without it both are 0.
        if (useLoginMode) {
            packet.write(1, 1);
            packet.write(6, loginMode);
        } else {
            packet.write(1, 0);
            packet.write(6, 0);
        }

        int tseq = nextSequence();

        step = packet.writeTo(arryData, arryData.length - 12);
        String strOutData = "HQRequest_Login lineStep[" + step + "]:" + new String(arryData, 12, step);

        if (step >= 0) {
            // Encryption is requested only when useLoginMode is false, so only then does the body
            // go out in the encrypted layout with flag 0x10.
            step = encodePacket(
                    (byte) -76,
                    tseq,
                    arryData,
                    step + 12,
                    useLoginMode ? 0 : 1);
        }

        manager.send(arryData, step);

        return tseq;
    }

    public static int sendQuery(QuoteConnection manager,
                                String pszContractCode, short usContractType, short usOffset) {
        int step = 0;

        byte[] arryData = new byte[8000];
        final PacketWriter packet = new PacketWriter();
        // Field 2 carries the contract type, field 3 the code and field 6 the offset; sent under
        // command -73 without encryption.
        packet.write(1, 11);
        packet.write(4, 0);
        packet.write(5, 0);
        packet.write(2, usContractType);
        packet.write(3, pszContractCode);
        packet.write(6, usOffset);

        int tseq = nextSequence();

        step = packet.writeTo(arryData, arryData.length - 12);

        if (step >= 0) {
            step = encodePacket(
                    (byte) -73,
                    tseq,
                    arryData,
                    step + 12,
                    0);
        }

        manager.send(arryData, step);

        return tseq;
    }

    public static int sendBatchRequest(QuoteConnection manager,
                                       ArrayList<ContractKey> arrayList, int count) {
        int step = -1;

        // Nothing is built or sent when count is 0 or the list is empty; the method then returns
        // -1 and the sequence counter is left unchanged.
        if (count != 0 && arrayList.size() != 0) {
            byte[] arryData = new byte[8000];
            final PacketWriter packet = new PacketWriter();

            packet.write(1, count);

            // Fields 2 to 4 repeat once per key, for at most count keys and never past the end of
            // the list, while field 1 holds count as passed.
            for (int i = 0; i < count && i < arrayList.size(); i++) {
                packet.write(2, arrayList.get(i + 0).code);
                packet.write(3, arrayList.get(i + 0).marketId);
                packet.write(4, arrayList.get(i + 0).type);
            }

            int tseq = nextSequence();

            step = packet.writeTo(arryData, arryData.length - 12);

            if (step >= 0) {
                step = encodePacket(
                        (byte) -72,
                        tseq,
                        arryData,
                        step + 12,
                        0);
            }

            manager.send(arryData, step);

            return tseq;
        } else {
            return -1;
        }
    }

    public static int sendSubscribe(QuoteConnection manager,
                                    short socketId, String contractCodes, short cOption) {
        int step = 0;

        byte[] arryData = new byte[8000];
        final PacketWriter packet = new PacketWriter();

        // Fields 2 to 4 take the socket id, option and code string; field 9 is fixed at 400 and
        // the other extra fields at 0.
        packet.write(1, 13);
        packet.write(2, socketId);
        packet.write(3, cOption);
        packet.write(4, contractCodes);
        packet.write(5, 0);
        packet.write(6, 0);
        packet.write(7, 0);
        packet.write(8, 0);
        packet.write(9, 400);
        packet.write(10, 0);

        int tseq = nextSequence();

        step = packet.writeTo(arryData, arryData.length - 12);

        if (step >= 0) {
            step = encodePacket(
                    (byte) -73,
                    tseq,
                    arryData,
                    step + 12,
                    0);
        }

        manager.send(arryData, step);

        return tseq;
    }

    public static int encodeHeaderOnly(byte[] body) {
        // Writes a header with command -64, sequence 0 and body length 0 into the first 12 bytes
        // of body, which must hold at least 12 bytes; returns 12.
        return encodePacket((byte) -64,
                0, body, 12, 0);
    }

    public static int parseHeader(byte[] head, int iDataLen, PacketHeader packetHead) {
        int ret = 0;

        // Returns 0 without touching packetHead when there is no data or no header object, and
        // also when the header is valid but the body has not fully arrived.
        if (iDataLen > 0 && packetHead != null) {
            // 数据包的第一个byte总是标记'@'
            packetHead.marker = (char) ByteUtils.readByte(head, 0);
            // A first byte other than '@' gives -1 before the length is checked.
            if (packetHead.marker != '@') {
                ret = -1;
            }
            // 小于包头的大小，包不完整
            else if (iDataLen < 12) {
                ret = -2;
            } else {
                // The command byte is read unsigned, so a request sent with (byte)-73 reads back
                // as 183.
                packetHead.command = (short) ByteUtils.readUnsignedByte(head, 1);
                packetHead.protocolId = ByteUtils.readShort(head, 2);
                packetHead.status = ByteUtils.readShort(head, 4);
                // 数据的长度
                packetHead.bodyLength = ByteUtils.readUnsignedShort(head, 6);
                packetHead.sequence = ByteUtils.readUnsignedShort(head, 8);
                byte flag = ByteUtils.readByte(head, 10);
                // Bits 4 to 7 of the flag byte map to the four flags; 0x10, as written for
                // encrypted bodies, sets only encryptedFlag.
                packetHead.encryptedFlag = (byte) ((flag >> 4) & 0x01);
                packetHead.compressedFlag = (byte) ((flag >> 5) & 0x01);
                packetHead.reservedFlagA = (byte) ((flag >> 6) & 0x01);
                packetHead.reservedFlagB = (byte) ((flag >> 7) & 0x01);
                packetHead.checksum = (short) ByteUtils.readUnsignedByte(head, 11);

                // 包头加数据部分都已收到时，包完整
                if (iDataLen >= 12 + packetHead.bodyLength) {
                    ret = 1;
                }
            }
        }

        return ret;
    }

    public static int encodeAck(byte[] body) {
        return encodePacket((byte) 1, 0, body, 12, 0);
    }

    public static void disconnect(QuoteConnection manager) {
        // Closes through QuoteConnection.close; no packet is sent.
        manager.close();
    }
}
