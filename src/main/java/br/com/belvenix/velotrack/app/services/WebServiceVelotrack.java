/*
 * Wraps the remote tracking API in one shared instance. Each public method names an API method and
 * lists its name/value pairs. enviar turns those pairs into a form body, requisitar sends it and
 * parses the reply as JSON, and status and lista read the reply's "status" flag and "data" array.
 * The only state besides the instance is the Context, which login needs so it can store the user
 * in VelotrackSession. Callers get either a parsed bean, a list built entry by entry from "data",
 * or the raw reply.
 */
package br.com.belvenix.velotrack.app.services;

import android.content.Context;

import br.com.belvenix.velotrack.app.Models.CompanyContacts;
import br.com.belvenix.velotrack.app.Models.MenuItem;
import br.com.belvenix.velotrack.app.Models.PointInterest;
import br.com.belvenix.velotrack.app.Models.RecoverPasswordResponse;
import br.com.belvenix.velotrack.app.Models.Trip;
import br.com.belvenix.velotrack.app.bean.Alerta;
import br.com.belvenix.velotrack.app.bean.Comando;
import br.com.belvenix.velotrack.app.bean.Usuario;
import br.com.belvenix.velotrack.app.bean.Veiculo;
import br.com.belvenix.velotrack.app.util.VelotrackSession;

import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the Velotrack web API. Requests are form posts to URL_BASE + method; replies are JSON
 * with "status", "data" and "msg". An unknown host is passed on to the caller, except by
 * sendRecoverPassword, obterComandos and executarComando; any other failure gives null, false or an
 * empty list.
 */
public class WebServiceVelotrack {

    /**
     * Method names are appended right after this base, so it must end in "/": for example,
     * "vehicles" is sent to the base followed by "vehicles".
     */
    private static final String URL_BASE = "https://api.tracker.example/api/index.php/";

    /**
     * Built on the first getInstance call and shared by every later one.
     */
    private static WebServiceVelotrack instance;

    /**
     * Kept for the session that login stores; a null context passed later keeps the earlier one.
     */
    private Context context;

    public static WebServiceVelotrack getInstance(Context context) {
        // The instance is created once; later calls only swap the context, and only when a
        // non-null one is passed.
        if (instance == null)
            instance = new WebServiceVelotrack();
        if (context != null)
            instance.context = context;
        return instance;
    }

