/*
 * Drives the app's login, first-login password, password recovery, logout and push-token flows
 * through real activities under Robolectric against the local ApiServer, then checks both what the
 * screens show and what the server recorded, by reading ApiServer.dados() as JSON. setUp gives
 * every test a freshly reset server and a signed-out session. Screens that call the server on
 * their own threads are awaited with esperar, which polls while idling the main looper. The ws
 * field calls the server directly to check its rules without any screen.
 */
package br.com.belvenix.velotrack.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.belvenix.velotrack.app.activities.CreateNewPasswordActivity;
import br.com.belvenix.velotrack.app.activities.LoginActivity;
import br.com.belvenix.velotrack.app.activities.MenuActivity;
import br.com.belvenix.velotrack.app.activities.PasswordRecoveryActivity;
import br.com.belvenix.velotrack.app.activities.PrincipalActivity;
import br.com.belvenix.velotrack.app.bean.Comando;
import br.com.belvenix.velotrack.app.bean.Usuario;
import br.com.belvenix.velotrack.app.fragments.ConfirmRecoverPasswordActivity;
import br.com.belvenix.velotrack.app.services.WebServiceVelotrack;
import br.com.belvenix.velotrack.app.util.VelotrackSession;

import com.google.firebase.iid.FirebaseInstanceId;

import java.net.UnknownHostException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import velotrack.stubs.ApiServer;

