/*
 * Keeps one Bluetooth serial link to the tracker in a shared instance. setEndereco, setSenha and
 * setDeviceCallback must be called before connect, which starts a thread that opens the socket and
 * then reads lines until the stream ends or fails. receber turns each line into onResponse when it
 * parses as a JSON object, and into onMessage otherwise. loginDevice and askSpeed write through
 * enviar, which only writes while connected. state moves from NONE to CONNECTING to CONNECTED, and
 * fechar returns it to NONE after any failure or disconnect.
 */
package br.com.belvenix.velotrack.app.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import br.com.belvenix.velotrack.app.Models.BluetoothResponse;
import br.com.belvenix.velotrack.app.interfaces.DeviceCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One RFCOMM (SPP) link to the vehicle's tracker, kept across driver-mode screens. Wire format: text lines
 * ending in "\n" both ways; on connect the device sends "LOGIN", the app answers with the Bluetooth password
 * (a wrong one gets "SENHA INVALIDA"); each "VEL" the app sends asks one reading, answered by one JSON object
 * line with the keys BluetoothResponse reads (tipo, vel, odom, horim, ... tipoalerta, Acel). Callbacks come on
 * the main thread.
 */
public class BluetoothUtil {

    public enum Step {
        LOGIN,
        BLOCK
    }

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String PROMPT_LOGIN = "LOGIN";
    private static final String PEDIDO_LEITURA = "VEL";

    /**
     * Only these three values are ever assigned to state, and getState returns them to callers.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private static BluetoothUtil instance;

    /**
     * Every callback is posted through this main-looper handler. Reading happens on the connection
     * thread, but DeviceCallback always runs on the main thread, in posting order.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DeviceCallback deviceCallback;
    private String endereco;
    private String senha;
    private BluetoothDevice device;
    private BluetoothSocket socket;
    private OutputStream saida;
    /**
     * volatile so that getState sees changes made by the connection thread without taking the
     * lock.
     */
    private volatile int state = STATE_NONE;

    /**
     * synchronized so that concurrent first calls still produce one instance.
     */
    public static synchronized BluetoothUtil getInstance() {
        if (instance == null) {
            instance = new BluetoothUtil();
        }
        return instance;
    }

    public int getState() {
        return this.state;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public void setDeviceCallback(DeviceCallback deviceCallback) {
        this.deviceCallback = deviceCallback;
    }

    public boolean isTurnedOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Opens the link on a thread of its own, which then reads the device's lines until the link drops.
     * Does nothing while a link is being opened or is open.
     */
    public synchronized void connect() {
        // The check and the switch to CONNECTING happen under the same lock, so two quick calls
        // start only one thread. The state returns to NONE only through a failed connect or
        // fechar.
        if (this.state != STATE_NONE) {
            return;
        }
        this.state = STATE_CONNECTING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                conectar();
            }
        }, "BluetoothUtil").start();
    }

    /**
     * Answers the device's login prompt with the password; other messages are not prompts.
     */
    public void loginDevice(String message) {
        // Calling equals on the constant also accepts a null message, which is simply not treated
        // as a prompt.
        if (PROMPT_LOGIN.equals(message)) {
            enviar(this.senha);
        }
    }

    public void askSpeed() {
        enviar(PEDIDO_LEITURA);
    }

    private void conectar() {
        final BluetoothSocket bluetoothSocket;
        try {
            // With no adapter this throws a NullPointerException, and a malformed address throws
            // IllegalArgumentException. The RuntimeException branch below reports both through
            // onConnectError.
            this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(this.endereco);
            bluetoothSocket = this.device.createRfcommSocketToServiceRecord(SPP_UUID);
            // Blocks until the link is up or fails, which is why connect runs this on its own
            // thread.
            bluetoothSocket.connect();
            // Socket, stream and CONNECTED are set together under the lock that enviar holds, so a
            // write never sees CONNECTED without a stream.
            synchronized (this) {
                this.socket = bluetoothSocket;
                this.saida = bluetoothSocket.getOutputStream();
                this.state = STATE_CONNECTED;
            }
        } catch (IOException | RuntimeException e) {
            Log.e("BluetoothUtil", "connect", e);
            // Going back to NONE lets a later connect try again.
            this.state = STATE_NONE;
            final String message = e.getMessage();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The callback field is read when the task runs on the main thread, so a
                    // callback set in the meantime gets the event, and a null callback drops it.
                    if (deviceCallback != null)
                        deviceCallback.onConnectError(device, message);
                }
            });
            return;
        }

        // Posted before the read loop starts, so onDeviceConnected always comes before the
        // onMessage for the device's first LOGIN line.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (deviceCallback != null)
                    deviceCallback.onDeviceConnected(device);
            }
        });

        // Used when readLine returns null, which means the device closed the stream without an
        // error.
        String motivo = "Conexão encerrada";
        try {
            BufferedReader leitor = new BufferedReader(new InputStreamReader(bluetoothSocket.getInputStream(), "UTF-8"));
            String linha;
            while ((linha = leitor.readLine()) != null) {
                // trim also removes a trailing "\r", so lines ending in "\r\n" compare equal to
                // "LOGIN".
                receber(linha.trim());
            }
        } catch (IOException e) {
            motivo = e.getMessage();
        }
        // The link is closed and state is NONE before onDeviceDisconnected runs, so a connect
        // called from that callback is accepted.
        fechar();
        final String message = motivo;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (deviceCallback != null)
                    deviceCallback.onDeviceDisconnected(device, message);
            }
        });
    }

    private void receber(final String linha) {
        // Blank lines, including a lone "\r" after trimming, produce no callback.
        if (linha.isEmpty()) {
            return;
        }
        if (linha.startsWith("{")) {
            try {
                final BluetoothResponse response = new BluetoothResponse(new JSONObject(linha));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (deviceCallback != null)
                            deviceCallback.onResponse(response);
                    }
                });
                return;
            } catch (JSONException e) {
                Log.e("BluetoothUtil", linha, e);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (deviceCallback != null)
                    deviceCallback.onMessage(linha);
            }
        });
    }

    /**
     * Shares the lock with fechar, so saida cannot become null in the middle of a write.
     */
    private synchronized void enviar(String texto) {
        // Writes made before the link is up or after it drops are dropped without notice.
        if (this.state != STATE_CONNECTED) {
            return;
        }
        try {
            // Each command ends with a newline, so askSpeed sends "VEL\n".
            this.saida.write((texto + "\n").getBytes("UTF-8"));
            this.saida.flush();
        } catch (IOException e) {
            // the reading thread sees the link drop and tells onDeviceDisconnected
            Log.e("BluetoothUtil", "write", e);
            fechar();
        }
    }

    private synchronized void fechar() {
        this.state = STATE_NONE;
        this.saida = null;
        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (IOException e) {
                Log.e("BluetoothUtil", "close", e);
            }
            this.socket = null;
        }
    }
}
