// Stand-in for the Velotrack web API, which cannot be had here (see the class comment).
package velotrack.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the Velotrack web API (https://api.tracker.example/api/index.php/), which cannot be
 * had here. A small HTTPS server on 127.0.0.1:443 (certificate stubs/api.p12) that loads
 * stubs/seed.json and does the API's work on that data while it runs: logins and sessions, new
 * passwords, password recovery, vehicles, commands, trips, alerts, points of interest, menu
 * buttons, company contacts and push tokens. Requests are form or query parameters; replies are
 * {"status":..,"data":..,"msg":..} (password-recovery: {"message":..,"data":..}).
 * Run from the project dir: java -cp target/classes:gson.jar velotrack.stubs.ApiServer
 */
public class ApiServer {

    static final String SENHA = "velotrack";
    private static final String RESET = "velotrack.stubs.ApiServer.reset", DADOS = "velotrack.stubs.ApiServer.dados";
    private static final String FORA_DO_AR = "velotrack.stubs.ApiServer.foraDoAr";
    private static HttpsServer servidor;
    private static JsonObject dados;
    private static final Map<String, JsonObject> sessoes = new HashMap<>();

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("ApiServer em https://api.tracker.example/api/index.php/ (127.0.0.1:443)");
    }

    /** One server per JVM: a server already started (here or in another Robolectric sandbox) is kept. */
    public static synchronized void start() throws Exception {
        if (servidor != null || System.getProperties().containsKey(RESET)) return;
        carregar();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/api.p12")) {
            ks.load(in, SENHA.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, SENHA.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        try {
            servidor = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            System.err.println("ApiServer: porta 443 já em uso, usando o servidor que já roda");
            return;
        }
        servidor.setHttpsConfigurator(new HttpsConfigurator(ssl));
        servidor.createContext("/", ApiServer::atender);
        servidor.start();
        System.getProperties().put(RESET, (Runnable) ApiServer::carregar);
        System.getProperties().put(DADOS, (Supplier<String>) ApiServer::texto);
    }

    /** Reloads the seed and drops sessions, so each test starts from the same data. */
    public static void reset() {
        foraDoAr(false);
        Object r = System.getProperties().get(RESET);
        if (r != null) ((Runnable) r).run();
    }

    /** A lost network for a test: while on, each request is closed unanswered. */
    public static void foraDoAr(boolean fora) {
        if (fora) System.getProperties().put(FORA_DO_AR, true);
        else System.getProperties().remove(FORA_DO_AR);
    }

    /** The server's current data as JSON text (users, push_tokens, vehicles, ...). */
    @SuppressWarnings("unchecked")
    public static String dados() {
        return ((Supplier<String>) System.getProperties().get(DADOS)).get();
    }

    private static synchronized void carregar() {
        try (InputStreamReader r = new InputStreamReader(new FileInputStream("stubs/seed.json"), StandardCharsets.UTF_8)) {
            dados = JsonParser.parseReader(r).getAsJsonObject();
            sessoes.clear();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static synchronized String texto() {
        return dados.toString();
    }

    private static void atender(HttpExchange troca) {
        try {
            if (System.getProperties().containsKey(FORA_DO_AR)) return;
            Map<String, String> p = new HashMap<>();
            ler(troca.getRequestURI().getRawQuery(), p);
            ByteArrayOutputStream corpoPedido = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = troca.getRequestBody().read(b)) > 0; ) corpoPedido.write(b, 0, n);
            ler(new String(corpoPedido.toByteArray(), StandardCharsets.UTF_8), p);
            String metodo = troca.getRequestURI().getPath().replaceFirst("^/api/index.php/", "");
            byte[] corpo;
            if (metodo.equals("imagem")) {
                corpo = imagem(p.get("cor"));
                troca.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                JsonObject r = responder(metodo, p, troca);
                corpo = (r == null ? falha("Método desconhecido: " + metodo) : r).toString().getBytes(StandardCharsets.UTF_8);
                troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            troca.sendResponseHeaders(r404(metodo) ? 404 : 200, corpo.length);
            try (OutputStream os = troca.getResponseBody()) {
                os.write(corpo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            troca.close();
        }
    }

    private static boolean r404(String metodo) {
        return !metodo.matches("imagem|login|new-password|password-recovery|password-recovery-send|menu|contacts"
                + "|register-token|unregister-token|interest-points|add-interest-point|vehicles|commands|run-command|trips|alerts|alert");
    }

    private static void ler(String texto, Map<String, String> p) throws Exception {
        if (texto == null || texto.isEmpty()) return;
        for (String par : texto.split("&")) {
            int i = par.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(par.substring(0, i), "UTF-8"), URLDecoder.decode(par.substring(i + 1), "UTF-8"));
        }
    }

    private static synchronized JsonObject responder(String metodo, Map<String, String> p, HttpExchange troca) throws Exception {
        JsonObject u;
        switch (metodo) {
            case "login":
                u = achar("users", "user", p.get("user"));
                if (u == null || !u.get("password").getAsString().equals(p.get("password")))
                    return falha("Usuário ou senha inválidos.");
                return ok(usuario(u, troca));
            case "new-password":
                u = achar("users", "user", p.get("user"));
                String senha = p.get("password");
                if (u == null || !u.get("is_new").getAsBoolean() || !u.get("token").getAsString().equals(p.get("token"))
                        || senha == null || senha.isEmpty() || !senha.equals(p.get("confirm_password")))
                    return falha("Não foi possível cadastrar a nova senha.");
                u.addProperty("password", senha);
                u.addProperty("is_new", false);
                u.addProperty("token", "");
                return ok(JsonNull.INSTANCE);
            case "password-recovery":
                u = achar("users", "email", p.get("email"));
                JsonObject r = new JsonObject();
                r.addProperty("message", u == null ? "Nenhum usuário encontrado com o e-mail informado." : "");
                if (u != null) {
                    JsonObject d = new JsonObject();
                    d.addProperty("email", mascarar(u.get("email").getAsString(), 2, u.get("email").getAsString().indexOf('@')));
                    String cel = u.get("mobile").getAsString();
                    d.addProperty("mobile", mascarar(cel, 2, cel.length() - 4));
                    r.add("data", d);
                }
                return r;
            case "password-recovery-send":
                u = achar("users", "email", p.get("email"));
                String canal = p.get("method");
                if (u == null || !("email".equals(canal) || "whatsapp".equals(canal))
                        || canal.equals("whatsapp") && u.get("mobile").getAsString().isEmpty())
                    return falha("Recuperação de senha não enviada.");
                u.addProperty("recovery_method", canal);
                u.addProperty("recovery_date", agora());
                return ok(JsonNull.INSTANCE);
            case "register-token":
            case "unregister-token":
                u = sessoes.get(p.get("uid"));
                String token = p.get("token");
                if (u == null || !u.get("iduser").getAsString().equals(p.get("iduser")) || token == null || token.isEmpty())
                    return falha("Sessão inválida.");
                boolean tinha = remover(u, token);
                if (metodo.equals("unregister-token"))
                    return tinha ? ok(JsonNull.INSTANCE) : falha("Token não encontrado.");
                JsonObject t = new JsonObject();
                t.add("iduser", u.get("iduser"));
                t.addProperty("token", token);
                lista("push_tokens").add(t);
                return ok(JsonNull.INSTANCE);
        }
        // Every other method lists or changes the customer's data: the session must be of that customer.
        u = sessoes.get(p.get("uid"));
        if (r404(metodo)) return null;
        if (metodo.equals("alert")) {
            // The detail read marks the alert read.
            JsonObject alerta = achar("alerts", "idalert", p.get("idalert"));
            if (u == null || alerta == null || !doCliente(alerta, u)) return falha("Alerta não encontrado.");
            if (alerta.get("read_date").getAsString().isEmpty()) alerta.addProperty("read_date", agora());
            return ok(alerta);
        }
        if (u == null || !u.get("idcustomer").getAsString().equals(p.get("idcustomer")))
            return falha("Sessão inválida.");
        JsonObject cliente = achar("customers", "idcustomer", p.get("idcustomer"));
        JsonObject veiculo = achar("vehicles", "iddevice", p.get("iddevice"));
        if (p.containsKey("iddevice") && (veiculo == null || !veiculo.get("idcustomer").equals(u.get("idcustomer"))))
            return falha("Veículo não encontrado.");
        switch (metodo) {
            case "menu":
                return ok(filtrar("menu", "idseller", cliente.get("idseller").getAsString()));
            case "contacts":
                return ok(filtrar("contacts", "idseller", cliente.get("idseller").getAsString()));
            case "vehicles":
                return ok(filtrar("vehicles", "idcustomer", p.get("idcustomer")));
            case "interest-points":
                JsonArray pontos = new JsonArray();
                for (JsonElement e : filtrar("interest_points", "idcustomer", p.get("idcustomer")))
                    if (!e.getAsJsonObject().get("deleted").getAsBoolean()) pontos.add(e);
                return ok(pontos);
            case "add-interest-point":
                String nome = p.get("name");
                double lat, lng;
                try {
                    lat = Double.parseDouble(p.get("latitude"));
                    lng = Double.parseDouble(p.get("longitude"));
                } catch (Exception e) {
                    return falha("Posição inválida.");
                }
                if (nome == null || nome.trim().isEmpty()) return falha("Informe o nome do ponto.");
                int id = 0;
                for (JsonElement e : lista("interest_points"))
                    id = Math.max(id, e.getAsJsonObject().get("idinterestpoint").getAsInt());
                JsonObject ponto = new JsonObject();
                ponto.addProperty("idinterestpoint", id + 1);
                ponto.add("idcustomer", u.get("idcustomer"));
                ponto.addProperty("interest_point", nome.trim());
                ponto.addProperty("radius", 100);
                ponto.addProperty("latitude", lat);
                ponto.addProperty("longitude", lng);
                ponto.addProperty("deleted", false);
                ponto.addProperty("alert_in", false);
                ponto.addProperty("alert_out", false);
                ponto.addProperty("alert_speed", false);
                ponto.addProperty("speed", "0");
                ponto.addProperty("alert_email", "");
                ponto.addProperty("alert_sms", "");
                ponto.addProperty("alert_whatsapp", "");
                lista("interest_points").add(ponto);
                return ok(ponto);
            case "commands":
                return ok(filtrar("commands", "iddevice", p.get("iddevice")));
            case "run-command":
                if (!u.get("iduser").getAsString().equals(p.get("iduser"))) return falha("Sessão inválida.");
                for (JsonElement e : filtrar("commands", "iddevice", p.get("iddevice"))) {
                    JsonObject c = e.getAsJsonObject();
                    if (c.get("idmodelcommand").getAsString().equals(p.get("idmodelcommand"))
                            && c.get("command_text").getAsString().equals(p.get("command_text"))) {
                        c.addProperty("loading", true);
                        c.addProperty("command_date", agora());
                        JsonObject resposta = ok(JsonNull.INSTANCE);
                        resposta.add("msg", c.get("message"));
                        return resposta;
                    }
                }
                return falha("Comando não encontrado.");
            case "trips":
                Date inicio, fim;
                try {
                    SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    inicio = f.parse(p.get("start_date"));
                    fim = f.parse(p.get("end_date"));
                } catch (Exception e) {
                    return falha("Período inválido.");
                }
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                JsonArray viagens = new JsonArray();
                for (JsonElement e : filtrar("trips", "iddevice", p.get("iddevice"))) {
                    JsonObject v = e.getAsJsonObject();
                    if (!f.parse(data(v, "start_place")).before(inicio) && !f.parse(data(v, "end_place")).after(fim))
                        viagens.add(v);
                }
                return ok(viagens);
            default: // "alerts"
                JsonArray alertas = new JsonArray();
                for (JsonElement e : lista("alerts"))
                    if (doCliente(e.getAsJsonObject(), u)) alertas.add(e);
                return ok(alertas);
        }
    }

    private static JsonObject usuario(JsonObject u, HttpExchange troca) {
        JsonObject c = achar("customers", "idcustomer", u.get("idcustomer").getAsString());
        String uid = UUID.randomUUID().toString();
        sessoes.put(uid, u);
        JsonObject r = new JsonObject();
        r.addProperty("desc_uid", UUID.nameUUIDFromBytes(u.get("user").getAsString().getBytes()).toString());
        r.addProperty("desc_data", agora());
        r.addProperty("desc_useragent", String.valueOf(troca.getRequestHeaders().getFirst("User-Agent")));
        r.addProperty("desc_ip", troca.getRemoteAddress().getAddress().getHostAddress());
        r.addProperty("desc_uid_retorno", uid);
        r.add("iduser", u.get("iduser"));
        r.add("idcustomer", u.get("idcustomer"));
        for (String k : new String[]{"color", "logo", "customer_active", "customer_message", "url_banner"})
            r.add(k, c.get(k));
        r.add("is_new", u.get("is_new"));
        r.add("token", u.get("token"));
        return r;
    }

    /** An alert belongs to the customer of its vehicle. */
    private static boolean doCliente(JsonObject alerta, JsonObject u) {
        JsonObject v = achar("vehicles", "iddevice", alerta.get("iddevice").getAsString());
        return v != null && v.get("idcustomer").equals(u.get("idcustomer"));
    }

    private static boolean remover(JsonObject u, String token) {
        boolean tinha = false;
        for (Iterator<JsonElement> i = lista("push_tokens").iterator(); i.hasNext(); ) {
            JsonObject t = i.next().getAsJsonObject();
            if (t.get("token").getAsString().equals(token) && t.get("iduser").equals(u.get("iduser"))) {
                i.remove();
                tinha = true;
            }
        }
        return tinha;
    }

    private static String data(JsonObject viagem, String lugar) {
        return viagem.getAsJsonObject(lugar).get("date").getAsString();
    }

    /** Keeps the first n characters and those from fim on, starring the rest. */
    private static String mascarar(String s, int n, int fim) {
        if (fim < n) return s;
        StringBuilder b = new StringBuilder(s.substring(0, n));
        for (int i = n; i < fim; i++) b.append('*');
        return b.append(s.substring(fim)).toString();
    }

    private static JsonArray lista(String nome) {
        return dados.getAsJsonArray(nome);
    }

    private static JsonObject achar(String nome, String chave, String valor) {
        for (JsonElement e : lista(nome))
            if (e.getAsJsonObject().get(chave).getAsString().equalsIgnoreCase(String.valueOf(valor).trim()))
                return e.getAsJsonObject();
        return null;
    }

    private static JsonArray filtrar(String nome, String chave, String valor) {
        JsonArray r = new JsonArray();
        for (JsonElement e : lista(nome))
            if (e.getAsJsonObject().get(chave).getAsString().equals(valor)) r.add(e);
        return r;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", true);
        r.add("data", data);
        return r;
    }

    private static JsonObject falha(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", false);
        r.addProperty("msg", msg);
        return r;
    }

    private static String agora() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A plain 64x64 PNG of the colour asked (logos, banners, menu icons). */
    private static byte[] imagem(String cor) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(Integer.parseInt(cor == null ? "777777" : cor, 16));
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
