/*
 * Drives a device over a queued request/response protocol. Each public call builds an EMsg through
 * EMsgFactory and hands it to the inherited send methods: query methods put 1 first, setters put 3
 * first, and log, ride-record and file-transfer frames use other leading bytes. Most setters write
 * and then verify. The write goes out with a 100 ms timeout and no listener, and 300 ms later the
 * shared worker handler runs the matching query for the same code. A static helper then compares
 * the read-back with the requested value, reporting 2 on a mismatch and passing query failure
 * codes through unchanged. requestInfo and readPair instead chain several reads inside listener
 * callbacks and build one result from all of their payloads.
 */
package com.bralatix.android.sdk.protocol.control;

import android.util.Log;

import com.bralatix.android.sdk.util.callback.PairCallback;
import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.bralatix.android.sdk.util.callback.VoidCallback;
import com.bralatix.android.sdk.protocol.common.dto.RealTimeInfo;
import com.bralatix.android.sdk.protocol.common.dto.WorkMode;
import com.bralatix.android.sdk.protocol.common.listener.ProtocolListener;
import com.bralatix.android.sdk.protocol.common.listener.ProtocolListenerAdapter;
import com.bralatix.android.sdk.protocol.core.QueueHandler;
import com.bralatix.android.sdk.util.ByteUtils;
import com.bralatix.android.sdk.util.Logger;
import com.bralatix.android.sdk.util.WorkerHandler;

import java.io.File;

/**
 * 设备控制器
 */
public final class P1DeviceController extends QueueHandler<EMsg> {
    /**
     * Created once per controller; every delayed read-back scheduled through postDelayed runs on
     * this handler.
     */
    private WorkerHandler handler = WorkerHandler.create();

    /**
     * Read-back check for enableFeatureWithCallback. Any reported work mode other than LOCK counts
     * as success, including IDLE, which queryWorkMode also returns for an empty or unknown
     * payload; LOCK reports 2.
     */
    private static void completeUnlessLocked(VoidCallback voidCallback, ValueCallback<Integer> valueCallback, WorkMode workMode) {
        if (workMode != WorkMode.LOCK) {
            if (voidCallback != null) {
                voidCallback.onCallback();
            }
        } else {
            if (valueCallback != null) {
                valueCallback.onCallback(2);
            }
        }
    }

    /**
     * Check for startAction against the two-byte value from queryMode. The Integer is unboxed, so
     * values compare by value: writing 2 and reading back 2 calls voidCallback, while reading back
     * 0 reports 2.
     */
    private static void completeIfModeEquals(int i, VoidCallback voidCallback, ValueCallback<Integer> valueCallback, Integer integer) {
        if (integer == i) {
            if (voidCallback != null) {
                voidCallback.onCallback();
            }
        } else {
            if (valueCallback != null) {
                valueCallback.onCallback(2);
            }
        }
    }

    /**
     * Check for setValueWithCallback, comparing the requested value with what queryStatus reads
     * from the same code, -60.
     */
    private static void completeIfEqualStrict(int i, VoidCallback voidCallback, ValueCallback<Integer> valueCallback, Integer integer) {
        if (integer == i) {
            if (voidCallback != null) {
                voidCallback.onCallback();
            }
        } else {
            if (valueCallback != null) {
                valueCallback.onCallback(2);
            }
        }
    }

    /**
     * Check for selectMode. querySelectedMode has already divided by 10, so the requested value
     * itself, not value * 10, is compared.
     */
    private static void completeIfEqualSwapped(int i, VoidCallback voidCallback, ValueCallback<Integer> valueCallback, Integer integer) {
        if (integer == i) {
            if (voidCallback != null) {
                voidCallback.onCallback();
            }
        } else {
            if (valueCallback != null) {
                valueCallback.onCallback(2);
            }
        }
    }

    /**
     * Check for resetAction, comparing the single byte written to code 13 with queryReset's
     * two-byte read-back.
     */
    private static void completeIfResetEquals(int i, VoidCallback voidCallback, ValueCallback<Integer> valueCallback, Integer integer) {
        if (integer == i) {
            if (voidCallback != null) {
                voidCallback.onCallback();
            }
        } else {
            if (valueCallback != null) {
                valueCallback.onCallback(2);
            }
        }
    }

    /**
     * Check for setMode. i is the caller's original value, so a requested 1 compares with the
     * version that queryVersion has already mapped from 3 back to 1.
     */
    private static void completeIfEqual(int i, VoidCallback voidCallback, ValueCallback<Integer> valueCallback, Integer integer) {
        if (i == integer) {
            if (voidCallback != null) {
                voidCallback.onCallback();
            }
        } else {
            if (valueCallback != null) {
                valueCallback.onCallback(2);
            }
        }
    }

    /**
     * Like every notify*Failure helper here, forwards the query's own failure code unchanged (1
     * for a null response), so callers can tell a failed read from a mismatch, which reports 2.
     */
    private static void notifyModeFailure(ValueCallback<Integer> valueCallback, Integer integer) {
        if (valueCallback != null) {
            valueCallback.onCallback(integer);
        }
    }

    /**
     * Check for writeWithCallback: only a LOCK work mode counts as success; every other mode,
     * including IDLE, reports 2.
     */
    private static void completeIfLocked(VoidCallback voidCallback, ValueCallback<Integer> valueCallback, WorkMode workMode) {
        if (workMode == WorkMode.LOCK) {
            if (voidCallback != null) {
                voidCallback.onCallback();
            }
        } else {
            if (valueCallback != null) {
                valueCallback.onCallback(2);
            }
        }
    }

