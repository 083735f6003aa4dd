/*
 * Tests two streaming pieces. The first is the MP4-LATM RTP packet provider: its SDP lines, packet
 * headers and payload length prefixes, and how it rejects MP3. The second is the HTTP client's
 * challenge-and-response handshake against a mock server, both with and without an IvConfig.
 */
package com.brivalor.net.streaming.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.brivalor.net.streaming.proxy.client.http.iv.HttpIvClient;
import com.brivalor.net.streaming.proxy.client.http.iv.IvConfig;
import com.brivalor.net.streaming.proxy.dataprovider.rtp.RtpPacketProvider.StateChangedListener.ErrorDetail;
import com.brivalor.net.streaming.proxy.dataprovider.rtp.RtpPacketProviderMp4Latm;
import com.brivalor.net.streaming.proxy.dataprovider.rtp.latm.StreamMuxConfig;
import com.brivalor.net.streaming.proxy.decoder.AudioConfig;
import com.brivalor.net.streaming.proxy.utils.StringUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamingTest {

    /**
     * The client sends the configured sec id under this header name.
     */
    private static final String SEC_ID = "X-STW-IgorVision-SecID";

    @Test
    public void latmProviderGivesSdpAndPackets() {
        RtpPacketProviderMp4Latm provider = new RtpPacketProviderMp4Latm();
        provider.onAudioConfigDecoded(new AudioConfig(AudioConfig.MediaType.AAC,
                AudioConfig.SamplingRate.HZ_44100, new byte[] {0x12, 0x10}));
        // The expected SDP text is a pinned value for this two-byte config; the test does not
        // derive it.
        assertEquals("a=rtpmap:97 MP4A-LATM/44100\r\na=fmtp:97 cpresent=0; config=400024203FC0\r\n",
                provider.getSdpConfig());

        // The sizes sit around multiples of 255. A payload length is written as bytes of 255 (-1
        // as a signed byte) followed by the remainder, so 100 is {100}, 255 is {255, 0}, and 600 =
        // 255 + 255 + 90 is {255, 255, 90}.
        int[] sizes = {100, 255, 510, 600};
        byte[][] prefixes = {{100}, {-1, 0}, {-1, -1, 0}, {-1, -1, 90}};
        for (int i = 0; i < sizes.length; i++) {
            byte[] frame = new byte[sizes[i]];
            // Seeding with i makes each frame's content the same on every run.
            new Random(i).nextBytes(frame);
            byte[] packet = provider.createRtpPacket(frame, frame.length);
            ByteBuffer header = ByteBuffer.wrap(packet);
            assertEquals(0x80E10000 | i, header.getInt()); // V=2, marker, PT 97, sequence number
            // The second header word, the timestamp, starts at 0 and grows by 1024 for each
            // packet.
            assertEquals(i * 1024, header.getInt());
            byte[] payload = ByteBuffer.allocate(prefixes[i].length + sizes[i]).put(prefixes[i]).put(frame).array();
            // Everything from byte 12 on must be the length prefix followed by the unchanged
            // frame. The third header word is not checked.
            assertArrayEquals(payload, Arrays.copyOfRange(packet, 12, packet.length));
        }

        List<ErrorDetail> errors = new ArrayList<>();
        RtpPacketProviderMp4Latm mp3 = new RtpPacketProviderMp4Latm();
        // The listener collects the reported errors, so the test can check that exactly one was
        // sent.
        mp3.setStateChangedListener(errors::add);
        mp3.onAudioConfigDecoded(new AudioConfig(AudioConfig.MediaType.MP3,
                AudioConfig.SamplingRate.HZ_44100, new byte[0]));
        // An MP3 config is refused with a single WRONG_MEDIA_TYPE and leaves the provider with no
        // SDP.
        assertEquals(List.of(ErrorDetail.WRONG_MEDIA_TYPE), errors);
        assertNull(mp3.getSdpConfig());
    }

    @Test
    public void streamMuxConfigOfMono22050() {
        // Pins the converter's output for one AudioSpecificConfig, printed as hex by
        // byteArrayToString.
        assertEquals("400027103FC0", StringUtils.byteArrayToString(
                StreamMuxConfig.AudioSpecificConfig2StreamMuxConfig(new byte[] {0x13, (byte) 0x88})));
    }

    @Test
    public void ivClientAnswersChallengeAndReadsPlainWithoutConfig() throws Exception {
        MockWebServer server = new MockWebServer();
        // Responses are served in queue order: a challenge and a body for the configured client,
        // then a challenge and a body for the two clients without a config.
        server.enqueue(new MockResponse().setResponseCode(401).addHeader("WWW-Authenticate",
                "STW-IgorVision challenge=\"ch1\", code=\"co2\", session=\"se3\""));
        server.enqueue(new MockResponse().setBody("stream"));
        server.enqueue(new MockResponse().setResponseCode(401).addHeader("WWW-Authenticate",
                "STW-IgorVision challenge=\"ch4\", code=\"co5\", session=\"se6\""));
        server.enqueue(new MockResponse().setBody("plain"));
        server.start();

        HttpIvClient client = new HttpIvClient();
        client.setIvConfig(new IvConfig() {
            @Override
            public String getSecId() {
                return "sec9";
            }

            @Override
            public String callingCode(String challenge, String code) {
                // Joining the challenge and code with "+" makes it easy to see where each part
                // ended up in the header.
                return challenge + "+" + code;
            }
        });
        assertEquals("stream", new String(client.open(server.url("/s").toString()).readAllBytes()));
        RecordedRequest challenged = server.takeRequest();
        assertEquals("sec9", challenged.getHeader(SEC_ID));
        assertNull(challenged.getHeader("Authorization"));
        RecordedRequest answered = server.takeRequest();
        assertEquals("sec9", answered.getHeader(SEC_ID));
        // The retry carries the session from the challenge plus callingCode's answer, so ch1 and
        // co2 give "ch1+co2". The sec id header is also on the first, unanswered request.
        assertEquals("STW-IgorVision session=\"se3\", response=\"ch1+co2\"",
                answered.getHeader("Authorization"));

        // Without an IvConfig this client cannot answer the second challenge, so it fails with
        // IOException and never sends an Authorization header.
        assertThrows(IOException.class, () -> new HttpIvClient().open(server.url("/n").toString()));
        assertNull(server.takeRequest().getHeader("Authorization"));
        // The third client gets the plain body, and with nothing configuring it, it sends no sec
        // id header.
        assertEquals("plain", new String(new HttpIvClient().open(server.url("/p").toString()).readAllBytes()));
        assertNull(server.takeRequest().getHeader(SEC_ID));
        server.shutdown();
    }
}
