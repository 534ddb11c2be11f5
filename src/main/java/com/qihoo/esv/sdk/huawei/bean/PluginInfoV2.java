/*
 * Bundles a plugin's package name, plugin name, launcher and offline class names, binder action
 * and list of callable methods, all set once in the constructor.
 */
package com.qihoo.esv.sdk.huawei.bean;

import java.util.List;

public class PluginInfoV2 {
    // 插件包名
    private String packageName;
    // 插件名称
    private String pluginName;
    // 插件启动activity全名
    private String launcherClassName;
    // 处理离线消息的类全名
    private String offlineClassName;
    // 绑定服务的action
    private String binderAction;
    // 调用方调用的方法列表
    private List<String> accessMethods;

    /**
     * Short parameter names fill longer fields: pkgName sets packageName, launcherClass sets
     * launcherClassName and offlineClass sets offlineClassName; the list is kept by reference.
     */
    public PluginInfoV2(String pkgName, String pluginName, String launcherClass, String offlineClass,
                        String binderAction, List<String> accessMethods) {
        this.packageName = pkgName;
        this.pluginName = pluginName;
        this.launcherClassName = launcherClass;
        this.offlineClassName = offlineClass;
        this.binderAction = binderAction;
        this.accessMethods = accessMethods;
    }
}