    /**
     * Check for stopAction, comparing the two-byte value written to code 12 with queryStop's read
     * of the same code.
     */
    private static void completeIfEqualAlt(int i, VoidCallback voidCallback, ValueCallback<Integer> valueCallback, Integer integer) {
        if (integer == i) {
            if (voidCallback != null) {
                voidCallback.onCallback();
            }
        } else {
            if (valueCallback != null) {
                valueCallback.onCallback(2);
            }
        }
    }

    /**
     * Failure path of calibrate's read-back through queryCalibration.
     */
    private static void notifyCalibrationFailure(ValueCallback<Integer> valueCallback, Integer integer) {
        if (valueCallback != null) {
            valueCallback.onCallback(integer);
        }
    }

    /**
     * Check for calibrate, comparing the requested value with the calibration status read from
     * code 14.
     */
    private static void completeIfEqualChecked(int i, VoidCallback voidCallback, ValueCallback<Integer> valueCallback, Integer integer) {
        if (integer == i) {
            if (voidCallback != null) {
                voidCallback.onCallback();
            }
        } else {
            if (valueCallback != null) {
                valueCallback.onCallback(2);
            }
        }
    }

    /**
     * Failure path of setValueWithCallback's read-back through queryStatus.
     */
    private static void notifyLightStyleFailure(ValueCallback<Integer> valueCallback, Integer integer) {
        if (valueCallback != null) {
            valueCallback.onCallback(integer);
        }
    }

    /**
     * Check for disableFeature. queryError returns a sign-extended byte, so only requested values
     * from -128 to 127 can ever match.
     */
    private static void completeIfErrorEquals(int i, VoidCallback voidCallback, ValueCallback<Integer> valueCallback, Integer integer) {
        if (i == integer) {
            if (voidCallback != null) {
                voidCallback.onCallback();
            }
        } else {
            if (valueCallback != null) {
                valueCallback.onCallback(2);
            }
        }
    }

    /**
     * Failure path of enableFeatureWithCallback's work-mode read-back.
     */
    private static void notifyUnlessLockedFailure(ValueCallback<Integer> valueCallback, Integer integer) {
        if (valueCallback != null) {
            valueCallback.onCallback(integer);
        }
    }

    /**
     * Failure path of configureWithCallback's work-mode read-back.
     */
    private static void notifyIfRemoteFailure(ValueCallback<Integer> valueCallback, Integer integer) {
        if (valueCallback != null) {
            valueCallback.onCallback(integer);
        }
    }

    /**
     * Check for configureWithCallback: success only when the device reports REMOTE_CONTROL.
     */
    private static void completeIfRemote(VoidCallback voidCallback, ValueCallback<Integer> valueCallback, WorkMode workMode) {
        if (workMode == WorkMode.REMOTE_CONTROL) {
            if (voidCallback != null) {
                voidCallback.onCallback();
            }
        } else {
            if (valueCallback != null) {
                valueCallback.onCallback(2);
            }
        }
    }

    /**
     * Failure path of stopAction's read-back through queryStop.
     */
    private static void notifyStopFailure(ValueCallback<Integer> valueCallback, Integer integer) {
        if (valueCallback != null) {
            valueCallback.onCallback(integer);
        }
    }

    /**
     * Failure path of writeWithCallback's work-mode read-back.
     */
    private static void notifyIfLockedFailure(ValueCallback<Integer> valueCallback, Integer integer) {
        if (valueCallback != null) {
            valueCallback.onCallback(integer);
        }
    }

    /**
     * Failure path of setMode's read-back through queryVersion.
     */
    private static void notifyVersionFailure(ValueCallback<Integer> valueCallback, Integer integer) {
        if (valueCallback != null) {
            valueCallback.onCallback(integer);
        }
    }

    /**
     * Check for requestWithCallback: any mode but REMOTE_CONTROL counts as success, the inverse of
     * completeIfRemote.
     */
    private static void completeUnlessRemote(VoidCallback voidCallback, ValueCallback<Integer> valueCallback, WorkMode workMode) {
        if (workMode != WorkMode.REMOTE_CONTROL) {
            if (voidCallback != null) {
                voidCallback.onCallback();
            }
        } else {
            if (valueCallback != null) {
                valueCallback.onCallback(2);
            }
        }
    }

    /**
     * Failure path of requestWithCallback's work-mode read-back.
     */
    private static void notifyUnlessRemoteFailure(ValueCallback<Integer> valueCallback, Integer integer) {
        if (valueCallback != null) {
            valueCallback.onCallback(integer);
        }
    }

    /**
     * Failure path of disableFeature's read-back through queryError.
     */
    private static void notifyErrorFailure(ValueCallback<Integer> valueCallback, Integer integer) {
        if (valueCallback != null) {
            valueCallback.onCallback(integer);
        }
    }

    /**
     * Check for writeValue, comparing the byte written to code -46 with queryFeature's two-byte
     * read-back.
     */
    private static void completeIfFeatureEquals(int i, VoidCallback voidCallback, ValueCallback<Integer> valueCallback, Integer integer) {
        if (i == integer) {
            if (voidCallback != null) {
                voidCallback.onCallback();
            }
        } else {
            if (valueCallback != null) {
                valueCallback.onCallback(2);
            }
        }
    }

    /**
     * Check for requestValue, comparing the requested value with queryAction's read of code -58.
     */
    private static void completeIfActionEquals(int i, VoidCallback voidCallback, ValueCallback<Integer> valueCallback, Integer integer) {
        if (i == integer) {
            if (voidCallback != null) {
                voidCallback.onCallback();
            }
        } else {
            if (valueCallback != null) {
                valueCallback.onCallback(2);
            }
        }
    }

    /**
     * Failure path of resetAction's read-back through queryReset.
     */
    private static void notifyResetFailure(ValueCallback<Integer> valueCallback, Integer integer) {
        if (valueCallback != null) {
            valueCallback.onCallback(integer);
        }
    }

