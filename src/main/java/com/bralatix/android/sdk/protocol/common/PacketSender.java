/*
 * Single method through which an outgoing packet is sent as raw bytes.
 */
package com.bralatix.android.sdk.protocol.common;

public interface PacketSender {

    void send(byte[] packet);
}
