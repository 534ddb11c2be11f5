/*
 * Drives the SDK's static calls against an attached P1Vehicle and checks each effect twice: once
 * in the vehicle's numbered registers through register(n), and once by reading the value back
 * through the matching request call. Every call reports through a Result from the base class,
 * whose done/ok and fail callbacks are handed to the SDK; get() yields the delivered value and
 * failure() yields the delivered error code. setUp runs attach("P1") before each test. The last
 * two tests show the failure codes: 1 when the vehicle's output is silenced, and 5 for a read the
 * P1 does not support.
 */
package com.bralatix.android.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralatix.android.sdk.protocol.common.dto.RealTimeInfo;
import com.bralatix.android.sdk.protocol.common.dto.WorkMode;
import com.bralatix.android.sdk.protocol.core.Session;
import com.bralatix.android.sdk.protocol.core.TransferTask;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import standin.P1Vehicle;

public class P1FacadeTest extends FacadeTestBase {

    /**
     * Same object as the base class's vehicle, cast once so tests can read registers and the
     * stored firmware without repeating the cast.
     */
    private P1Vehicle p1;

    @Before
    public void setUp() {
        attach("P1");
        // The cast assumes attach("P1") left a P1Vehicle in vehicle; anything else throws
        // ClassCastException here.
        p1 = (P1Vehicle) vehicle;
    }

    @Test
    public void lockAndUnlockChangeTheWorkMode() throws Exception {
        Result<Void> lock = new Result<>();
        InmotionSdk.sendCommand(lock.done(), lock.fail());
        // get() is called before register 45 is read, so the assertion sees the vehicle state only
        // after the command has been reported done.
        lock.get();
        // Register 45 holds the work mode: it is 3 after this call and 0 after the unlock call
        // below, and the work-mode request reports 3 as LOCK.
        assertEquals(3, p1.register(45));
        Result<WorkMode> mode = new Result<>();
        InmotionSdk.requestWorkModeWithCallback(mode.ok(), mode.fail());
        assertEquals(WorkMode.LOCK, mode.get());

        Result<Void> unlock = new Result<>();
        InmotionSdk.sendQuery(unlock.done(), unlock.fail());
        unlock.get();
        assertEquals(0, p1.register(45));
    }

    @Test
    public void remoteControlAndDrive() throws Exception {
        Result<Void> enter = new Result<>();
        InmotionSdk.sendCommandBlocking(enter.done(), enter.fail());
        enter.get();
        assertEquals(4, p1.register(45));
        // This call takes no callback; its two values are checked only as registers 121 and 122,
        // after the leave call has completed.
        InmotionSdk.sendConfig(300, -200);
        Result<Void> leave = new Result<>();
        InmotionSdk.sendCommandNoReply(leave.done(), leave.fail());
        leave.get();
        assertEquals(300, p1.register(121));
        // The short cast reads the register's low 16 bits as signed, so -200 matches whether
        // register() returns it signed or in its unsigned form 65336.
        assertEquals(-200, (short) p1.register(122));
        // Leaving remote control returns register 45 to 0, the same value the unlock call gives.
        assertEquals(0, p1.register(45));
    }

    @Test
    public void headLightAndRideModeAreWrittenAndReadBack() throws Exception {
        Result<Void> light = new Result<>();
        InmotionSdk.setLightState(2, light.done(), light.fail());
        light.get();
        // Light state 2 lands unchanged in register 210, and the integer request reads 2 back.
        assertEquals(2, p1.register(210));
        Result<Integer> lightRead = new Result<>();
        InmotionSdk.requestIntegerWithCallback(lightRead.ok(), lightRead.fail());
        assertEquals(2, (int) lightRead.get());

        Result<Void> ride = new Result<>();
        InmotionSdk.sendCommandWithId(3, ride.done(), ride.fail());
        ride.get();
        assertEquals(3, p1.register(49));
        Result<Integer> rideRead = new Result<>();
        InmotionSdk.requestIntegerStatusWithCallback(rideRead.ok(), rideRead.fail());
        assertEquals(3, (int) rideRead.get());
    }

    @Test
    public void balancePointSensitivitiesAndSpeedLimitAreWritten() throws Exception {
        Result<Void> balance = new Result<>();
        InmotionSdk.sendCommandSilently(7, balance.done(), balance.fail());
        balance.get();
        // Balance value 7 is stored as is in register 12, with no scaling, unlike the SE where 30
        // becomes 3.
        assertEquals(7, p1.register(12));
        Result<Integer> balanceRead = new Result<>();
        InmotionSdk.requestIntegerMapWithCallback(balanceRead.ok(), balanceRead.fail());
        assertEquals(7, (int) balanceRead.get());

        Result<Void> steering = new Result<>();
        InmotionSdk.sendCommandTimed(60, steering.done(), steering.fail());
        steering.get();
        Result<Void> pedal = new Result<>();
        InmotionSdk.sendCommandWithAck(40, pedal.done(), pedal.fail());
        pedal.get();
        Result<Void> limit = new Result<>();
        InmotionSdk.sendCommandLater(1, limit.done(), limit.fail());
        limit.get();
        Result<Void> maxSpeed = new Result<>();
        InmotionSdk.sendCommandQueued(18, maxSpeed.done(), maxSpeed.fail());
        maxSpeed.get();
        // Both sensitivities are checked only after all four writes, so the later limit and
        // max-speed writes must leave registers 13 and 14 as they were.
        assertEquals(60, p1.register(13));
        assertEquals(40, p1.register(14));
        Result<Integer> limitRead = new Result<>();
        InmotionSdk.requestIntegerFlagWithCallback(limitRead.ok(), limitRead.fail());
        assertEquals(1, (int) limitRead.get());
        Result<RealTimeInfo> info = new Result<>();
        InmotionSdk.requestInfoWithCallback(info.ok(), info.fail());
        // The max speed of 18 has no read call of its own here; it shows up in the real-time
        // info's speedLimit field.
        assertEquals(18, info.get().speedLimit);
    }