    /**
     * Failure path of writeValue's read-back through queryFeature.
     */
    private static void notifyFeatureFailure(ValueCallback<Integer> valueCallback, Integer integer) {
        if (valueCallback != null) {
            valueCallback.onCallback(integer);
        }
    }

    /**
     * Failure path of requestValue's read-back through queryAction.
     */
    private static void notifyActionFailure(ValueCallback<Integer> valueCallback, Integer integer) {
        if (valueCallback != null) {
            valueCallback.onCallback(integer);
        }
    }

    /**
     * Failure path of selectMode's read-back through querySelectedMode.
     */
    private static void notifySelectedModeFailure(ValueCallback<Integer> valueCallback, Integer integer) {
        if (valueCallback != null) {
            valueCallback.onCallback(integer);
        }
    }

    /**
     * Writes 1 to code 110, then after 300 ms asks queryWorkMode. Success requires the mode LOCK,
     * another mode reports 2, and a failed query passes its own code on.
     */
    @Override
    public void writeWithCallback(VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        sendWithDefaultTimeout(EMsgFactory.buildMessage((byte) 3, (byte) 110, (byte) 1));
        postDelayed(() -> queryIfLocked(voidCallback, valueCallback));
    }

    /**
     * Writes 1 to code 111 and, after the delay, accepts any work mode except LOCK, the opposite
     * test from writeWithCallback.
     */
    @Override
    public void enableFeatureWithCallback(VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        sendWithDefaultTimeout(EMsgFactory.buildMessage((byte) 3, (byte) 111, (byte) 1));
        postDelayed(() -> queryUnlessLocked(voidCallback, valueCallback));
    }

    /**
     * Writes 0 to code 120 and succeeds if the delayed work-mode read is anything but
     * REMOTE_CONTROL. configureWithCallback writes 1 to the same code and expects the reverse.
     */
    @Override
    public void requestWithCallback(VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        sendWithDefaultTimeout(EMsgFactory.buildMessage((byte) 3, (byte) 120, (byte) 0));
        postDelayed(() -> queryUnlessRemote(voidCallback, valueCallback));
    }

    /**
     * Writes 1 to code 120 and succeeds only if the delayed work-mode read reports REMOTE_CONTROL.
     */
    @Override
    public void configureWithCallback(VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        sendWithDefaultTimeout(EMsgFactory.buildMessage((byte) 3, (byte) 120, (byte) 1));
        postDelayed(() -> queryIfRemote(voidCallback, valueCallback));
    }

    /**
     * Reads code 22 with 18 as the third argument. A null response reports 1 through
     * valueCallback2.
     */
    @Override
    public void readName(ValueCallback<String> valueCallback, ValueCallback<Integer> valueCallback2) {
        send(EMsgFactory.buildMessage((byte) 1, (byte) 22, (byte) 18), new ProtocolListenerAdapter<EMsg>() {
            @Override
            public void onSuccess(EMsg eMsg) {
                super.onSuccess(eMsg);
                if (eMsg == null) {
                    if (valueCallback2 != null) {
                        valueCallback2.onCallback(1);
                    }
                    return;
                }
                // new String(byte[]) decodes with the platform default charset and does no
                // trimming, so every payload byte is decoded.
                String str = new String(eMsg.data);
                if (valueCallback != null) {
                    valueCallback.onCallback(str);
                }
            }
        });
    }

    /**
     * Chains two reads, codes 1 and 102. The second request is sent only from the first listener's
     * onFailure, and the pair is delivered from the second listener's onFailure using the payloads
     * both listeners received.
     */
    @Override
    public void readPair(PairCallback<String, String> pairCallback, ValueCallback<Integer> valueCallback) {
        EMsg eMsg = EMsgFactory.buildMessage((byte) 1, (byte) 1, (byte) 2);
        EMsg eMsg2 = EMsgFactory.buildMessage((byte) 1, (byte) 102, (byte) 2);
        send(eMsg, new ProtocolListenerAdapter<EMsg>() {
            @Override
            public void onStart() {
                if (valueCallback != null) {
                    valueCallback.onCallback(1);
                }
            }

            @Override
            public void onFailure(EMsg eMsg3) {
                send(eMsg2, new ProtocolListenerAdapter<EMsg>() {
                    @Override
                    public void onStart() {
                        if (valueCallback != null) {
                            valueCallback.onCallback(1);
                        }
                    }

                    @Override
                    public void onFailure(EMsg eMsg4) {
                        // reverse is called on each payload array without using a return value.
                        // The first payload goes through it before its log line and the second
                        // after, and each is then formatted with formatHexBytes.
                        byte[] mcData = eMsg3.data;
                        ByteUtils.reverse(mcData);
                        Log.d("EMsg.Util", "parseMcVersion: data->" + ByteUtils.bytesToHex(mcData));
                        String mcVersion = ProtocolUtils.formatHexBytes(mcData);
                        byte[] btData = eMsg4.data;
                        Log.d("EMsg.Util", "parseBtVersion: data->" + ByteUtils.bytesToHex(btData));
                        ByteUtils.reverse(btData);
                        String btVersion = ProtocolUtils.formatHexBytes(btData);
                        if (pairCallback != null) {
                            pairCallback.onCallback(mcVersion, btVersion);
                        }
                    }
                });
            }
        });
    }

    /**
     * Calls notSupported and then reports 5 through valueCallback2. The first callback is never
     * called, and no frame is built here.
     */
    @Override
    public void clearError(ValueCallback<Integer> valueCallback, ValueCallback<Integer> valueCallback2) {
        notSupported();
        if (valueCallback2 != null) {
            valueCallback2.onCallback(5);
        }
    }

