/*
 * Exercises the vehicle control pages through Robolectric and checks their effect in the P1Vehicle
 * registers. The tests read registers through register and write work mode through workMode to
 * fake an idle, riding or locked vehicle. Each test opens a connected page, then clicks a control
 * or drags one with Start.seek or raw touch events. It then polls with waitFor until the expected
 * register value appears. Refusal tests set the mode after the page opens and expect a toast with
 * the register unchanged. The sensor test uses the SE vehicle, whose values are read by name
 * through get.
 */
package com.qihoo.esv.sdk.huawei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralatix.android.sdk.util.ByteUtils;
import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.bean.options.EsvAmbientLightStyleOptions;
import com.qihoo.esv.sdk.huawei.bean.options.EsvRideModeOptions;
import com.qihoo.esv.sdk.huawei.weight.EsvSeekBar;
import com.qihoo.esv.sdk.huawei.weight.EsvToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.P1Vehicle;
import standin.Start;

/** Ride mode, ambient light, remote control and sensor pages against the P1 vehicle stand-in. */
public class VehiclePagesTest extends PageTestBase {

    /**
     * Casts the shared vehicle, so it only works once a P1 vehicle is connected; the SE sensor
     * test reads values with get instead.
     */
    private int register(int register) {
        return ((P1Vehicle) vehicle).register(register);
    }

    /** Work mode register 45: 0 idle, 2 riding, 3 locked, 4 remote control. */
    private void workMode(int mode) {
        ((P1Vehicle) vehicle).registers[2 * 45] = (byte) mode;
    }

    @Test
    public void rideModeIsSetAndHandedBack() throws Exception {
        EsvRideModeActivity page = openConnected(EsvRideModeActivity.class, "P1", null);
        page.findViewById(R.id.esv_layout_ride_mode_master).performClick();
        // The Master row must write its code to register 49; the pause lets the page settle before
        // back is pressed.
        waitFor(() -> register(49) == EsvRideModeOptions.Master.getCode());
        settle(300);
        // Back hands the chosen mode out as the params_ride_mode serializable extra of the result
        // intent.
        page.onBackPressed();
        assertEquals(EsvRideModeOptions.Master, shadowOf(page).getResultIntent().getSerializableExtra("params_ride_mode"));
    }

    @Test
    public void rideModeIsRefusedWhileRiding() throws Exception {
        EsvRideModeActivity page = openConnected(EsvRideModeActivity.class, "P1", null);
        // Mode 2 is set after the page opens, so the refusal depends on the mode at click time,
        // and register 49 keeps the Normal code.
        workMode(2);
        page.findViewById(R.id.esv_layout_ride_mode_master).performClick();
        waitFor(() -> toast().equals(page.getString(R.string.esv_tips_cannot_operate)));
        assertEquals(EsvRideModeOptions.Normal.getCode(), register(49));
    }

    @Test
    public void customModeBarsWriteTheVehicle() throws Exception {
        EsvRideModeActivity page = openConnected(EsvRideModeActivity.class, "P1", null);
        // Register 42 is seeded with 12000 as two little-endian bytes at index 84, giving the
        // custom panel a speed to read when it opens.
        System.arraycopy(ByteUtils.longToBytesLittleEndian(12000, 2), 0, ((P1Vehicle) vehicle).registers, 2 * 42, 2);
        page.findViewById(R.id.esv_layout_ride_mode_custom).performClick();
        waitFor(() -> page.findViewById(R.id.esv_layout_detail_ride_mode_custom).getVisibility() == View.VISIBLE);
        waitFor(() -> ((EsvSeekBar) page.findViewById(R.id.esv_seekbar_speed)).getProgress() == 12); // the max speed
        settle(500);
        // Each bar writes its own register: pedal 70 goes to 14, steering 30 to 13.
        Start.seek(page.findViewById(R.id.esv_seekbar_pedal), 70);
        waitFor(() -> register(14) == 70);
        Start.seek(page.findViewById(R.id.esv_seekbar_steering), 30);
        waitFor(() -> register(13) == 30);
        // Progress 9 plus the 6 km/h start is 15, so register 42 must read 15000.
        Start.seek(page.findViewById(R.id.esv_seekbar_speed), 9);
        waitFor(() -> register(42) == 15000); // the bar starts at 6 km/h, sent in thousandths
    }

