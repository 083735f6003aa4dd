/*
 * Packs bit fields, most significant bit first, into a zeroed buffer and returns only the bytes
 * used.
 */
package com.stw.core.media.format.bitstream;

import java.util.Arrays;

/**
 * Writes bits MSB first into a buffer of fixed size.
 */
public class BitStreamWriter {

    private final byte[] mBuffer;
    private int mPos;

    public BitStreamWriter(int capacityBytes) {
        mBuffer = new byte[capacityBytes];
    }

    /**
     * Writes the low bits (at most 32) of value.
     */
    public void write(int value, int bits) {
        for (int i = bits - 1; i >= 0; i--, mPos++) {
            if (((value >>> i) & 1) != 0) {
                // Only 1 bits are ORed in, because the buffer starts zeroed. For example, position
                // 10 sets 0x20 in byte 1.
                mBuffer[mPos >> 3] |= (byte) (0x80 >> (mPos & 7));
            }
        }
    }

    /**
     * @return The bytes written, the last one zero-padded.
     */
    public byte[] getEncoded() {
        // The length rounds up, so 13 bits give 2 bytes.
        return Arrays.copyOf(mBuffer, (mPos + 7) / 8);
    }
}
