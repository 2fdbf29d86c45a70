/*
 * Shows live vehicle readings received over Bluetooth in a two-column grid whose tiles can be
 * reordered by long-press drag, and speaks alert codes aloud. onCreate reads the vehicle from the
 * intent. When the vehicle has a Bluetooth address, onCreate either asks the shared BluetoothUtil
 * for data at once if it is already connected, or sets the address and password and connects.
 * deviceCallback then drives a loop: during the LOGIN step onMessage logs in and, 100 ms later,
 * switches to BLOCK and requests data. Each onResponse either speaks an alert or formats and shows
 * the readings, then requests data again, and disconnects and errors call connectDevice to retry.
 */
package br.com.belvenix.velotrack.app.activities;

import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belvenix.velotrack.app.Models.BluetoothResponse;
import br.com.belvenix.velotrack.app.Models.DriverModeDataProvider;
import br.com.belvenix.velotrack.app.R;
import br.com.belvenix.velotrack.app.adapters.AbstractDataProvider;
import br.com.belvenix.velotrack.app.adapters.DragGridViewAdapter;
import br.com.belvenix.velotrack.app.bean.Veiculo;
import br.com.belvenix.velotrack.app.interfaces.DeviceCallback;
import br.com.belvenix.velotrack.app.util.BluetoothUtil;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DriverModeActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    private RecyclerView.Adapter mWrappedAdapter;
    private DriverModeDataProvider mDataProvider;
    private Veiculo vehicle;
    private AppCompatTextView txtBluetooth;
    private AppCompatTextView txtIgnition;
    private AppCompatTextView txtTitle;
    private AppCompatTextView txtValue;
    private AppCompatTextView txtSub;
    private BluetoothUtil bluetooth;
    /**
     * Shared between the callback, which reads it in onMessage, and the timer thread that moves it
     * from LOGIN to BLOCK; onCreate sets it to LOGIN.
     */
    private BluetoothUtil.Step step;
    /**
     * Created in onStart and shut down in onStop, so speak relies on being called between the two.
     */
    private TextToSpeech textToSpeech;

    /**
     * Callbacks may arrive off the main thread, so most handlers post their view updates to the
     * main looper or run them through runOnUiThread before touching the status text.
     */
    private DeviceCallback deviceCallback = new DeviceCallback() {

        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            // Nothing changes on connect; the status text turns to "Conectado" only once onMessage
            // handles the LOGIN step.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device, String message) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    // After a disconnect the status shows no connection and connectDevice starts a
                    // new attempt at once.
                    txtBluetooth.setText("Sem conexão");
                    txtBluetooth.setTextColor(0xffdd2c00);
                    connectDevice();
                }
            });
        }

        @Override
        public void onResponse(final BluetoothResponse response) {
            DriverModeActivity.this.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {

                            // An alert value other than "0" is spoken instead of updating the
                            // grid, so that response's readings are not shown; either way askSpeed
                            // requests the next response, which keeps the polling going.
                            if(!response.alert.equals("0")) {

                                speak(codeToString(response.alert));

                            } else {
                                setInfo(response);
                            }

                            bluetooth.askSpeed();
                        }
                    }
            );
        }

        @Override
        public void onMessage(String message) {

            // Only the LOGIN step is handled; messages arriving in any other step are ignored.
            switch (step) {
                case LOGIN:
                    bluetooth.loginDevice(message);

                    txtBluetooth.setText("Conectado");
                    txtBluetooth.setTextColor(0xff4caf50);

                    // The Timer fires once after 100 ms, and cancelling it inside the task ends
                    // its thread; the step change makes later messages fall outside the LOGIN
                    // case.
                    final Timer timer = new Timer();
                    TimerTask task = new TimerTask() {

                        @Override
                        public void run() {
                            step = BluetoothUtil.Step.BLOCK;

                            bluetooth.askSpeed();
                            timer.cancel();
                        }
                    };
                    timer.schedule(task, 100);
                    break;
            }
        }

        @Override
        public void onError(int errorCode) {
            // Same recovery as a disconnect, but the text color is left as it was.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    txtBluetooth.setText("Sem conexão");

                    connectDevice();

                }
            });
        }

        @Override
        public void onConnectError(BluetoothDevice device, String message) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    txtBluetooth.setText("Falha na conexão");
                    txtBluetooth.setTextColor(0xffdd2c00);

                    connectDevice();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_mode);

        // The data provider must exist before getViews, which hands it to the grid adapter.
        mDataProvider = new DriverModeDataProvider(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getViews();

        // vehicle is only assigned when the "veiculo" extra is present; the lines below
        // dereference it.
        if (this.getIntent().hasExtra("veiculo")) {
            this.vehicle = (Veiculo) this.getIntent().getSerializableExtra("veiculo");
        }

        step = BluetoothUtil.Step.LOGIN;

        // The address is compared with the literal text "null", which marks a vehicle with no
        // Bluetooth device; such vehicles never touch BluetoothUtil, so bluetooth stays null.
        if (!vehicle.getBluetoothMac().equals("null")) {

            bluetooth = BluetoothUtil.getInstance();

            // BluetoothUtil is a shared instance whose link may already be up from an earlier
            // screen; then only a data request is needed, otherwise the address is upper-cased and
            // the password set before connecting.
            if (bluetooth.getState() == BluetoothUtil.STATE_CONNECTED) {
                txtBluetooth.setText("Conectado");
                txtBluetooth.setTextColor(0xff4caf50);
                bluetooth.askSpeed();
            } else {
                bluetooth.setEndereco(vehicle.getBluetoothMac().toUpperCase());
                bluetooth.setSenha(vehicle.getBluetoothPassword());
                connectDevice();
            }

            // The callback is registered in both branches, so this screen receives responses
            // whether it reused the link or opened it.
            bluetooth.setDeviceCallback(deviceCallback);
        } else {
            txtBluetooth.setText("Indisponível");
            txtBluetooth.setTextColor(0xffdd2c00);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // set the Language used
        final Locale myLocale = new Locale("pt", "BR");

        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // An unsupported or missing language is only logged and the engine is kept either
                // way; a failed init shows a toast instead.
                if (status == TextToSpeech.SUCCESS) {
                    int ttsLang = textToSpeech.setLanguage(myLocale);

                    if (ttsLang == TextToSpeech.LANG_MISSING_DATA
                            || ttsLang == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "The Language is not supported!");
                    } else {
                        Log.i("TTS", "Language Supported.");
                    }
                    Log.i("TTS", "Initialization success.");
                } else {
                    Toast.makeText(DriverModeActivity.this, "TTS Initialization failed!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart makes a new engine
        textToSpeech.shutdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The link outlives the screen; its callbacks do not.
        if (bluetooth != null)
            bluetooth.setDeviceCallback(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // FLAG_KEEP_SCREEN_ON
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        // Together with onResume, this keeps the screen from sleeping only while the activity is
        // in the foreground.
        super.onPause();

        // FLAG_KEEP_SCREEN_ON
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void connectDevice() {

        // Checked again because the callbacks call this too; a vehicle without Bluetooth never
        // attempts a connection.
        if (vehicle.getBluetoothMac().equals("null")) return;

        // With Bluetooth off no connection is attempted, so the retries driven by the disconnect
        // and error callbacks stop until this is called again.
        if (bluetooth.isTurnedOn()) {
            txtBluetooth.setText("Conectando");
            txtBluetooth.setTextColor(0xffffeb3b);
            bluetooth.connect();
        } else {
            txtBluetooth.setText("Ligue o bluetooth e tente novamente");
            txtBluetooth.setTextColor(0xffdd2c00);
        }
    }

    private void getViews() {
        mRecyclerView = findViewById(R.id.recycler_view);

        mRecyclerView.setHasFixedSize(true);

        // keep 2 columns on portrait or landscape
        mLayoutManager = new GridLayoutManager(this, 2, OrientationHelper.VERTICAL, false);

        // drag & drop manager
        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();

        // Start dragging after long press
        mRecyclerViewDragDropManager.setInitiateOnLongPress(true);
        // Dragging starts only after a long press, not when a touch merely moves.
        mRecyclerViewDragDropManager.setInitiateOnMove(false);

        txtTitle = findViewById(R.id.txt_title);
        txtValue = findViewById(R.id.txt_value);
        txtSub = findViewById(R.id.txt_sub);

        // Besides the provider, the adapter receives the three header text views.
        mAdapter = new DragGridViewAdapter(mDataProvider, txtTitle, txtValue, txtSub);
        // The drag manager wraps the adapter; the wrapped one is set on the RecyclerView and is
        // the one notified in setInfo.
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(mAdapter);

        final DraggableItemAnimator animator = new DraggableItemAnimator();

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mWrappedAdapter);
        mRecyclerView.setItemAnimator(animator);

        // Attaching comes after the layout manager, adapter and animator are set on the
        // RecyclerView.
        mRecyclerViewDragDropManager.attachRecyclerView(mRecyclerView);

        txtBluetooth = findViewById(R.id.txt_bluetooth);
        txtIgnition = findViewById(R.id.txt_ignition);
    }

    private boolean supportsViewElevation() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    private void speak(String text) {

        // QUEUE_FLUSH drops anything still queued, so a new alert interrupts the one being spoken.
        int speechStatus = textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);

        if (speechStatus == TextToSpeech.ERROR) {
            Log.e("TTS", "Error in converting Text to Speech!");
        }
    }

    private void setInfo(BluetoothResponse response) {

        // Any ignition value other than "0" shows as on.
        if (response.ignicion.equals("0")) {
            txtIgnition.setText("Desligado");
        } else {
            txtIgnition.setText("Ligado");
        }

        // The odometer is divided by 1000 and shown with two decimals, so "12340" becomes "12.34";
        // this and the parseInt calls below throw NumberFormatException on non-numeric text.
        float value = Float.parseFloat(response.odometer);

        DecimalFormat df = new DecimalFormat("0.00");

        response.odometer = df.format(value / 1000);

        // These four durations are seconds, rendered as text by intToHour.
        response.hourMeter = intToHour(Integer.parseInt(response.hourMeter));
        response.onWithoutGps = intToHour(Integer.parseInt(response.onWithoutGps));
        response.timeRunning = intToHour(Integer.parseInt(response.timeRunning));
        response.timeStopped = intToHour(Integer.parseInt(response.timeStopped));

        // hdop arrives scaled by ten and integer division truncates, so "35" gives 3 and "Boa",
        // while "5" gives 0 and "Ideal"; the branches cover every integer, so a label is always
        // set.
        int hdop = Integer.parseInt(response.hdop) / 10;

        if (hdop <= 1) {
            response.hdop = "Ideal";
        } else if (hdop == 2) {
            response.hdop = "Excelente";
        } else if (hdop > 2 && hdop <= 5) {
            response.hdop = "Boa";
        } else if (hdop > 5 && hdop <= 10) {
            response.hdop = "Moderado";
        } else if (hdop > 10 && hdop <= 20) {
            response.hdop = "Justo";
        } else if (hdop > 20) {
            response.hdop = "Pobre";
        }

        // Battery is divided by 1000 and zero-padded to two digits, so "12600" gives "12" and
        // "9000" gives "09".
        response.vehicleBattery = String.format("%02d", Integer.parseInt(response.vehicleBattery) / 1000);

        // response has been rewritten in place with display strings before the provider stores it.
        mDataProvider.setData(response);

        mWrappedAdapter.notifyDataSetChanged();
    }

    /**
     * Splits seconds into days, hours, minutes and seconds: 3725 gives "01:02:05" and 90061 gives
     * "01d 01:01:01", with the day part appearing only when at least one full day is present.
     */
    private String intToHour(int secs) {
        int dias = secs / 86400;
        secs = secs % 86400;
        int horas = secs / 3600;
        secs = secs % 3600;
        int minutos = secs / 60;
        secs = secs % 60;

        if (dias > 0) {
            return String.format("%02dd %02d:%02d:%02d", dias, horas, minutos, secs);
        } else
            return String.format("%02d:%02d:%02d", horas, minutos, secs);
    }

    /**
     * Returns the provider created in onCreate, typed as its abstract base.
     */
    public AbstractDataProvider getDataProvider() {
        return mDataProvider;
    }

    /**
     * Maps alert codes from the device to Portuguese phrases for speech; any code not listed
     * returns an empty string, which is still passed to speak.
     */
    private String codeToString(String code) {
        switch (code) {
            case "A0":
                return "Freada Brusca";
            case "A1":
                return "Aceleracao brusca";
            case "A2":
                return "Direcao betoneira alterada";
            case "A3":
                return "Alerta rpm Betoneira acima do rpm";
            case "A4":
                return "Alerta rpm Betoneira abaixo do rpm";
            case "A5":
                return "Tempo envia betoneira ligado";
            case "D1":
                return "Mensagem console";
            case "D4":
                return "Motorista sem identificação (não passou cartão mifare)";
            case "DE":
                return "Entrando em sleepmode";
            case "F1":
                return "Limite de Velocidade excedido";
            case "F2":
                return "Velocidade dentro do limite";
            case "F4":
                return "Alerta de temperatura";
        }
        return "";
    }
}
