/*
 * Routes an app's traffic to a vehicle through one swappable protocol manager. init stores the
 * app's send callback and builds the default "P1" manager, and setCarType can later replace it
 * with the "SE" manager; each swap also selects the matching frame decoder and encoder in
 * CodecHolder. Outgoing requests pass straight through to the current manager. Bytes the app
 * receives enter through dispatchReceivedData and reach that same manager as its PacketReceiver.
 * The log and upgrade factories pick their implementation from the manager's runtime type. All of
 * this is static shared state, so init must run before any request, and a car-type swap affects
 * every caller at once.
 */
package com.bralatix.android.sdk;

import android.text.TextUtils;

import com.bralatix.android.sdk.protocol.common.CodecHolder;
import com.bralatix.android.sdk.protocol.common.PacketReceiver;
import com.bralatix.android.sdk.protocol.common.PacketSender;
import com.bralatix.android.sdk.protocol.common.dto.RealTimeInfo;
import com.bralatix.android.sdk.protocol.common.dto.WorkMode;
import com.bralatix.android.sdk.protocol.control.BlackBoxLogRequest;
import com.bralatix.android.sdk.protocol.control.DeviceSession;
import com.bralatix.android.sdk.protocol.control.P1DeviceController;
import com.bralatix.android.sdk.protocol.codec.FrameDecoder;
import com.bralatix.android.sdk.protocol.codec.FrameEncoder;
import com.bralatix.android.sdk.protocol.core.MessageHandler;
import com.bralatix.android.sdk.protocol.core.QueueHandler;
import com.bralatix.android.sdk.protocol.core.Session;
import com.bralatix.android.sdk.protocol.core.TransferTask;
import com.bralatix.android.sdk.protocol.packet.PacketDecoder;
import com.bralatix.android.sdk.protocol.packet.PacketEncoder;
import com.bralatix.android.sdk.protocol.upgrade.DeviceController;
import com.bralatix.android.sdk.protocol.upgrade.LogWriter;
import com.bralatix.android.sdk.protocol.upgrade.UpgradeManager;
import com.bralatix.android.sdk.util.ByteUtils;
import com.bralatix.android.sdk.util.Logger;
import com.bralatix.android.sdk.util.callback.PairCallback;
import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.bralatix.android.sdk.util.callback.VoidCallback;

import java.security.InvalidParameterException;

/**
 * Static entry point: one protocol manager, chosen by car type, is live at a time, and every
 * request method forwards to it. Calls made before init find a null manager and throw
 * NullPointerException.
 */
public final class InmotionSdk {

    /**
     * Volatile so a second thread sees init has run; the check-then-set in init is not atomic,
     * so two first calls at once can both get through.
     */
    private static volatile boolean initialized;

    /**
     * 当前车型，默认为P1。
     */
    private static String carType = "P1";

    /**
     * 当前车型对应的协议管理器，业务层收发指令的接口统一为此类中的方法。
     */
    private static MessageHandler protocolManager;

    /**
     * 接收外层App传递过来的数据。
     */
    private static PacketReceiver receiveHandler;

    /**
     * App内发送指令的回调，执行具体的发送行为。
     */
    private static PacketSender sender;

    /**
     * 车型，例如 "P1"、"SE"。
     */
    public static void setCarType(final String carType) {
        // Passing false means a repeat of the current type only logs a warning and keeps the
        // existing manager and its pending work. An unsupported or null type throws
        // InvalidParameterException before anything changes.
        applyCarType(carType, false);
    }

    /**
     * TextUtils.equals is null-safe and exact, so null, "p1" and "Se" are all rejected; only these
     * two strings can reach the switch in applyCarType.
     */
    private static boolean isSupportedCarType(final String carType) {
        return TextUtils.equals(carType, "P1")
            || TextUtils.equals(carType, "SE");
    }

