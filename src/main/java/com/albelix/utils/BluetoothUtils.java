package com.albelix.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.albelix.myfitapplib.App;

public class BluetoothUtils {

    /**
     * False also on a device without Bluetooth.
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Asks the system to turn Bluetooth on (it shows its own prompt). Does nothing without
     * Bluetooth hardware.
     */
    public static void enableBluetooth() {
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            return;
        }
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.instance().startActivity(intent);
    }
}