    /**
     * Fills a two-byte buffer with writeLongToArray and writes it to code -58. After 300 ms,
     * queryAction reads the same code back with bytesToLong for the comparison.
     */
    @Override
    public void requestValue(int value, VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        byte[] buffer = new byte[2];
        ByteUtils.writeLongToArray(value, buffer);
        sendWithDefaultTimeout(EMsgFactory.buildMessage((byte) 3, (byte) -58, buffer));
        postDelayed(() -> dispatchSettingRead(value, voidCallback, valueCallback));
    }

    /**
     * Reads one byte from code 45 and maps it to a WorkMode. This is the read every mode-based
     * check above relies on.
     */
    @Override
    public void queryWorkMode(ValueCallback<WorkMode> valueCallback, ValueCallback<Integer> valueCallback2) {
        send(EMsgFactory.buildMessage((byte) 1, (byte) 45, (byte) 1), new ProtocolListenerAdapter<EMsg>() {
            @Override
            public void onSuccess(EMsg eMsg) {
                super.onSuccess(eMsg);
                if (eMsg == null) {
                    if (valueCallback2 != null) {
                        valueCallback2.onCallback(1);
                    }
                    return;
                }
                byte[] data = eMsg.data;
                WorkMode workMode;
                // A null or empty payload yields IDLE. Codes 1 to 4 map to ASSISTED, RIDE, LOCK
                // and REMOTE_CONTROL, and any other byte, including 0 or a negative value, also
                // yields IDLE; requestInfo uses the same mapping.
                if (data != null && data.length != 0) {
                    byte code = data[0];
                    if (code == 1) {
                        workMode = WorkMode.ASSISTED;
                    } else if (code == 2) {
                        workMode = WorkMode.RIDE;
                    } else if (code == 3) {
                        workMode = WorkMode.LOCK;
                    } else if (code == 4) {
                        workMode = WorkMode.REMOTE_CONTROL;
                    } else {
                        workMode = WorkMode.IDLE;
                    }
                } else {
                    workMode = WorkMode.IDLE;
                }
                if (valueCallback != null) {
                    valueCallback.onCallback(workMode);
                }
            }
        });
    }

    /**
     * The value is narrowed to one byte on the write but compared in full afterwards:
     * startAction(300) sends 44, while the check still expects 300.
     */
    @Override
    public void startAction(int value, VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        sendWithDefaultTimeout(EMsgFactory.buildMessage((byte) 3, (byte) 49, (byte) value));
        postDelayed(() -> dispatchStatusRead(value, voidCallback, valueCallback));
    }

    /**
     * Writes one byte to code 14; after the delay, queryCalibration reads the same code and
     * completeIfEqualChecked compares it.
     */
    @Override
    public void calibrate(int value, VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        sendWithDefaultTimeout(EMsgFactory.buildMessage((byte) 3, (byte) 14, (byte) value));
        postDelayed(() -> dispatchModeRead(value, voidCallback, valueCallback));
    }

    /**
     * Unlike the single-byte setters, this one writes a two-byte encoding of value to code 12,
     * which queryStop later reads back as two bytes.
     */
    @Override
    public void stopAction(int value, VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        sendWithDefaultTimeout(EMsgFactory.buildMessage((byte) 3, (byte) 12, ByteUtils.longToBytesLittleEndian(value, 2)));
        postDelayed(() -> dispatchLevelRead(value, voidCallback, valueCallback));
    }

    /**
     * Writes one byte to code 13; after 300 ms, queryReset reads it back for
     * completeIfResetEquals.
     */
    @Override
    public void resetAction(int value, VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        sendWithDefaultTimeout(EMsgFactory.buildMessage((byte) 3, (byte) 13, (byte) value));
        postDelayed(() -> dispatchSpeedRead(value, voidCallback, valueCallback));
    }

    /**
     * Frame type 5 with no read-back. value is split into two bytes by longToBytesLittleEndian:
     * buffer[0] becomes the second argument, and buffer[1] plus a fixed 8 form the payload. The
     * caller's listener receives the response directly.
     */
    @Override
    public void readLogEntry(int value, ProtocolListener<EMsg> protocolListener) {
        byte[] buffer = ByteUtils.longToBytesLittleEndian(value, 2);
        send(EMsgFactory.buildMessage((byte) 5, buffer[0], new byte[]{buffer[1], 8}), protocolListener);
    }

    /**
     * Version 2 wraps the frame with the extra leading bytes 11 and 8; any other version sends 8
     * directly. Both wait up to 1500 ms.
     */
    public void sendRaw(byte b, byte[] data, int version, ProtocolListener<EMsg> protocolListener) {
        sendWithTimeout(version == 2 ? EMsgFactory.buildMessage((byte) 11, (byte) 8, b, data) : EMsgFactory.buildMessage((byte) 8, b, data), protocolListener, 1500L);
    }

    /**
     * Sends the file length minus 4 as a four-byte value, so a 1028-byte file is announced as
     * 1024. File.length returns 0 for a missing file, which would send -4. Version 2 waits 800 ms,
     * others 3500 ms.
     */
    public void sendFileSize(File file, int version, ProtocolListener<EMsg> protocolListener) {
        long length = file.length() - 4L;
        sendWithTimeout(version == 2 ? EMsgFactory.buildMessage((byte) 11, (byte) 7, (byte) 0, ByteUtils.longToBytesLittleEndian(length, 4))
                : EMsgFactory.buildMessage((byte) 7, (byte) 0, ByteUtils.longToBytesLittleEndian(length, 4)), protocolListener, version == 2 ? 800L : 3500L);
    }

    /**
     * Version 2 sends (11, 10, 0, {0}) with a 1000 ms timeout. Other versions send (10, 0, 0)
     * through plain send, so its default timeout applies.
     */
    public void sendEnd(int version, ProtocolListener<EMsg> protocolListener) {
        EMsg eMsg;
        if (version == 2) {
            eMsg = EMsgFactory.buildMessage((byte) 11, (byte) 10, (byte) 0, new byte[]{0});
        } else {
            eMsg = EMsgFactory.buildMessage((byte) 10, (byte) 0, (byte) 0);
        }
        if (version == 2) {
            sendWithTimeout(eMsg, protocolListener, 1000L);
            return;
        }
        send(eMsg, protocolListener);
    }

