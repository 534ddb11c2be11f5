package com.qihoo.esv.sdk.huawei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.manager.EsvManager;
import com.qihoo.esv.sdk.huawei.utils.digest.GlobalCacheProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import cloud.CloudStandIn;
import standin.Start;
import standin.Vehicle;
import standin.VehicleBle;

/** Pages under Robolectric with the cloud and vehicle stand-ins, opened with the host's extras. */
@RunWith(RobolectricTestRunner.class)
public abstract class PageTestBase {

    protected CloudStandIn cloud;
    protected Vehicle vehicle;

    @Before
    public void startCloud() throws Exception {
        // Each test gets a new cloud, started before any page opens.
        cloud = CloudStandIn.start();
        // the app's cache outlives a test, while each test has a new cloud
        String sn = Vehicle.of("P1").text("sn");
        // These are the owner check and the per-SN device keys, taken from the P1 vehicle's SN.
        for (String key : new String[]{"check_master", "device_sn_" + sn, "device_secret_" + sn}) {
            GlobalCacheProvider.getGlobalCache().remove(key);
        }
        // Accepted by default so pages open without the privacy dialog. The main-screen privacy
        // test removes it to see that dialog.
        GlobalCacheProvider.getGlobalCache().put("has_agree_privacy_agreement_statement", Boolean.TRUE);
    }

    @After
    public void stopAll() {
        // The connection is held behind static calls, so it is dropped here, before the cloud
        // stops, so it does not carry into the next test.
        EsvManager.disconnect();
        cloud.stop();
    }

    /** Runs the app's threads and main looper until done, for 30 s at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // This is 3000 rounds of 10 ms, about 30 s, each letting the app's threads and the main
        // looper run.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            settle(10);
        }
        // The condition is checked once more after the loop, so a condition met in the last round
        // still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static void settle(long millis) throws InterruptedException {
        Start.settle(millis);
    }

    /** The launch intent as the host sends it, for the vehicle of this car type. */
    protected static Intent hostIntent(Class<? extends Activity> page, Vehicle vehicle, String carType) {
        // The component is named by package string, so the intent is shaped the way the host sends
        // it. deviceId and sn both carry the vehicle's SN.
        return new Intent().setClassName("com.qihoo.esv.sdk.huawei", page.getName())
                .putExtra("deviceId", vehicle.text("sn"))
                .putExtra("deviceName", vehicle.text("bleName." + carType))
                .putExtra("sn", vehicle.text("sn"))
                .putExtra("mac", vehicle.text("bleAddress"))
                .putExtra("deviceRoomName", "Hall")
                .putExtra("roomList", new String[]{"Hall", "Garage"});
    }

    /** Connects the app to a new vehicle stand-in of this car type as the main screen would. */
    public static Vehicle connect(String carType) throws InterruptedException {
        Vehicle vehicle = VehicleBle.advertise(carType);
        CompletableFuture<Boolean> ready = new CompletableFuture<>();
        // The listener is added before connect, so onBleReady cannot fire before anyone is
        // listening.
        EsvManager.addBleStateListener(new EsvManager.BleStateListener() {
            @Override
            public void onBleReady() {
                ready.complete(true);
            }

            @Override
            public void onBleDisconnected() {
            }
        });
        EsvManager.connect(vehicle.text("bleName." + carType), vehicle.text("bleAddress"));
        waitFor(ready::isDone);
        return vehicle;
    }

    /** Connects the app to the vehicle stand-in, then opens the page. */
    protected <T extends Activity> T openConnected(Class<T> page, String carType, Intent extras) throws InterruptedException {
        vehicle = connect(carType);
        Intent intent = hostIntent(page, vehicle, carType);
        // Extras given by the test replace host extras with the same key.
        if (extras != null) {
            intent.putExtras(extras);
        }
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        // This gives the page 300 ms for its first requests before the test acts.
        settle(300);
        return activity;
    }

    /** Starts the main screen for the advertised vehicle, past the owner offer, and waits until it is connected. */
    protected EsvMainActivity startMain(String carType) throws InterruptedException {
        vehicle = VehicleBle.advertise(carType);
        EsvMainActivity main = Robolectric.buildActivity(EsvMainActivity.class, hostIntent(EsvMainActivity.class, vehicle, carType)).setup().get();
        // The owner offer is the button dialog without a PIN input, and it is declined here. Full
        // alpha on the lock row is taken as connected.
        waitFor(() -> buttonDialog(false));
        tapDialog(R.id.dr_dialog_btn_cancel);
        waitFor(() -> main.findViewById(R.id.esv_layout_home_lock).getAlpha() == 1f);
        return main;
    }

    /** Opens the page that this one started, with its intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> page) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The intent must target the expected page before that page is built from it.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so callers never act on a closed one.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    protected static String dialogText(int id) {
        assertNotNull("no dialog", dialog());
        return String.valueOf(((TextView) dialog().findViewById(id)).getText());
    }

    protected static void tapDialog(int id) throws InterruptedException {
        assertNotNull("no dialog", dialog());
        dialog().findViewById(id).performClick();
        // Each tap is followed by 100 ms of settling, so the next dialog or state change can
        // appear.
        settle(100);
    }

    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The toast's text is read from its own layout view. With no toast, the result is "".
        return toast == null ? "" : String.valueOf(((TextView) toast.getView().findViewById(R.id.esv_tv_toast)).getText());
    }

    /** A dialog with buttons is showing, with the PIN input or without it. */
    protected static boolean buttonDialog(boolean withInput) {
        Dialog dialog = dialog();
        // withInput tells the PIN dialog apart from the apply and result dialogs, which share the
        // same OK button.
        return dialog != null && dialog.findViewById(R.id.dr_dialog_btn_ok) != null
                && (dialog.findViewById(R.id.esv_dialog_single_input) != null) == withInput;
    }

    /** Answers the owner dialogs: apply, the PIN (the SN's last 6 characters), then the result. */
    protected void becomeOwner() throws InterruptedException {
        waitFor(() -> buttonDialog(false));
        tapDialog(R.id.dr_dialog_btn_ok);
        waitFor(() -> buttonDialog(true));
        String sn = vehicle.text("sn");
        ((EditText) dialog().findViewById(R.id.esv_dialog_single_input)).setText(sn.substring(sn.length() - 6));
        tapDialog(R.id.dr_dialog_btn_ok);
        waitFor(() -> buttonDialog(false));
        tapDialog(R.id.dr_dialog_btn_ok);
    }
}
