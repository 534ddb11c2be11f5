/*
 * Drives EsvManager's static API against a simulated vehicle under Robolectric. Each test scans or
 * connects, then runs getter and setter jobs through run, which turns the SDK's ResultCallback
 * into a blocking value. Tests then check the answer or the vehicle's register state. P1 tests
 * read P1Vehicle registers directly to confirm that a write reached the device, and the SE test
 * runs the same calls over the other protocol. The vehicle field holds the current test's device,
 * and tearDown disconnects after every test so the static connection never carries over.
 */
package com.qihoo.esv.sdk.huawei.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.qihoo.esv.sdk.huawei.activity.PageTestBase.connect;
import static com.qihoo.esv.sdk.huawei.activity.PageTestBase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.bralatix.android.sdk.ble.BleManager;
import com.bralatix.android.sdk.protocol.common.dto.WorkMode;
import com.qihoo.esv.sdk.huawei.bean.EsvDeviceInfoBean;
import com.qihoo.esv.sdk.huawei.bean.EsvVersionInfo;
import com.qihoo.esv.sdk.huawei.bean.options.EsvAmbientLightStyleOptions;
import com.qihoo.esv.sdk.huawei.bean.options.EsvHeadLightOptions;
import com.qihoo.esv.sdk.huawei.bean.options.EsvRideModeOptions;
import com.qihoo.esv.sdk.huawei.bean.options.EsvSwitchStatusOptions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import standin.P1Vehicle;
import standin.Vehicle;
import standin.VehicleBle;

/** EsvManager's vehicle jobs, from scan and connect over Robolectric's Bluetooth to the reply. */
@RunWith(RobolectricTestRunner.class)
public class EsvManagerTest {

    /**
     * Set by each test from VehicleBle.advertise or connect; text reads values the vehicle was
     * built with, such as bleAddress, the BLE name and sn.
     */
    private Vehicle vehicle;

