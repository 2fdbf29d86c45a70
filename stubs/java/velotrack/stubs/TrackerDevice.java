// Stand-in for the vehicle's Bluetooth tracker, a device that is not rebuilt (see the class comment).
package velotrack.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the vehicle's Bluetooth tracker: the device itself is not rebuilt. It plays the device's side
 * of the SPP link over a pair of plain streams (under Robolectric the test hands it the shadow BluetoothSocket's
 * streams), in the wire format BluetoothUtil states: sends the "LOGIN" prompt, takes the next lines as password
 * attempts ("SENHA INVALIDA" for a wrong one) and, once logged in, answers each "VEL" with one JSON line of the
 * values it was given (keys tipo, vel, odom, horim, tempAnd, tempPara, ign, batVei, idmot, ligSemGps, sat, hdop,
 * velMax, tipoalerta, Acel), taking a reading every INTERVALO ms as a device does.
 */
public class TrackerDevice {

    private static final long INTERVALO = 500;

    private final String senha;
    private final Map<String, String> valores = new LinkedHashMap<>();
    private OutputStream paraApp;
    private volatile boolean parado;

    public TrackerDevice(String senha) {
        this.senha = senha;
    }

    /** Sets one value the next readings report. */
    public synchronized void setValor(String chave, String valor) {
        valores.put(chave, valor);
    }

    /** Starts serving the link: doApp carries what the app writes, paraApp what the app reads. */
    public void start(final InputStream doApp, OutputStream paraApp) {
        this.paraApp = paraApp;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                atender(doApp);
            }
        }, "TrackerDevice");
        thread.setDaemon(true);
        thread.start();
    }

    /** Drops the link: the app reads its end. */
    public void stop() {
        parado = true;
        try {
            paraApp.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void atender(InputStream doApp) {
        try {
            escrever("LOGIN");
            boolean logado = false;
            String linha;
            while ((linha = lerLinha(doApp)) != null) {
                if (!logado) {
                    logado = linha.equals(senha);
                    if (!logado) {
                        escrever("SENHA INVALIDA");
                    }
                } else if (linha.equals("VEL")) {
                    Thread.sleep(INTERVALO);
                    String leitura;
                    synchronized (this) {
                        leitura = new JSONObject(valores).toString();
                    }
                    escrever(leitura);
                }
            }
        } catch (IOException | InterruptedException e) {
            // link gone
        }
        stop();
    }

    /** One line the app wrote; null when its side is closed. */
    private String lerLinha(InputStream doApp) throws IOException {
        ByteArrayOutputStream linha = new ByteArrayOutputStream();
        while (true) {
            int c;
            try {
                c = doApp.read();
            } catch (IOException e) {
                if (parado) throw e;
                // a pipe says "Write end dead" once the app thread that wrote last has ended; the link is still up
                continue;
            }
            if (c == -1) return null;
            if (c == '\n') return linha.toString("UTF-8");
            linha.write(c);
        }
    }

    private void escrever(String linha) throws IOException {
        paraApp.write((linha + "\n").getBytes("UTF-8"));
        paraApp.flush();
    }
}
