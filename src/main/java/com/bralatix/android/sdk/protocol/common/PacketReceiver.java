/*
 * Callback through which received packets are delivered as raw byte arrays.
 */
package com.bralatix.android.sdk.protocol.common;

public interface PacketReceiver {

    void onReceive(byte[] packet);
}