    /** Runs a job and returns its success value, or "failed N" for its failure code. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object run(Consumer<ResultCallback> job) throws InterruptedException {
        // Completed by whichever callback fires first; CompletableFuture.complete ignores any
        // later call, so the first answer wins.
        CompletableFuture<Object> result = new CompletableFuture<>();
        job.accept(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object value) {
                result.complete(value);
            }

            @Override
            public void onFailure(int errorCode) {
                // A failure becomes a string rather than an exception, so a test can assert on it
                // with startsWith, as the silent-vehicle test does.
                result.complete("failed " + errorCode);
            }
        });
        // Polls until a callback has fired, so the join below returns at once instead of blocking.
        waitFor(result::isDone);
        return result.join();
    }

    @After
    public void tearDown() {
        // EsvManager keeps its connection in static state, so without this a connection made by
        // one test would still be open in the next.
        EsvManager.disconnect();
    }

    @Test
    public void scanFindsTheVehicle() throws InterruptedException {
        vehicle = VehicleBle.advertise("P1");
        CompletableFuture<BluetoothDevice> found = new CompletableFuture<>();
        EsvManager.addScanListener(new EsvManager.BleEventListener() {
            @Override
            public void onDeviceFound(BluetoothDevice device) {
                found.complete(device);
            }

            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected() {
            }
        });
        EsvManager.startScan();
        waitFor(found::isDone);
        // The found device must carry the advertised vehicle's bleAddress, which shows the scan
        // result came from that vehicle.
        assertEquals(vehicle.text("bleAddress"), found.join().getAddress());
    }

    @Test
    public void connectWaitsUntilBluetoothIsOn() throws InterruptedException {
        vehicle = VehicleBle.advertise("P1");
        // Starts with the adapter off so connect has to wait for the state broadcasts sent below.
        shadowOf(BleManager.SingletonHolder.instance.adapter).setEnabled(false);
        // A concurrent list, because the listener may add from another thread while waitFor reads
        // it.
        List<String> events = new CopyOnWriteArrayList<>();
        EsvManager.addBleStateListener(new EsvManager.BleStateListener() {
            @Override
            public void onBleReady() {
                events.add("ready");
            }

            @Override
            public void onBleDisconnected() {
                events.add("disconnected");
            }
        });
        EsvManager.connect(vehicle.text("bleName.P1"), vehicle.text("bleAddress"));
        // Replays the adapter's usual sequence, turning on and then on, as ACTION_STATE_CHANGED
        // broadcasts.
        for (int state : new int[]{BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_ON}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        }
        waitFor(() -> events.contains("ready"));
        // Waiting for Bluetooth to come up must not be reported as a disconnect.
        assertFalse(events.contains("disconnected"));
    }

    @Test
    public void lockAndWorkModeP1() throws InterruptedException {
        vehicle = connect("P1");
        assertEquals(0, run(cb -> EsvManager.setLockState(EsvSwitchStatusOptions.ON, cb)));
        // P1Vehicle sets the work-mode register 45 to 3 on the lock command and to 0 on unlock, so
        // this proves the command reached the vehicle.
        assertEquals(3, ((P1Vehicle) vehicle).register(45));
        // getWorkMode reads register 45 back and must map the value 3 to WorkMode.LOCK.
        assertEquals(WorkMode.LOCK, run(EsvManager::getWorkMode));
        assertEquals(EsvSwitchStatusOptions.ON, run(EsvManager::getLockState));
        run(cb -> EsvManager.setLockState(EsvSwitchStatusOptions.OFF, cb));
        assertEquals(0, ((P1Vehicle) vehicle).register(45));
    }

    @Test
    public void headLightAndRideModeP1() throws InterruptedException {
        vehicle = connect("P1");
        run(cb -> EsvManager.setHeadLight(EsvHeadLightOptions.Auto, cb));
        // P1Vehicle keeps the headlight in register 210, so the written code is checked on the
        // device before the getter reads it back.
        assertEquals(EsvHeadLightOptions.Auto.getCode(), ((P1Vehicle) vehicle).register(210));
        assertEquals(EsvHeadLightOptions.Auto, run(EsvManager::getHeadLight));
        run(cb -> EsvManager.setRideMode(EsvRideModeOptions.Master, cb));
        assertEquals(EsvRideModeOptions.Master, run(EsvManager::getRideMode));
        // Feeds Master's raw code straight into a RideModeCallback, which must turn that code back
        // into the option for the wrapped callback.
        assertEquals(EsvRideModeOptions.Master, run(cb -> new RideModeCallback(cb).onCallback(EsvRideModeOptions.Master.getCode())));
    }

    @Test
    public void settingsAreWrittenAndReadBackP1() throws InterruptedException {
        vehicle = connect("P1");
        run(cb -> EsvManager.setBalancePoint(5, cb));
        assertEquals(5, run(EsvManager::getBalancePoint));
        run(cb -> EsvManager.setSteeringSensitivity(70, cb));
        assertEquals(70, run(EsvManager::getSteeringSensitivity));
        run(cb -> EsvManager.setPedalSensitivity(30, cb));
        assertEquals(30, run(EsvManager::getPedalSensitivity));
        run(cb -> EsvManager.setMaxSpeed(16, cb));
        waitFor(() -> ((P1Vehicle) vehicle).register(42) == 16); // reported once sent, with no read-back
        run(cb -> EsvManager.setSpeedLimit(3, cb));
        assertEquals(3, run(EsvManager::getSpeedLimit));
    }

    @Test
    public void ambientLightP1() throws InterruptedException {
        vehicle = connect("P1");
        run(cb -> EsvManager.setAmbientLightStyle(EsvAmbientLightStyleOptions.starColor, cb));
        assertEquals(EsvAmbientLightStyleOptions.starColor, run(EsvManager::getAmbientLightStyle));
        run(cb -> EsvManager.setAtmosphereLight(EsvSwitchStatusOptions.OFF, cb));
        Thread.sleep(300); // the set's result clears the SDK's queue 200 ms after it is reported
        assertEquals(false, run(EsvManager::getAtmosphereLightEnabled));
    }

    @Test
    public void remoteControlAndDriveP1() throws InterruptedException {
        vehicle = connect("P1");
        run(cb -> EsvManager.setAtmosphereLightSwitch(EsvSwitchStatusOptions.ON, cb));
        assertEquals(EsvSwitchStatusOptions.ON, run(EsvManager::getAtmosphereLight));
        // setDriveControl takes no callback, so the register check waits until the next job has
        // answered; P1Vehicle's write is synchronized and handles each frame as it arrives.
        EsvManager.setDriveControl(40, -30);
        run(cb -> EsvManager.setAtmosphereLightSwitch(EsvSwitchStatusOptions.OFF, cb));
        // Only the first drive value is checked: register 121 must hold 40, while -30 goes
        // unchecked.
        assertEquals(40, ((P1Vehicle) vehicle).register(121));
        assertEquals(EsvSwitchStatusOptions.OFF, run(EsvManager::getAtmosphereLight));
    }

    @Test
    public void speedLimitSwitchAndControllerStatusP1() throws InterruptedException {
        vehicle = connect("P1");
        run(cb -> EsvManager.setSwitchStatus(EsvSwitchStatusOptions.ON, cb));
        assertEquals(EsvSwitchStatusOptions.ON, run(EsvManager::getSwitchStatus));
        assertEquals(EsvSwitchStatusOptions.ON, run(EsvManager::getControllerStatus));
    }

    @Test
    public void deviceInfoVersionsAndSnP1() throws InterruptedException {
        vehicle = connect("P1");
        EsvDeviceInfoBean info = (EsvDeviceInfoBean) run(EsvManager::queryDeviceInfo);
        // 87 and 1.2.3 are the vehicle's configured battery and mcuVersion; P1Vehicle stores the
        // version in register 1 as the two bytes 0x01 0x23.
        assertEquals(87, info.getBattery());
        EsvVersionInfo versions = (EsvVersionInfo) run(EsvManager::getVersionInfo);
        assertEquals("1.2.3", versions.getMcVersion());
        // getVersion answers with the serial number, which P1Vehicle keeps as ASCII from register
        // 22.
        assertEquals(vehicle.text("sn"), run(EsvManager::getVersion));
    }

    @Test
    public void calibrateP1() throws InterruptedException {
        vehicle = connect("P1");
        assertEquals(true, run(EsvManager::calibrate));
    }

    @Test
    public void seConnectsAndAnswers() throws InterruptedException {
        // Same calls over the SE protocol: SEVehicle stores the lock under command 17 and answers
        // the name query with the serial number.
        vehicle = connect("SE");
        assertEquals(0, run(cb -> EsvManager.setLockState(EsvSwitchStatusOptions.ON, cb)));
        assertEquals(EsvSwitchStatusOptions.ON, run(EsvManager::getLockState));
        assertEquals(vehicle.text("sn"), run(EsvManager::getVersion));
    }

    @Test
    public void silentVehicleFailsAndDisconnectIsReported() throws InterruptedException {
        vehicle = connect("P1");
        // Drops every reply, so the getter below never gets an answer and has to end in a failure
        // code.
        vehicle.out = data -> { };
        assertTrue(String.valueOf(run(EsvManager::getHeadLight)).startsWith("failed"));
        CompletableFuture<Boolean> disconnected = new CompletableFuture<>();
        // Registered after the failed job, so only the disconnection reported below can complete
        // it.
        EsvManager.addBleStateListener(new EsvManager.BleStateListener() {
            @Override
            public void onBleReady() {
            }

            @Override
            public void onBleDisconnected() {
                disconnected.complete(true);
            }
        });
        // Robolectric's GATT shadow reports the link to this address as lost.
        shadowOf(BleManager.SingletonHolder.instance.gatt).notifyDisconnection(vehicle.text("bleAddress"));
        waitFor(disconnected::isDone);
    }
}
