/*
 * Calls the managers' cloud jobs directly, without their pages, against a CloudStandIn started
 * fresh for each test and a connected P1Vehicle. setUp fixes the host device id and clears the PIN
 * error count. It also drops the cached serial and secret so each test talks to the new cloud, and
 * builds a plain Activity to host manager dialogs. tearDown disconnects and stops the cloud.
 * Callbacks append to results or complete a CompletableFuture, polled with waitFor; owner tests
 * drive dialogs with clickOk and enterPin and read the cloud's owners back through owners.
 */
package com.qihoo.esv.sdk.huawei.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.qihoo.esv.sdk.huawei.activity.PageTestBase.connect;
import static com.qihoo.esv.sdk.huawei.activity.PageTestBase.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.bean.EsvAuthBean;
import com.qihoo.esv.sdk.huawei.bean.EsvCheckResultInfo;
import com.qihoo.esv.sdk.huawei.communicate.host.HostCommunicateHelper;
import com.qihoo.esv.sdk.huawei.task.CloudApi;
import com.qihoo.esv.sdk.huawei.task.GetPropertyTask;
import com.qihoo.esv.sdk.huawei.task.TaskCallback;
import com.qihoo.esv.sdk.huawei.utils.digest.GlobalCacheProvider;
import com.qihoo.esv.sdk.huawei.weight.dialog.BaseDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipInputStream;

import cloud.CloudStandIn;
import standin.P1Vehicle;