/**
 * Login, first-login password, password recovery and push token jobs against the stand-in API,
 * and the server rules the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceJobsTest {

    /**
     * Lets tests reach the server without a screen; its calls still act on the shared session, as
     * the logado() checks after ws.login show.
     */
    private final WebServiceVelotrack ws = WebServiceVelotrack.getInstance(null);

    /**
     * Order matters: the server must be running before reset clears its data, and the session
     * singleton is dropped before being rebuilt and signed out, so no login carries over from an
     * earlier test.
     */
    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        ApiServer.reset();
        // With the cached instance cleared, getInstance below builds a new session from the
        // application context instead of reusing one tied to a previous test's activity.
        VelotrackSession.instance = null;
        VelotrackSession.getInstance(RuntimeEnvironment.getApplication()).sair();
    }

    /**
     * Only threads with the default "Thread-" name prefix that are still RUNNABLE are joined, each
     * for at most 5 seconds.
     */
    @After
    public void tearDown() throws Exception {
        // The screens read the server on threads of their own: they end in this test, not in the next one.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().startsWith("Thread-") && t.getState() == Thread.State.RUNNABLE) t.join(5000);
        // Runs whatever those threads posted to the main thread, so their view updates happen now
        // rather than during the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls the condition every 20 ms for up to 15 seconds, failing the test with "tempo esgotado"
     * past that. Each pass idles the main looper, because server replies from background threads
     * only reach the views through posted callbacks; a condition true on the third poll returns
     * after about 60 ms.
     */
    private static void esperar(BooleanSupplier condicao) {
        long limite = System.currentTimeMillis() + 15000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > limite) fail("tempo esgotado");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Sets the text directly, without key events, so text watchers fire but no keyboard input is
     * simulated.
     */
    private static void digitar(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    /**
     * Idling after the click runs anything the handler posted, so assertions that follow see its
     * synchronous effects; work done on other threads still needs esperar.
     */
    private static void clicar(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scans the server's current "users" array for the first entry whose "user" equals the name;
     * returns null when none matches.
     */
    private static JSONObject usuarioNoServidor(String nome) throws Exception {
        JSONArray usuarios = new JSONObject(ApiServer.dados()).getJSONArray("users");
        for (int i = 0; i < usuarios.length(); i++)
            if (usuarios.getJSONObject(i).getString("user").equals(nome)) return usuarios.getJSONObject(i);
        return null;
    }

    /**
     * Returns right after the click without waiting; callers use esperar for the result, since the
     * login request runs off the main thread.
     */
    private LoginActivity entrar(String usuario, String senha) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        digitar(login, R.id.campo_usuario, usuario);
        digitar(login, R.id.campo_senha, senha);
        // performClick toggles the checkbox, so this ticks the terms only on a freshly built
        // screen.
        login.findViewById(R.id.aceiteCheckBox).performClick();
        clicar(login, R.id.botao_acessar);
        return login;
    }

    @Test
    public void wrongPasswordShowsLoginErrorAndStoresNoSession() {
        LoginActivity login = entrar("joao", "errada");
        TextView erro = login.findViewById(R.id.msg_erro);
        // The error is shown only once the background login reply arrives.
        esperar(() -> erro.getVisibility() == View.VISIBLE);
        assertEquals(login.getString(R.string.texto_erro_login), erro.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(VelotrackSession.getInstance(login).logado());
    }

    @Test
    public void loginScreenGatesOnTermsAndEmptyUserAndOpensItsLinks() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView erro = login.findViewById(R.id.msg_erro);
        digitar(login, R.id.campo_usuario, "joao");
        clicar(login, R.id.botao_acessar);
        assertEquals(login.getString(R.string.texto_erro_checkbox), erro.getText().toString());
        // The terms box stays unticked until here, so the first click is stopped by the terms
        // check before the empty-user check is reached.
        login.findViewById(R.id.aceiteCheckBox).performClick();
        digitar(login, R.id.campo_usuario, "");
        clicar(login, R.id.botao_acessar);
        assertEquals(login.getString(R.string.texto_erro_login), erro.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        clicar(login, R.id.botao_registrar_device);
        assertEquals("http://device-registration.example", shadowOf(login).getNextStartedActivity().getDataString());
        clicar(login, R.id.forgot_pwd);
        assertEquals(PasswordRecoveryActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userFlaggedNewGoesToCreateNewPasswordWithToken() {
        LoginActivity login = entrar("novo", "temp0001");
        Intent[] aberta = new Intent[1];
        // The one-element array lets the lambda store the intent it found, so the assertions read
        // the same intent that ended the wait.
        esperar(() -> (aberta[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(CreateNewPasswordActivity.class.getName(), aberta[0].getComponent().getClassName());
        assertEquals("novo", aberta[0].getStringExtra("user"));
        assertEquals("tk-novo-4f2a9c", aberta[0].getStringExtra("token"));
        assertFalse(VelotrackSession.getInstance(login).logado());
    }

    /**
     * Builds the screen with the same user and token extras the login flow passes for the "novo"
     * user.
     */
    private CreateNewPasswordActivity novaSenha(String senha, String confirmacao) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateNewPasswordActivity.class)
                .putExtra("user", "novo").putExtra("token", "tk-novo-4f2a9c");
        CreateNewPasswordActivity tela = Robolectric.buildActivity(CreateNewPasswordActivity.class, intent).setup().get();
        digitar(tela, R.id.password_field_1, senha);
        digitar(tela, R.id.password_field_2, confirmacao);
        clicar(tela, R.id.confirm_password_button);
        return tela;
    }

    @Test
    public void firstLoginNewPasswordIsStoredAndClearsTheFlag() throws Exception {
        CreateNewPasswordActivity tela = novaSenha("minhaSenha9", "minhaSenha9");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("A nova senha foi cadastrada"));
        // The device keeps the user name, never the password.
        Map<String, ?> salvo = tela.getSharedPreferences("CreateNewPasswordActivity", Context.MODE_PRIVATE).getAll();
        assertTrue(salvo.containsValue("novo"));
        assertFalse(salvo.containsValue("minhaSenha9"));
        // The temporary password no longer signs in once the new one is stored.
        assertNull(ws.login("novo", "temp0001"));
        Usuario usuario = ws.login("novo", "minhaSenha9");
        assertFalse(usuario.getIsNew());
        // ws.login signs the session in, and getInstance(null) returns that existing session.
        assertTrue(VelotrackSession.getInstance(null).logado());
    }

    @Test
    public void firstLoginMismatchIsRefusedBeforeAnyRequest() throws Exception {
        CreateNewPasswordActivity tela = novaSenha("minhaSenha9", "outraSenha");
        // The mismatch is caught on the screen: no confirmation dialog appears and the server
        // still flags the user as new.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.didnt_match_passowrd).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(usuarioNoServidor("novo").getBoolean("is_new"));
    }

    /**
     * canal is a view id clicked before confirming; the tests pass 1 for WhatsApp and 0 for
     * e-mail, as the server's recovery_method shows afterwards.
     */
    private ConfirmRecoverPasswordActivity confirmar(Intent pedido, int canal) {
        ConfirmRecoverPasswordActivity tela = Robolectric.buildActivity(ConfirmRecoverPasswordActivity.class, pedido).setup().get();
        tela.findViewById(canal).performClick();
        clicar(tela, R.id.confirm_emailornumber_button);
        return tela;
    }

    @Test
    public void passwordRecoveryMasksContactsAndSendsByChosenChannel() throws Exception {
        PasswordRecoveryActivity recuperar = Robolectric.buildActivity(PasswordRecoveryActivity.class).setup().get();
        digitar(recuperar, R.id.recoverypwd_email, "joao.silva@exemplo.com.br");
        clicar(recuperar, R.id.recoverypwd_sendbutton);
        Intent pedido = shadowOf(recuperar).getNextStartedActivity();
        // The first two characters of the local part are kept and the rest hidden: joao.silva has
        // 10 characters, so 2 stay and 8 become asterisks.
        assertEquals("jo********@exemplo.com.br", pedido.getStringExtra("maskedemail"));
        assertEquals("11*****4321", pedido.getStringExtra("maskednumber"));

        ConfirmRecoverPasswordActivity tela = confirmar(pedido, 1);
        assertEquals("11*****4321", ((TextView) tela.findViewById(R.id.email_orcelphone_masked)).getText().toString());
        assertTrue(tela.isFinishing());
        assertEquals("whatsapp", usuarioNoServidor("joao").getString("recovery_method"));
        // The same request is reused to pick the other channel; the server keeps only the latest
        // choice.
        assertTrue(confirmar(pedido, 0).isFinishing());
        assertEquals("email", usuarioNoServidor("joao").getString("recovery_method"));
    }

    @Test
    public void passwordRecoveryOfUnknownEmailShowsServerMessage() {
        PasswordRecoveryActivity recuperar = Robolectric.buildActivity(PasswordRecoveryActivity.class).setup().get();
        digitar(recuperar, R.id.recoverypwd_email, "ninguem@exemplo.com.br");
        clicar(recuperar, R.id.recoverypwd_sendbutton);
        assertEquals("Nenhum usuário encontrado com o e-mail informado.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(recuperar).getNextStartedActivity());
        // After a failed lookup the send button is enabled again, so the user can retry.
        assertTrue(recuperar.findViewById(R.id.recoverypwd_sendbutton).isEnabled());
    }

    @Test
    public void pushTokenIsRegisteredOnMainScreenAndRemovedAtLogout() throws Exception {
        // As in the app, the launcher is the first to open the session.
        VelotrackSession.instance = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ws.login("joao", "senha123");
        // Read before the main screen opens, so it can be compared with what that screen
        // registers.
        String token = FirebaseInstanceId.getInstance().getToken();
        Robolectric.buildActivity(PrincipalActivity.class).setup();
        JSONArray tokens = new JSONObject(ApiServer.dados()).getJSONArray("push_tokens");
        assertEquals(1, tokens.length());
        assertEquals(token, tokens.getJSONObject(0).getString("token"));
        // The token is stored under joao's user id, 1.
        assertEquals(1, tokens.getJSONObject(0).getLong("iduser"));

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        Intent[] aberta = new Intent[1];
        // Robolectric records started activities for the whole application, so the login screen's
        // shadow also sees the LoginActivity started by the logout.
        esperar(() -> (aberta[0] = shadowOf(login).getNextStartedActivity()) != null && aberta[0].getComponent().getClassName().equals(LoginActivity.class.getName()));
        assertFalse(VelotrackSession.getInstance(null).logado());
        // Logging out deletes the registered token from the server.
        assertEquals(0, new JSONObject(ApiServer.dados()).getJSONArray("push_tokens").length());
    }

    @Test
    public void serverRulesTheJobsRestOn() throws Exception {
        Usuario joao = ws.login("joao", "senha123");
        String uid = joao.getDescUidRetorno();
        // session uid: another uid or another customer's id gets nothing
        assertEquals(3, ws.getMenuActions(1, uid).size());
        assertTrue(ws.getMenuActions(1, "uid-falso").isEmpty());
        assertTrue(ws.getCompanyContacts(2, uid).isEmpty());
        assertTrue(ws.obterComandos(uid, 1, 201).isEmpty());
        // new password only with the user's token
        assertFalse(ws.createNewPasswordWhenFirstLogin("x1", "x1", "novo", "tk-errado"));
        // An empty token is refused just like a wrong one.
        assertFalse(ws.createNewPasswordWhenFirstLogin("x1", "x1", "joao", ""));
        assertFalse(ws.sendRecoverPassword("email=maria@entregas.com.br", "&method=whatsapp"));
        // trips of the period only
        assertEquals(2, ws.getTrips(uid, 1, 101, "10/12/2026 00:00", "10/12/2026 23:59").size());
        assertEquals("07:10", ws.getTrips(uid, 1, 101, "12/12/2026 00:00", "12/12/2026 23:59").get(0).getStartHour());
        assertTrue(ws.getTrips(uid, 1, 101, "11/12/2026 00:00", "11/12/2026 23:59").isEmpty());
        // a run command is loading; an unknown one is refused with a message
        assertEquals("Comando não encontrado.", ws.executarComando(joao.getId(), uid, 1, 101, "BLOQUEAR", 2).getString("msg"));
        ws.executarComando(joao.getId(), uid, 1, 101, "BLOQUEAR", 1);
        Comando bloquear = ws.obterComandos(uid, 1, 101).get(0);
        // A command just sent stays in the loading state until the server reports otherwise.
        assertTrue(bloquear.isLoading());
        // reading an alert's detail marks it read; another customer's alert is not given
        assertFalse(ws.obterAlertas(1, uid).get(0).isReaded());
        // Fetching one alert's detail marks it read, and the list then reflects that.
        assertTrue(ws.obterAlerta(1, uid).isReaded());
        assertTrue(ws.obterAlertas(1, uid).get(0).isReaded());
        // Alert 4 belongs to another customer, so it is not returned.
        assertNull(ws.obterAlerta(4, uid));
        // an unknown host reaches the caller
        assertThrows(UnknownHostException.class, () -> ws.recoverPassword("https://outro.example/", "email=", "a@b.c"));
    }
}
