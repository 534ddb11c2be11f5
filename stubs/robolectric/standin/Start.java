/*
 * The start: Robolectric plays the phone and this class the host app's part. It starts the cloud
 * stand-in and the vehicle stand-in (car type P1, or -Dcar=SE), launches the plug-in's launcher activity with the extras the
 * host passes (the vehicle's address -Dmac, by default the stand-in's), then reads one command a line
 * from standard input and prints the current window (the top page's dialog or a popup when one
 * shows) after each:
 *   show | tap ID [N] | type ID TEXT | seek ID N | drag ID X Y | back | wait MS | shot FILE.png | quit
 * and host JSON, which calls the plug-in's remote-control service as the host does.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.huawei.smarthome.plugin.communicate.IRemoteControlCallback;
import com.qihoo.esv.sdk.huawei.service.PluginRemoteControlService;

import cloud.CloudStandIn;
import plugin.remote.control.binder.PluginRemoteControlBinder;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private final Deque<ActivityController<? extends Activity>> pages = new ArrayDeque<>();
    private final Deque<Intent> startedBy = new ArrayDeque<>();
    private PluginRemoteControlBinder hostBinder;

    @Test
    public void run() throws Exception {
        String carType = System.getProperty("car", "P1");
        CloudStandIn.start();
        Vehicle vehicle = VehicleBle.advertise(carType);
        Application app = RuntimeEnvironment.getApplication();
        // the phone's location is on, as the scan screen asks
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.putExtra("deviceId", vehicle.text("sn"));
        launch.putExtra("deviceName", vehicle.text("bleName." + carType));
        launch.putExtra("sn", vehicle.text("sn"));
        String mac = System.getProperty("mac", "");
        launch.putExtra("mac", mac.isEmpty() ? vehicle.text("bleAddress") : mac);
        launch.putExtra("deviceRoomName", "Hall");
        launch.putExtra("roomList", new String[]{"Hall", "Bedroom", "Garage"});
        launch.putExtra("locale", Locale.ENGLISH);
        open(launch);
        System.out.println("READY");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !pages.isEmpty(); line = in.readLine()) {
            String[] words = line.trim().split(" ", 3);
            int toasts = ShadowToast.shownToastCount();
            Map<String, String> before = state(vehicle);
            try {
                if (!command(words)) {
                    break;
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            settle(300);
            follow();
            if (ShadowToast.shownToastCount() > toasts) {
                View toast = ShadowToast.getLatestToast().getView();
                System.out.println("toast: " + state(toast instanceof TextView ? toast : first((ViewGroup) toast, TextView.class)));
            }
            Map<String, String> after = state(vehicle);
            for (Map.Entry<String, String> value : after.entrySet()) {
                if (!value.getValue().equals(before.get(value.getKey()))) {
                    System.out.println("vehicle: " + value.getKey() + " " + before.get(value.getKey()) + " -> " + value.getValue());
                }
            }
            System.out.println(show());
        }
    }

    /** What the vehicle stand-in holds: P1 its registers, SE its settings. */
    private static Map<String, String> state(Vehicle vehicle) {
        Map<String, String> state = new TreeMap<>();
        if (vehicle instanceof P1Vehicle) {
            for (int register = 0; register < 256; register++) {
                state.put("register " + register, String.valueOf(((P1Vehicle) vehicle).register(register)));
            }
        } else {
            for (String key : vehicle.state.stringPropertyNames()) {
                state.put(key, vehicle.text(key));
            }
        }
        return state;
    }

    private boolean command(String[] words) throws Exception {
        switch (words[0]) {
            case "show":
            case "":
                break;
            case "tap":
                View view = find(words[1]);
                if (words.length > 2) {
                    item(view, Integer.parseInt(words[2].trim()));
                } else {
                    view.performClick();
                }
                break;
            case "type":
                ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "seek":
                seek(find(words[1]), Integer.parseInt(words[2].trim()));
                break;
            case "drag":
                String[] xy = words[2].trim().split(" ");
                drag(find(words[1]), Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                break;
            case "back":
                Dialog dialog = dialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    pages.peek().get().onBackPressed();
                }
                break;
            case "wait":
                settle(Long.parseLong(words[1]));
                break;
            case "shot":
                View root = window();
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(words[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                break;
            case "host":
                host(String.join(" ", Arrays.copyOfRange(words, 1, words.length)));
                break;
            case "quit":
                return false;
            default:
                System.out.println("unknown command: " + words[0]);
        }
        return true;
    }

    /** Binds the plug-in's remote-control service as the host does and calls it with the JSON. */
    private void host(String json) throws ReflectiveOperationException {
        if (hostBinder == null) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginRemoteControlService.class);
            hostBinder = (PluginRemoteControlBinder) Robolectric.buildService(PluginRemoteControlService.class, intent).create().get().onBind(intent);
        }
        hostBinder.call(json, new IRemoteControlCallback() {
            @Override
            public void onSuccess(int code, String msg, String response) {
                System.out.println("host: onSuccess " + code + " " + msg + " " + response);
            }

            @Override
            public void onFailure(int errCode, String errMsg, String response) {
                System.out.println("host: onFailure " + errCode + " " + errMsg + " " + response);
            }
        });
    }

    /** Lets the app's threads and the main looper run for the given time. */
    public static void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        pages.push(Robolectric.buildActivity(page, intent).setup());
        startedBy.push(intent);
    }

    /** Opens what the current page started and closes finished pages, handing their result back. */
    private void follow() throws Exception {
        while (!pages.isEmpty()) {
            Activity top = pages.peek().get();
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) {
                open(next.intent);
                settle(300);
            } else if (top.isFinishing()) {
                ActivityController<? extends Activity> done = pages.pop();
                Intent intent = startedBy.pop();
                done.pause().stop().destroy();
                if (!pages.isEmpty()) {
                    shadowOf(pages.peek().get()).receiveResult(intent, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                    settle(300);
                }
            } else {
                return;
            }
        }
    }

    /** The latest dialog showing over the top page; one that a page behind it shows stays behind it. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0 && !pages.isEmpty(); i--) {
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && owner == pages.peek().get()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View window() {
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            return popup.getContentView().getRootView();
        }
        return pages.peek().get().getWindow().getDecorView();
    }

    private View find(String name) {
        Application app = RuntimeEnvironment.getApplication();
        View view = window().findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " in this window");
        }
        return view;
    }

    private static void item(View list, int position) {
        if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            adapterView.performItemClick(adapterView.getChildAt(position), position, adapterView.getItemIdAtPosition(position));
        } else {
            ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView.performClick();
        }
    }

    /** Moves a seek bar as a finger would: start, progress from the user, stop. */
    public static void seek(View view, int progress) throws Exception {
        SeekBar bar = view instanceof SeekBar ? (SeekBar) view : first((ViewGroup) view, SeekBar.class);
        Field field = SeekBar.class.getDeclaredField("mOnSeekBarChangeListener");
        field.setAccessible(true);
        SeekBar.OnSeekBarChangeListener listener = (SeekBar.OnSeekBarChangeListener) field.get(bar);
        listener.onStartTrackingTouch(bar);
        // setProgress already calls the listener's onProgressChanged with fromUser false whenever
        // the progress changes, so the listener then hears the change twice, unlike a finger on a
        // real seek bar, where each change arrives once with fromUser true.
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
    }

    public static void drag(View view, float dx, float dy) throws InterruptedException {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        settle(500);
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static <V extends View> V first(ViewGroup group, Class<V> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                V found = first((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The current window's visible views: id name, kind, and text or state. */
    private String show() {
        StringBuilder out = new StringBuilder("== ").append(dialog() != null ? "dialog" : pages.isEmpty() ? "closed"
                : pages.peek().get().getClass().getSimpleName()).append('\n');
        if (!pages.isEmpty()) {
            describe(window(), out, "");
        }
        return out.toString();
    }

    private void describe(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : null;
        String state = state(view);
        if (id != null || (state != null && !state.isEmpty())) {
            out.append(indent).append(id == null ? "-" : id).append(' ').append(view.getClass().getSimpleName());
            if (state != null && !state.isEmpty()) {
                out.append(" \"").append(state).append('"');
            }
            if (!view.isEnabled()) {
                out.append(" disabled");
            }
            if (view.getAlpha() < 1f) {
                out.append(" alpha=").append(view.getAlpha());
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup && !(view instanceof AbsListView && id == null)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out, indent + "  ");
            }
        }
    }

    private static String state(View view) {
        if (view instanceof Checkable) {
            return ((Checkable) view).isChecked() ? "checked" : "unchecked";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().replace('\n', ' ');
        }
        if (view instanceof ProgressBar) {
            return "progress " + ((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax();
        }
        try {
            return "state " + view.getClass().getMethod("getState").invoke(view);
        } catch (ReflectiveOperationException e) {
            return view instanceof ImageView ? drawable(((ImageView) view).getDrawable())
                    : view.getClass() == View.class ? drawable(view.getBackground()) : null;
        }
    }

    /** The drawable resource a view shows, such as a lit or a normal icon. */
    private static String drawable(Drawable drawable) {
        int id = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
        return id > 0 && (id >>> 24) == 0x7f ? "shows " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) : null;
    }
}
