/*
 * Decodes a 32-bit status word into separate fault and warning fields. The constructor keeps the
 * raw value and takes each field from a fixed bit range counted from the most significant bit. A
 * zero word skips decoding and leaves every field at 0, the same result decoding would give.
 */
package com.qihoo.esv.sdk.huawei.bean;

public class EsvSEError {

    public int compatibility; //车辆兼容性错误
    public int warningReserve; // 预留
    public int fallState; //倾倒状态
    public int errorReserve; //预留
    // 骑行错误
    public int riskBehaviour; //危险骑行
    public int motorBlock; //电机长时间堵转
    public int postureError; //远程指令检测到骑行姿势不规范
    public int motorSpin; //电机长时间高速脱转

    // 自身故障
    public int abnormalBusVoltage; //电机总线电压异常
    public int overBusCurrent; //电机总线电流过大
    public int overSpeed; //电机超速
    public int outputSaturation; //电机输出饱和
    //硬件错误
    public int iPhaseSensor; //相电流传感器故障
    public int iBusSensor; //总线电流传感器故障
    public int motorHall; //电机霍尔故障
    public int imuSensor; //IMU传感器故障
    public int battery; //电池错误
    public int sysComm; //与平台的通信错误
    public int bleComm; //与APP的通信错误
    public int sysError; //系统错误
    /**
     * The undecoded word; every field position is measured from its top bit.
     */
    public int rawValue;

    public EsvSEError(int rawValue) {
        this.rawValue = rawValue;
        if (rawValue == 0)
            return;
        // The ranges lie next to each other from index 0 to index 30; for example, battery is the
        // single bit at index 8, read as (raw >> 23) & 1.
        iPhaseSensor = bitOperation(0, 2);
        iBusSensor = bitOperation(2, 2);
        motorHall = bitOperation(4, 2);
        imuSensor = bitOperation(6, 2);
        battery = bitOperation(8, 1);
        sysComm = bitOperation(9, 1);
        bleComm = bitOperation(10, 1);
        fallState = bitOperation(11, 1);
        errorReserve = bitOperation(12, 3);
        abnormalBusVoltage = bitOperation(15, 2);
        overBusCurrent = bitOperation(17, 2);
        overSpeed = bitOperation(19, 1);
        outputSaturation = bitOperation(20, 1);
        motorSpin = bitOperation(21, 1);
        motorBlock = bitOperation(22, 1);
        postureError = bitOperation(23, 1);
        riskBehaviour = bitOperation(24, 1);
        compatibility = bitOperation(25, 1);
        warningReserve = bitOperation(26, 5);
    }

    private int bitOperation(int index, int len) {
        // The wanted range is shifted down to the low bits and then masked: index 0, len 2 gives
        // (raw >> 30) & 3. Because >> binds tighter than &, sign extension from a negative word is
        // masked away, so 0x80000000 yields 2.
        return (rawValue >> (32 - index - len) & (binaryNum(len)));
    }

    private int binaryNum(int len) {
        // Gives 2^len - 1, for example 3 for len 2 and 31 for len 5; the double arithmetic is
        // exact for lengths this small.
        return (int) (Math.pow(2, len) - 1);
    }

}
