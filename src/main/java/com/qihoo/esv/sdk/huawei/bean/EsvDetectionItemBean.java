/*
 * One named entry in a detection list, with a two-value status and a flag for whether it is being
 * checked. Equality and hashing use the name only.
 */
package com.qihoo.esv.sdk.huawei.bean;

import java.util.Objects;

public class EsvDetectionItemBean {
    private String name;

    private Status status;

    private boolean isChecking;

    public EsvDetectionItemBean(String name, Status status, boolean isChecking) {
        this.name = name;
        this.status = status;
        this.isChecking = isChecking;
    }

    /**
     * Ignores status and isChecking, so an item with the same name but a new status equals the old
     * one; List.indexOf or contains finds an entry by name alone.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EsvDetectionItemBean)) return false;
        EsvDetectionItemBean that = (EsvDetectionItemBean) o;
        return Objects.equals(getName(), that.getName());
    }

    public String getName() {
        return name;
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public int hashCode() {
        // Hashes only the name to match equals; changing the name while the item sits in a HashSet
        // or is used as a HashMap key makes it unreachable there.
        return Objects.hash(getName());
    }

    public boolean isChecking() {
        return isChecking;
    }

    public void setChecking(boolean checking) {
        isChecking = checking;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "EsvDetectionItemEean{" +
                "name='" + name + '\'' +
                ", status=" + status +
                ", isChecking=" + isChecking +
                '}';
    }

    /**
     * Only two outcomes, and a status of Exception does not by itself set isChecking.
     */
    public enum Status {
        Exception,
        Normal
    }
}
