/*
 * Keeps and checks a device's owner list, a list of device ids read from the HuaweiOwners field of
 * a property result, and uses it to grant, add and remove owner status. Each entry point, after
 * its input checks, gets the device's sn, pk and secret from DeviceAuthManager.fetchAuthBean. It
 * then reads the list with GetPropertyTask and passes it to an OwnersListener. Changes are written
 * back with UpdatePropertyTask, and the outcome is sent through an UpdateCallback. authorize saves
 * the context, device id and callback in static fields that the PIN dialog flow reads later, so
 * authorize must run before showPinInputDialog. A static wrong-PIN counter is shared by every call
 * in the process and blocks further attempts once it reaches five.
 */
package com.qihoo.esv.sdk.huawei.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.bean.EsvAuthBean;
import com.qihoo.esv.sdk.huawei.bean.EsvOwnerBean;
import com.qihoo.esv.sdk.huawei.task.GetPropertyTask;
import com.qihoo.esv.sdk.huawei.task.TaskCallback;
import com.qihoo.esv.sdk.huawei.task.UpdatePropertyTask;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;
import com.qihoo.esv.sdk.huawei.utils.EsvToastUtil;
import com.qihoo.esv.sdk.huawei.utils.JsonUtil;
import com.qihoo.esv.sdk.huawei.utils.digest.GlobalCacheProvider;
import com.qihoo.esv.sdk.huawei.weight.dialog.CommonDialog;
import com.qihoo.esv.sdk.huawei.weight.dialog.SingleInputDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static state and static methods, so every caller shares one context, one pending
 * device id, one callback and one PIN error count.
 */
public final class EsvOwnerAuthManager {
    /**
     * Counts wrong PIN entries across all devices and all authorize calls; it is reset to 0 only
     * after a correct PIN, and any value of 5 or more makes authorize and the PIN dialog refuse at
     * once.
     */
    static int pinErrorCount = 0;
    /**
     * Set by each authorize call and used for every toast and dialog this class shows, including
     * dialogs opened later from click handlers.
     */
    static Context appContext;
    /**
     * Pending device id and callback from the latest authorize call; showPinInputDialog copies
     * them when it opens, so a later authorize call replaces them only for dialogs opened after
     * it.
     */
    static String deviceId;
    static AuthCallback callback;

    /**
     * Receives the single outcome of an owner check, add or remove; some UI-only paths, such as a
     * wrong PIN or a full owner list, end without calling either method.
     */
    public interface AuthCallback {
        void onSuccess();

        void onError(AuthError error);
    }

    /**
     * UserError means an empty device id, NetError covers any failed fetch, read or write,
     * PinErrorToMuch means the shared counter reached five, and PermissionMissing means the device
     * id is not in the owner list.
     */
    public enum AuthError {
        UserError,
        NetError,
        PinErrorToMuch,
        PermissionMissing
    }

    /**
     * Same as the four-argument form with auto set to false, so the prompt shown to a non-owner
     * uses the self-request message.
     */
    public static void authorize(Context context, String deviceId, AuthCallback callback) {
        authorize(context, deviceId, false, callback);
    }

