/*
 * Exercises PluginRemoteControlService as the host would. call binds a fresh service through
 * Robolectric, takes the PluginRemoteControlBinder it returns and passes in a JSON request with a
 * callback that records each result code as a string. The delete tests start from a page opened on
 * a connected P1 vehicle and check what the request changes in the cloud properties or on the
 * page. The last test checks that a request without a known functionName is refused.
 */
package com.qihoo.esv.sdk.huawei.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonParser;
import com.huawei.smarthome.plugin.communicate.IRemoteControlCallback;
import com.qihoo.esv.sdk.huawei.activity.EsvSettingActivity;
import com.qihoo.esv.sdk.huawei.activity.PageTestBase;
import com.qihoo.esv.sdk.huawei.manager.EsvManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cloud.CloudStandIn;
import plugin.remote.control.binder.PluginRemoteControlBinder;

/** The host's calls into the plug-in, through the binder the bound service hands out. */
public class PluginRemoteControlServiceTest extends PageTestBase {

    /**
     * Result codes in arrival order, success and failure alike; concurrent because answers may
     * come from another thread.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();

    private void call(String json) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginRemoteControlService.class);
        // Each call creates a new service and binder, and the binder reaches the service's call
        // method by reflection.
        PluginRemoteControlBinder binder = (PluginRemoteControlBinder) Robolectric.buildService(PluginRemoteControlService.class, intent).create().get().onBind(intent);
        binder.call(json, new IRemoteControlCallback() {
            @Override
            public void onSuccess(int code, String msg, String response) {
                answers.add(String.valueOf(code));
            }

            @Override
            public void onFailure(int errCode, String errMsg, String response) {
                answers.add(String.valueOf(errCode));
            }
        });
    }

    private static String deleteCall(String function, String deviceId) {
        // For example, deleteCall("deleteShareDevice", "X") gives
        // {"functionName":"deleteShareDevice","deviceIds":[{"deviceId":"X"}]}.
        return "{\"functionName\":\"" + function + "\",\"deviceIds\":[{\"deviceId\":\"" + deviceId + "\"}]}";
    }

    @Test
    public void deleteHomeDeviceRemovesTheOwnerInTheCloud() throws Exception {
        openConnected(EsvSettingActivity.class, "P1", null);
        String device = EsvManager.getProductId() + "/" + vehicle.text("sn");
        String owner = vehicle.text("sn"); // the host's device id
        // The device's cloud record lists two owners, and the delete must remove only the one that
        // matches the host's id.
        cloud.properties.put(device, JsonParser.parseString("{\"HuaweiOwners\":[\"a\",\"" + owner + "\"]}").getAsJsonObject());
        call(deleteCall("deleteHomeDevice", owner));
        waitFor(() -> !answers.isEmpty());
        assertEquals("[2001]", answers.toString());
        assertEquals("[\"a\"]", cloud.properties.get(device).get("HuaweiOwners").toString());
        // With the cloud stopped, the same request must fail with -1.
        cloud.stop();
        call(deleteCall("deleteHomeDevice", owner));
        waitFor(() -> answers.size() == 2);
        assertEquals("-1", answers.get(1));
        cloud = CloudStandIn.start();
    }

    @Test
    public void deleteShareDeviceClosesThePages() throws Exception {
        EsvSettingActivity page = openConnected(EsvSettingActivity.class, "P1", null);
        call(deleteCall("deleteShareDevice", vehicle.text("sn")));
        settle(100);
        assertEquals("[0]", answers.toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void unknownOrMissingFunctionIsRefused() throws Exception {
        call("{\"functionName\":\"reboot\"}");
        call("{}");
        // The assertion follows straight after the calls with no waitFor, so both refusals must
        // arrive before call returns.
        assertEquals("[-1, -1]", answers.toString());
    }
}
