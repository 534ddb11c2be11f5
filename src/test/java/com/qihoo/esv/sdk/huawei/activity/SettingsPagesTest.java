/*
 * Drives the settings page, and the pages it opens, through Robolectric. Each test checks what
 * reached HostRemoteCtlMgr, the CloudStandIn maps or the P1Vehicle registers. Most tests open a
 * page already connected to a vehicle, act on a row or dialog, then poll with waitFor because the
 * page answers on its own timing. settle gives lists and panels time to lay out before a row is
 * tapped. The device helper builds the product-id/serial key the cloud keeps properties and
 * upgrade states under. One test rebuilds the vehicle and cloud before openConnected, so that
 * setup must come first.
 */
package com.qihoo.esv.sdk.huawei.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.manager.EsvManager;
import com.qihoo.esv.sdk.huawei.utils.digest.GlobalCacheProvider;
import com.qihoo.esv.sdk.huawei.weight.EsvToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import cloud.CloudStandIn;
import host.remote.control.api.HostRemoteCtlMgr;
import standin.P1Vehicle;

/** Settings, about, feedback, self-check and firmware upgrade, with the host, cloud and P1 vehicle stand-ins. */
public class SettingsPagesTest extends PageTestBase {

    /**
     * Casts without a check, so a view that is not a TextView throws ClassCastException;
     * String.valueOf turns the CharSequence into a String the tests compare with equals.
     */
    private static String text(View view) {
        return String.valueOf(((TextView) view).getText());
    }

    /**
     * Joins the product id and the vehicle's serial with a slash, the same key the cloud maps use
     * in these tests.
     */
    private String device() {
        return EsvManager.getProductId() + "/" + vehicle.text("sn");
    }

    /**
     * Types into the open single-input dialog and presses OK, so the rename row must already have
     * been clicked; a refused name leaves the dialog up with its error line, which is why several
     * calls follow one click.
     */
    private void rename(String name) throws InterruptedException {
        ((EditText) dialog().findViewById(R.id.esv_dialog_single_input)).setText(name);
        tapDialog(R.id.dr_dialog_btn_ok);
    }

    @Test
    public void renameThroughTheHostAndItsRefusals() throws Exception {
        EsvSettingActivity page = openConnected(EsvSettingActivity.class, "P1", null);
        page.findViewById(R.id.esv_layout_setting_device_name).performClick();
        // An empty name and, below, a 65-character run of 'a' both get the same name error, so
        // both ends of the length range are refused.
        rename("");
        assertEquals(page.getString(R.string.dr_dvr_name_error), dialogText(R.id.esv_dialog_single_errmsg));
        rename(new String(new char[65]).replace('\0', 'a'));
        assertEquals(page.getString(R.string.dr_dvr_name_error), dialogText(R.id.esv_dialog_single_errmsg));
        // The emoji, a full surrogate pair, and the star symbol are both refused as special
        // characters.
        rename("Scooter \uD83D\uDE00");
        assertEquals(page.getString(R.string.dr_input_device_name_contain_special_char), dialogText(R.id.esv_dialog_single_errmsg));
        rename("Scooter \u2605");
        assertEquals(page.getString(R.string.dr_input_device_name_contain_special_char), dialogText(R.id.esv_dialog_single_errmsg));
        rename("Garage scooter\uD83D"); // cut inside a surrogate pair
        // A lone high surrogate passes the check, and the text must reach both the settings row
        // and HostRemoteCtlMgr.deviceName unchanged.
        waitFor(() -> text(page.findViewById(R.id.esv_tv_setting_device_name_option)).equals("Garage scooter\uD83D"));
        assertEquals("Garage scooter\uD83D", HostRemoteCtlMgr.deviceName);
    }

