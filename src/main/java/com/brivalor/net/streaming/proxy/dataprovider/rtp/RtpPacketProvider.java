/*
 * Builds RTP packets from encoded audio frames: a 12-byte header followed by a payload that a
 * subclass sizes and fills. The subclass receives the decoded AudioConfig through
 * onAudioConfigDecoded. getSdpConfig asks it for SDP lines only after that config is set. Errors
 * found by subclasses reach the registered listener through notifyListenerError.
 */
package com.brivalor.net.streaming.proxy.dataprovider.rtp;

import com.brivalor.net.streaming.proxy.decoder.AudioConfig;

import java.util.Random;

/**
 * Turns decoded AAC frames into RTP packets; subclasses give the payload format.
 */
public abstract class RtpPacketProvider {

    protected static final String TAG = "RtpPacketProvider";

    private static final int HEADER_SIZE = 12;
    private static final int SAMPLES_PER_FRAME = 1024;

    protected AudioConfig mAudioConfig;
    private StateChangedListener mListener;
    /**
     * Chosen at random once per provider, so every packet from one provider carries the same
     * source identifier.
     */
    private final int mSsrc = new Random().nextInt();
    private int mSequence;
    private int mTimestamp;

    /**
     * Receives the provider's errors.
     */
    public interface StateChangedListener {
        enum ErrorDetail { WRONG_MEDIA_TYPE }

        void onError(ErrorDetail detail);
    }

    public void setStateChangedListener(StateChangedListener listener) {
        mListener = listener;
    }

    public void onAudioConfigDecoded(AudioConfig audioConfig) {
        mAudioConfig = audioConfig;
    }

    /**
     * @return The SDP lines of the payload format, or null before a config was decoded.
     */
    public String getSdpConfig() {
        return mAudioConfig == null ? null : getProfileSpecificSdpConfig();
    }

    /**
     * @return One RTP packet carrying the first length bytes of frame.
     */
    public byte[] createRtpPacket(byte[] frame, int length) {
        // The packet is sized from getPayloadSize, so createPayload has exactly that many bytes
        // after the 12-byte header to fill.
        byte[] packet = new byte[HEADER_SIZE + getPayloadSize(length)];
        packet[0] = (byte) 0x80;          /* V=2, no padding, extension or CSRC */
        packet[1] = (byte) (0x80 | 97);   /* marker, payload type 97 */
        packet[2] = (byte) (mSequence >> 8);
        packet[3] = (byte) mSequence;
        // Timestamp and SSRC are written big-endian. At i = 0 the shift is 24, giving the top
        // byte; at i = 3 the shift is 0, giving the lowest byte.
        for (int i = 0; i < 4; i++) {
            packet[4 + i] = (byte) (mTimestamp >> (24 - 8 * i));
            packet[8 + i] = (byte) (mSsrc >> (24 - 8 * i));
        }
        createPayload(frame, length, packet, HEADER_SIZE);

        // The sequence wraps from 65535 back to 0, matching the 16 bits written above.
        mSequence = (mSequence + 1) & 0xFFFF;
        // Each packet advances the timestamp by one frame of samples. The value wraps silently as
        // an int, which the 32-bit field above absorbs.
        mTimestamp += SAMPLES_PER_FRAME;
        return packet;
    }

    protected void notifyListenerError(StateChangedListener.ErrorDetail detail) {
        if (mListener != null) {
            mListener.onError(detail);
        }
    }

    protected abstract String getProfileSpecificSdpConfig();

    protected abstract int getPayloadSize(int decoderBufferLength);

    protected abstract void createPayload(byte[] inData, int inLength, byte[] outBuffer, int outOffset);
}
