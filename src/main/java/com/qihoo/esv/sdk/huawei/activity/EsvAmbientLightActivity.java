/*
 * Lets the user switch the ambient light on or off and pick a light style and a color, keeping an
 * EsvAmbientLightBean that is passed in and handed back to the caller. Each user change first
 * calls EsvManager.getLockState, and the change is refused with a toast while that state is ON.
 * Only otherwise is the matching setter called. The items list holds one entry per
 * EsvAmbientLightStyleOptions value and is shared with the adapter, so selectStyle and the color
 * updates change it and then refresh the adapter. initData uses the bean to decide how much state
 * to read back from the device, and onBackPressed returns the bean with RESULT_OK.
 */
package com.qihoo.esv.sdk.huawei.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.adapter.EsvAmbientLightAdapter;
import com.qihoo.esv.sdk.huawei.base.BaseActivity;
import com.qihoo.esv.sdk.huawei.bean.EsvAmbientLightBean;
import com.qihoo.esv.sdk.huawei.bean.EsvAmbientLightItem;
import com.qihoo.esv.sdk.huawei.bean.options.EsvAmbientLightStyleOptions;
import com.qihoo.esv.sdk.huawei.bean.options.EsvSwitchStatusOptions;
import com.qihoo.esv.sdk.huawei.manager.EsvManager;
import com.qihoo.esv.sdk.huawei.manager.ResultCallback;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;
import com.qihoo.esv.sdk.huawei.utils.EsvToastUtil;
import com.qihoo.esv.sdk.huawei.weight.EsvToggleButton;

import java.util.ArrayList;
import java.util.List;

public class EsvAmbientLightActivity extends BaseActivity {

    /** 日志TAG*/
    private final String logTag = "EsvAmbientLightActivity";

    /**
     * Container of the style and color controls; applyOpenState shows it only while the light is
     * on.
     */
    private View lightLayout;

    EsvToggleButton toggleButton;

    private RecyclerView recyclerView;

    /**
     * Reports item clicks and color changes through its public listener fields, which initViews
     * assigns.
     */
    EsvAmbientLightAdapter adapter;

    /** 选项*/
    List<EsvAmbientLightItem> items = new ArrayList<>();

    /**
     * Comes from the launching Intent and is returned by onBackPressed; when it is null,
     * selectStyle and applyOpenState update only the views.
     */
    private EsvAmbientLightBean bean;

    /**
     * The bean travels as a Serializable extra under params_light_style, the same key that
     * initData reads and onBackPressed writes; the request code is 18.
     */
    public static void start(Activity activity, EsvAmbientLightBean bean) {
        Intent intent = new Intent(activity, EsvAmbientLightActivity.class);
        intent.putExtra("params_light_style", bean);
        activity.startActivityForResult(intent, 18);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.esv_activity_ambient_light;
    }