    /**
     * Logs the requested value, writes one byte to code -60 with the same 100 ms timeout
     * sendWithDefaultTimeout uses, and verifies through queryStatus 300 ms later.
     */
    @Override
    public void setValueWithCallback(int value, VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        EMsg eMsg = EMsgFactory.buildMessage((byte) 3, (byte) -60, (byte) value);
        String str = "setLightStyle: style->";
        Logger.logDebug(this.logTag, str + value);
        sendWithTimeout(eMsg, null, 100L);
        postDelayed(() -> dispatchCountRead(value, voidCallback, valueCallback));
    }

    /**
     * Reads two bytes from code 49 via readLongReverseAlt. This is the read-back startAction
     * relies on.
     */
    @Override
    public void queryMode(ValueCallback<Integer> valueCallback, ValueCallback<Integer> valueCallback2) {
        send(EMsgFactory.buildMessage((byte) 1, (byte) 49, (byte) 2), new ProtocolListenerAdapter<EMsg>() {
            @Override
            public void onSuccess(EMsg eMsg) {
                super.onSuccess(eMsg);
                if (eMsg == null) {
                    if (valueCallback2 != null) {
                        valueCallback2.onCallback(1);
                    }
                    return;
                }
                int mcMode = (int) ByteUtils.readLongReverseAlt(eMsg.data, 0, 2);
                if (valueCallback != null) {
                    valueCallback.onCallback(mcMode);
                }
            }
        });
    }

    /**
     * Scales by 10 before writing two bytes to code -95: selectMode(5) sends 50. querySelectedMode
     * divides by 10 again, so the check compares 5 with 5.
     */
    @Override
    public void selectMode(int value, VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        sendWithDefaultTimeout(EMsgFactory.buildMessage((byte) 3, (byte) -95, ByteUtils.longToBytesLittleEndian(value * 10, 2)));
        postDelayed(() -> dispatchLockCheck(value, voidCallback, valueCallback));
    }

    @Override
    public void queueValue(int value, VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        // Register 42 is the speed limit that requestInfo reads at offset 2 of register 41's block
        // (registers are 2 bytes wide); no read-back of it exists, so success follows the write.
        sendWithDefaultTimeout(EMsgFactory.buildMessage((byte) 3, (byte) 42, ByteUtils.longToBytesLittleEndian(value, 2)));
        if (voidCallback != null) {
            voidCallback.onCallback();
        }
    }

    /**
     * Packs value into the first two bytes and value2 into the last two of a four-byte payload for
     * code 121. It has no listener and no read-back, so the caller gets no confirmation.
     */
    @Override
    public void setValue(int value, int value2) {
        byte[] data = new byte[4];
        ByteUtils.putLongAt(value, data, 2, 0);
        ByteUtils.putLongAt(value2, data, 2, 2);
        send(EMsgFactory.buildMessage((byte) 3, (byte) 121, data));
    }

    /**
     * Reads two bytes from code -95. The short cast makes a 16-bit 0xFFE2 come out as -30, and
     * integer division truncates toward zero: -30 becomes -3 and a raw 55 becomes 5.
     */
    @Override
    public void querySelectedMode(ValueCallback<Integer> valueCallback, ValueCallback<Integer> valueCallback2) {
        send(EMsgFactory.buildMessage((byte) 1, (byte) -95, (byte) 2), new ProtocolListenerAdapter<EMsg>() {
            @Override
            public void onSuccess(EMsg eMsg) {
                super.onSuccess(eMsg);
                if (eMsg == null) {
                    if (valueCallback2 != null) {
                        valueCallback2.onCallback(1);
                    }
                    return;
                }
                int onlineCtrlSwitchSelected = ((short) ((int) ByteUtils.readLongReverse(eMsg.data, 0, 2))) / 10;
                if (valueCallback != null) {
                    valueCallback.onCallback(onlineCtrlSwitchSelected);
                }
            }
        });
    }

    @Override
    public void writeValue(int value, VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        sendWithDefaultTimeout(EMsgFactory.buildMessage((byte) 3, (byte) -46, (byte) value));
        postDelayed(() -> dispatchValueRead(value, voidCallback, valueCallback));
    }

    /**
     * Reads code -58 with bytesToLong rather than the readLongReverse helpers used by the other
     * queries; requestValue depends on this decoding for its match.
     */
    @Override
    public void queryAction(ValueCallback<Integer> valueCallback, ValueCallback<Integer> valueCallback2) {
        send(EMsgFactory.buildMessage((byte) 1, (byte) -58, (byte) 2), new ProtocolListenerAdapter<EMsg>() {
            @Override
            public void onSuccess(EMsg eMsg) {
                super.onSuccess(eMsg);
                if (eMsg == null) {
                    if (valueCallback2 != null) {
                        valueCallback2.onCallback(1);
                    }
                    return;
                }
                int frameId = (int) ByteUtils.bytesToLong(eMsg.data, 0, 2);
                if (valueCallback != null) {
                    valueCallback.onCallback(frameId);
                }
            }
        });
    }

    /**
     * data[0] is a signed byte widened to int, so 0xC8 is reported as -56. The payload is assumed
     * non-empty.
     */
    @Override
    public void queryError(ValueCallback<Integer> valueCallback, ValueCallback<Integer> valueCallback2) {
        send(EMsgFactory.buildMessage((byte) 1, (byte) -47, (byte) 1), new ProtocolListenerAdapter<EMsg>() {
            @Override
            public void onSuccess(EMsg eMsg) {
                super.onSuccess(eMsg);
                if (eMsg == null) {
                    if (valueCallback2 != null) {
                        valueCallback2.onCallback(1);
                    }
                    return;
                }
                int b = eMsg.data[0];
                if (valueCallback != null) {
                    valueCallback.onCallback(b);
                }
            }
        });
    }

