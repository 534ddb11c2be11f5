/*
 * Tests the frame codec and its helpers. A message with 16 data bytes is encoded into a shared
 * frame, which is then fed to FrameDecoder whole, split, corrupted or truncated to check when
 * messages come out. Other tests round-trip a keyed packet's payload and Parcel form, check length
 * parsing of short headers, read eight-byte values in both byte orders, and write a file named
 * without a directory.
 */
package com.bralatix.android.sdk;

import android.app.Application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.bralatix.android.sdk.protocol.codec.FrameDecoder;
import com.bralatix.android.sdk.protocol.codec.FrameEncoder;
import com.bralatix.android.sdk.protocol.control.EMsg;
import com.bralatix.android.sdk.protocol.control.EMsgFactory;
import com.bralatix.android.sdk.protocol.frame.LxMessage;
import com.bralatix.android.sdk.protocol.general.GeneralMsgData;
import com.bralatix.android.sdk.protocol.packet.PacketBuilder;
import com.bralatix.android.sdk.protocol.special.SpecialMsgData;
import com.bralatix.android.sdk.util.ByteUtils;
import com.bralatix.android.sdk.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The frame codecs' error paths and the byte and file rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the SDK alone, without the app that joins it to BLE
public class FrameCodecTest {

    /**
     * Built with 22 as the second argument, which the decoder hands back as extra, and sixteen
     * data bytes that the tests expect back unchanged. JUnit makes a new instance per test, so
     * each test gets its own frame.
     */
    private final byte[] frame = new FrameEncoder().encode(
            EMsgFactory.buildMessage((byte) 1, (byte) 22, new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16}));

    @Test
    public void frameSplitAcrossNotificationsDecodesOnceWhole() {
        FrameDecoder decoder = new FrameDecoder();
        // The first 20 bytes are not a whole frame, so the decoder returns null and must keep
        // them. The remaining bytes complete exactly one message.
        assertNull(decoder.decode(Arrays.copyOfRange(frame, 0, 20), null));
        List<EMsg> messages = decoder.decode(Arrays.copyOfRange(frame, 20, frame.length), null);
        assertEquals(1, messages.size());
        assertEquals(22, messages.get(0).extra);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16}, messages.get(0).data);
    }

    @Test
    public void badCheckOrLostTailIsDroppedAndTheNextFrameStillDecodes() {
        FrameDecoder decoder = new FrameDecoder();
        byte[] bad = frame.clone();
        // Flipping one bit inside the frame must make the decoder drop the frame and return null
        // rather than a corrupt message. The whole frame fed next still decodes.
        bad[8] ^= 1;
        assertNull(decoder.decode(bad, null));
        assertEquals(1, decoder.decode(frame, null).size());
        // A frame head with no tail is followed by a whole frame. The buffered head must not
        // swallow the next frame, which still yields one message.
        assertNull(decoder.decode(Arrays.copyOfRange(frame, 0, 20), null));
        assertEquals(1, decoder.decode(frame, null).size());
    }

    @Test
    public void seFramePartsRoundTripAndShortInputIsNoCrash() {
        LxMessage msg = PacketBuilder.buildKeyedPacket(null, (byte) 0x11, (byte) 0x04, (byte) 1, (byte) 2, new byte[]{3});
        GeneralMsgData read = new GeneralMsgData();
        // Re-parses the payload's own bytes from offset 0. Equal bytes plus a set of size 1 show
        // that equals and hashCode agree on both objects.
        read.fillData((byte) 3, msg.payload.toData(), 0);
        assertArrayEquals(msg.payload.toData(), read.toData());
        assertEquals(1, new HashSet<>(Arrays.asList(msg.payload, read)).size());
        Parcel parcel = Parcel.obtain();
        // Written and read back through a Parcel. The rewind to position 0 is needed, or the
        // creator would start reading at the end of the data.
        msg.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        LxMessage back = LxMessage.CREATOR.createFromParcel(parcel);
        assertEquals(msg, back);
        assertEquals(msg.messageId(), back.messageId());

        SpecialMsgData special = new SpecialMsgData();
        special.fillData((byte) 4, new byte[]{(byte) 0x80, (byte) 0x81}, 0);
        assertArrayEquals(new byte[]{(byte) 0x80, (byte) 0x81}, special.cmd);
        // Four-byte inputs like these must give a length of 0 rather than throwing.
        assertEquals(0, LxMessage.parseLength(new byte[]{(byte) 0xAA, (byte) 0xAA, 0x08, 1}));
        assertEquals(0, LxMessage.parseLength(new byte[]{(byte) 0xAA, (byte) 0xAA, 0x40, (byte) 0x81}));
    }

    @Test
    public void eightByteValuesAndBareFileNames() {
        // Big-endian with the top bit set, so the result is a negative long whose lowest bit is 1.
        // No bits may be lost across the eight bytes.
        assertEquals(0x8000000000000001L, ByteUtils.bytesToLong(new byte[]{(byte) 0x80, 0, 0, 0, 0, 0, 0, 1}, 0, 8));
        // Seven bytes are read least significant first: byte 0 is 1 and byte 6 is 0x80 at shift
        // 48, giving 0x80000000000001.
        assertEquals(0x80000000000001L, ByteUtils.readLongReverse(new byte[]{1, 0, 0, 0, 0, 0, (byte) 0x80}, 0, 7));
        assertEquals(0x8000000000000001L, ByteUtils.readLongReverseAlt(new byte[]{1, 0, 0, 0, 0, 0, 0, (byte) 0x80}, 0, 8));
        // In java.io.File a bare relative name has a null parent file. The test checks that
        // writeString still returns true for such a name.
        File bare = new File("file-utils-" + System.nanoTime() + ".txt");
        try {
            assertTrue(FileUtils.writeString(bare, "x"));
        } finally {
            // The file is deleted in finally so a failed assertion leaves no file behind in the
            // working directory.
            bare.delete();
        }
    }
}
