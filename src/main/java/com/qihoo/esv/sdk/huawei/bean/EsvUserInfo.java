/*
 * Serializable holder for five user fields (Q, sid, T, push_alias and a bind flag), each with a
 * plain getter and setter.
 */
package com.qihoo.esv.sdk.huawei.bean;

import java.io.Serializable;

public class EsvUserInfo implements Serializable {
    private String Q;
    private String sid;
    private String T;
    private String push_alias;
    private boolean isBind;

    public String getPush_alias() {
        return push_alias;
    }

    public String getQ() {
        return Q;
    }

    public String getSid() {
        return sid;
    }

    public String getT() {
        return T;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public void setPush_alias(String push_alias) {
        this.push_alias = push_alias;
    }

    public void setQ(String q) {
        this.Q = q;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setT(String t) {
        this.T = t;
    }

    @Override
    public String toString() {
        // Prints only Q, T and sid; push_alias and the bind flag are left out.
        return "EsvUserInfo{" +
                "Q='" + Q + '\'' +
                ", T='" + T + '\'' +
                ", sid='" + sid + '\'' +
                '}';
    }
}
