/*
 * Drives the main and scan screens under Robolectric as the host would launch them, using
 * PageTestBase's helpers to wait, answer dialogs and read toasts. Most tests start through
 * startMain, which advertises a vehicle, cancels the owner offer and waits until the home lock
 * layout is fully opaque. The other tests build the activity themselves, because they test what
 * happens before or instead of a connection. Assertions look at screen text and at the P1
 * registers, register 45 for the work mode and register 210 for the head light.
 */
package com.qihoo.esv.sdk.huawei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.manager.EsvManager;
import com.qihoo.esv.sdk.huawei.utils.digest.GlobalCacheProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CompletableFuture;

import standin.P1Vehicle;
import standin.VehicleBle;

/** The main screen and the scan screen, as the host starts the plug-in. */
public class EsvMainActivityTest extends PageTestBase {

    private EsvMainActivity main;

    /**
     * Returns "" when the view is absent, so waitFor predicates can call it before the screen has
     * that view without a NullPointerException.
     */
    private String text(int id) {
        TextView view = main.findViewById(id);
        return view == null ? "" : String.valueOf(view.getText());
    }

    /**
     * Only delegates to startMain, which also sets the vehicle field.
     */
    private void startConnected(String carType) throws InterruptedException {
        main = startMain(carType);
    }

    @Test
    public void firstStartAsksForPrivacyThenConnects() throws InterruptedException {
        // startCloud stores the privacy flag before each test, and removing it here makes the
        // privacy dialog appear on this first start.
        GlobalCacheProvider.getGlobalCache().remove("has_agree_privacy_agreement_statement");
        vehicle = VehicleBle.advertise("SE");
        main = Robolectric.buildActivity(EsvMainActivity.class, hostIntent(EsvMainActivity.class, vehicle, "SE")).setup().get();
        assertEquals(main.getString(R.string.esv_dialog_privacy_agreement_title), dialogText(R.id.esv_dialog_title));
        tapDialog(R.id.dr_dialog_btn_ok);
        assertEquals(Boolean.TRUE, GlobalCacheProvider.getGlobalCache().get("has_agree_privacy_agreement_statement"));
        // startsWith allows extra text after the battery number on the screen.
        waitFor(() -> text(R.id.esv_tv_device_battery_remaining).startsWith(vehicle.text("battery")));
        assertTrue(main.findViewById(R.id.esv_layout_home_ride_mode).isEnabled());
        assertEquals(main.getString(R.string.esv_ride_mode_normal), text(R.id.esv_tv_home_ride_mode));
    }

    @Test
    public void lockGoesThroughTheOwnerPin() throws InterruptedException {
        startConnected("P1");
        main.findViewById(R.id.esv_iv_status_lock).performClick();
        // Tapping lock opens the owner dialogs. becomeOwner answers them with the SN's last six
        // characters as the PIN before the lock value reaches register 45.
        becomeOwner();
        waitFor(() -> ((P1Vehicle) vehicle).register(45) == 3);
        waitFor(() -> text(R.id.esv_tv_status_lock).equals(main.getString(R.string.esv_device_lock)));
    }

    @Test
    public void headLightFromThePopupShowsOnTheCard() throws InterruptedException {
        startConnected("P1");
        main.findViewById(R.id.esv_layout_home_light_head).performClick();
        // The popup is taken from Robolectric's application shadow as the latest popup window
        // shown.
        TextView auto = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.esv_tv_popup_head_light_auto);
        auto.performClick();
        waitFor(() -> text(R.id.esv_tv_home_light_head).equals(main.getString(R.string.esv_device_light_head_auto)));
        assertEquals(2, ((P1Vehicle) vehicle).register(210));
    }

    @Test
    public void headLightIsRefusedWhileLocked() throws InterruptedException {
        startConnected("P1");
        ((P1Vehicle) vehicle).registers[2 * 45] = 3; // work mode: locked
        main.findViewById(R.id.esv_layout_home_light_head).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.esv_tv_popup_head_light_on).performClick();
        waitFor(() -> toast().equals(main.getString(R.string.esv_tips_locked)));
        // Register 210 stays 0, so the refused request never reached the vehicle.
        assertEquals(0, ((P1Vehicle) vehicle).register(210));
    }

    @Test
    public void missingVehicleShowsTheFailDialog() throws InterruptedException {
        vehicle = VehicleBle.advertise("P1"); // another vehicle than the host's is about
        // The mac extra is replaced with an address other than the advertised vehicle's, so the
        // connection attempt fails.
        Intent intent = hostIntent(EsvMainActivity.class, vehicle, "P1").putExtra("mac", "C4:7C:8D:00:00:01");
        main = Robolectric.buildActivity(EsvMainActivity.class, intent).setup().get();
        // Waits for both a showing dialog and its title view, so dialogText below does not fail on
        // a missing view.
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.esv_dialog_title) != null);
        assertEquals(main.getString(R.string.esv_ble_connect_fail), dialogText(R.id.esv_dialog_title));
    }

    @Test
    public void closedMainPageHearsNoLaterScan() throws InterruptedException {
        vehicle = VehicleBle.advertise("P1"); // another vehicle than the host's, so the scan runs its course
        Intent intent = hostIntent(EsvMainActivity.class, vehicle, "P1").putExtra("mac", "C4:7C:8D:00:00:01");
        // destroy() right after setup closes the page while its scan is still running.
        Robolectric.buildActivity(EsvMainActivity.class, intent).setup().destroy();
        CompletableFuture<Boolean> scanEnded = new CompletableFuture<>();
        EsvManager.addScanListener(new EsvManager.BleEventListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected() {
                // The end of the scan is signalled through onDisconnected.
                scanEnded.complete(true);
            }

            @Override
            public void onDeviceFound(BluetoothDevice device) {
            }
        });
        waitFor(scanEnded::isDone);
        // A fail dialog here would mean the destroyed page still reacted to the scan ending.
        assertNull(ShadowDialog.getLatestDialog()); // no fail dialog for the closed page
    }

    @Test
    public void scanScreenReturnsThePickedVehicle() throws InterruptedException {
        vehicle = VehicleBle.advertise("P1");
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        EsvScanBleActivity scan = Robolectric.buildActivity(EsvScanBleActivity.class).setup().get();
        scan.findViewById(R.id.btn_scan).performClick();
        ListView list = scan.findViewById(R.id.lv_devices);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The scan button is disabled while a scan runs, so waiting for it to be enabled again
        // marks the scan's end.
        waitFor(() -> scan.findViewById(R.id.btn_scan).isEnabled()); // the scan has ended
        scan.findViewById(R.id.btn_scan).performClick(); // scans again from an empty list
        // Checked right after the click with no settle in between, so the second scan must clear
        // the list at once.
        assertEquals(0, list.getCount());
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Picks the first row, and the screen returns the vehicle's address and P1 BLE name in its
        // result intent.
        list.performItemClick(null, 0, 0);
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals(vehicle.text("bleAddress"), result.getStringExtra("esv_ble_address"));
        assertEquals(vehicle.text("bleName.P1"), result.getStringExtra("esv_ble_name"));
    }
}
