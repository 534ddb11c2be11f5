/*
 * Captures the List<EsvUpgradeInfo> generic type, through Gson's TypeToken subclassing, for
 * parsing the main-controller config reply.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.google.gson.reflect.TypeToken;
import com.qihoo.esv.sdk.huawei.bean.EsvUpgradeInfo;

import java.util.List;

final class McuUpgradeInfoListType extends TypeToken<List<EsvUpgradeInfo>> {
    final McuUpgradeConfigCallback owner;

    McuUpgradeInfoListType(McuUpgradeConfigCallback owner) {
        this.owner = owner;
    }
}
