package me.velrevan.bluetooth.interfaces;

import android.bluetooth.BluetoothDevice;

/**
 * Callback for events from connected device.
 */

public interface DeviceCallback {

    /**
     * Device is connected and ready to communicate.
     *
     * @param device the connected device
     */
    void onDeviceConnected(BluetoothDevice device);

    /**
     * Device is disconnected.
     *
     * @param device the disconnected device
     * @param message a human-readable message explaining why disconnect occurred
     */
    void onDeviceDisconnected(BluetoothDevice device, String message);

    /**
     * Unable to connect with device.
     *
     * @param device the device that wasn't able to connect
     * @param message a human-readable message explaining why connection failed
     */
    void onConnectError(BluetoothDevice device, String message);

    /**
     * A callback for error codes sent from device.
     *
     * @param errorCode an int error code
     */
    void onError(int errorCode);

    /**
     * Callback for receiving a message from device.
     *
     * @param message the received message
     */
    void onMessage(String message);
}
