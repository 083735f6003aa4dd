/*
 * Reads big-endian bit fields from a byte array at a bit position. The position starts past the
 * last bit, so callers must call setPos before reading.
 */
package com.stw.core.media.format.bitstream;

/**
 * Reads bits MSB first. A new reader stands at the end of its data.
 */
public class BitStreamReader {

    private final byte[] mData;
    private int mPos;

    public BitStreamReader(byte[] data) {
        mData = data;
        mPos = data.length * 8;
    }

    public int getPos() {
        return mPos;
    }

    public void setPos(int pos) {
        mPos = pos;
    }

    /**
     * @param bits At most 32.
     */
    public int readbits(int bits) {
        int value = 0;
        for (int i = 0; i < bits; i++, mPos++) {
            // Reads bit mPos from byte mPos/8, at bit 7 - mPos%8 counted from the low end. For
            // example, position 9 is the second-highest bit of byte 1.
            value = (value << 1) | ((mData[mPos >> 3] >> (7 - (mPos & 7))) & 1);
        }
        return value;
    }
}
