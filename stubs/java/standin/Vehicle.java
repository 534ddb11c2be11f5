/*
 * Stand-in for the vehicle (a device is not rebuilt here): it takes the bytes the app writes to the
 * BLE characteristic, decodes them with the SDK's own codec for its car type and answers through
 * "out" as the vehicle's notifications would. Reads return its stored state, writes store it.
 * Its starting state is stubs/vehicle.properties.
 */
package standin;

import com.bralatix.android.sdk.InmotionSdk;
import com.bralatix.android.sdk.protocol.common.PacketReceiver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class Vehicle {

    /** The vehicle the facade's sender writes to. */
    public static volatile Vehicle current;

    public final Properties state = new Properties();

    private final ScheduledExecutorService answers = Executors.newSingleThreadScheduledExecutor();

    /** Where the vehicle's notifications go; the facade's receiver unless BLE is joined. */
    public PacketReceiver out = InmotionSdk::dispatchReceivedData;

    protected Vehicle() {
        try (InputStream in = new FileInputStream(System.getProperty("vehicle.state", "stubs/vehicle.properties"))) {
            state.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Vehicle of(String carType) {
        return "SE".equals(carType) ? new SEVehicle() : new P1Vehicle();
    }

    /**
     * Makes a vehicle of the car type the current one and switches the facade to that type; the
     * facade's sender (set once) writes to whichever vehicle is current.
     */
    public static Vehicle attach(String carType) {
        current = of(carType);
        InmotionSdk.init(data -> current.write(data));
        InmotionSdk.setCarType(carType);
        return current;
    }

    /** Takes one write of the app to the vehicle's characteristic. */
    public abstract void write(byte[] data);

    public int get(String key) {
        return Integer.parseInt(state.getProperty(key).trim());
    }

    public String text(String key) {
        return state.getProperty(key);
    }

    public void set(String key, int value) {
        state.setProperty(key, String.valueOf(value));
    }

    /** Answers a few ms after the write, as a device would, on one thread so answers keep their order. */
    protected void reply(byte[] data) {
        answers.schedule(() -> out.onReceive(data), 5, TimeUnit.MILLISECONDS);
    }
}
