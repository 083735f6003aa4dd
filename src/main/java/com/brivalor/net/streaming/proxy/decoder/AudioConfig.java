/*
 * Describes a decoded audio stream: its codec, its sampling rate and its extra configuration
 * bytes. RtpPacketProvider receives it through onAudioConfigDecoded and reads it.
 */
package com.brivalor.net.streaming.proxy.decoder;

/**
 * What the decoder found about an audio stream.
 */
public class AudioConfig {

    public enum MediaType { AAC, MP3 }

    /**
     * Rates are listed from highest to lowest, each tied to its value in hertz.
     */
    public enum SamplingRate {
        HZ_96000(96000), HZ_88200(88200), HZ_64000(64000), HZ_48000(48000), HZ_44100(44100),
        HZ_32000(32000), HZ_24000(24000), HZ_22050(22050), HZ_16000(16000), HZ_12000(12000),
        HZ_11025(11025), HZ_8000(8000), HZ_7350(7350);

        private final int mValueHz;

        SamplingRate(int valueHz) {
            mValueHz = valueHz;
        }

        public int getValueHz() {
            return mValueHz;
        }
    }

    private final MediaType mMediaType;
    private final SamplingRate mSamplingRate;
    /**
     * The same array is stored and returned without copying, so a change made by one holder is
     * seen by every other holder.
     */
    private final byte[] mAdditionalConfig;

    /**
     * @param additionalConfig The AudioSpecificConfig bytes.
     */
    public AudioConfig(MediaType mediaType, SamplingRate samplingRate, byte[] additionalConfig) {
        mMediaType = mediaType;
        mSamplingRate = samplingRate;
        mAdditionalConfig = additionalConfig;
    }

    public MediaType getMediaType() {
        return mMediaType;
    }

    public SamplingRate getSamplingRate() {
        return mSamplingRate;
    }

    public byte[] getAdditionalConfig() {
        return mAdditionalConfig;
    }
}
