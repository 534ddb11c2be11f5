package com.qihoo.esv.sdk.huawei.manager;

import com.google.gson.reflect.TypeToken;
import com.qihoo.esv.sdk.huawei.bean.EsvUpgradeInfo;

import java.util.List;

final class UpgradeInfoListType extends TypeToken<List<EsvUpgradeInfo>> {
    final McuUpgradeConfigCallback owner;

    UpgradeInfoListType(McuUpgradeConfigCallback owner) {
        this.owner = owner;
    }
}