    /**
     * Order matters: the old manager's queue is cleared and its channel detached before shutdown,
     * so nothing queued can still be sent through the shared sender. forceInit rebuilds even when
     * the type is unchanged, which init needs because carType starts as "P1".
     */
    private static void applyCarType(final String carType, final boolean forceInit) {
        if (!isSupportedCarType(carType)) {
            throw new InvalidParameterException("Unknown car type[" + carType + "].");
        }
        if (!forceInit && TextUtils.equals(carType, InmotionSdk.carType)) {
            Logger.logWarn("InmotionSDK", "Current car doesn't change(" + carType + ").");
            return;
        }
        InmotionSdk.carType = carType;
        // On the first init there is no manager yet, so nothing is cleared. When the old manager
        // is queue-based, clearMessageQueue here blocks the calling thread for about 200 ms.
        if (InmotionSdk.protocolManager != null) {
            clearMessageQueue();
            InmotionSdk.protocolManager.channel = null;
            InmotionSdk.protocolManager.shutdown();
        }
        // Only "SE" has its own case; since isSupportedCarType already ran, the default branch is
        // reached only by "P1".
        switch (carType) {
            case "SE":
                InmotionSdk.protocolManager = new DeviceController();
                // The decoder and encoder are switched together with the manager, so frames are
                // parsed and built in the format that manager is paired with; these are static
                // calls, so the choice applies process-wide.
                CodecHolder.switchDecoder(PacketDecoder.class);
                CodecHolder.switchEncoder(PacketEncoder.class);
                break;
            default:
                InmotionSdk.protocolManager = new P1DeviceController();
                CodecHolder.switchDecoder(FrameDecoder.class);
                CodecHolder.switchEncoder(FrameEncoder.class);
        }
        // A setCarType before init wires a null sender; init then rebuilds with "P1".
        InmotionSdk.protocolManager.channel = InmotionSdk.sender;
        // From this point dispatchReceivedData feeds the new manager, and the old one receives
        // nothing more.
        InmotionSdk.receiveHandler = InmotionSdk.protocolManager;
    }

    /**
     * 初始化，只能初始化一次。
     * @param sender 发送指令的回调
     */
    public static void init(final PacketSender sender) {
        // A repeated init is ignored entirely, so a different sender passed later is never adopted
        // and the current car type is kept.
        if (initialized) {
            return;
        }
        initialized = true;
        InmotionSdk.sender = sender;
        // Forcing "P1" here means a setCarType("SE") made before init is overwritten; to run as
        // "SE", call setCarType after init.
        applyCarType("P1", true);
    }

    /**
     * This method and the forwarders below add no checks or state of their own. They pass the
     * callbacks unchanged to whichever manager is current at call time, so requests made after a
     * car-type swap go to the new manager.
     */
    public static void sendCommand(final VoidCallback cmd, final ValueCallback<Integer> callback) {
        InmotionSdk.protocolManager.writeWithCallback(cmd, callback);
    }

    public static void sendQuery(final VoidCallback cmd, final ValueCallback<Integer> callback) {
        InmotionSdk.protocolManager.enableFeatureWithCallback(cmd, callback);
    }

    public static void requestTextWithCallback(final ValueCallback<String> successCallback,
        final ValueCallback<Integer> failedCallback) {
        InmotionSdk.protocolManager.readName(successCallback, failedCallback);
    }

    public static void requestPairWithCallback(final PairCallback<String, String> successCallback,
        final ValueCallback<Integer> failedCallback) {
        InmotionSdk.protocolManager.readPair(successCallback, failedCallback);
    }

    public static void requestIntegerWithCallback(final ValueCallback<Integer> successCallback,
        final ValueCallback<Integer> failedCallback) {
        InmotionSdk.protocolManager.queryFeature(successCallback, failedCallback);
    }

    public static void requestIntegerPairWithCallback(final ValueCallback<Integer> successCallback,
        final ValueCallback<Integer> failedCallback) {
        InmotionSdk.protocolManager.queryStatus(successCallback, failedCallback);
    }

    public static void requestIntegerFlagWithCallback(final ValueCallback<Integer> successCallback,
    final ValueCallback<Integer> failedCallback) {
        InmotionSdk.protocolManager.queryAction(successCallback, failedCallback);
    }

    public static void requestIntegerListWithCallback(final ValueCallback<Integer> successCallback,
    final ValueCallback<Integer> failedCallback) {
        InmotionSdk.protocolManager.queryVersion(successCallback, failedCallback);
    }

    public static void requestIntegerMapWithCallback(final ValueCallback<Integer> successCallback,
    final ValueCallback<Integer> failedCallback) {
        InmotionSdk.protocolManager.queryStop(successCallback, failedCallback);
    }

