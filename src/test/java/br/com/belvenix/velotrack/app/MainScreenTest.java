package br.com.belvenix.velotrack.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import br.com.belvenix.velotrack.app.activities.LoginActivity;
import br.com.belvenix.velotrack.app.activities.MenuActivity;
import br.com.belvenix.velotrack.app.activities.PrincipalActivity;
import br.com.belvenix.velotrack.app.activities.TripDetailActivity;
import br.com.belvenix.velotrack.app.activities.VeiculoActivity;
import br.com.belvenix.velotrack.app.activities.VeiculosActivity;
import br.com.belvenix.velotrack.app.activities.WebViewActivity;
import br.com.belvenix.velotrack.app.bean.Comando;
import br.com.belvenix.velotrack.app.bean.Usuario;
import br.com.belvenix.velotrack.app.bean.Veiculo;
import br.com.belvenix.velotrack.app.fragments.AllVehiclesFragment;
import br.com.belvenix.velotrack.app.fragments.InsideVahiclesFragment;
import br.com.belvenix.velotrack.app.services.WebServiceVelotrack;
import br.com.belvenix.velotrack.app.util.Serializador;
import br.com.belvenix.velotrack.app.util.SessionCache;
import br.com.belvenix.velotrack.app.util.VelotrackSession;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import velotrack.stubs.ApiServer;
import velotrack.stubs.ContactsProvider;

