/*
 * Holds a display value with its unit, plus an int size and an int color for the unit; all four
 * are set in the constructor and can be changed by setters.
 */
package com.qihoo.esv.sdk.huawei.bean;

public class EsvTextItem {
    private String value;
    private String unit;
    private int unitColor;

    public EsvTextItem(String value, String unit, int unitSize, int unitColor) {
        this.value = value;
        this.unit = unit;
        this.unitSize = unitSize;
        this.unitColor = unitColor;
    }

    /**
     * Declared below the constructor, but as an instance field it still exists before the
     * constructor body assigns it.
     */
    private int unitSize;

    public String getUnit() {
        return unit;
    }

    public int getUnitColor() {
        return unitColor;
    }

    public int getUnitSize() {
        return unitSize;
    }

    public String getValue() {
        return value;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnitColor(int unitColor) {
        this.unitColor = unitColor;
    }

    public void setUnitSize(int unitSize) {
        this.unitSize = unitSize;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
