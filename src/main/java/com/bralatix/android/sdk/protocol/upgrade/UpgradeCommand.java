/*
 * Supplies the fixed sub-command, parameter, index and length bytes for the packet factory, and
 * builds a flagged packet carrying a single confirm byte.
 */
package com.bralatix.android.sdk.protocol.upgrade;

import com.bralatix.android.sdk.protocol.frame.LxMessage;
import com.bralatix.android.sdk.protocol.packet.PacketFactory;

public final class UpgradeCommand extends PacketFactory {
    @Override
    public final LxMessage createFlagged(boolean confirm) {
        // For confirm true the payload is {0x01}, for false {0x00}, sent under 0x11.
        byte[] payload = new byte[]{(byte) (confirm ? 1 : 0)};
        return createPacketUnswapped(0x11, payload);
    }

    @Override
    public final byte getSubCommand() {
        return 0x02;
    }

    @Override
    public final byte getParam() {
        return 0x04;
    }

    @Override
    public final byte getIndex() {
        return 0x05;
    }

    @Override
    public final byte getLengthParam() {
        return 0x06;
    }
}