/**
 * Main screen and the parts it joins: vehicles, map choice, point-of-interest panel, vehicle
 * screen, trips, menu, company contacts and the customer's colours, against the stand-in API.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        ApiServer.reset();
        VelotrackSession.instance = null;
        VelotrackSession.getInstance(RuntimeEnvironment.getApplication()).sair();
        SessionCache.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        // The screens read the server on threads of their own: they end in this test, not in the next one.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().startsWith("Thread-") && t.getState() == Thread.State.RUNNABLE) t.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void esperar(BooleanSupplier condicao) {
        long limite = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) return;
            if (System.currentTimeMillis() > limite) fail("tempo esgotado");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logs joao in through the server and opens the main screen with its vehicles read. */
    private PrincipalActivity principal() throws Exception {
        WebServiceVelotrack.getInstance(null).login("joao", "senha123");
        PrincipalActivity p = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        esperar(() -> texto(p, R.id.txt_veiculo).contains("ABC1D23"));
        return p;
    }

    private static void clicar(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    private static Intent resultado(Activity a) {
        return shadowOf(a).getResultIntent();
    }

    @Test
    public void loginLandsOnMainScreenWithVehicles() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.campo_usuario)).setText("joao");
        ((EditText) login.findViewById(R.id.campo_senha)).setText("senha123");
        login.findViewById(R.id.aceiteCheckBox).performClick();
        clicar(login, R.id.botao_acessar);
        List<Intent> abertas = new ArrayList<>();
        esperar(() -> { Intent i = shadowOf(login).getNextStartedActivity(); if (i != null) abertas.add(i); return !abertas.isEmpty(); });
        assertEquals(PrincipalActivity.class.getName(), abertas.get(0).getComponent().getClassName());

        PrincipalActivity p = Robolectric.buildActivity(PrincipalActivity.class, abertas.get(0)).setup().get();
        esperar(() -> texto(p, R.id.txt_veiculo).contains("ABC1D23"));
        assertNotNull(SessionCache.getInstance().getVeiculo("DEF4G56"));
        assertNull(SessionCache.getInstance().getVeiculo("GHI7J89"));
        // Once logged in the main screen registered this device's push token.
        assertTrue(ApiServer.dados().contains(FirebaseInstanceId.getInstance().getToken()));
        // The next start keeps the user name and, with the session saved, skips the login screen.
        LoginActivity denovo = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("joao", texto(denovo, R.id.campo_usuario));
        assertEquals(PrincipalActivity.class.getName(), shadowOf(denovo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vehiclePickedInListAfterSearchIsSelected() throws Exception {
        PrincipalActivity p = principal();
        clicar(p, R.id.radio_veiculos);
        Intent pedido = shadowOf(p).getNextStartedActivity();
        assertEquals(VeiculosActivity.class.getName(), pedido.getComponent().getClassName());

        VeiculosActivity lista = Robolectric.buildActivity(VeiculosActivity.class, pedido).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        lista.searchView.setQuery("def", false);
        ListView listView = lista.findViewById(R.id.list_allvehicles);
        assertEquals(1, listView.getAdapter().getCount());
        listView.performItemClick(null, 0, 0);
        assertEquals(100, shadowOf(lista).getResultCode());

        shadowOf(p).receiveResult(pedido, 100, resultado(lista));
        assertTrue(texto(p, R.id.txt_veiculo).startsWith("DEF4G56"));
    }

    private static void contarAbas(VeiculosActivity lista, int todos, int casa, int fora) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> abas = lista.getSupportFragmentManager().getFragments();
        assertEquals(3, abas.size());
        for (Fragment aba : abas) {
            int linhas = ((ListView) aba.getView().findViewById(R.id.list_allvehicles)).getAdapter().getCount();
            assertEquals(aba instanceof AllVehiclesFragment ? todos : aba instanceof InsideVahiclesFragment ? casa : fora, linhas);
        }
    }

    @Test
    public void vehicleTabsSplitByTheUsersFenceOrInterestPoint() throws Exception {
        WebServiceVelotrack ws = WebServiceVelotrack.getInstance(null);
        Usuario joao = ws.login("joao", "senha123");
        // ABC1D23 has the user's fence, DEF4G56 the user's interest point; a copy without it is "Fora".
        List<Veiculo> veiculos = ws.obterVeiculos(joao.getCustomerId(), joao.getDescUidRetorno());
        Serializador<Veiculo> serializador = new Serializador<Veiculo>();
        Veiculo fora = serializador.deserializarObjeto(serializador.serializarObjeto(veiculos.get(1)));
        fora.setInterestPointFromUser(false);
        veiculos.add(fora);
        Intent pedido = new Intent(RuntimeEnvironment.getApplication(), VeiculosActivity.class)
                .putExtra("veiculos", serializador.serializarLista(veiculos));
        ActivityController<VeiculosActivity> tela = Robolectric.buildActivity(VeiculosActivity.class, pedido).setup();
        contarAbas(tela.get(), 3, 2, 1);
        // A search typed on the Casa tab filters that tab.
        ((ViewPager) tela.get().findViewById(R.id.viewPager)).setCurrentItem(1);
        tela.get().searchView.setQuery("abc", false);
        contarAbas(tela.get(), 3, 1, 1);
        // Restored after the process was killed, the screen shows its intent's vehicles again
        // and searches the tab it restored.
        Bundle estado = new Bundle();
        tela.saveInstanceState(estado).pause().stop().destroy();
        VeiculosActivity denovo = Robolectric.buildActivity(VeiculosActivity.class, pedido).setup(estado).get();
        contarAbas(denovo, 3, 2, 1);
        denovo.searchView.setQuery("def", false);
        contarAbas(denovo, 3, 1, 1);
    }

    @Test
    public void mapChoiceDialogGivesStreetViewAndNavigation() throws Exception {
        PrincipalActivity p = principal();
        clicar(p, R.id.botao_opcoes_mapa);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent streetView = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, streetView.getAction());
        assertEquals("google.streetview:cbll=-23.55052,-46.633308", streetView.getDataString());

        AlertDialog primeiro = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(primeiro).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog navegar = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(navegar != primeiro);
        shadowOf(navegar).clickOnItem(0);
        assertEquals("https://waze.com/ul?ll=-23.55052%2C-46.633308&navigate=yes&zoom=17", shadowOf(p).getNextStartedActivity().getDataString());
        shadowOf(navegar).clickOnItem(1);
        assertEquals("google.navigation:q=-23.55052,-46.633308", shadowOf(p).getNextStartedActivity().getDataString());
    }

    @Test
    public void pointOfInterestPanelAddsClosesAndListShowsIt() throws Exception {
        PrincipalActivity p = principal();
        esperar(() -> texto(p, R.id.txt_pontos_interesse).contains("Cliente Centro"));
        clicar(p, R.id.botao_ponto_interesse);
        assertNotNull(p.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertEquals(View.VISIBLE, p.findViewById(R.id.btn_slidedown).getVisibility());

        ((EditText) p.findViewById(R.id.txt_name)).setText("Oficina Nova");
        clicar(p, R.id.btn_add);
        esperar(() -> texto(p, R.id.txt_pontos_interesse).contains("Oficina Nova"));
        assertNull(p.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertEquals(View.GONE, p.findViewById(R.id.btn_slidedown).getVisibility());
    }

    private ActivityController<VeiculoActivity> telaDoVeiculo(PrincipalActivity p) {
        clicar(p, R.id.botao_veiculo);
        Intent pedido = shadowOf(p).getNextStartedActivity();
        return Robolectric.buildActivity(VeiculoActivity.class, pedido).setup();
    }

    @Test
    public void vehicleScreenShowsKindOfReading() throws Exception {
        VeiculoActivity v = telaDoVeiculo(principal()).get();
        clicar(v, R.id.botao_bateria);
        assertEquals("Bateria\nBateria do veículo: 12.6 V", texto(v, R.id.txt_leitura));
        clicar(v, R.id.botao_smpt);
        assertEquals("Pneus\nDianteiro esquerdo: 110 / 31", texto(v, R.id.txt_leitura));
    }

    @Test
    public void vehicleScreenRunsCommandAfterConfirmation() throws Exception {
        ActivityController<VeiculoActivity> tela = telaDoVeiculo(principal());
        VeiculoActivity v = tela.get();
        clicar(v, R.id.botao_comandos);
        GridView grid = v.findViewById(R.id.grid);
        esperar(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 0, 0);
        AlertDialog confirma = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deseja bloquear o veículo?", shadowOf(confirma).getMessage().toString());
        confirma.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> "Comando de bloqueio enviado ao veículo.".equals(ShadowToast.getTextOfLatestToast()));

        // Sent without the server, the command closes its dialog with a failure message.
        esperar(() -> grid.getAdapter().getCount() == 2 && !((Comando) grid.getAdapter().getItem(1)).isBlocked());
        ApiServer.foraDoAr(true);
        grid.performItemClick(null, 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> "Falha ao enviar o comando".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Leaving the screen stops the polling of the commands.
        Timer consulta = ReflectionHelpers.getField(v.getSupportFragmentManager().findFragmentById(R.id.espaco_fragments_veiculo), "timer");
        tela.pause().stop().destroy();
        assertThrows(IllegalStateException.class, () -> consulta.schedule(new TimerTask() { public void run() { } }, 0));
    }

    private static void escolherData(Activity a, int grid, int dia) {
        clicar(a, grid);
        DatePicker picker = ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        picker.updateDate(2026, 11, dia);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView viagens(PrincipalActivity p, Intent pedido, Intent filtro) {
        shadowOf(p).receiveResult(pedido, Activity.RESULT_OK, filtro);
        RecyclerView lista = p.findViewById(R.id.recycler_viagens);
        esperar(() -> lista.getAdapter().getItemCount() > 0);
        return lista;
    }

    @Test
    public void routeFilterBringsTripsToMainScreen() throws Exception {
        PrincipalActivity p = principal();
        clicar(p, R.id.botao_veiculo);
        Intent pedido = shadowOf(p).getNextStartedActivity();
        VeiculoActivity v = Robolectric.buildActivity(VeiculoActivity.class, pedido).setup().get();
        clicar(v, R.id.botao_rotas);
        escolherData(v, R.id.fragment_filtro_rotas_grid_data_inicio, 10);
        escolherData(v, R.id.fragment_filtro_rotas_grid_data_fim, 10);
        assertEquals("10/12/2026 23:59", texto(v, R.id.fragment_filtro_rotas_data_fim));
        clicar(v, R.id.fragment_filtro_rotas_botao_filtrar);
        assertTrue(v.isFinishing());

        RecyclerView lista = viagens(p, pedido, resultado(v));
        assertEquals(2, lista.getAdapter().getItemCount());
    }

    @Test
    public void tripCardOpensItsDetail() throws Exception {
        PrincipalActivity p = principal();
        clicar(p, R.id.botao_veiculo);
        Intent filtro = new Intent().putExtra("iddevice", 101L).putExtra("startDate", "12/12/2026 00:00").putExtra("endDate", "12/12/2026 23:59");
        RecyclerView lista = viagens(p, shadowOf(p).getNextStartedActivity(), filtro);
        layout(lista);
        lista.getChildAt(0).findViewById(R.id.card_view).performClick();
        Intent detalhe = shadowOf(p).getNextStartedActivity();
        assertEquals(TripDetailActivity.class.getName(), detalhe.getComponent().getClassName());

        TripDetailActivity d = Robolectric.buildActivity(TripDetailActivity.class, detalhe).setup().get();
        assertEquals("Início: Av. Paulista, 1000 - São Paulo", texto(d, R.id.txt_inicio));
        assertEquals("Fim: Rua Augusta, 500 - São Paulo", texto(d, R.id.txt_fim));
        assertEquals("Custo: R$ 12,10", texto(d, R.id.txt_custo));
    }

    @Test
    public void menuButtonDialsOpensBrowserOrWebView() throws Exception {
        PrincipalActivity p = principal();
        clicar(p, R.id.radio_menu);
        Intent pedido = shadowOf(p).getNextStartedActivity();
        assertNotNull(pedido.getSerializableExtra("user"));
        MenuActivity m = Robolectric.buildActivity(MenuActivity.class, pedido).setup().get();
        RecyclerView botoes = m.findViewById(R.id.recyclerview_menu_images);
        esperar(() -> botoes.getAdapter().getItemCount() == 3);
        layout(botoes);

        botoes.getChildAt(0).findViewById(R.id.menuimg_button).performClick();
        Intent discar = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, discar.getAction());
        assertEquals("tel:1133334444", discar.getDataString());
        botoes.getChildAt(1).findViewById(R.id.menuimg_button).performClick();
        assertEquals("http://www.exemplo.com.br", shadowOf(m).getNextStartedActivity().getDataString());
        botoes.getChildAt(2).findViewById(R.id.menuimg_button).performClick();
        Intent pagina = shadowOf(m).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), pagina.getComponent().getClassName());

        WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, pagina).setup().get();
        assertEquals("https://api.tracker.example/boletos", shadowOf((WebView) w.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void companyContactsLandInDeviceContacts() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        principal();
        List<String> numeros = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext()) numeros.add(c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)));
        }
        assertEquals(2, numeros.size());
        assertTrue(numeros.contains("1133334444") && numeros.contains("11999990000"));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("'Velotrack Central'"));
    }

    @Test
    public void customerColourReachesActionBarAndRadioButtons() throws Exception {
        PrincipalActivity p = principal();
        RadioButton mapa = (RadioButton) p.mRadioGroupMapa.getChildAt(0);
        RadioButton veiculos = (RadioButton) p.mRadioGroupMapa.getChildAt(1);
        esperar(() -> veiculos.getBackground().getCurrent() instanceof ColorDrawable);
        assertEquals(0xFF1565C0, ((ColorDrawable) veiculos.getBackground().getCurrent()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) mapa.getBackground().getCurrent()).getColor());
        View barra = p.findViewById(androidx.appcompat.R.id.action_bar_container);
        Drawable fundo = ReflectionHelpers.getField(barra, "mBackground");
        assertEquals(0xFF1565C0, ((ColorDrawable) fundo).getColor());
    }
}
