package com.galrero.mhdxh.data;

import android.content.Context;
import android.util.Xml;

import com.galrero.mhdxh.download.ByteUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads reply packets. Layout (little-endian): u8 msgType, u8 tableCount, then per table u8 type;
 * type 0 is followed by one field, other types by u16 rowCount, u8 columnCount and the fields row
 * by row. A field is u16 id, u8 kind (1 int32, 2 int64, 3 double, 4 u16 length + UTF-8 text, else
 * no value) and the value. Field names come from the configuration loaded by loadConfig.
 */
public final class PacketParser {
    private static final HashMap<Integer, String> names = new HashMap<Integer, String>();

    private PacketParser() {
    }

    /** Loads the field names (field@id, field@name) from an asset. */
    public static void loadConfig(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("field")) {
                    names.put(Integer.parseInt(parser.getAttributeValue(null, "id")),
                            parser.getAttributeValue(null, "name"));
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Parses len bytes at off into packet; returns the bytes used (len, or fewer when cut short). */
    public static int parse(byte[] data, int off, int len, DataPacket packet) {
        int end = off + len;
        int pos = off;
        try {
            packet.msgType = data[pos++] & 0xff;
            int count = data[pos++] & 0xff;
            for (int t = 0; t < count; t++) {
                DataTable table = new DataTable();
                table.type = data[pos++] & 0xff;
                if (table.type == 0) {
                    pos = readField(data, pos, end, table.headerField);
                } else {
                    table.rowCount = ByteUtils.readUnsignedShort(data, pos);
                    table.columnCount = data[pos + 2] & 0xff;
                    pos += 3;
                    for (int i = 0; i < table.rowCount * table.columnCount; i++) {
                        DataField field = new DataField();
                        pos = readField(data, pos, end, field);
                        table.fields.add(field);
                    }
                }
                packet.tables.add(table);
                packet.tableCount++;
            }
        } catch (IndexOutOfBoundsException e) {
            return Math.min(pos, end) - off;
        }
        return len;
    }

    private static int readField(byte[] data, int pos, int end, DataField field) {
        if (pos + 3 > end) {
            throw new IndexOutOfBoundsException();
        }
        field.id = ByteUtils.readUnsignedShort(data, pos);
        field.type = data[pos + 2] & 0xff;
        String name = names.get(field.id);
        field.name = name == null ? "" : name;
        pos += 3;
        field.valid = true;
        switch (field.type) {
            case DataField.TYPE_INT:
                field.longValue = ByteUtils.readInt(data, pos);
                return pos + 4;
            case DataField.TYPE_LONG:
                field.longValue = ByteUtils.readLong(data, pos);
                return pos + 8;
            case DataField.TYPE_DOUBLE:
                field.doubleValue = Double.longBitsToDouble(ByteUtils.readLong(data, pos));
                return pos + 8;
            case DataField.TYPE_STRING:
                int n = ByteUtils.readUnsignedShort(data, pos);
                if (pos + 2 + n > end) {
                    throw new IndexOutOfBoundsException();
                }
                field.stringValue = new String(data, pos + 2, n, StandardCharsets.UTF_8);
                return pos + 2 + n;
            default:
                field.valid = false;
                return pos;
        }
    }
}