/** The cloud jobs of the managers, against the cloud stand-in on loopback and the P1 vehicle stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {

    /**
     * The host's device id; authorisation adds it to the owners list, and the cached serial key
     * embeds it.
     */
    private static final String DEVICE_ID = "host-device-1";

    private CloudStandIn cloud;
    private P1Vehicle vehicle;
    private String device;
    private Activity activity;
    /**
     * Filled by callbacks and polled by waitFor, so a copy-on-write list keeps each read
     * consistent while an append happens.
     */
    private final List<Object> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        cloud = CloudStandIn.start();
        // Feeds the device id to the host helper the way an incoming intent would, before any
        // manager asks for it.
        HostCommunicateHelper.parseDeviceInfoFromIntent(new Intent().putExtra("deviceId", DEVICE_ID));
        // The count is static and outlives a test; the lockout test drives it to 5, after which
        // authorize refuses at once.
        EsvOwnerAuthManager.pinErrorCount = 0;
        vehicle = (P1Vehicle) connect("P1");
        // the app's cache outlives a test, while each test has a new cloud
        GlobalCacheProvider.getGlobalCache().remove("device_sn_" + DEVICE_ID);
        GlobalCacheProvider.getGlobalCache().remove("device_secret_" + vehicle.text("sn"));
        // The same product-id/serial key the cloud keeps properties, secrets, versions and upgrade
        // states under.
        device = EsvManager.getProductId() + "/" + vehicle.text("sn");
        // A bare Activity is enough to host the manager's dialogs and to resolve string resources.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        EsvManager.disconnect();
        cloud.stop();
    }

    /**
     * Records "owner" on success or the AuthError value on failure, so tests can wait for either
     * in results.
     */
    private final EsvOwnerAuthManager.AuthCallback authCallback = new EsvOwnerAuthManager.AuthCallback() {
        @Override
        public void onSuccess() {
            results.add("owner");
        }

        @Override
        public void onError(EsvOwnerAuthManager.AuthError error) {
            results.add(error);
        }
    };

    /**
     * Takes the newest dialog, so it must be called only after the dialog in question has
     * appeared.
     */
    private void clickOk() {
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dr_dialog_btn_ok).performClick();
    }

    private String message() {
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        return String.valueOf(((TextView) dialog.findViewById(R.id.esv_dialog_msg)).getText());
    }

    /** authorize, and as it is not an owner yet, apply and enter the PIN. */
    private void applyWithPin(String pin) throws InterruptedException {
        // A device that is not yet an owner first fails with PermissionMissing and shows a dialog
        // whose OK leads to the PIN prompt.
        EsvOwnerAuthManager.authorize(activity, DEVICE_ID, authCallback);
        waitFor(() -> results.contains(EsvOwnerAuthManager.AuthError.PermissionMissing));
        clickOk();
        enterPin(pin);
    }

    private void enterPin(String pin) {
        BaseDialog input = (BaseDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.esv_dialog_single_input)).setText(pin);
        clickOk();
    }

    /**
     * The PIN is the serial's last six characters: a serial ending in 123456 gives "123456"; a
     * serial shorter than six throws.
     */
    private String pin() {
        String sn = vehicle.text("sn");
        return sn.substring(sn.length() - 6);
    }

    /**
     * Reads the owners array back as strings; it throws when the device has no properties or no
     * owners key.
     */
    private List<String> owners() {
        List<String> owners = new ArrayList<>();
        JsonParser.parseString(cloud.properties.get(device).get("HuaweiOwners").toString()).getAsJsonArray()
                .forEach(owner -> owners.add(owner.getAsString()));
        return owners;
    }

    /**
     * Turns the callback into a future and waits for it; on a failure code, join throws with the
     * AssertionError as cause.
     */
    private EsvAuthBean authBean() throws InterruptedException {
        CompletableFuture<EsvAuthBean> bean = new CompletableFuture<>();
        DeviceAuthManager.fetchAuthBean(DEVICE_ID, new ResultCallback<EsvAuthBean>() {
            @Override
            public void onSuccess(EsvAuthBean result) {
                bean.complete(result);
            }

            @Override
            public void onFailure(int errorCode) {
                bean.completeExceptionally(new AssertionError("failed " + errorCode));
            }
        });
        waitFor(bean::isDone);
        return bean.join();
    }

    // owner authorisation

    @Test
    public void notAnOwnerBecomesOwnerWithTheSnPin() throws InterruptedException {
        // properties without the owner key yet
        cloud.properties.put(device, JsonParser.parseString("{\"name\":\"P1\"}").getAsJsonObject());
        // The stored properties have a name but no owners key, so applying must add the key and
        // keep the name.
        applyWithPin(pin());
        waitFor(() -> results.contains("owner"));
        assertEquals(activity.getString(R.string.esv_master_auth_success), message());
        assertEquals(List.of(DEVICE_ID), owners());
        assertEquals("P1", cloud.properties.get(device).get("name").getAsString());
        // A second authorize must succeed at once, since the host id is now listed.
        results.clear();
        EsvOwnerAuthManager.authorize(activity, DEVICE_ID, authCallback);
        waitFor(() -> results.contains("owner"));
    }

    @Test
    public void wrongPinIsCountedAndLocksAfterFive() throws InterruptedException {
        // The PIN entered inside applyWithPin is attempt 1; the loop waits for counts 1 to 4 and
        // enters one more each time, so the fifth wrong PIN ends it.
        applyWithPin("000000");
        for (int tries = 1; tries < 5; tries++) {
            int count = tries;
            waitFor(() -> EsvOwnerAuthManager.pinErrorCount == count
                    && activity.getString(R.string.esv_master_auth_failed).equals(message()));
            clickOk(); // retry
            enterPin("000000");
        }
        // After five wrong PINs the toast reports the input error, authorize refuses with
        // PinErrorToMuch without any wait, and nothing reached the cloud.
        waitFor(() -> EsvOwnerAuthManager.pinErrorCount == 5);
        assertEquals(activity.getString(R.string.esv_master_auth_pin_input_error), String.valueOf(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.esv_tv_toast)).getText()));
        results.clear();
        EsvOwnerAuthManager.authorize(activity, DEVICE_ID, authCallback);
        assertEquals(List.of(EsvOwnerAuthManager.AuthError.PinErrorToMuch), results);
        assertNull(cloud.properties.get(device));
    }

    @Test
    public void sixthOwnerIsRefused() throws InterruptedException {
        authBean(); // the cloud issues the device's secret
        // Five owners are already listed; a sixth is refused with the owner-max message and the
        // list stays unchanged.
        cloud.properties.put(device, JsonParser.parseString("{\"HuaweiOwners\":[\"a\",\"b\",\"c\",\"d\",\"e\"]}").getAsJsonObject());
        applyWithPin(pin());
        waitFor(() -> activity.getString(R.string.esv_master_auth_owner_max).equals(message()));
        assertEquals(List.of("a", "b", "c", "d", "e"), owners());
    }

    @Test
    public void ownerIsRemoved() throws InterruptedException {
        // Removal must take out only the host's id and leave "a".
        authBean();
        cloud.properties.put(device, JsonParser.parseString("{\"HuaweiOwners\":[\"a\",\"" + DEVICE_ID + "\"]}").getAsJsonObject());
        EsvOwnerAuthManager.removeOwner(DEVICE_ID, authCallback);
        waitFor(() -> results.contains("owner"));
        assertEquals(List.of("a"), owners());
    }

    // device credentials and signing

    @Test
    public void deviceSecretIsFetchedOnceThenCached() throws InterruptedException {
        // setUp cleared the cached secret, so the first fetch asks the cloud and the second must
        // come from the cache: one DEVICE_SECRET request in all, same secret both times.
        EsvAuthBean first = authBean();
        EsvAuthBean second = authBean();
        assertEquals(cloud.secrets.get(device), first.getSecret());
        assertEquals(first.getSecret(), second.getSecret());
        assertEquals(vehicle.text("sn"), first.getSn());
        assertEquals(1, cloud.requests.stream().filter(CloudApi.DEVICE_SECRET::equals).count());
    }

    @Test
    public void badSignatureIsRefused() throws InterruptedException {
        EsvAuthBean bean = authBean();
        CompletableFuture<Integer> wrong = new CompletableFuture<>();
        CompletableFuture<Integer> right = new CompletableFuture<>();
        // Both reads use the same serial and product key and differ only in the signing secret;
        // the cloud tells them apart by error code.
        new GetPropertyTask(bean.getSn(), bean.getPk(), "not-the-secret").execute(errorCode(wrong));
        new GetPropertyTask(bean.getSn(), bean.getPk(), bean.getSecret()).execute(errorCode(right));
        waitFor(() -> wrong.isDone() && right.isDone());
        assertEquals(CloudStandIn.BAD_SIGN, (int) wrong.join());
        assertEquals(CloudStandIn.NO_PROPERTY, (int) right.join()); // signed right: no owners yet
    }

    /**
     * Maps success to 0 and an error to its code, so one future holds either outcome.
     */
    private static TaskCallback errorCode(CompletableFuture<Integer> code) {
        return new TaskCallback() {
            @Override
            public void onSuccess(String result) {
                code.complete(0);
            }

            @Override
            public void onError(int error) {
                code.complete(error);
            }
        };
    }

    // firmware

    @Test
    public void versionCheckFindsNewerMcuAndCurrentBle() throws InterruptedException {
        CompletableFuture<EsvCheckResultInfo> check = new CompletableFuture<>();
        // MCU current 1.2.3 against offered 1.2.4 gives upgrade 1, BLE's offered 0.4.1 gives 0,
        // and the cloud must have recorded 1.2.3 as this device's MCU version.
        EsvUpgradeChecker.checkUpgrade(DEVICE_ID, new EsvUpgradeChecker.UpgradeCallback() {
            @Override
            public void onSuccess(EsvCheckResultInfo upgradeInfo) {
                check.complete(upgradeInfo);
            }

            @Override
            public void onFailure() {
                check.completeExceptionally(new AssertionError("check failed"));
            }
        });
        waitFor(check::isDone);
        assertEquals(1, check.join().getMcuVersion().getUpgrade());
        assertEquals("1.2.3", check.join().getMcuVersion().getCurrent_version());
        assertEquals("1.2.4", check.join().getMcuVersion().getVersion());
        assertEquals(0, check.join().getBleVersion().getUpgrade());
        assertEquals("0.4.1", check.join().getBleVersion().getVersion());
        assertEquals("1.2.3", cloud.versions.get(device).get("mcu"));
    }

    @Test
    public void mcuFirmwareIsDownloadedAndSentToTheVehicle() throws Exception {
        // The manager is set up by hand through its fields; the listener records each outcome and
        // ignores progress.
        EsvUpgradeManager manager = new EsvUpgradeManager();
        manager.mcuUpgradeNeeded = true;
        manager.upgradeListener = new EsvUpgradeManager.UpgradeListener() {
            @Override
            public void onSuccess() {
                results.add("upgraded");
            }

            @Override
            public void onProgress(long done, long total) {
            }

            @Override
            public void onFailure() {
                results.add("failed");
            }

            @Override
            public void onRetry() {
                results.add("retry");
            }
        };
        manager.downloadMcu();
        // Waits for the first outcome; the list must then hold only "upgraded", with no retry or
        // failure before it.
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("upgraded"), results);
        byte[] firmware = Files.readAllBytes(Paths.get("stubs/cloud/firmware/mcu-1.2.4.bin"));
        // The first firmware entry the vehicle holds must match the firmware file byte for byte.
        assertArrayEquals(firmware, vehicle.firmware.values().iterator().next());
        waitFor(() -> cloud.upgradeStates.get(device).size() == 2);
        assertEquals("5", cloud.upgradeStates.get(device).get(0).get("status")); // downloading
        assertEquals("6", cloud.upgradeStates.get(device).get(1).get("status")); // installing
    }

    // feedback

    private final FeedbackManager.FeedbackCallback feedbackCallback = new FeedbackManager.FeedbackCallback() {
        @Override
        public void onSuccess() {
            results.add("sent");
        }

        @Override
        public void onFailure() {
            results.add("failed");
        }
    };

    @Test
    public void feedbackWithoutLog() throws InterruptedException {
        // Sent without a log: the cloud keeps content and contact as form fields and gets no file.
        FeedbackManager.submitFeedback("", "the light flickers", "13800000000", feedbackCallback);
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("sent"), results);
        assertEquals("the light flickers", cloud.feedback.get(0).fields.get("content"));
        assertEquals("13800000000", cloud.feedback.get(0).fields.get("contact"));
        assertNull(cloud.feedback.get(0).file);
    }

    @Test
    public void feedbackWithTheVehicleLogZipped() throws Exception {
        // exportLog hands the vehicle log to FeedbackLogUploader, whose upload must be a zip whose
        // first entry, P1Log, is not empty.
        EsvManager.exportLog(new FeedbackLogUploader("it stops", "me@example.com", feedbackCallback));
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("sent"), results);
        CloudStandIn.Feedback sent = cloud.feedback.get(0);
        assertEquals("it stops", sent.fields.get("content"));
        assertTrue(sent.fileName.endsWith(".zip"));
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(sent.file))) {
            assertEquals("P1Log", zip.getNextEntry().getName());
            assertTrue(zip.readAllBytes().length > 0);
        }
        results.clear();
        // onSuccess with a path under a missing folder must report failure before it returns, as
        // results is checked without waiting.
        new FeedbackLogUploader("it stops", "me@example.com", feedbackCallback).onSuccess("/no/such/folder/P1Log");
        assertEquals(List.of("failed"), results); // the zip cannot be written there
    }
}
