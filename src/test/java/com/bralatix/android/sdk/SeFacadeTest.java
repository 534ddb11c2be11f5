/*
 * Runs the SDK's static calls against an attached SEVehicle, checks their effects in its named
 * values through get(key) and text(key), and reads them back through the request calls. Several
 * values are scaled between the API and the vehicle: a balance point of 30 is stored as 3, and
 * speed, mileage, dynamic max speed and total mileage come back at ten times the stored figure.
 * Calls the SE lacks fail with code 5, and a silenced vehicle gives code 1. Only the firmware test
 * steps Robolectric's main looper by hand, because its results are posted there. The last test
 * exercises PacketEncoder and PacketDecoder directly, with no vehicle.
 */
package com.bralatix.android.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralatix.android.sdk.protocol.packet.PacketDecoder;
import com.bralatix.android.sdk.protocol.packet.PacketEncoder;
import com.bralatix.android.sdk.protocol.common.dto.RealTimeInfo;
import com.bralatix.android.sdk.protocol.common.dto.WorkMode;
import com.bralatix.android.sdk.protocol.core.Session;
import com.bralatix.android.sdk.protocol.core.TransferTask;
import com.bralatix.android.sdk.protocol.frame.LxMessage;
import com.bralatix.android.sdk.protocol.packet.PacketFactory;
import com.bralatix.android.sdk.protocol.special.SpecialMsgData;
import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.bralatix.android.sdk.util.callback.VoidCallback;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.SEVehicle;

public class SeFacadeTest extends FacadeTestBase {

    /**
     * Cast of the base class's vehicle, used only for its firmware map.
     */
    private SEVehicle se;

    @Before
    public void setUp() {
        attach("SE");
        se = (SEVehicle) vehicle;
    }

    @Test
    public void lockAndUnlock() throws Exception {
        Result<Void> lock = new Result<>();
        InmotionSdk.sendCommand(lock.done(), lock.fail());
        lock.get();
        // Unlike the P1, the lock state is a separate "lock" value set to 1, not a work-mode
        // register.
        assertEquals(1, vehicle.get("lock"));
        Result<Void> unlock = new Result<>();
        InmotionSdk.sendQuery(unlock.done(), unlock.fail());
        unlock.get();
        assertEquals(0, vehicle.get("lock"));
    }

    @Test
    public void rideModeIsWrittenAndReadBack() throws Exception {
        Result<Void> ride = new Result<>();
        InmotionSdk.sendCommandWithId(3, ride.done(), ride.fail());
        ride.get();
        assertEquals(3, vehicle.get("rideMode"));
        Result<Integer> read = new Result<>();
        InmotionSdk.requestIntegerStatusWithCallback(read.ok(), read.fail());
        assertEquals(3, (int) read.get());
    }

    @Test
    public void sensitivitiesAndBalancePoint() throws Exception {
        Result<Void> steering = new Result<>();
        InmotionSdk.sendCommandTimed(60, steering.done(), steering.fail());
        steering.get();
        Result<Void> pedal = new Result<>();
        InmotionSdk.sendCommandWithAck(40, pedal.done(), pedal.fail());
        pedal.get();
        assertEquals(60, vehicle.get("steeringSensitivity"));
        assertEquals(40, vehicle.get("pedalSensitivity"));
        Result<Integer> steeringRead = new Result<>();
        InmotionSdk.requestIntegerSetWithCallback(steeringRead.ok(), steeringRead.fail());
        assertEquals(60, (int) steeringRead.get());
        Result<Integer> pedalRead = new Result<>();
        InmotionSdk.requestIntegerSpecialWithCallback(pedalRead.ok(), pedalRead.fail());
        assertEquals(40, (int) pedalRead.get());

        Result<Void> balanceSet = new Result<>();
        InmotionSdk.sendCommandSilently(30, balanceSet.done(), balanceSet.fail());
        balanceSet.get();
        // The 30 passed in is stored as 3, and the read below reports 30 again.
        assertEquals(3, vehicle.get("balancePoint"));
        Result<Integer> balance = new Result<>();
        InmotionSdk.requestIntegerMapWithCallback(balance.ok(), balance.fail());
        assertEquals(30, (int) balance.get());
    }