    public static void requestIntegerLevelWithCallback(final ValueCallback<Integer> successCallback,
    final ValueCallback<Integer> failedCallback) {
        InmotionSdk.protocolManager.queryError(successCallback, failedCallback);
    }

    public static void requestIntegerModeWithCallback(final ValueCallback<Integer> successCallback,
    final ValueCallback<Integer> failedCallback) {
        InmotionSdk.protocolManager.clearError(successCallback, failedCallback);
    }

    public static void requestIntegerStatusWithCallback(final ValueCallback<Integer> successCallback,
    final ValueCallback<Integer> failedCallback) {
        InmotionSdk.protocolManager.queryMode(successCallback, failedCallback);
    }

    public static void requestIntegerExtraWithCallback(final ValueCallback<Integer> successCallback,
    final ValueCallback<Integer> failedCallback) {
        InmotionSdk.protocolManager.querySelectedMode(successCallback, failedCallback);
    }

    public static void requestIntegerSpecialWithCallback(final ValueCallback<Integer> successCallback,
    final ValueCallback<Integer> failedCallback) {
        InmotionSdk.protocolManager.queryCalibration(successCallback, failedCallback);
    }

    public static void requestIntegerSetWithCallback(final ValueCallback<Integer> successCallback,
    final ValueCallback<Integer> failedCallback) {
        InmotionSdk.protocolManager.queryReset(successCallback, failedCallback);
    }

    /**
     * 查询车子的实时信息。
     */
    public static void requestInfoWithCallback(final ValueCallback<RealTimeInfo> successCallback,
        final ValueCallback<Integer> failedCallback) {
        InmotionSdk.protocolManager.requestInfo(successCallback, failedCallback);
    }

    /**
     * 查询车子的骑行模式。
     */
    public static void requestWorkModeWithCallback(final ValueCallback<WorkMode> successCallback,
        final ValueCallback<Integer> failedCallback) {
        InmotionSdk.protocolManager.queryWorkMode(successCallback, failedCallback);
    }

    /**
     * This is the only forwarder that writes a debug log before sending.
     */
    public static void setLightState(final int command, final VoidCallback cmd,
        final ValueCallback<Integer> callback) {
        Logger.logDebug("InmotionSDK", "setLightState");
        InmotionSdk.protocolManager.writeValue(command, cmd, callback);
    }

    public static void sendCommandWithId(final int cmdId, final VoidCallback cmd,
        final ValueCallback<Integer> callback) {
        InmotionSdk.protocolManager.startAction(cmdId, cmd, callback);
    }

    public static void sendCommandSpecial(final int cmdId, final VoidCallback cmd,
        final ValueCallback<Integer> callback) {
        InmotionSdk.protocolManager.enableFeature(cmdId, cmd, callback);
    }

    public static void sendCommandExtra(final int cmdId, final VoidCallback cmd,
        final ValueCallback<Integer> callback) {
        InmotionSdk.protocolManager.disableFeature(cmdId, cmd, callback);
    }

    public static void sendCommandSilently(final int cmdId, final VoidCallback cmd,
        final ValueCallback<Integer> callback) {
        InmotionSdk.protocolManager.stopAction(cmdId, cmd, callback);
    }

    public static void sendCommandPriority(final int cmdId, final VoidCallback cmd,
        final ValueCallback<Integer> callback) {
        InmotionSdk.protocolManager.setValueWithCallback(cmdId, cmd, callback);
    }

    public static void sendCommandLater(final int cmdId, final VoidCallback cmd,
        final ValueCallback<Integer> callback) {
        InmotionSdk.protocolManager.requestValue(cmdId, cmd, callback);
    }

    public static void sendCommandDeferred(final int cmdId, final VoidCallback cmd,
        final ValueCallback<Integer> callback) {
        InmotionSdk.protocolManager.setMode(cmdId, cmd, callback);
    }

    public static void sendCommandTimed(final int cmdId, final VoidCallback cmd,
        final ValueCallback<Integer> callback) {
        InmotionSdk.protocolManager.resetAction(cmdId, cmd, callback);
    }

