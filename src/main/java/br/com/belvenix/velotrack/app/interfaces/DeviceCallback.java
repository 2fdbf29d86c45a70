/*
 * Callbacks for a Bluetooth link: connect, disconnect and connect failure carry the
 * BluetoothDevice, while raw messages, integer error codes and parsed BluetoothResponse objects
 * arrive without it.
 */
package br.com.belvenix.velotrack.app.interfaces;

import android.bluetooth.BluetoothDevice;

import br.com.belvenix.velotrack.app.Models.BluetoothResponse;

public interface DeviceCallback {

    void onDeviceConnected(BluetoothDevice bluetoothDevice);

    void onDeviceDisconnected(BluetoothDevice bluetoothDevice, String message);

    void onMessage(String message);

    void onError(int errorCode);

    void onConnectError(BluetoothDevice bluetoothDevice, String message);

    void onResponse(BluetoothResponse bluetoothResponse);
}
