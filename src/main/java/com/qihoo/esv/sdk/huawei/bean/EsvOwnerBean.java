/*
 * Wraps a list of owner strings; the constructor and the setter keep the caller's own list, so
 * later changes to that list show here.
 */
package com.qihoo.esv.sdk.huawei.bean;

import java.util.List;

public class EsvOwnerBean {

    private List<String> HuaweiOwners;

    public EsvOwnerBean(List<String> huaweiOwners) {
        HuaweiOwners = huaweiOwners;
    }

    public List<String> getHuaweiOwners() {
        return HuaweiOwners;
    }

    public void setHuaweiOwners(List<String> huaweiOwners) {
        HuaweiOwners = huaweiOwners;
    }

}
