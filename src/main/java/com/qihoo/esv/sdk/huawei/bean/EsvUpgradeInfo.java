/*
 * Mutable holder for one upgrade offer: a download link, a size as a long, md5 and signature
 * strings with their signing method, the target and current versions, a group name and two int
 * flags. Values are stored exactly as given; no method here checks, parses or compares them.
 */
package com.qihoo.esv.sdk.huawei.bean;

public class EsvUpgradeInfo {
    private String signMethod;
    private String current_version;
    private String group;
    /**
     * Plain int; no values are defined for it in this class, and the same holds for upgrade.
     */
    private int is_upgrading;
    private String link;
    /**
     * Kept as text; nothing in this class compares it, or sign, with downloaded data.
     */
    private String md5;
    private long size;
    private String version;
    private int upgrade;
    private String sign;

    public String getCurrent_version() {
        return current_version;
    }

    public String getGroup() {
        return group;
    }

    public int getIs_upgrading() {
        return is_upgrading;
    }

    public String getLink() {
        return link;
    }

    public String getMd5() {
        return md5;
    }

    public String getSign() {
        return sign;
    }

    public String getSignMethod() {
        return signMethod;
    }

    public long getSize() {
        return size;
    }

    public int getUpgrade() {
        return upgrade;
    }

    public String getVersion() {
        return version;
    }

    public void setCurrent_version(String current_version) {
        this.current_version = current_version;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setIs_upgrading(int is_upgrading) {
        this.is_upgrading = is_upgrading;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSignMethod(String signMethod) {
        this.signMethod = signMethod;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUpgrade(int upgrade) {
        this.upgrade = upgrade;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