    /**
     * Gives null when refused. A user flagged new still has to create a password, so only the
     * others are stored as the session.
     */
    public Usuario login(String user, String password) throws UnknownHostException {
        // A null reply, a false "status" or a "data" that is not an object all end in null: the
        // first two at the check below and the last through the JSONException catch.
        JSONObject resposta = enviar("login", "user", user, "password", password);
        try {
            if (resposta == null || !resposta.optBoolean("status"))
                return null;
            Usuario usuario = new Usuario(resposta.getJSONObject("data"));
            // A new user is returned to the caller but not stored, so the password-creation step
            // runs without a session.
            if (!usuario.getIsNew())
                VelotrackSession.getInstance(context).guardar(usuario);
            return usuario;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean createNewPasswordWhenFirstLogin(String password, String confirmPassword, String user, String token) throws UnknownHostException {
        // True only when a reply arrived, parsed as JSON and carried a true "status".
        return status(enviar("new-password", "user", user, "token", token, "password", password, "confirm_password", confirmPassword));
    }

    public RecoverPasswordResponse recoverPassword(String url, String paramName, String value) throws UnknownHostException {
        try {
            // The three strings are joined with only value encoded, so paramName must end in "=":
            // value "a b" is appended as "a+b". Passing null as params makes requisitar send a
            // GET.
            JSONObject resposta = requisitar(url + paramName + URLEncoder.encode(value, "UTF-8"), null);
            return resposta == null ? null : new RecoverPasswordResponse(resposta);
        } catch (UnknownHostException e) {
            // Any other failure, such as the encoder's exception or a bad reply, is printed and
            // gives null.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * params and method come ready from the caller, e.g. "email=..." and "&method=email".
     */
    public boolean sendRecoverPassword(String params, String method) {
        try {
            // The two strings are joined as they are, so method must bring its own leading "&".
            // Unlike most methods here, an unknown host is printed and turned into false instead
            // of reaching the caller.
            return status(requisitar(URL_BASE + "password-recovery-send", params + method));
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return false;
        }
    }

    public List<MenuItem> getMenuActions(long customerId, String uid) throws UnknownHostException {
        List<MenuItem> itens = new ArrayList<MenuItem>();
        // lista never returns null, so a failed call yields an empty list. optJSONObject gives
        // null for an entry that is not an object, and that null goes straight into MenuItem.
        JSONArray dados = lista(enviar("menu", "idcustomer", customerId, "uid", uid));
        for (int i = 0; i < dados.length(); i++)
            itens.add(new MenuItem(dados.optJSONObject(i)));
        return itens;
    }

    public void registraToken(String token, String userId, String uid) throws UnknownHostException {
        // The reply is ignored, so only an unknown host is visible to the caller.
        enviar("register-token", "token", token, "iduser", userId, "uid", uid);
    }

    public void unregisterToken(String token, String userId, String uid) throws UnknownHostException {
        enviar("unregister-token", "token", token, "iduser", userId, "uid", uid);
    }

    public List<CompanyContacts> getCompanyContacts(long customerId, String uid) throws UnknownHostException {
        List<CompanyContacts> contatos = new ArrayList<CompanyContacts>();
        JSONArray dados = lista(enviar("contacts", "idcustomer", customerId, "uid", uid));
        for (int i = 0; i < dados.length(); i++)
            contatos.add(new CompanyContacts(dados.optJSONObject(i)));
        return contatos;
    }

    public void addPointOfInterest(long customerId, String uid, String name, LatLng latLng) throws UnknownHostException {
        // A null position sends both coordinates as empty strings. Doubles and longs go through
        // String.valueOf inside enviar.
        enviar("add-interest-point", "idcustomer", customerId, "uid", uid, "name", name,
                "latitude", latLng == null ? "" : latLng.latitude, "longitude", latLng == null ? "" : latLng.longitude);
    }

    public List<Comando> obterComandos(String uid, long customerId, long idDevice) {
        List<Comando> comandos = new ArrayList<Comando>();
        try {
            // An unknown host is printed below, and the list is returned with whatever was added
            // before, which is empty in that case.
            JSONArray dados = lista(enviar("commands", "uid", uid, "idcustomer", customerId, "iddevice", idDevice));
            for (int i = 0; i < dados.length(); i++)
                comandos.add(new Comando(dados.optJSONObject(i)));
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return comandos;
    }

    /**
     * Gives the server's reply, whose "msg" tells what happened, or null when it can't be reached.
     */
    public JSONObject executarComando(long userId, String uid, long customerId, long idDevice, String commandText, long idModelCommand) {
        try {
            // The whole reply is returned unchecked, so null also comes back when requisitar
            // failed for any other reason.
            return enviar("run-command", "iduser", userId, "uid", uid, "idcustomer", customerId, "iddevice", idDevice,
                    "command_text", commandText, "idmodelcommand", idModelCommand);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<Veiculo> obterVeiculos(long customerId, String uid) throws UnknownHostException {
        List<Veiculo> veiculos = new ArrayList<Veiculo>();
        // Same pattern as getMenuActions: no data gives an empty list, and a non-object entry
        // reaches the Veiculo constructor as null.
        JSONArray dados = lista(enviar("vehicles", "idcustomer", customerId, "uid", uid));
        for (int i = 0; i < dados.length(); i++)
            veiculos.add(new Veiculo(dados.optJSONObject(i)));
        return veiculos;
    }

    public List<PointInterest> getPointsOfInterest(long customerId, String uid) throws UnknownHostException {
        List<PointInterest> pontos = new ArrayList<PointInterest>();
        JSONArray dados = lista(enviar("interest-points", "idcustomer", customerId, "uid", uid));
        for (int i = 0; i < dados.length(); i++)
            pontos.add(new PointInterest(dados.optJSONObject(i)));
        return pontos;
    }

    /**
     * startDate and endDate as the route filter shows them: "dd/MM/yyyy HH:mm".
     */
    public List<Trip> getTrips(String uid, long customerId, long idDevice, String startDate, String endDate) throws UnknownHostException {
        List<Trip> viagens = new ArrayList<Trip>();
        // The dates are form-encoded like every value, so "/" travels as "%2F", the space as "+"
        // and ":" as "%3A".
        JSONArray dados = lista(enviar("trips", "uid", uid, "idcustomer", customerId, "iddevice", idDevice,
                "start_date", startDate, "end_date", endDate));
        for (int i = 0; i < dados.length(); i++)
            viagens.add(new Trip(dados.optJSONObject(i)));
        return viagens;
    }

    public List<Alerta> obterAlertas(long customerId, String uid) throws UnknownHostException {
        List<Alerta> alertas = new ArrayList<Alerta>();
        JSONArray dados = lista(enviar("alerts", "idcustomer", customerId, "uid", uid));
        try {
            // Unlike the other list methods, getJSONObject throws on a non-object entry. The loop
            // then stops, alerts read before it are kept and the rest are dropped.
            for (int i = 0; i < dados.length(); i++)
                alertas.add(new Alerta(dados.getJSONObject(i)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return alertas;
    }

    /**
     * The server marks the alert read when its detail is asked. Null when not found.
     */
    public Alerta obterAlerta(long idAlert, String uid) throws UnknownHostException {
        JSONObject resposta = enviar("alert", "idalert", idAlert, "uid", uid);
        try {
            // A true "status" with a missing or non-object "data" throws JSONException here, which
            // the catch below turns into null.
            return status(resposta) ? new Alerta(resposta.getJSONObject("data")) : null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean status(JSONObject resposta) {
        // A null reply or a missing "status" both count as false, since optBoolean defaults to
        // false.
        return resposta != null && resposta.optBoolean("status");
    }

    private JSONArray lista(JSONObject resposta) {
        // A missing or non-array "data" is replaced by an empty array, so every caller can loop
        // without a null check.
        JSONArray dados = status(resposta) ? resposta.optJSONArray("data") : null;
        return dados != null ? dados : new JSONArray();
    }

    /**
     * Posts the name/value pairs to the method; a null value goes as empty.
     */
    private JSONObject enviar(String metodo, Object... pares) throws UnknownHostException {
        // Arguments alternate name then value. For example, ("idalert", 7L, "uid", "u1") becomes
        // "idalert=7&uid=u1".
        StringBuilder params = new StringBuilder();
        try {
            for (int i = 0; i < pares.length; i += 2) {
                // The "&" only goes between pairs, so one pair gives no separator and no pairs
                // give an empty body.
                if (i > 0)
                    params.append('&');
                // Names are appended raw and only values are encoded, so names must already be
                // form-safe. An odd argument count makes pares[i + 1] throw; the catch prints it
                // and the pairs built so far are still sent.
                params.append(pares[i]).append('=')
                        .append(URLEncoder.encode(pares[i + 1] == null ? "" : String.valueOf(pares[i + 1]), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // params is never null here, so every enviar call is a POST.
        return requisitar(URL_BASE + metodo, params.toString());
    }

    /**
     * GET when params is null, otherwise a form POST. Gives the reply as JSON, or null on failure.
     */
    private JSONObject requisitar(String url, String params) throws UnknownHostException {
        HttpURLConnection conexao = null;
        try {
            conexao = (HttpURLConnection) new URL(url).openConnection();
            // 15 seconds to connect and 30 seconds for each read; going past either throws a
            // timeout exception, which becomes null below.
            conexao.setConnectTimeout(15000);
            conexao.setReadTimeout(30000);
            // Only recoverPassword passes null and gets a plain GET.
            if (params != null) {
                conexao.setRequestMethod("POST");
                conexao.setDoOutput(true);
                conexao.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream saida = conexao.getOutputStream();
                saida.write(params.getBytes("UTF-8"));
                saida.close();
            }
            // Status 400 and above is read from the error stream, so a JSON error body is still
            // parsed. If that stream is null, the NullPointerException falls into the general
            // catch and gives null.
            InputStream entrada = conexao.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? conexao.getInputStream() : conexao.getErrorStream();
            ByteArrayOutputStream texto = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int lidos;
            // read returns -1 at end of stream, which ends the loop.
            while ((lidos = entrada.read(buffer)) > 0)
                texto.write(buffer, 0, lidos);
            entrada.close();
            // The body is decoded as UTF-8; a body that is not a JSON object throws here and gives
            // null.
            return new JSONObject(texto.toString("UTF-8"));
        } catch (UnknownHostException e) {
            // Only a host that cannot be resolved reaches callers, so they can tell a missing
            // network from a server problem.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the rethrow, so the connection is always released.
            if (conexao != null)
                conexao.disconnect();
        }
    }
}
