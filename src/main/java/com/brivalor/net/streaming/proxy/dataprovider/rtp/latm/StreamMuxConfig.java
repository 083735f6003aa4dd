/*
 * Builds an LATM StreamMuxConfig by placing the given AudioSpecificConfig bits between fixed
 * header fields for one program and one layer, with frame length type 0 and no other data or CRC.
 */
package com.brivalor.net.streaming.proxy.dataprovider.rtp.latm;

import com.stw.core.media.format.bitstream.BitStreamReader;
import com.stw.core.media.format.bitstream.BitStreamWriter;

public class StreamMuxConfig {

    /**
     * Wrap AudioSpecificConfig to make StreamMuxConfig.
     *
     * @param data AudioSpecificConfig data.
     * @return StreamMuxConfig data.
     */
    public static byte[] AudioSpecificConfig2StreamMuxConfig(byte[] data) {
        // Read data
        BitStreamReader bsr = new BitStreamReader(data);
        // The reader's position right after construction is taken as the config length in bits;
        // the reader is then rewound and all of those bits are read into one int.
        int asc_len = bsr.getPos();
        bsr.setPos(0);
        int asc_dat = bsr.readbits(asc_len);

        // Write data
        BitStreamWriter bsw = new BitStreamWriter(100);

        // In LATM these values mean version 0, a single subframe and a single program.
        bsw.write(0, 1);  /** audioMuxVersion                             */
        bsw.write(1, 1);  /** allStreamsSameTimeFraming                   */
        bsw.write(0, 6);  /** numSubFrames                                */
        bsw.write(0, 4);  /** numProgram                                  */

        bsw.write(0, 3);  /** numLayer                                    */
        // With audioMuxVersion 0 the AudioSpecificConfig bits follow numLayer directly.
        bsw.write(asc_dat, asc_len);
        // frameLengthType 0 means each frame's length is sent as the 0xFF-run PayloadLengthInfo
        // that createPayload writes.
        bsw.write(0, 3);  /** frameLengthType                             */
        bsw.write(255, 8);/** latmBufferFullness                          */

        // Header bits total 28 plus the config length; for example, a 16-bit config gives 44 bits.
        bsw.write(0, 1);  /** otherDataPresent                            */
        bsw.write(0, 1);  /** crcCheckPresent                             */

        return bsw.getEncoded();
    }
}
