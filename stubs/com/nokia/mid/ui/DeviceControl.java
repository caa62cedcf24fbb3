package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's DeviceControl, which no registry serves. The vibrator is a
 * device, so this one does not move: it writes one line to standard output for each call, so a run
 * shows the vibration.
 */
public class DeviceControl {
    /**
     * There is no range check here. The Nokia DeviceControl throws for an out-of-range frequency
     * or duration.
     */
    public static void startVibra(int frequency, long duration) {
        System.out.println("DeviceControl: vibrate at " + frequency + " for " + duration + " ms");
    }

    public static void stopVibra() {
        System.out.println("DeviceControl: stop vibrating");
    }
}