    /**
     * Reports success when deviceId is already in the device's owner list. Otherwise it reports
     * PermissionMissing and then offers a dialog that can lead to the PIN flow, which adds the id
     * after a correct PIN.
     */
    public static void authorize(Context context, String deviceId, final boolean auto, final AuthCallback callback) {
        // These fields are saved before any check so that showPinInputDialog, called later from a
        // click handler, can reach the same context, device and callback.
        appContext = context;
        EsvOwnerAuthManager.deviceId = deviceId;
        EsvOwnerAuthManager.callback = callback;
        // An empty id cannot be looked up, so the call fails with UserError before any network
        // work.
        if (TextUtils.isEmpty(deviceId)) {
            EsvToastUtil.show(appContext, R.string.esv_master_auth_error);
            callback.onError(AuthError.UserError);
            return;
        }
        // Checked here as well as in the PIN dialog, so a locked-out user is stopped before the
        // owner list is even read.
        if (pinErrorCount >= 5) {
            EsvToastUtil.show(appContext, R.string.esv_master_auth_pin_input_error);
            callback.onError(AuthError.PinErrorToMuch);
            return;
        }
        // Gets the sn, pk and secret needed by the property tasks; if this fetch fails, the caller
        // gets NetError.
        DeviceAuthManager.fetchAuthBean(deviceId, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                EsvAuthBean esvAuthBean = (EsvAuthBean) data;
                EsvLog.i("EsvOwnerAuthManager", "---getAuthInfo---isOwner=" + esvAuthBean.toString());
                // Built before the read starts so that both the success and error branches of
                // GetPropertyTask can hand their result to the same logic.
                OwnersListener listener = new OwnersListener() {
                    @Override
                    public void onFailure() {
                        callback.onError(AuthError.NetError);
                    }

                    @Override
                    public void onOwnersLoaded(List<String> owners) {
                        EsvLog.i("EsvOwnerAuthManager", "---getOwners---owners=" + owners.toString());
                        // Membership is an exact string match of the device id against the owner
                        // list; an empty list always leads to the non-owner branch.
                        if (owners.contains(deviceId)) {
                            callback.onSuccess();
                        } else {
                            // The caller is told of the missing permission before the dialog
                            // appears, so the dialog is an extra offer and does not delay that
                            // result.
                            callback.onError(AuthError.PermissionMissing);
                            // Sets a global cache flag under the key check_master to TRUE each
                            // time a non-owner is found; this class never reads it.
                            GlobalCacheProvider.getGlobalCache().put("check_master", Boolean.TRUE);
                            final CommonDialog dialog = new CommonDialog(appContext);
                            // The auto flag from the caller picks only the dialog text; the
                            // buttons and the flow behind them are the same.
                            dialog.setMessageResId(auto ? R.string.esv_master_auth_auto : R.string.esv_master_auth_self);
                            dialog.setTitleVisible(false);
                            dialog.setCancelText(R.string.esv_master_auth_cancel);
                            dialog.setOkText(R.string.esv_master_auth_apply);
                            dialog.setCanceledOnTouchOutside(false);
                            // Only the apply button goes on to the PIN dialog; cancel just closes
                            // this dialog with no further callback.
                            dialog.setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    showPinInputDialog();
                                }
                            });
                            dialog.show();
                        }
                    }
                };
                // Reads the current properties with the credentials from the auth bean; the owner
                // list is taken from the returned text below.
                new GetPropertyTask(esvAuthBean.getSn(),
                        esvAuthBean.getPk(),
                        esvAuthBean.getSecret()).execute(new TaskCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Takes the result object, then its HuaweiOwners field, and turns that
                        // JSON array into a List of String with Gson; for example, a result field
                        // holding HuaweiOwners ["a","b"] yields a two-item list.
                        List<String> owners = JsonUtil.fromJson(JsonUtil.getJsonString(JsonUtil.getJsonString(result, "result"), "HuaweiOwners"),
                                new TypeToken<List<String>>() {
                                }.getType());
                        listener.onOwnersLoaded(owners != null ? owners : new ArrayList<String>());    // no owner key: none yet
                    }

                    @Override
                    public void onError(int code) {
                        if (code == 207015) {
                            // error 207015 is treated as an empty owner list
                            listener.onOwnersLoaded(new ArrayList<String>());
                        } else {
                            // Any other error code means the list could not be read, which the
                            // listener reports as NetError.
                            listener.onFailure();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code) {
                // Without the auth bean no property can be read, so this is reported as a network
                // error.
                callback.onError(AuthError.NetError);
            }
        });
    }

    /**
     * Asks for a PIN and checks it against the device's serial number. After a match it adds the
     * pending device id to the owner list, keeping the list at no more than five entries. After a
     * mismatch it offers a retry until the shared counter reaches five.
     */
    static void showPinInputDialog() {
        // device and callback as they are when this dialog opens
        final String targetDeviceId = deviceId;
        final AuthCallback authCallback = callback;
        final SingleInputDialog inputDialog = new SingleInputDialog(appContext);
        inputDialog.setTitle(R.string.esv_master_auth_title);
        inputDialog.messageView.setText(R.string.esv_master_auth_msg);
        inputDialog.setCancelText(R.string.esv_cancel);
        inputDialog.setOkText(R.string.esv_ok);
        inputDialog.inputView.setHint(R.string.esv_master_auth_input_hint);
        inputDialog.setCanceledOnTouchOutside(false);
        // All checks run in the OK handler, so the result depends on the text present when the
        // user confirms.
        inputDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pin = inputDialog.getInputText();
                // An empty entry keeps the dialog open with an inline error and does not count as
                // a failed attempt.
                if (TextUtils.isEmpty(pin)) {
                    inputDialog.showError(appContext.getResources().getString(R.string.esv_master_auth_pin_null));
                    return;
                }
                // The dialog is closed before the limit check, so a dialog opened before the fifth
                // failure closes with only a toast and makes no new attempt.
                inputDialog.dismiss();
                if (pinErrorCount >= 5) {
                    EsvToastUtil.show(appContext, R.string.esv_master_auth_pin_input_error);
                    return;
                }

                // The serial number is fetched fresh for the device captured when this dialog
                // opened, not for whatever deviceId holds now.
                DevicePropertyManager.getDeviceSn(targetDeviceId, new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        String sn = (String) data;
                        // A PIN passes only if it has exactly six characters and the serial number
                        // ends with it; for example, sn AB12345678 accepts 345678 but rejects
                        // 45678 and 234567.
                        if (TextUtils.isEmpty(pin) || pin.length() != 6 || !sn.endsWith(pin)) {
                            // Each mismatch adds one to the shared counter; at the fifth mismatch
                            // the counter becomes 5 and the retry dialog is no longer offered.
                            pinErrorCount++;
                            // Below the limit the retry button reopens this dialog, which copies
                            // deviceId and callback again from the static fields.
                            if (pinErrorCount < 5) {
                                final CommonDialog dialog = new CommonDialog(appContext);
                                dialog.setMessageResId(R.string.esv_master_auth_failed);
                                dialog.setTitleVisible(false);
                                dialog.setCancelText(R.string.esv_cancel);
                                dialog.setOkText(R.string.esv_retry);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setOkListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        showPinInputDialog();
                                    }
                                });
                                dialog.show();
                            } else {
                                // At the limit only a toast is shown; later authorize calls fail
                                // with PinErrorToMuch until a correct PIN resets the counter.
                                EsvToastUtil.show(appContext, R.string.esv_master_auth_pin_input_error);
                            }
                            return;
                        }
                        // A correct PIN clears all earlier failures, even those made for other
                        // devices.
                        pinErrorCount = 0;
                        // The auth bean is fetched again here because this flow can start from a
                        // click long after authorize ran.
                        DeviceAuthManager.fetchAuthBean(targetDeviceId, new ResultCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                EsvAuthBean esvAuthBean = (EsvAuthBean) data;
                                EsvLog.i("EsvOwnerAuthManager", "---addOwner---deviceId=" + targetDeviceId + "---sn=" + esvAuthBean.getSn());
                                // Adds the device to the list unless the list is already full,
                                // then writes the whole list back.
                                OwnersListener listener = new OwnersListener() {
                                    @Override
                                    public void onFailure() {
                                        EsvLog.i("EsvOwnerAuthManager", "---addOwner---deviceId=" + targetDeviceId + "---fail1");
                                        authCallback.onError(AuthError.NetError);
                                    }

                                    @Override
                                    public void onOwnersLoaded(List<String> owners) {
                                        // Five or more owners blocks the add: a list of 4 grows to
                                        // 5, but a list of 5 only shows the owner-limit notice.
                                        if (owners.size() >= 5) {
                                            EsvLog.i("EsvOwnerAuthManager", "---addOwner---deviceId=" + targetDeviceId + "---fail---OwnerMax");
                                            final CommonDialog dialog = new CommonDialog(appContext);
                                            dialog.setMessageResId(R.string.esv_master_auth_owner_max);
                                            dialog.setTitleVisible(false);
                                            dialog.hideCancelButton();
                                            dialog.setOkText(R.string.esv_know);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.setOkListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        } else {
                                            // The id is appended without a duplicate check; in
                                            // authorize this flow follows only a failed membership
                                            // check.
                                            owners.add(targetDeviceId);
                                            // Turns the write result into the final outcome: a
                                            // success dialog plus onSuccess, or NetError.
                                            UpdateCallback updateCallback = new UpdateCallback() {
                                                @Override
                                                public void onSuccess() {
                                                    EsvLog.i("EsvOwnerAuthManager", "---addOwner---deviceId=" + targetDeviceId + "---success");
                                                    final CommonDialog dialog = new CommonDialog(appContext);
                                                    dialog.setMessageResId(R.string.esv_master_auth_success);
                                                    dialog.setTitleVisible(false);
                                                    dialog.hideCancelButton();
                                                    dialog.setOkText(R.string.esv_know);
                                                    dialog.setCanceledOnTouchOutside(false);
                                                    dialog.setOkListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    dialog.show();
                                                    // The caller is told of success right after the
                                                    // notice is shown, without waiting for the user to
                                                    // close it.
                                                    authCallback.onSuccess();
                                                }

                                                @Override
                                                public void onFailure() {
                                                    EsvLog.i("EsvOwnerAuthManager", "---addOwner---deviceId=" + targetDeviceId + "---fail2");
                                                    authCallback.onError(AuthError.NetError);
                                                }
                                            };
                                            // The bean is built from the full updated list, so the
                                            // write carries every owner and not only the new
                                            // entry.
                                            EsvOwnerBean esvOwnerBean = new EsvOwnerBean(owners);
                                            new UpdatePropertyTask(esvAuthBean.getSn(),
                                                    esvAuthBean.getPk(),
                                                    esvAuthBean.getSecret(),
                                                    esvOwnerBean).execute(new TaskCallback() {
                                                @Override
                                                public void onSuccess(String result) {
                                                    EsvLog.i("EsvOwnerAuthManager", "---updateOwner---success=" + owners.toString());
                                                    if (updateCallback != null) {
                                                        updateCallback.onSuccess();
                                                    }
                                                }

                                                @Override
                                                public void onError(int code) {
                                                    EsvLog.i("EsvOwnerAuthManager", "---updateOwner------fail---code=" + code);
                                                    if (updateCallback != null) {
                                                        updateCallback.onFailure();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                };
                                // Reads the list again right before changing it, using the
                                // credentials from this flow's own auth bean.
                                new GetPropertyTask(esvAuthBean.getSn(),
                                        esvAuthBean.getPk(),
                                        esvAuthBean.getSecret()).execute(new TaskCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        List<String> owners = JsonUtil.fromJson(JsonUtil.getJsonString(JsonUtil.getJsonString(result, "result"), "HuaweiOwners"),
                                                new TypeToken<List<String>>() {
                                                }.getType());
                                        listener.onOwnersLoaded(owners != null ? owners : new ArrayList<String>());    // no owner key: none yet
                                    }

                                    @Override
                                    public void onError(int code) {
                                        if (code == 207015) {
                                            // error 207015 is treated as an empty owner list
                                            listener.onOwnersLoaded(new ArrayList<String>());
                                        } else {
                                            listener.onFailure();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int code) {
                                // Failure to get the auth bean after a correct PIN is reported as
                                // NetError; the counter stays at 0.
                                authCallback.onError(AuthError.NetError);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code) {
                        // Failure to get the serial number is reported as NetError and does not
                        // count as a wrong PIN.
                        authCallback.onError(AuthError.NetError);
                    }
                });
            }
        });
        inputDialog.show();
    }

    /**
     * Removes deviceId from that device's owner list and writes the shorter list back. A null
     * callback is allowed, since every report checks for it first.
     */
    public static void removeOwner(String deviceId, final AuthCallback callback) {
        EsvLog.i("EsvOwnerAuthManager", "---delOwner---deviceId=" + deviceId);
        DeviceAuthManager.fetchAuthBean(deviceId, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                EsvAuthBean esvAuthBean = (EsvAuthBean) data;
                OwnersListener listener = new OwnersListener() {
                    @Override
                    public void onFailure() {
                        EsvLog.i("EsvOwnerAuthManager", "---getOwners---onFailed=");
                        if (callback != null) {
                            callback.onError(AuthError.NetError);
                        }
                    }

                    @Override
                    public void onOwnersLoaded(List<String> owners) {
                        EsvLog.i("EsvOwnerAuthManager", "---getOwners---owners=" + owners.toString());
                        // A device not in the list skips the write entirely and is reported as
                        // success.
                        if (owners.contains(deviceId)) {
                            // On a List of String this calls remove(Object), so only the first
                            // matching entry is removed.
                            owners.remove(deviceId);
                            UpdateCallback updateCallback = new UpdateCallback() {
                                @Override
                                public void onSuccess() {
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    if (callback != null) {
                                        callback.onError(AuthError.NetError);
                                    }
                                }
                            };
                            // The write sends the list with the id removed and reuses the pk and
                            // secret from the same auth bean.
                            EsvOwnerBean esvOwnerBean = new EsvOwnerBean(owners);
                            new UpdatePropertyTask(esvAuthBean.getSn(),
                                    esvAuthBean.getPk(),
                                    esvAuthBean.getSecret(),
                                    esvOwnerBean).execute(new TaskCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    EsvLog.i("EsvOwnerAuthManager", "---updateOwner---success=" + owners.toString());
                                    if (updateCallback != null) {
                                        updateCallback.onSuccess();
                                    }
                                }

                                @Override
                                public void onError(int code) {
                                    EsvLog.i("EsvOwnerAuthManager", "---updateOwner------fail---code=" + code);
                                    if (updateCallback != null) {
                                        updateCallback.onFailure();
                                    }
                                }
                            });
                        } else {
                            if (callback != null) {    // not in the owner list: nothing to remove
                                callback.onSuccess();
                            }
                        }
                    }
                };
                // The read happens after the auth bean is known and before any change is made, so
                // the removal works on the list as stored at that moment.
                new GetPropertyTask(esvAuthBean.getSn(),
                        esvAuthBean.getPk(),
                        esvAuthBean.getSecret()).execute(new TaskCallback() {
                    @Override
                    public void onSuccess(String result) {
                        List<String> owners = JsonUtil.fromJson(JsonUtil.getJsonString(JsonUtil.getJsonString(result, "result"), "HuaweiOwners"),
                                new TypeToken<List<String>>() {
                                }.getType());
                        listener.onOwnersLoaded(owners != null ? owners : new ArrayList<String>());    // no owner key: none yet
                    }

                    @Override
                    public void onError(int code) {
                        if (code == 207015) {
                            // error 207015 is treated as an empty owner list
                            listener.onOwnersLoaded(new ArrayList<String>());
                        } else {
                            listener.onFailure();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code) {
                // Without the auth bean neither the read nor the write can happen, so the caller
                // gets NetError if a callback was given.
                if (callback != null) {
                    callback.onError(AuthError.NetError);
                }
            }
        });
    }

    /**
     * Works like removeOwner: it reads the list, removes deviceId and writes it back, treating an
     * absent id as success. It differs only in the product key used for the write.
     */
    public static void removeOwnerByUpdate(String deviceId, final AuthCallback callback) {
        EsvLog.i("EsvOwnerAuthManager", "---delOwner2---deviceId=" + deviceId);
        DeviceAuthManager.fetchAuthBean(deviceId, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                EsvAuthBean esvAuthBean = (EsvAuthBean) data;
                OwnersListener listener = new OwnersListener() {
                    @Override
                    public void onFailure() {
                        EsvLog.i("EsvOwnerAuthManager", "---delOwner2---fail=");
                        if (callback != null) {
                            callback.onError(AuthError.NetError);
                        }
                    }

                    @Override
                    public void onOwnersLoaded(List<String> owners) {
                        // Same check as removeOwner: an id not in the list returns success with no
                        // write.
                        if (owners.contains(deviceId)) {
                            owners.remove(deviceId);
                            UpdateCallback updateCallback = new UpdateCallback() {
                                @Override
                                public void onSuccess() {
                                    EsvLog.i("EsvOwnerAuthManager", "---delOwner2---updateOwner---success");
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    EsvLog.i("EsvOwnerAuthManager", "---delOwner2---updateOwner---fail");
                                    if (callback != null) {
                                        callback.onError(AuthError.NetError);
                                    }
                                }
                            };
                            EsvOwnerBean esvOwnerBean = new EsvOwnerBean(owners);

                            // delOwner2 uses the global product id here, not the pk from the auth bean
                            new UpdatePropertyTask(esvAuthBean.getSn(),
                                    EsvManager.getProductId(),
                                    esvAuthBean.getSecret(),
                                    esvOwnerBean).execute(new TaskCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    EsvLog.i("EsvOwnerAuthManager", "---updateOwner---success=" + owners.toString());
                                    if (updateCallback != null) {
                                        updateCallback.onSuccess();
                                    }
                                }

                                @Override
                                public void onError(int code) {
                                    EsvLog.i("EsvOwnerAuthManager", "---updateOwner------fail---code=" + code);
                                    if (updateCallback != null) {
                                        updateCallback.onFailure();
                                    }
                                }
                            });
                        } else {
                            EsvLog.i("EsvOwnerAuthManager", "---delOwner2---notContains");
                            if (callback != null) {    // not in the owner list: nothing to remove
                                callback.onSuccess();
                            }
                        }
                    }
                };
                // The read still uses the auth bean's pk, so the list may be read and written
                // under different product keys.
                new GetPropertyTask(esvAuthBean.getSn(),
                        esvAuthBean.getPk(),
                        esvAuthBean.getSecret()).execute(new TaskCallback() {
                    @Override
                    public void onSuccess(String result) {
                        List<String> owners = JsonUtil.fromJson(JsonUtil.getJsonString(JsonUtil.getJsonString(result, "result"), "HuaweiOwners"),
                                new TypeToken<List<String>>() {
                                }.getType());
                        listener.onOwnersLoaded(owners != null ? owners : new ArrayList<String>());    // no owner key: none yet
                    }

                    @Override
                    public void onError(int code) {
                        if (code == 207015) {
                            // error 207015 is treated as an empty owner list
                            listener.onOwnersLoaded(new ArrayList<String>());
                        } else {
                            listener.onFailure();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code) {
                // A failed auth lookup is logged and reported as NetError when a callback was
                // given.
                EsvLog.i("EsvOwnerAuthManager", "---delOwner2---fail=");
                if (callback != null) {
                    callback.onError(AuthError.NetError);
                }
            }
        });
    }

    /**
     * Internal bridge between the property read and each flow's logic: onOwnersLoaded always gets
     * a non-null list, which can be edited, and onFailure means the read failed.
     */
    interface OwnersListener {
        void onOwnersLoaded(List<String> owners);

        void onFailure();
    }

    /**
     * Internal bridge from the property write to each flow's result; onFailure is reported to
     * callers as NetError.
     */
    interface UpdateCallback {
        void onSuccess();

        void onFailure();
    }
}
