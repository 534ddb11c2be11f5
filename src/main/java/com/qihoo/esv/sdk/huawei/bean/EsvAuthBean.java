/*
 * Mutable holder for three strings, sn, pk and secret, each filled through its own setter and null
 * until then.
 */
package com.qihoo.esv.sdk.huawei.bean;

public class EsvAuthBean {
    private String sn;
    private String pk;
    private String secret;

    public String getPk() {
        return pk;
    }

    public String getSecret() {
        return secret;
    }

    public String getSn() {
        return sn;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Prints all three fields as stored; a null field appears as the text null.
     */
    @Override
    public String toString() {
        return "EsvAuthBean{" +
                "sn='" + sn + '\'' +
                ", pk='" + pk + '\'' +
                ", secret='" + secret + '\'' +
                '}';
    }
}