    @Test
    public void ambientStyleAndSwitch() throws Exception {
        Result<Void> style = new Result<>();
        InmotionSdk.sendCommandPriority(4, style.done(), style.fail());
        style.get();
        assertEquals(4, p1.register(196));
        Result<Void> off = new Result<>();
        InmotionSdk.sendCommandDeferred(0, off.done(), off.fail());
        off.get();
        Result<Void> on = new Result<>();
        InmotionSdk.sendCommandDeferred(1, on.done(), on.fail());
        on.get();
        // After off (0) and then on (1), register 197 holds 3 while the switch request reads 1, so
        // the raw register value and the reported switch value differ; no call here sets the
        // brightness, so the 8 comes from the vehicle's own state.
        assertEquals(3, p1.register(197));
        Result<Integer> read = new Result<>();
        InmotionSdk.requestIntegerListWithCallback(read.ok(), read.fail());
        assertEquals(1, (int) read.get());
        Result<Integer> brightness = new Result<>();
        InmotionSdk.requestIntegerExtraWithCallback(brightness.ok(), brightness.fail());
        assertEquals(8, (int) brightness.get());
    }

    @Test
    public void versionsSnAndRealTimeInfoComeFromTheVehicle() throws Exception {
        Result<String> versions = new Result<>();
        // The version request hands over two strings, and the lambda joins them with a slash into
        // one value for the Result.
        InmotionSdk.requestPairWithCallback((mc, ble) -> versions.ok().onCallback(mc + "/" + ble), versions.fail());
        assertEquals("1.2.3/0.4.1", versions.get());
        Result<String> sn = new Result<>();
        InmotionSdk.requestTextWithCallback(sn.ok(), sn.fail());
        assertEquals(vehicle.text("sn"), sn.get());

        Result<RealTimeInfo> info = new Result<>();
        InmotionSdk.requestInfoWithCallback(info.ok(), info.fail());
        RealTimeInfo got = info.get();
        // These figures are the vehicle's preset real-time values, since the test sets none of
        // them.
        assertEquals(87, got.battery);
        assertEquals(45678, got.totalMileage);
        assertEquals(1230, got.mileage);
        assertEquals(WorkMode.IDLE, got.workMode);
    }

    @Test
    public void logExportWritesEntriesAndTrips() throws Exception {
        TransferTask task = InmotionSdk.createLogTask();
        // The task writes to whatever file is set here, and completion and progress are assigned
        // before execute() so the test hears back.
        task.file = File.createTempFile("p1log", ".txt");
        Result<Void> done = new Result<>();
        task.completion = () -> done.done().onCallback();
        // Progress codes are routed to the fail callback, so get() succeeds only if completion
        // arrives first.
        task.progress = code -> done.fail().onCallback(code);
        task.execute();
        done.get();
        String log = new String(Files.readAllBytes(task.file.toPath()), "UTF-8");
        // Six lines are expected, counted as 3 + 2 + 1; split drops trailing empty strings, so a
        // final newline does not add a seventh.
        assertEquals(3 + 2 + 1, log.split("\n").length);
        assertTrue(log.contains("(18)") && log.contains("(36)") && log.contains("4.50km"));
    }

    @Test
    public void firmwareUpgradeReachesItsFinish() throws Exception {
        File file = File.createTempFile("p1fw", ".bin");
        byte[] firmware = new byte[300];
        for (int i = 0; i < firmware.length; i++) {
            // The byte cast wraps the product: i = 40 gives 280, which is stored as 24. This makes
            // the image 300 bytes that are not all the same.
            firmware[i] = (byte) (i * 7);
        }
        Files.write(file.toPath(), firmware);
        Session session = InmotionSdk.createUpgradeSession().setFile(file).setRequestId(1);
        Result<Integer> finished = new Result<>();
        session.finishedListener = (id, result) -> finished.ok().onCallback(result);
        session.start();
        // A listener result of 0 marks success, and the vehicle's firmware map under key 10 must
        // then hold exactly the bytes sent.
        assertEquals(0, (int) finished.get());
        assertArrayEquals(firmware, p1.firmware.get(10));
    }

    @Test
    public void silentVehicleGivesTheFailureCallback() throws Exception {
        // Replacing out with a no-op drops every byte the vehicle would send, so the SDK never
        // gets a reply and fails with code 1.
        vehicle.out = data -> { };
        Result<Integer> read = new Result<>();
        InmotionSdk.requestIntegerWithCallback(read.ok(), read.fail());
        assertEquals(1, read.failure());
    }

    @Test
    public void calibrationResultIsNotSupported() throws Exception {
        Result<Integer> read = new Result<>();
        // The P1 does not support this read, so it fails with code 5 and delivers no value; the SE
        // test reads the same call successfully.
        InmotionSdk.requestIntegerModeWithCallback(read.ok(), read.fail());
        assertEquals(5, read.failure());
    }
}