    @Override
    public void initViews() {
        showTitle(getResources().getString(R.string.esv_device_light_ambient));
        TextView title = findViewById(R.id.esv_tv_item_title);
        title.setText(getResources().getString(R.string.esv_device_light_ambient_switch));
        toggleButton = findViewById(R.id.esv_tb_item_toggle);
        lightLayout = findViewById(R.id.esv_layout_ambient_light);
        recyclerView = findViewById(R.id.esv_recycler_ambient_light);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built on the items field; initData fills that same list and then notifies
        // the adapter.
        adapter = new EsvAmbientLightAdapter(this, items);
        recyclerView.setAdapter(adapter);

        adapter.onItemClickListener = new EsvAmbientLightAdapter.OnItemClickListener() {

            /** 切换灯光氛围*/
            @Override
            public void onItemClick(final EsvAmbientLightItem item) {
                showLoading("");

                // The style is written only after the lock check passes; a failed lock query is
                // reported with the same style-set error toast.
                EsvManager.getLockState(new ResultCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        EsvSwitchStatusOptions state = (EsvSwitchStatusOptions) result;
                        if (state == EsvSwitchStatusOptions.ON) {
                            /** 车辆处于锁定状态，不允许修改*/
                            dismissLoading();
                            EsvToastUtil.show(context, R.string.esv_tips_locked);
                        }
                        else {
                            EsvManager.setAmbientLightStyle(item.getOptions(), new ResultCallback() {

                                @Override
                                public void onSuccess(Object result) {
                                    // Marks the new style as selected only after the device
                                    // accepts it, so a failed write leaves the old selection on
                                    // screen.
                                    selectStyle(item.getOptions());
                                    dismissLoading();
                                }

                                @Override
                                public void onFailure(int code) {
                                    dismissLoading();
                                    EsvLog.i(logTag, "---setAtmosphereLightStyle--error=" + code);
                                    EsvToastUtil.show(context, R.string.esv_device_light_ambient_error_style_set);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int code) {
                        dismissLoading();
                        EsvLog.i(logTag, "---setAtmosphereLightStyle--error=" + code);
                        EsvToastUtil.show(context, R.string.esv_device_light_ambient_error_style_set);
                    }
                });

            }
        };

        adapter.onColorChangeListener = new EsvAmbientLightAdapter.OnColorChangeListener() {

            @Override
            public void onColorChange(final int color) {
                EsvLog.i(logTag, "---color=" + color);

                showLoading("");
                EsvManager.getLockState(new ResultCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        EsvSwitchStatusOptions state = (EsvSwitchStatusOptions) result;
                        if (state == EsvSwitchStatusOptions.ON) {
                            /** 车辆处于锁定状态，不允许修改*/
                            dismissLoading();
                            EsvToastUtil.show(context, R.string.esv_tips_locked);
                        }
                        else {
                            // The chosen color is passed to EsvManager.setSpeedLimit, the same
                            // call family that loadColor reads back through getSpeedLimit.
                            EsvManager.setSpeedLimit(color, new ResultCallback() {

                                @Override
                                public void onSuccess(Object result) {
                                    Integer res = (Integer) result;
                                    dismissLoading();
                                    EsvLog.i(logTag, "---setAtmosphereLightColor--success=" + res);

                                    // Negative colors are not copied into the items; for example,
                                    // -1 is sent but every item keeps its stored color.
                                    if (color >= 0) {
                                        for (int i = 0; i < items.size(); i++) {
                                            items.get(i).setColor(color);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int code) {
                                    dismissLoading();
                                    // The items were not changed, so redrawing shows the previous
                                    // colors again in the list.
                                    adapter.notifyDataSetChanged();
                                    EsvToastUtil.show(context, R.string.esv_device_light_ambient_error_color_set);
                                    EsvLog.i(logTag, "---setAtmosphereLightColor--error=" + code);
                                }
                            });

                        }
                    }

                    @Override
                    public void onFailure(int code) {
                        dismissLoading();
                        EsvLog.i(logTag, "---setAtmosphereLightColor--error=" + code);
                        EsvToastUtil.show(context, R.string.esv_device_light_ambient_error_color_set);
                    }
                });

            }
        };

        toggleButton.setOnToggleChanged(new EsvToggleButton.OnToggleChangedListener() {

            @Override
            public void onToggleChanged(final boolean isOpen) {
                showLoading("");
                EsvManager.getLockState(new ResultCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        EsvSwitchStatusOptions state = (EsvSwitchStatusOptions) result;
                        if (state == EsvSwitchStatusOptions.ON) {
                            /** 车辆处于锁定状态，不允许修改*/
                            toggleButton.revert();
                            dismissLoading();
                            EsvToastUtil.show(context, R.string.esv_tips_locked);
                        }
                        else {
                            EsvManager.setAtmosphereLight(isOpen ? EsvSwitchStatusOptions.ON : EsvSwitchStatusOptions.OFF, new ResultCallback() {

                                @Override
                                public void onSuccess(Object result) {
                                    EsvLog.i(logTag, "---setAtmosphereLightState--success=" + (Integer) result);
                                    // The controls are shown or hidden only after the device
                                    // confirms the switch; both failure paths revert the toggle
                                    // instead.
                                    applyOpenState(isOpen);
                                    dismissLoading();
                                }

                                @Override
                                public void onFailure(int code) {
                                    toggleButton.revert();
                                    dismissLoading();
                                    EsvLog.i(logTag, "---setAtmosphereLightState--error=" + code);
                                    EsvToastUtil.show(context, R.string.esv_device_light_ambient_error_switch_set);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int code) {
                        toggleButton.revert();
                        dismissLoading();
                        EsvLog.i(logTag, "---setAtmosphereLightState--error=" + code);
                        EsvToastUtil.show(context, R.string.esv_device_light_ambient_error_switch_set);
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        // May be null when the screen was started without a bean; this decides which of the three
        // loading paths below runs.
        bean = (EsvAmbientLightBean) getIntent().getSerializableExtra("params_light_style");
        /** 灯效选择器 */
        items.clear();
        // Rebuilds one unselected item per style on each call, so the selection comes only from
        // selectStyle.
        for (EsvAmbientLightStyleOptions style : EsvAmbientLightStyleOptions.values()) {
            items.add(new EsvAmbientLightItem(style, false));
        }
        adapter.notifyDataSetChanged();
        if (bean == null) {
            // Without a bean, the on/off state, color and style are all read from the device. The
            // three requests are issued together, and only the on/off reply dismisses the loading
            // indicator.
            showLoading("");
            EsvManager.getAtmosphereLightEnabled(new ResultCallback() {

                @Override
                public void onSuccess(Object result) {
                    Boolean isOpen = (Boolean) result;
                    EsvLog.i(logTag, "---getAtmosphereLightState--success=" + isOpen);
                    dismissLoading();
                    applyOpenState(isOpen);
                }

                @Override
                public void onFailure(int code) {
                    dismissLoading();
                    EsvLog.i(logTag, "---getAtmosphereLightState--error=" + code);
                    EsvToastUtil.show(context, R.string.esv_device_light_ambient_error_switch_get);
                }
            });
            /** 获取灯光颜色*/
            loadColor();
            /** 获取灯效*/
            loadStyle();
            return;
        }

        /** 氛围灯，都没有设置过*/
        if (bean.getItem() == null) {
            // The bean holds no style, so color and style are read from the device; applyOpenState
            // is not called on this path.
            loadColor();
            loadStyle();
        }
        else {
            /** 获取灯光颜色*/
            loadColor();
            // A bean that holds a style is used as is for on/off and style; only the color is read
            // back from the device.
            applyOpenState(bean.isOpen());
            selectStyle(bean.getItem());
        }

    }

    /**
     * Also writes the style into the bean so that onBackPressed returns it; each item is selected
     * only when its option is the same constant.
     */
    private void selectStyle(EsvAmbientLightStyleOptions option) {
        if (bean != null) {
            bean.setItem(option);
        }
        for (int i = 0; i < items.size(); i++) {
            EsvAmbientLightItem item = items.get(i);
            item.setSelected(item.getOptions() == option);
        }
        adapter.notifyDataSetChanged();
    }

    private void applyOpenState(boolean isOpen) {
        if (bean != null) {
            bean.setOpen(isOpen);
        }
        if (isOpen) {
            toggleButton.setToggleOn(false);
            lightLayout.setVisibility(View.VISIBLE);

        }
        else {
            toggleButton.setToggleOff(false);
            // GONE rather than INVISIBLE, so the hidden controls take no space in the layout.
            lightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A failure only shows a toast; the current selection stays as it was.
     */
    private void loadStyle() {
        /** 获取灯效*/
        EsvManager.getAmbientLightStyle(new ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                EsvAmbientLightStyleOptions style = (EsvAmbientLightStyleOptions) result;
                selectStyle(style);
            }

            @Override
            public void onFailure(int code) {
                EsvLog.i(logTag, "---getAtmosphereLightStyle--error=" + code);
                EsvToastUtil.show(context, R.string.esv_device_light_ambient_error_style_get);
            }
        });
    }

    private void loadColor() {
        /** 获取灯光颜色*/
        EsvManager.getSpeedLimit(new ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                // The Object result is cast to Integer and unboxed, so a null result would throw
                // NullPointerException here.
                int userColor = (int) result;

                // Same rule as onColorChange: a negative value keeps the item colors, but the list
                // is refreshed either way.
                if (userColor >= 0) {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setColor(userColor);
                    }
                }
                adapter.notifyDataSetChanged();
                EsvLog.i(logTag, "---getAtmosphereLightColor--success=" + userColor);
            }

            @Override
            public void onFailure(int code) {
                EsvLog.i(logTag, "---getAtmosphereLightColor--error=" + code);
                EsvToastUtil.show(context, R.string.esv_device_light_ambient_error_color_get);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK with the bean, which is null when the screen was started
        // without one.
        Intent intent = new Intent();
        intent.putExtra("params_light_style", bean);
        setResult(RESULT_OK, intent);
        finish();
    }
}