    public static void sendCommandWithAck(final int cmdId, final VoidCallback cmd,
        final ValueCallback<Integer> callback) {
        InmotionSdk.protocolManager.calibrate(cmdId, cmd, callback);
    }

    /**
     * Unlike the other senders, this takes no callbacks, so the caller gets no success or failure
     * report from this call.
     */
    public static void sendConfig(final int key, final int value) {
        InmotionSdk.protocolManager.setValue(key, value);
    }

    public static void sendCommandNoReply(final VoidCallback cmd,
        final ValueCallback<Integer> callback) {
        InmotionSdk.protocolManager.requestWithCallback(cmd, callback);
    }

    public static void sendCommandBlocking(final VoidCallback cmd,
        final ValueCallback<Integer> callback) {
        InmotionSdk.protocolManager.configureWithCallback(cmd, callback);
    }

    public static void sendCommandQueued(final int cmdId, final VoidCallback cmd,
        final ValueCallback<Integer> callback) {
        InmotionSdk.protocolManager.queueValue(cmdId, cmd, callback);
    }

    /**
     * Before init and before any setCarType, this still returns the field's initial "P1", even
     * though no manager exists yet.
     */
    public static String getCarType() {
        return carType;
    }

    /**
     * 外层App收到车子发送的数据后调用。
     */
    public static void dispatchReceivedData(final byte[] data) {
        // The handler stays null until init or setCarType has built a manager; bytes that arrive
        // earlier are logged as an error and dropped, not buffered.
        if (InmotionSdk.receiveHandler == null) {
            Logger.logErrorWithCause("InmotionSDK", "",
                new Throwable("Receive Handler is null, please call init() first!"));
            return;
        }
        // bytesToHex returns "" for null or empty data, so such a packet is logged without failing
        // here and is still passed to onReceive.
        Logger.logVerbose("InmotionSDK", "notifyDataReceived: data->" + ByteUtils.bytesToHex(data));
        InmotionSdk.receiveHandler.onReceive(data);
    }

    /**
     * Returns true only when a queue-based manager exists and its pending collection was emptied.
     * It returns false when there is no manager or when the manager is not a QueueHandler, and in
     * that case nothing is cleared.
     */
    public static boolean clearMessageQueue() {
        if (InmotionSdk.protocolManager == null) {
            Logger.logWarn("InmotionSDK", "Clear msg queue failed! Inner protocol manager is null.");
            return false;
        }
        if (InmotionSdk.protocolManager instanceof QueueHandler) {
            ((QueueHandler) InmotionSdk.protocolManager).pending.clear();
            try {
                // Gives in-flight work time to settle after the queue empties; an interrupt ends
                // the wait and the thread's interrupt flag is restored for the caller.
                Thread.sleep(200L);
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Logger.logInfo("InmotionSDK", "Clear msg queue succeed!");
            return true;
        } else {
            Logger.logWarn("InmotionSDK",
                "Clear msg queue failed! Current protocol manager is not based on QUEUE.");
            return false;
        }
    }

    /**
     * 根据当前协议管理器创建对应的TransferTask。
     */
    public static TransferTask createLogTask() {
        // Only the "SE" manager yields a LogWriter. Every other case, including a null manager
        // before init, yields a BlackBoxLogRequest that wraps the current reference.
        if (InmotionSdk.protocolManager instanceof DeviceController) {
            return new LogWriter(InmotionSdk.protocolManager);
        }
        return new BlackBoxLogRequest(InmotionSdk.protocolManager);
    }

    /**
     * 根据当前协议管理器创建对应的Session。
     */
    public static Session createUpgradeSession() {
        // The type is checked against the manager current at call time, so a session built before
        // a car-type swap keeps the old manager.
        if (InmotionSdk.protocolManager instanceof DeviceController) {
            return new UpgradeManager((DeviceController) InmotionSdk.protocolManager);
        }
        // The cast assumes the manager is the P1DeviceController; with a null manager
        // (before init) this returns a session wrapping null.
        return new DeviceSession((P1DeviceController) InmotionSdk.protocolManager);
    }

    /**
     * Sets the shared sink's level back to TRACE, the most verbose, so every message level is
     * written again; it acts on whatever LogSink the holder currently stores.
     */
    public static void resetLogLevel() {
        Logger.LoggerHolder.getInstance().logger.resetLevel();
    }
}
