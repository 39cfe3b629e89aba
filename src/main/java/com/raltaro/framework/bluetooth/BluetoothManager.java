/*
 * Static helpers around the default BluetoothAdapter. Both treat a device without Bluetooth, where
 * the adapter is null, as having Bluetooth off.
 */
package com.raltaro.framework.bluetooth;

import android.bluetooth.BluetoothAdapter;

/**
 * 蓝牙开关
 */
public class BluetoothManager {

    public static boolean bluetoothIsEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** 关闭蓝牙 */
    public static void bluetoothDisEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            // disable() returns at once, and the radio turns off afterwards.
            adapter.disable();
        }
    }
}