    @Test
    public void ambientLightSwitchStyleAndColour() throws Exception {
        EsvAmbientLightActivity page = openConnected(EsvAmbientLightActivity.class, "P1", null);
        page.findViewById(R.id.esv_tb_item_toggle).performClick();
        // The light starts on, so the first click turns it off, writing 0; a one-second gap
        // separates it from the second click.
        waitFor(() -> register(197) == 0);
        settle(1000);
        page.findViewById(R.id.esv_tb_item_toggle).performClick();
        waitFor(() -> register(197) == 3); // P1 takes "on" as 3
        RecyclerView styles = page.findViewById(R.id.esv_recycler_ambient_light);
        settle(500);
        // Style row 5 must be rainbow and row 0 pure colour; the colour bar lives inside row 0,
        // looked up again after the list settles.
        styles.findViewHolderForAdapterPosition(5).itemView.performClick();
        waitFor(() -> register(196) == EsvAmbientLightStyleOptions.rainbowColor.getCode());
        styles.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> register(196) == EsvAmbientLightStyleOptions.pureColor.getCode());
        settle(500);
        // Seeking the colour bar to 120 must leave 120 shifted left by 8, that is 30720, in
        // register 198.
        Start.seek(styles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.esv_view_item_ambient_color), 120);
        waitFor(() -> register(198) == 120 << 8); // the colour goes out high byte first
    }

    @Test
    public void ambientLightIsRefusedWhileLocked() throws Exception {
        EsvAmbientLightActivity page = openConnected(EsvAmbientLightActivity.class, "P1", null);
        // With mode 3 the locked toast replaces the command, so the toggle stays on and register
        // 197 keeps the 1 it started with.
        workMode(3);
        EsvToggleButton toggle = page.findViewById(R.id.esv_tb_item_toggle);
        toggle.performClick();
        waitFor(() -> toast().equals(page.getString(R.string.esv_tips_locked)));
        assertTrue(toggle.getState());
        assertEquals(1, register(197));
    }

    @Test
    public void remoteControlAfterOwnerAuthorisation() throws Exception {
        EsvMainActivity main = startMain("P1");
        main.findViewById(R.id.esv_layout_home_control).performClick();
        // The controller page waits on owner authorisation, completed by becomeOwner before the
        // page is started.
        becomeOwner();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        EsvControllerActivity page = next(main, EsvControllerActivity.class);
        settle(300);
        page.findViewById(R.id.esv_tb_item_toggle).performClick();
        // Turning the toggle on must put the vehicle in work mode 4.
        waitFor(() -> register(45) == 4);
        waitFor(() -> page.findViewById(R.id.esv_layout_controller).getVisibility() == View.VISIBLE);
        settle(500);
        View rocker = page.findViewById(R.id.esv_rockerView_controller);
        // The touch lands at the rocker's horizontal centre and a quarter of its height, above
        // centre; a 400-pixel rocker gives y 100. It must give forward speed on 121 and none on
        // 122.
        float x = rocker.getWidth() / 2f;
        float y = rocker.getHeight() / 2f;
        // one frame at a time: the SDK sends drive frames from a thread pool, in no fixed order
        rocker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y / 2, 0));
        waitFor(() -> register(121) > 0 && register(122) == 0); // forward, no steering
        // Release must bring register 121 back to 0; the up event's time of 100 follows the down
        // at 0.
        rocker.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, y / 2, 0));
        waitFor(() -> register(121) == 0);
        workMode(0); // the vehicle leaves remote control
        // The page must follow the vehicle's own mode change: the toggle goes off and the rocker
        // panel hides.
        waitFor(() -> !((EsvToggleButton) page.findViewById(R.id.esv_tb_item_toggle)).getState());
        assertEquals(View.GONE, page.findViewById(R.id.esv_layout_controller).getVisibility());
    }

    @Test
    public void remoteControlIsRefusedWhileLocked() throws Exception {
        EsvControllerActivity page = openConnected(EsvControllerActivity.class, "P1", null);
        workMode(3);
        EsvToggleButton toggle = page.findViewById(R.id.esv_tb_item_toggle);
        // While locked the toggle must stay off and the work mode stay 3, with the locked toast.
        toggle.performClick();
        waitFor(() -> toast().equals(page.getString(R.string.esv_tips_locked)));
        assertFalse(toggle.getState());
        assertEquals(3, register(45));
    }

    @Test
    public void sensorBalancePointCalibrationAndTip() throws Exception {
        EsvSensorActivity page = openConnected(EsvSensorActivity.class, "SE", null);
        Start.seek(page.findViewById(R.id.esv_seekbar_sensor), 30);
        waitFor(() -> vehicle.get("balancePoint") == 3); // SE takes the balance point in tens
        // A second page built from the same host intent must read the stored value back as
        // progress 30.
        EsvSensorActivity again = Robolectric.buildActivity(EsvSensorActivity.class, hostIntent(EsvSensorActivity.class, vehicle, "SE")).setup().get();
        waitFor(() -> again.seekBar.getProgress() == 30); // read back
        // Reset asks for confirmation; only OK sends it, seen as calibration 2 on the vehicle.
        page.findViewById(R.id.esv_tv_sensor_reset).performClick();
        assertEquals(page.getString(R.string.esv_sensor_dialog_confirm), dialogText(R.id.esv_dialog_msg));
        tapDialog(R.id.dr_dialog_btn_ok);
        waitFor(() -> vehicle.get("calibration") == 2);
        page.findViewById(R.id.esv_iv_sensor_tips).performClick();
        // The tip icon opens a popup window whose text view must hold the sensor tips string.
        View tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(page.getString(R.string.esv_sensor_tips), String.valueOf(((TextView) tip.findViewById(R.id.esv_tv_popup_tip)).getText()));
    }
}