    /**
     * A version byte of 3 is reported as 1, mirroring setMode, which writes 3 when asked for 1.
     * Other values pass through as signed bytes.
     */
    @Override
    public void queryVersion(ValueCallback<Integer> valueCallback, ValueCallback<Integer> valueCallback2) {
        send(EMsgFactory.buildMessage((byte) 1, (byte) -59, (byte) 1), new ProtocolListenerAdapter<EMsg>() {
            @Override
            public void onSuccess(EMsg eMsg) {
                super.onSuccess(eMsg);
                if (eMsg == null) {
                    if (valueCallback2 != null) {
                        valueCallback2.onCallback(1);
                    }
                    return;
                }
                int version = eMsg.data[0];
                if (version == 3) {
                    version = 1;
                }
                if (valueCallback != null) {
                    valueCallback.onCallback(version);
                }
            }
        });
    }

    /**
     * Sends the fixed payload {1, 1} to code 115 with no listener and reports success right after
     * queuing, without any read-back; valueCallback is never called.
     */
    @Override
    public void enableFeature(int value, VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        send(EMsgFactory.buildMessage((byte) 3, (byte) 115, new byte[]{1, 1}), null);
        if (voidCallback != null) {
            voidCallback.onCallback();
        }
    }

    /**
     * Writes 3 when asked for 1 and every other value unchanged. For example, setMode(1) writes 3,
     * queryVersion reads 3 back and reports 1, and completeIfEqual matches 1 with 1.
     */
    @Override
    public void setMode(int value, VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        sendWithDefaultTimeout(EMsgFactory.buildMessage((byte) 3, (byte) -59, (byte) (value == 1 ? 3 : value)));
        postDelayed(() -> dispatchCompletion(value, voidCallback, valueCallback));
    }