    @Test
    public void ambientStyleSwitchAndCalibration() throws Exception {
        Result<Void> style = new Result<>();
        InmotionSdk.sendCommandPriority(4, style.done(), style.fail());
        style.get();
        assertEquals(4, vehicle.get("lightStyle"));
        Result<Integer> styleRead = new Result<>();
        InmotionSdk.requestIntegerPairWithCallback(styleRead.ok(), styleRead.fail());
        assertEquals(4, (int) styleRead.get());

        Result<Void> off = new Result<>();
        InmotionSdk.sendCommandDeferred(0, off.done(), off.fail());
        off.get();
        // Switching off (0) leaves "ambientSwitch" at 3 while the read reports 0, so the stored
        // form and the reported form differ.
        assertEquals(3, vehicle.get("ambientSwitch"));
        Result<Integer> switchRead = new Result<>();
        InmotionSdk.requestIntegerListWithCallback(switchRead.ok(), switchRead.fail());
        assertEquals(0, (int) switchRead.get());

        Result<Void> calibrate = new Result<>();
        // Calibration with 2 is accepted on the SE and the mode read returns it, while the same
        // read fails with code 5 on the P1.
        InmotionSdk.sendCommandSpecial(2, calibrate.done(), calibrate.fail());
        calibrate.get();
        Result<Integer> calibration = new Result<>();
        InmotionSdk.requestIntegerModeWithCallback(calibration.ok(), calibration.fail());
        assertEquals(2, (int) calibration.get());
    }

    @Test
    public void unsupportedCallsFailWithCode5() throws Exception {
        // The local interfaces give static SDK methods of one shape a common type, so each group
        // is tried in one loop through method references.
        interface Setter {
            void call(int value, VoidCallback ok, ValueCallback<Integer> fail);
        }
        interface Getter {
            void call(ValueCallback<Integer> ok, ValueCallback<Integer> fail);
        }
        for (Setter setter : new Setter[]{InmotionSdk::setLightState, InmotionSdk::sendCommandQueued,
                InmotionSdk::sendCommandLater, InmotionSdk::sendCommandExtra}) {
            Result<Void> result = new Result<>();
            // Every setter gets the value 1; the value itself is not tested, only that each call
            // fails with code 5.
            setter.call(1, result.done(), result.fail());
            assertEquals(5, result.failure());
        }
        for (Getter getter : new Getter[]{InmotionSdk::requestIntegerWithCallback,
                InmotionSdk::requestIntegerFlagWithCallback, InmotionSdk::requestIntegerExtraWithCallback,
                InmotionSdk::requestIntegerLevelWithCallback}) {
            Result<Integer> result = new Result<>();
            getter.call(result.ok(), result.fail());
            assertEquals(5, result.failure());
        }
        Result<Void> noReply = new Result<>();
        InmotionSdk.sendCommandNoReply(noReply.done(), noReply.fail());
        assertEquals(5, noReply.failure());
        Result<Void> blocking = new Result<>();
        InmotionSdk.sendCommandBlocking(blocking.done(), blocking.fail());
        assertEquals(5, blocking.failure());
    }

    @Test
    public void versionsAndSn() throws Exception {
        CompletableFuture<String> versions = new CompletableFuture<>();
        // A CompletableFuture with a timeout replaces Result here. A failure completes it with
        // "failed <code>", so a failed request shows its code in the assertion message rather than
        // ending as a timeout.
        InmotionSdk.requestPairWithCallback((app, boot) -> versions.complete(app + "/" + boot),
                code -> versions.complete("failed " + code));
        assertEquals(vehicle.text("mcuVersion") + "/" + vehicle.text("bootloaderVersion"),
                versions.get(15, TimeUnit.SECONDS));
        Result<String> sn = new Result<>();
        InmotionSdk.requestTextWithCallback(sn.ok(), sn.fail());
        assertEquals(vehicle.text("sn"), sn.get());
    }

    @Test
    public void workMode() throws Exception {
        // seMode 2 is set before the request so that the reported work mode is LOCK; in the next
        // test, seMode 1 gives RIDE.
        vehicle.set("seMode", 2);
        Result<WorkMode> mode = new Result<>();
        InmotionSdk.requestWorkModeWithCallback(mode.ok(), mode.fail());
        assertEquals(WorkMode.LOCK, mode.get());
    }

