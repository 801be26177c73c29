package com.cyvevex.digipass.sdk.utils.utilities.wbc;

import com.cyvevex.digipass.sdk.utils.utilities.wbc.matrix.MzdMatrix;

import java.nio.ByteBuffer;

/**
 * Parses the decoded table buffers. Each structure is filled in index order (last index fastest)
 * from the start of its buffer; entries past the buffer's end stay zero.
 */
public class SerializationR {

    private static int fill(Object table, byte[] data, int position) {
        if (table instanceof byte[]) {
            byte[] row = (byte[]) table;
            int count = Math.max(0, Math.min(row.length, data.length - position));
            System.arraycopy(data, position, row, 0, count);
            return position + row.length;
        }
        for (Object part : (Object[]) table) {
            position = fill(part, data, position);
        }
        return position;
    }

    public static void message_to_typeIA_input_sbox(byte[] data, byte[][][][] table) {
        fill(table, data, 0);
    }

    public static void message_to_typeIAs(byte[] data, byte[][][][] table) {
        fill(table, data, 0);
    }

    public static void message_to_typeIV_IAs(byte[] data, byte[][][][][] table) {
        fill(table, data, 0);
    }

    public static void message_to_typeIIs(byte[] data, byte[][][][][] table) {
        fill(table, data, 0);
    }

    public static void message_to_typeIV_IIs(byte[] data, byte[][][][][][] table) {
        fill(table, data, 0);
    }

    public static void message_to_typeIIIs(byte[] data, byte[][][][][] table) {
        fill(table, data, 0);
    }

    public static void message_to_typeIV_IIIs(byte[] data, byte[][][][][][] table) {
        fill(table, data, 0);
    }

    public static void message_to_typeIBs(byte[] data, byte[][][][] table) {
        fill(table, data, 0);
    }

    public static void message_to_typeIV_IBs(byte[] data, byte[][][][][] table) {
        fill(table, data, 0);
    }

    public static void message_to_typeIB_output_sbox_inv(byte[] data, byte[][][][] table) {
        fill(table, data, 0);
    }

    /**
     * The header holds MzdMatrix's fields in declaration order, big-endian at their Java widths:
     * nrows, ncols, width, rowstride (int), blockrows_log (byte), high_bitmask, low_bitmask
     * (long), flags (byte), offset (short), offset_vector, row_offset (int), 44 bytes. The row
     * words follow, nrows by ncols, as far as the buffer reaches: WhiteBoxTables' 131120 bytes
     * hold the header and 128 x 128 words.
     */
    public static MzdMatrix message_to_gf2matrix(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        MzdMatrix matrix = new MzdMatrix(buffer.getInt(), buffer.getInt());
        matrix.width = buffer.getInt();
        matrix.rowstride = buffer.getInt();
        matrix.blockrows_log = buffer.get();
        matrix.high_bitmask = buffer.getLong();
        matrix.low_bitmask = buffer.getLong();
        matrix.flags = buffer.get();
        matrix.offset = buffer.getShort();
        matrix.offset_vector = buffer.getInt();
        matrix.row_offset = buffer.getInt();
        for (long[] row : matrix.rows) {
            for (int i = 0; i < row.length && buffer.remaining() >= 8; i++) {
                row[i] = buffer.getLong();
            }
        }
        return matrix;
    }
}