    /**
     * Chains three reads: code 41 with 16, code 52 with 50, and code -70 with 2. Each is sent from
     * the previous listener's onFailure. Decoding happens only in the last listener, and only when
     * valueCallback is non-null, using the payloads handed to all three.
     */
    @Override
    public void requestInfo(ValueCallback<RealTimeInfo> valueCallback, ValueCallback<Integer> valueCallback2) {
        send(EMsgFactory.buildMessage((byte) 1, (byte) 41, (byte) 16), new ProtocolListenerAdapter<EMsg>() {
            @Override
            public void onStart() {
                if (valueCallback2 != null) {
                    valueCallback2.onCallback(1);
                }
            }

            @Override
            public void onFailure(EMsg eMsg) {
                EMsg eMsg2 = EMsgFactory.buildMessage((byte) 1, (byte) 52, (byte) 50);
                send(eMsg2, new ProtocolListenerAdapter<EMsg>() {
                    @Override
                    public void onStart() {
                        if (valueCallback2 != null) {
                            valueCallback2.onCallback(1);
                        }
                    }

                    @Override
                    public void onFailure(EMsg eMsg3) {
                        EMsg eMsg4 = EMsgFactory.buildMessage((byte) 1, (byte) -70, (byte) 2);
                        send(eMsg4, new ProtocolListenerAdapter<EMsg>() {
                            @Override
                            public void onStart() {
                                if (valueCallback2 != null) {
                                    valueCallback2.onCallback(1);
                                }
                            }

                            @Override
                            public void onFailure(EMsg eMsg5) {
                                if (valueCallback != null) {
                                    // From the first payload, two-byte fields are read at offset 0
                                    // (error), 2 (speed limit), 8 (mode) and 14 (battery). This
                                    // matches the code-42 write in queueValue, which lands at
                                    // offset 2.
                                    int errorCode = (int) ByteUtils.readLongReverse(eMsg.data, 0, 2);
                                    int speedLimit = (int) ByteUtils.readLongReverse(eMsg.data, 2, 2);
                                    int modeCode = (int) ByteUtils.readLongReverse(eMsg.data, 8, 2);
                                    WorkMode workModeByCode;
                                    if (modeCode == 1) {
                                        workModeByCode = WorkMode.ASSISTED;
                                    } else if (modeCode == 2) {
                                        workModeByCode = WorkMode.RIDE;
                                    } else if (modeCode == 3) {
                                        workModeByCode = WorkMode.LOCK;
                                    } else if (modeCode == 4) {
                                        workModeByCode = WorkMode.REMOTE_CONTROL;
                                    } else {
                                        workModeByCode = WorkMode.IDLE;
                                    }
                                    int battery = (int) ByteUtils.readLongReverseAlt(eMsg.data, 14, 2);
                                    // The short cast keeps speed signed, so a 16-bit 0xFFF6 comes
                                    // out as -10 rather than 65526.
                                    short speed = (short) ((int) ByteUtils.readLongReverse(eMsg3.data, 0, 2));
                                    // Total mileage is the sum of three four-byte fields at
                                    // offsets 6, 10 and 14 of the second payload.
                                    int totalMileage = (int) ByteUtils.readLongReverseAlt(eMsg3.data, 6, 4)
                                            + (int) ByteUtils.readLongReverseAlt(eMsg3.data, 10, 4)
                                            + (int) ByteUtils.readLongReverseAlt(eMsg3.data, 14, 4);
                                    // The two-byte raw mileage is scaled by 10: a raw 123 becomes
                                    // 1230.
                                    int mileage = ((int) ByteUtils.readLongReverseAlt(eMsg3.data, 18, 2)) * 10;
                                    int totalRideTime = (int) ByteUtils.readLongReverseAlt(eMsg3.data, 28, 4);
                                    int rideTime = (int) ByteUtils.readLongReverseAlt(eMsg3.data, 42, 2);
                                    // Temperature is read signed, divided by 10.0 and truncated
                                    // toward zero: 235 gives 23, and 0xFF9C (-100) gives -10.
                                    int temperature = (int) (((short) ((int) ByteUtils.readLongReverse(eMsg3.data, 48, 2))) / 10.0f);
                                    // The only value taken from the third payload: its first two
                                    // bytes scaled by 100, so a raw 25 becomes 2500.
                                    int dynamicMaxSpeed = ((int) ByteUtils.readLongReverseAlt(eMsg5.data, 0, 2)) * 100;
                                    RealTimeInfo obtain = RealTimeInfo.obtain();
                                    obtain.workMode = workModeByCode;
                                    obtain.speed = speed;
                                    obtain.mileage = mileage;
                                    obtain.totalMileage = totalMileage;
                                    obtain.battery = battery;
                                    obtain.rideTime = rideTime;
                                    obtain.totalRideTime = totalRideTime;
                                    obtain.dynamicMaxSpeed = dynamicMaxSpeed;
                                    obtain.temperature = temperature;
                                    obtain.speedLimit = speedLimit;
                                    obtain.error = errorCode;
                                    valueCallback.onCallback(obtain);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Writes one byte to code -47 and verifies through queryError, whose sign-extended read only
     * matches requested values from -128 to 127.
     */
    @Override
    public void disableFeature(int value, VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        sendWithDefaultTimeout(EMsgFactory.buildMessage((byte) 3, (byte) -47, (byte) value));
        postDelayed(() -> dispatchWorkModeRead(value, voidCallback, valueCallback));
    }

    /**
     * Reads two bytes from code 12; stopAction's read-back compares its requested value with this
     * result.
     */
    @Override
    public void queryStop(ValueCallback<Integer> valueCallback, ValueCallback<Integer> valueCallback2) {
        send(EMsgFactory.buildMessage((byte) 1, (byte) 12, (byte) 2), new ProtocolListenerAdapter<EMsg>() {
            @Override
            public void onSuccess(EMsg eMsg) {
                super.onSuccess(eMsg);
                if (eMsg == null) {
                    if (valueCallback2 != null) {
                        valueCallback2.onCallback(1);
                    }
                    return;
                }
                int beepCtrl = (int) ByteUtils.readLongReverseAlt(eMsg.data, 0, 2);
                if (valueCallback != null) {
                    valueCallback.onCallback(beepCtrl);
                }
            }
        });
    }

    /**
     * Reads two bytes from code -46 with readLongReverse; writeValue's check compares against this
     * value.
     */
    @Override
    public void queryFeature(ValueCallback<Integer> valueCallback, ValueCallback<Integer> valueCallback2) {
        send(EMsgFactory.buildMessage((byte) 1, (byte) -46, (byte) 2), new ProtocolListenerAdapter<EMsg>() {
            @Override
            public void onSuccess(EMsg eMsg) {
                super.onSuccess(eMsg);
                if (eMsg == null) {
                    if (valueCallback2 != null) {
                        valueCallback2.onCallback(1);
                    }
                    return;
                }
                int value = (int) ByteUtils.readLongReverse(eMsg.data, 0, 2);
                if (valueCallback != null) {
                    valueCallback.onCallback(value);
                }
            }
        });
    }

    /**
     * Runs the superclass handling first, then sends frame type 101 with value narrowed to one
     * byte and an empty payload; the listener receives the response directly.
     */
    @Override
    public void readRideRecord(int value, ProtocolListener<EMsg> protocolListener) {
        super.readRideRecord(value, protocolListener);
        send(EMsgFactory.buildMessage((byte) 101, (byte) value, new byte[0]), protocolListener);
    }

    /**
     * Reads two bytes from code 14; calibrate's read-back compares its requested value with this
     * result.
     */
    @Override
    public void queryCalibration(ValueCallback<Integer> valueCallback, ValueCallback<Integer> valueCallback2) {
        send(EMsgFactory.buildMessage((byte) 1, (byte) 14, (byte) 2), new ProtocolListenerAdapter<EMsg>() {
            @Override
            public void onSuccess(EMsg eMsg) {
                super.onSuccess(eMsg);
                if (eMsg == null) {
                    if (valueCallback2 != null) {
                        valueCallback2.onCallback(1);
                    }
                    return;
                }
                int calibrationStatus = (int) ByteUtils.readLongReverseAlt(eMsg.data, 0, 2);
                if (valueCallback != null) {
                    valueCallback.onCallback(calibrationStatus);
                }
            }
        });
    }

    /**
     * Reads two bytes from code 13; resetAction's read-back compares its requested value with this
     * result.
     */
    @Override
    public void queryReset(ValueCallback<Integer> valueCallback, ValueCallback<Integer> valueCallback2) {
        send(EMsgFactory.buildMessage((byte) 1, (byte) 13, (byte) 2), new ProtocolListenerAdapter<EMsg>() {
            @Override
            public void onSuccess(EMsg eMsg) {
                super.onSuccess(eMsg);
                if (eMsg == null) {
                    if (valueCallback2 != null) {
                        valueCallback2.onCallback(1);
                    }
                    return;
                }
                int travelMode = (int) ByteUtils.readLongReverseAlt(eMsg.data, 0, 2);
                if (valueCallback != null) {
                    valueCallback.onCallback(travelMode);
                }
            }
        });
    }

    /**
     * Reads two bytes from code -60; setValueWithCallback's read-back compares its requested value
     * with this result.
     */
    @Override
    public void queryStatus(ValueCallback<Integer> valueCallback, ValueCallback<Integer> valueCallback2) {
        send(EMsgFactory.buildMessage((byte) 1, (byte) -60, (byte) 2), new ProtocolListenerAdapter<EMsg>() {
            @Override
            public void onSuccess(EMsg eMsg) {
                super.onSuccess(eMsg);
                if (eMsg == null) {
                    if (valueCallback2 != null) {
                        valueCallback2.onCallback(1);
                    }
                    return;
                }
                int value = (int) ByteUtils.readLongReverse(eMsg.data, 0, 2);
                if (valueCallback != null) {
                    valueCallback.onCallback(value);
                }
            }
        });
    }

    /**
     * Delayed step of requestWithCallback: queries the work mode and routes the result to
     * completeUnlessRemote, or the failure code to the error callback.
     */
    private void queryUnlessRemote(VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        queryWorkMode((workMode) -> completeUnlessRemote(voidCallback, valueCallback, workMode), (errorCode) -> notifyUnlessRemoteFailure(valueCallback, errorCode));
    }

    /**
     * Delayed step of startAction: passes i, the requested value, along so that
     * completeIfModeEquals compares it with queryMode's result.
     */
    private void dispatchStatusRead(int i, VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        queryMode((status) -> completeIfModeEquals(i, voidCallback, valueCallback, status), (errorCode) -> notifyModeFailure(valueCallback, errorCode));
    }

    /**
     * Delayed step of resetAction, comparing i with queryReset's two-byte read.
     */
    private void dispatchSpeedRead(int i, VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        queryReset((status) -> completeIfResetEquals(i, voidCallback, valueCallback, status), (errorCode) -> notifyResetFailure(valueCallback, errorCode));
    }

    /**
     * Delayed step of enableFeatureWithCallback, routing the work mode to completeUnlessLocked.
     */
    private void queryUnlessLocked(VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        queryWorkMode((workMode) -> completeUnlessLocked(voidCallback, valueCallback, workMode), (errorCode) -> notifyUnlessLockedFailure(valueCallback, errorCode));
    }

    /**
     * Delayed step of disableFeature, comparing i with queryError's signed byte.
     */
    private void dispatchWorkModeRead(int i, VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        queryError((errorCode) -> completeIfErrorEquals(i, voidCallback, valueCallback, errorCode), (error) -> notifyErrorFailure(valueCallback, error));
    }

    /**
     * Delayed step of requestValue, comparing i with queryAction's result.
     */
    private void dispatchSettingRead(int i, VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        queryAction((status) -> completeIfActionEquals(i, voidCallback, valueCallback, status), (errorCode) -> notifyActionFailure(valueCallback, errorCode));
    }

    /**
     * Delayed step of calibrate, comparing i with the status queryCalibration reads.
     */
    private void dispatchModeRead(int i, VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        queryCalibration((status) -> completeIfEqualChecked(i, voidCallback, valueCallback, status), (errorCode) -> notifyCalibrationFailure(valueCallback, errorCode));
    }

    /**
     * Delayed step of writeWithCallback, routing the work mode to completeIfLocked.
     */
    private void queryIfLocked(VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        queryWorkMode((workMode) -> completeIfLocked(voidCallback, valueCallback, workMode), (errorCode) -> notifyIfLockedFailure(valueCallback, errorCode));
    }

    /**
     * Delayed step of writeValue, comparing i with queryFeature's read-back.
     */
    private void dispatchValueRead(int i, VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        queryFeature((status) -> completeIfFeatureEquals(i, voidCallback, valueCallback, status), (errorCode) -> notifyFeatureFailure(valueCallback, errorCode));
    }

    /**
     * Delayed step of stopAction, comparing i with queryStop's read-back.
     */
    private void dispatchLevelRead(int i, VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        queryStop((status) -> completeIfEqualAlt(i, voidCallback, valueCallback, status), (errorCode) -> notifyStopFailure(valueCallback, errorCode));
    }

    /**
     * Delayed step of configureWithCallback, routing the work mode to completeIfRemote.
     */
    private void queryIfRemote(VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        queryWorkMode((workMode) -> completeIfRemote(voidCallback, valueCallback, workMode), (errorCode) -> notifyIfRemoteFailure(valueCallback, errorCode));
    }

    /**
     * Delayed step of selectMode. i is the unscaled value, and querySelectedMode divides its read
     * by 10 before the comparison.
     */
    private void dispatchLockCheck(int i, VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        querySelectedMode((status) -> completeIfEqualSwapped(i, voidCallback, valueCallback, status), (errorCode) -> notifySelectedModeFailure(valueCallback, errorCode));
    }

    /**
     * Delayed step of setMode. Comparing the original i works because queryVersion maps 3 back to
     * 1.
     */
    private void dispatchCompletion(int i, VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        queryVersion((status) -> completeIfEqual(i, voidCallback, valueCallback, status), (errorCode) -> notifyVersionFailure(valueCallback, errorCode));
    }

    /**
     * Sends with no listener, so the write's own response is never reported; setters learn the
     * outcome only from the later read-back.
     */
    private void sendWithDefaultTimeout(EMsg eMsg) {
        sendWithTimeout(eMsg, null, 100L);
    }

    /**
     * Delayed step of setValueWithCallback, comparing i with the value queryStatus reads from code
     * -60.
     */
    private void dispatchCountRead(int i, VoidCallback voidCallback, ValueCallback<Integer> valueCallback) {
        queryStatus((style) -> completeIfEqualStrict(i, voidCallback, valueCallback, style), (errorCode) -> notifyLightStyleFailure(valueCallback, errorCode));
    }

    /**
     * Every write-then-verify setter schedules its read-back here, 300 ms after queuing the write,
     * on the shared handler.
     */
    private void postDelayed(Runnable runnable) {
        this.handler.postDelayed(runnable, 300L);
    }
}
