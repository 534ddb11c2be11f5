/*
 * Declares the asynchronous command set a device controller offers. Every method except setValue
 * takes a success callback and a failure callback that receives an Integer. Depending on the
 * command, success callbacks carry nothing, an Integer, a String, a pair of Strings, a WorkMode or
 * a RealTimeInfo. How and when either callback fires is left to the implementation.
 */
package com.bralatix.android.sdk.protocol.common;

import com.bralatix.android.sdk.util.callback.PairCallback;
import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.bralatix.android.sdk.util.callback.VoidCallback;
import com.bralatix.android.sdk.protocol.common.dto.RealTimeInfo;
import com.bralatix.android.sdk.protocol.common.dto.WorkMode;

public interface ControlCommands {

    /**
     * The value is passed through to the implementation; its meaning is fixed there.
     */
    void startAction(int value, VoidCallback onSuccess, ValueCallback<Integer> onFailure);

    /**
     * Success here carries no value, so a caller learns only that the request completed; errors
     * arrive as an Integer through onFailure.
     */
    void requestWithCallback(VoidCallback onSuccess, ValueCallback<Integer> onFailure);

    /**
     * Reports a WorkMode; WorkMode.isValid is false only for UNKNOWN, which callers can use to
     * reject an undetermined mode.
     */
    void queryWorkMode(ValueCallback<WorkMode> onSuccess, ValueCallback<Integer> onFailure);

    void requestValue(int value, VoidCallback onSuccess, ValueCallback<Integer> onFailure);

    void queryReset(ValueCallback<Integer> onSuccess, ValueCallback<Integer> onFailure);

    void disableFeature(int value, VoidCallback onSuccess, ValueCallback<Integer> onFailure);

    void enableFeature(int value, VoidCallback onSuccess, ValueCallback<Integer> onFailure);

    void writeWithCallback(VoidCallback onSuccess, ValueCallback<Integer> onFailure);

    void enableFeatureWithCallback(VoidCallback onSuccess, ValueCallback<Integer> onFailure);

    /**
     * setValue is the only member without callbacks, so a caller gets no confirmation or error
     * code from it.
     */
    void setValue(int key, int value);

    void queryAction(ValueCallback<Integer> onSuccess, ValueCallback<Integer> onFailure);

    void writeValue(int value, VoidCallback onSuccess, ValueCallback<Integer> onFailure);

    void setValueWithCallback(int value, VoidCallback onSuccess, ValueCallback<Integer> onFailure);

    void calibrate(int value, VoidCallback onSuccess, ValueCallback<Integer> onFailure);

    void selectMode(int value, VoidCallback onSuccess, ValueCallback<Integer> onFailure);

    void resetAction(int value, VoidCallback onSuccess, ValueCallback<Integer> onFailure);

    void clearError(ValueCallback<Integer> onSuccess, ValueCallback<Integer> onFailure);

    void stopAction(int value, VoidCallback onSuccess, ValueCallback<Integer> onFailure);

    void configureWithCallback(VoidCallback onSuccess, ValueCallback<Integer> onFailure);

    void setMode(int value, VoidCallback onSuccess, ValueCallback<Integer> onFailure);

    void queryFeature(ValueCallback<Integer> onSuccess, ValueCallback<Integer> onFailure);

    void queryStatus(ValueCallback<Integer> onSuccess, ValueCallback<Integer> onFailure);

    void readName(ValueCallback<String> onSuccess, ValueCallback<Integer> onFailure);

    /**
     * The two Strings reach onSuccess together through one PairCallback invocation rather than two
     * separate callbacks.
     */
    void readPair(PairCallback<String, String> onSuccess, ValueCallback<Integer> onFailure);

    void queryCalibration(ValueCallback<Integer> onSuccess, ValueCallback<Integer> onFailure);

    void querySelectedMode(ValueCallback<Integer> onSuccess, ValueCallback<Integer> onFailure);

    void queryStop(ValueCallback<Integer> onSuccess, ValueCallback<Integer> onFailure);

    void queryMode(ValueCallback<Integer> onSuccess, ValueCallback<Integer> onFailure);

    void queryError(ValueCallback<Integer> onSuccess, ValueCallback<Integer> onFailure);

    /**
     * The snapshot is a RealTimeInfo, whose public fields include the WorkMode also reported by
     * queryWorkMode.
     */
    void requestInfo(ValueCallback<RealTimeInfo> onSuccess, ValueCallback<Integer> onFailure);

    void queryVersion(ValueCallback<Integer> onSuccess, ValueCallback<Integer> onFailure);

    void queueValue(int value, VoidCallback onSuccess, ValueCallback<Integer> onFailure);
}