    @Test
    public void realTimeInfo() throws Exception {
        vehicle.set("speed", 12);
        vehicle.set("seMode", 1);
        Result<RealTimeInfo> result = new Result<>();
        InmotionSdk.requestInfoWithCallback(result.ok(), result.fail());
        RealTimeInfo info = result.get();
        // A vehicle speed of 12 is reported as 120, and the same factor of ten applies to mileage,
        // dynamic max speed and total mileage; battery and the ride times pass through unchanged.
        assertEquals(120, info.speed);
        assertEquals(vehicle.get("mileage") * 10, info.mileage);
        assertEquals(vehicle.get("battery"), info.battery);
        assertEquals(vehicle.get("dynamicMaxSpeed") * 10, info.dynamicMaxSpeed);
        assertEquals(vehicle.get("rideTime"), info.rideTime);
        assertEquals(vehicle.get("totalMileage") * 10, info.totalMileage);
        assertEquals(vehicle.get("totalRideTime"), info.totalRideTime);
        assertEquals(WorkMode.RIDE, info.workMode);
    }

    @Test
    public void logExportWritesOneLinePerEntry() throws Exception {
        File file = File.createTempFile("se-log", ".txt");
        TransferTask task = InmotionSdk.createLogTask();
        Result<Void> done = new Result<>();
        task.file = file;
        task.completion = () -> done.done().onCallback();
        task.progress = code -> done.fail().onCallback(code);
        task.execute();
        done.get();
        List<String> lines = Files.readAllLines(file.toPath());
        // The first line is skipped, and each following line must match one vehicle log entry,
        // seLog0 then seLog1, in that order.
        assertEquals(Arrays.asList(vehicle.text("seLog0"), vehicle.text("seLog1")), lines.subList(1, lines.size()));
    }

    @Test
    public void firmwareUpgradeReachesBothBoards() throws Exception {
        byte[] firmware = new byte[100];
        // The seeded Random(1) makes the 100 bytes the same on every run.
        new Random(1).nextBytes(firmware);
        File file = File.createTempFile("se-fw", ".bin");
        Files.write(file.toPath(), firmware);
        CompletableFuture<Integer> finished = new CompletableFuture<>();
        // A one-element array lets the listener lambda write to it, and it keeps only the latest
        // current value.
        long[] progress = new long[1];
        Session session = InmotionSdk.createUpgradeSession();
        session.setFile(file).setRequestId(1);
        session.progressListener = (id, current, total) -> progress[0] = current;
        session.finishedListener = (id, result) -> finished.complete(result);
        session.start();
        // File transfer results are posted to the main looper.
        for (int i = 0; i < 900 && !finished.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // The timeout is short because the loop has already done the waiting; a result of 0 means
        // success.
        assertEquals(0, (int) finished.get(1, TimeUnit.SECONDS));
        // The last progress report must equal the full file length of 100 bytes.
        assertEquals(firmware.length, progress[0]);
        // Keys 0x11 and 0x12 are 17 and 18, the same numbers used by the upgrades.17 and
        // upgrades.18 counters, and both must hold the whole image.
        assertArrayEquals(firmware, se.firmware.get(0x11));
        assertArrayEquals(firmware, se.firmware.get(0x12));
        assertEquals(5, vehicle.get("upgrades.17"));
        assertEquals(3, vehicle.get("upgrades.18"));
    }

    @Test
    public void noReplyReportsCode1() throws Exception {
        // Silencing the vehicle's output leaves the SDK without a reply, which is reported as code
        // 1.
        vehicle.out = data -> { };
        Result<Integer> read = new Result<>();
        InmotionSdk.requestIntegerStatusWithCallback(read.ok(), read.fail());
        assertEquals(1, read.failure());
    }

    @Test
    public void decoderJoinsSplitFramesAndDropsBadChecks() {
        // One encoded frame carrying the payload {7, 8} is reused for every decode below.
        byte[] frame = new PacketEncoder().encode(PacketFactory.createPacket(10, new byte[]{7, 8}));
        PacketDecoder decoder = new PacketDecoder();
        // The first 4 bytes do not make a whole frame, so decode returns null and keeps them; the
        // remaining bytes then complete exactly one message.
        assertNull(decoder.decode(Arrays.copyOfRange(frame, 0, 4), null));
        List<LxMessage> whole = decoder.decode(Arrays.copyOfRange(frame, 4, frame.length), null);
        assertEquals(1, whole.size());
        assertArrayEquals(new byte[]{7, 8}, ((SpecialMsgData) whole.get(0).payload).para);

        byte[] bad = frame.clone();
        // Flipping the lowest bit of the last byte breaks the frame's check, so the whole frame is
        // dropped and decode returns null.
        bad[bad.length - 1] ^= 1;
        assertNull(decoder.decode(bad, null));
        // A clean frame right afterwards still yields exactly one message, so the dropped bytes do
        // not linger in the decoder.
        assertEquals(1, decoder.decode(frame, null).size());
    }
}
