package com.bralatix.android.sdk;

import android.app.Application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bralatix.android.sdk.protocol.codec.FrameDecoder;
import com.bralatix.android.sdk.protocol.codec.FrameEncoder;
import com.bralatix.android.sdk.protocol.control.EMsg;
import com.bralatix.android.sdk.protocol.control.EMsgFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The P1 frame codec's error paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the SDK alone, without the app that joins it to BLE
public class FrameCodecTest {

    private final byte[] frame = new FrameEncoder().encode(
            EMsgFactory.buildMessage((byte) 1, (byte) 22, new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16}));

    @Test
    public void frameSplitAcrossNotificationsDecodesOnceWhole() {
        FrameDecoder decoder = new FrameDecoder();
        assertNull(decoder.decode(Arrays.copyOfRange(frame, 0, 20), null));
        List<EMsg> messages = decoder.decode(Arrays.copyOfRange(frame, 20, frame.length), null);
        assertEquals(1, messages.size());
        assertEquals(22, messages.get(0).extra);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16}, messages.get(0).data);
    }

    @Test
    public void badCheckIsDroppedAndTheNextFrameStillDecodes() {
        FrameDecoder decoder = new FrameDecoder();
        byte[] bad = frame.clone();
        bad[8] ^= 1;
        assertNull(decoder.decode(bad, null));
        assertEquals(1, decoder.decode(frame, null).size());
    }
}
