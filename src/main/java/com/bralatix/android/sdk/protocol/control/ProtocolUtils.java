/*
 * Static helpers for protocol messages: a hashed lookup key, a 16-bit checksum and a dotted
 * display form of bytes.
 */
package com.bralatix.android.sdk.protocol.control;

import android.text.TextUtils;

import com.bralatix.android.sdk.util.ByteUtils;

public final class ProtocolUtils {

	public static int getPacketKey(EMsg msg) {
		String key;
		// These function codes are keyed by the function code alone
		if (msg.function != 7 && msg.function != 9
				&& msg.function != 10
				&& msg.function != 5 && msg.function != 98
				&& msg.function != 96 && msg.function != 99) {
			// Function 8 adds a sub code, taken from data[0] for device 13 and otherwise from
			// extra, as an unsigned value; the key's hashCode is returned, so distinct keys can
			// collide.
			if (msg.function == 8) {
				key = msg.function + "|" + ((msg.device == 13 ? msg.data[0] : msg.extra) & 0xFF);
			} else {
				key = msg.function + "|" + msg.extra;
			}
		} else {
			key = msg.function + "|";
		}
		return key.hashCode();
	}

	public static int checksum(byte[] packet) {
		int sum = 0;
		for (byte b : packet) {
			sum += (int) b & 0xFF;
		}
		// Unsigned bytes are summed, reduced mod 65535, then complemented in 16 bits: {1, 2} gives
		// 0xFFFC.
		sum %= 65535;
		return ~sum & 0xFFFF;
	}

	public static String formatHexBytes(byte[] bytes) {
		String raw = ByteUtils.bytesToHex(bytes).toUpperCase();
		if (TextUtils.isEmpty(raw)) {
			return "--";
		}
		char[] chars = raw.toCharArray();
		StringBuilder builder = new StringBuilder();
		for (int i = 0, length = chars.length; i < length; i++) {
			// Only a leading '0' is dropped, and A to F print as 10 to 15: {0x01, 0x2A} gives
			// 1.2.10.
			if (i == 0 && '0' == chars[0]) {
				continue;
			}
			if ('A' <= chars[i] && chars[i] <= 'F') {
				builder.append(Integer.parseInt(String.valueOf(chars[i]), 16));
			} else {
				builder.append(chars[i]);
			}
			builder.append(".");
		}
		return builder.substring(0, builder.length() - 1);
	}
}
