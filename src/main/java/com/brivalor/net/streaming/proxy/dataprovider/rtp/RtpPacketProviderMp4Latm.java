/*
 * Packages AAC audio as MP4A-LATM RTP payloads. When the decoder reports its audio config,
 * onAudioConfigDecoded rejects anything but AAC, wraps the AudioSpecificConfig into a
 * StreamMuxConfig, and stores it as a string that getProfileSpecificSdpConfig later writes into
 * the SDP fmtp line. For each audio buffer, getPayloadSize and createPayload must agree on the
 * same layout: a length prefix of 0xFF bytes plus one remainder byte, followed by the raw data.
 */
package com.brivalor.net.streaming.proxy.dataprovider.rtp;

import com.brivalor.net.streaming.proxy.dataprovider.rtp.latm.StreamMuxConfig;
import com.brivalor.net.streaming.proxy.decoder.AudioConfig;
import com.brivalor.net.streaming.proxy.utils.Log;
import com.brivalor.net.streaming.proxy.utils.StringUtils;

public class RtpPacketProviderMp4Latm extends RtpPacketProvider {

    /**
     * Set only by onAudioConfigDecoded after the AAC check, so it stays null until an AAC config
     * has been decoded.
     */
    private String mStreamMuxConfig;

    // RtpPacketProvider override ------------------------------------------------------------------

    @Override
    protected String getProfileSpecificSdpConfig() {
        // Payload type 97 is used in both the rtpmap and fmtp lines, the clock rate is the
        // sampling rate in Hz, and cpresent=0 means the StreamMuxConfig travels in this config
        // attribute rather than inside the stream; each line ends with CRLF as SDP requires.
        StringBuilder sb = new StringBuilder("a=rtpmap:97 MP4A-LATM/")
                .append(mAudioConfig.getSamplingRate().getValueHz())
                .append("\r\n")
                .append("a=fmtp:97 cpresent=0; config=")
                .append(mStreamMuxConfig)
                .append("\r\n");

        return sb.toString();
    }

    @Override
    public void onAudioConfigDecoded(AudioConfig audioConfig) {
        // A non-AAC config stops here: the listener gets WRONG_MEDIA_TYPE, mStreamMuxConfig stays
        // unset and the base class never sees the config.
        if (audioConfig.getMediaType() != AudioConfig.MediaType.AAC) {
            Log.e(TAG, "Wrong Media Type: " + audioConfig.getMediaType() + " when expecting " + AudioConfig.MediaType.AAC);
            notifyListenerError(RtpPacketProvider.StateChangedListener.ErrorDetail.WRONG_MEDIA_TYPE);
            return;
        }

        byte[] audioSpecificConfig = audioConfig.getAdditionalConfig();
        Log.i(TAG, "AudioSpecificConfig: " + StringUtils.byteArrayToString(audioSpecificConfig));

        byte[] streamMuxConfig = StreamMuxConfig.AudioSpecificConfig2StreamMuxConfig(audioSpecificConfig);
        mStreamMuxConfig = StringUtils.byteArrayToString(streamMuxConfig);
        Log.i(TAG, "StreamMuxConfig: " + mStreamMuxConfig);

        // The base class is called only after mStreamMuxConfig is set, so the SDP config is in
        // place before it continues.
        super.onAudioConfigDecoded(audioConfig);
    }

    @Override
    protected int getPayloadSize(int decoderBufferLength) {
        // One length byte for each full 255 bytes, plus one final byte, plus the data itself; for
        // example, 600 bytes give 600/255 + 1 = 3 header bytes and 603 in total, and exactly 255
        // bytes give 2 header bytes.
        int headerLength = 0;
        int payloadLength = 0;

        /* Update *AudioMuxElement* header length */
        headerLength += (decoderBufferLength / 255) + 1;

        /* Update audio payload length */
        payloadLength += decoderBufferLength;

        return headerLength + payloadLength;
    }

    @Override
    protected void createPayload(byte[] inData, int inLength, byte[] outBuffer, int outOffset) {
        /* Write LATM data lengths */
        int tmp = inLength;
        // Writes 0xFF for each full 255 and then the remainder (0 to 254), the same count
        // getPayloadSize gives; for example, 600 gives FF FF 5A and 255 gives FF 00. outBuffer
        // must have getPayloadSize(inLength) bytes free from outOffset.
        while (tmp >= 255) {
            outBuffer[outOffset++] = (byte) 0xFF;
            tmp -= 255;
        }
        outBuffer[outOffset++] = (byte) tmp;

        /* Copy LATM data */
        System.arraycopy(inData, 0, outBuffer, outOffset, inLength);
    }
}