    @Test
    public void roomFromTheHostsList() throws Exception {
        EsvSettingActivity page = openConnected(EsvSettingActivity.class, "P1", null);
        page.findViewById(R.id.esv_layout_setting_device_room).performClick();
        RecyclerView rooms = dialog().findViewById(R.id.esv_dialog_device_room_recycler);
        // findViewHolderForAdapterPosition gives null for rows not yet laid out, so the list gets
        // time to bind before row 1 is clicked.
        settle(300);
        // The row at position 1 must be the room named Garage; the choice goes to the host and
        // then shows on the settings row.
        rooms.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> text(page.findViewById(R.id.esv_tv_setting_device_room_option)).equals("Garage"));
        assertEquals("Garage", HostRemoteCtlMgr.roomName);
    }

    @Test
    public void speedLimitSwitch() throws Exception {
        EsvSettingActivity page = openConnected(EsvSettingActivity.class, "P1", null);
        EsvToggleButton toggle = page.findViewById(R.id.esv_toggle_warning_speed_limit);
        // The switch starts off; one click must reach the vehicle, seen as register 209 turning
        // non-zero.
        assertFalse(toggle.getState());
        toggle.performClick();
        waitFor(() -> ((P1Vehicle) vehicle).register(209) != 0);
    }

    @Test
    public void rowsOpenTheirPages() throws Exception {
        EsvSettingActivity page = openConnected(EsvSettingActivity.class, "P1", null);
        page.findViewById(R.id.esv_layout_new_teaching).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // exactly the activity it started; the first two rows open a web page whose URL travels in
        // the web_url extra.
        assertTrue(shadowOf(page).getNextStartedActivity().getStringExtra("web_url").endsWith("/teaching/p1.html"));
        page.findViewById(R.id.esv_layout_faq).performClick();
        assertTrue(shadowOf(page).getNextStartedActivity().getStringExtra("web_url").contains("/faq/"));
        // rows and pages are parallel arrays: the row at index i must start the activity class at
        // the same index.
        int[] rows = {R.id.esv_layout_setting_device_sensor, R.id.esv_layout_about_esv, R.id.esv_layout_feedback};
        Class<?>[] pages = {EsvSensorActivity.class, EsvAboutActivity.class, EsvFeedBackActivity.class};
        for (int i = 0; i < rows.length; i++) {
            page.findViewById(rows[i]).performClick();
            assertEquals(pages[i].getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void firmwareUpgradeAfterOwnerAuthorisation() throws Exception {
        EsvSettingActivity page = openConnected(EsvSettingActivity.class, "P1", null);
        page.findViewById(R.id.esv_layout_firmware_update).performClick();
        // The firmware row waits on owner authorisation; peekNextStartedActivity is polled because
        // it leaves the intent in place for next.
        becomeOwner();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        EsvUpgradeActivity upgrade = next(page, EsvUpgradeActivity.class);
        // The latest-version status is taken as the end of the upgrade, after which the vehicle's
        // copy is checked.
        waitFor(() -> text(upgrade.findViewById(R.id.esv_tv_upgrade_status)).equals(upgrade.getString(R.string.esv_upgrade_version_latest)));
        // The bytes the vehicle stored under key 10 must equal the mcu-1.2.4.bin file the cloud
        // serves.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/cloud/firmware/mcu-1.2.4.bin")), ((P1Vehicle) vehicle).firmware.get(10));
        assertEquals(3, ((P1Vehicle) vehicle).register(45)); // locked for the transfer
        // Two upgrade-state reports must arrive under this device's key; CloudTest shows them as
        // status 5 then 6.
        waitFor(() -> cloud.upgradeStates.get(device()).size() == 2);
    }

    @Test
    public void firmwareRowSaysLatestWithNothingNewer() throws Exception {
        // A fresh P1 vehicle is made before the cloud so its mcuVersion and bleVersion texts can
        // name the firmware files.
        vehicle = standin.Vehicle.of("P1");
        // The running cloud is stopped and restarted with cloud.firmware pointing at a directory
        // holding just the vehicle's own versions, so nothing newer is offered.
        cloud.stop();
        Path held = Files.createTempDirectory("firmware"); // the versions the vehicle runs
        Files.write(held.resolve("mcu-" + vehicle.text("mcuVersion") + ".bin"), new byte[]{1});
        Files.write(held.resolve("ble-" + vehicle.text("bleVersion") + ".bin"), new byte[]{2});
        System.setProperty("cloud.firmware", held.toString());
        try {
            cloud = CloudStandIn.start();
        } finally {
            // Cleared even if start fails, so later CloudStandIn.start calls don't pick up this
            // temporary directory.
            System.clearProperty("cloud.firmware");
        }
        EsvSettingActivity page = openConnected(EsvSettingActivity.class, "P1", null);
        waitFor(() -> text(page.findViewById(R.id.esv_tv_firmware_upgrade_option)).equals(page.getString(R.string.esv_upgrade_version_latest)));
    }

    @Test
    public void deleteRemovesTheOwnerAndCloses() throws Exception {
        EsvSettingActivity page = openConnected(EsvSettingActivity.class, "P1", null);
        String owner = vehicle.text("sn"); // the host's device id
        // The owners list holds another owner, "a", plus this host's id; deleting must drop only
        // the host's id.
        cloud.properties.put(device(), JsonParser.parseString("{\"HuaweiOwners\":[\"a\",\"" + owner + "\"]}").getAsJsonObject());
        page.findViewById(R.id.esv_layout_delete_esv).performClick();
        tapDialog(R.id.dr_dialog_btn_ok);
        waitFor(page::isFinishing);
        // JsonArray.toString prints compact JSON, so the remaining list reads exactly ["a"].
        assertEquals("[\"a\"]", cloud.properties.get(device()).get("HuaweiOwners").toString());
    }

    @Test
    public void aboutShowsTheSnAndRevokesTheAgreement() throws Exception {
        EsvAboutActivity page = openConnected(EsvAboutActivity.class, "P1", null);
        // contains lets the row carry other text around the serial.
        waitFor(() -> text(page.findViewById(R.id.esv_tv_about_sn)).contains(vehicle.text("sn")));
        page.findViewById(R.id.esv_layout_privacy_agreement_reject).performClick();
        tapDialog(R.id.dr_dialog_btn_ok);
        // Confirming the rejection must remove the privacy-agreement flag from the global cache
        // before the page closes.
        assertNull(GlobalCacheProvider.getGlobalCache().get("has_agree_privacy_agreement_statement"));
        waitFor(page::isFinishing);
    }

    @Test
    public void feedbackChecksAndUploadsWithTheLog() throws Exception {
        EsvFeedBackActivity page = openConnected(EsvFeedBackActivity.class, "P1", null);
        EditText content = page.findViewById(R.id.esv_et_content);
        EditText phone = page.findViewById(R.id.esv_et_phone);
        View submit = page.findViewById(R.id.esv_tv_feedback_submit);
        // With no content, even a valid number yields the no-content toast; then a 4-digit and a
        // 16-digit number both yield the contact error, testing both length bounds.
        phone.setText("13800000000");
        submit.performClick();
        assertEquals(page.getString(R.string.esv_feedback_no_content), toast());
        content.setText("It beeps");
        phone.setText("1234");
        submit.performClick();
        assertEquals(page.getString(R.string.esv_feedback_contact_error), toast());
        phone.setText("1234567890123456");
        submit.performClick();
        assertEquals(page.getString(R.string.esv_feedback_contact_error), toast());
        // The active network is saved so it can be restored after checking that no network gives
        // the network-error toast and sends nothing.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        phone.setText("13800000000");
        submit.performClick();
        assertEquals(page.getString(R.string.esv_feedback_network_error), toast());
        assertTrue(cloud.feedback.isEmpty());
        shadowOf(network).setActiveNetworkInfo(connected);
        ((CheckBox) page.findViewById(R.id.esv_cb_upload_log)).setChecked(true);
        submit.performClick();
        waitFor(page::isFinishing);
        assertEquals("It beeps", cloud.feedback.get(0).fields.get("content"));
        assertTrue(cloud.feedback.get(0).file.length > 0);
        // setup runs the activity through create, start and resume, giving a new page whose log
        // box has not been touched.
        EsvFeedBackActivity again = Robolectric.buildActivity(EsvFeedBackActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.esv_et_content)).setText("No log");
        ((EditText) again.findViewById(R.id.esv_et_phone)).setText("13800000000");
        again.findViewById(R.id.esv_tv_feedback_submit).performClick();
        waitFor(again::isFinishing);
        assertNull(cloud.feedback.get(1).file);
    }

    @Test
    public void selfCheckScoresTheVehicle() throws Exception {
        EsvMainActivity main = startMain("SE");
        main.findViewById(R.id.esv_layout_home_detection).performClick();
        EsvDetectionActivity page = next(main, EsvDetectionActivity.class);
        waitFor(() -> page.findViewById(R.id.esv_tv_detection_checking).getVisibility() == View.GONE);
        // Every non-digit is stripped before parsing, so any unit or label in the score text drops
        // out.
        int score = Integer.parseInt(text(page.findViewById(R.id.esv_tv_detection_score)).replaceAll("\\D", ""));
        assertEquals(87, score); // healthy 60, battery 87% 27, no version points with newer firmware out
        RecyclerView checks = page.findViewById(R.id.esv_recycler_detection);
        // The check list must hold seven rows.
        assertEquals(7, checks.getAdapter().getItemCount());
        // The scroll layout is shown only below a score of 60; with 87 it must be GONE.
        assertEquals(score < 60 ? View.VISIBLE : View.GONE, page.findViewById(R.id.esv_layout_scroll).getVisibility());
        // 60 to 74 picks the better verdict and 75 upward the best; 87 takes the best, formatted
        // into the completion string.
        if (score >= 60) {
            String verdict = page.getString(score < 75 ? R.string.esv_device_detection_status_better : R.string.esv_device_detection_status_best);
            assertEquals(page.getString(R.string.esv_device_detection_complete, verdict), text(page.findViewById(R.id.esv_tv_detection_status)));
        }
    }
}
