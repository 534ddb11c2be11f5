/*
 * Captures the List<EsvUpgradeInfo> generic type, through Gson's TypeToken subclassing, for
 * parsing the Bluetooth-board config reply.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.google.gson.reflect.TypeToken;
import com.qihoo.esv.sdk.huawei.bean.EsvUpgradeInfo;

import java.util.List;

final class BleUpgradeInfoListType extends TypeToken<List<EsvUpgradeInfo>> {
    final BleUpgradeConfigCallback owner;

    BleUpgradeInfoListType(BleUpgradeConfigCallback owner) {
        this.owner = owner;
    }
}
