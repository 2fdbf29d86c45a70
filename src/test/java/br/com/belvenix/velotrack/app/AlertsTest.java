/*
 * Drives the alert screens and the push service under Robolectric against the local API server.
 * Before each test, the server data is reset and a fresh session is created by logging in. The
 * activities load their data off the main thread, so each check first waits through esperar, which
 * runs queued main-thread work until a condition holds. List rows are rendered through the
 * adapter, and detail screens are opened with the same intents the list and the notification
 * produce.
 */
package br.com.belvenix.velotrack.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.belvenix.velotrack.app.activities.AlertaDetalheActivity;
import br.com.belvenix.velotrack.app.activities.AlertasActivity;
import br.com.belvenix.velotrack.app.services.WebServiceVelotrack;
import br.com.belvenix.velotrack.app.util.VelotrackSession;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import velotrack.stubs.ApiServer;

/**
 * Alerts list and detail, and the push notification that opens the detail, against the stand-in
 * API (seed: customer 1 has alerts 1 unread, 2 read, 3 unread and muted).
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    @Before
    public void setUp() throws Exception {
        // Resetting after start gives every test the same seed, even when an earlier test changed
        // read state.
        ApiServer.start();
        ApiServer.reset();
        // Dropping the session singleton and calling sair clears any user kept from an earlier
        // test, so the login below is the only session.
        VelotrackSession.instance = null;
        VelotrackSession.getInstance(RuntimeEnvironment.getApplication()).sair();
        // login stores the session that the activities read, and it returns null when refused,
        // which would break every test after this point.
        assertNotNull(WebServiceVelotrack.getInstance(null).login("joao", "senha123"));
    }

    private static void esperar(BooleanSupplier condicao) {
        // Allows up to 15 seconds for background loads; each round idles the main looper so
        // callbacks posted by those loads run before the condition is checked.
        long limite = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) return;
            if (System.currentTimeMillis() > limite) fail("tempo esgotado");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    private static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String linha(ListView lista, int posicao, int id) {
        // A null convertView makes the adapter build a new row, so the row shows exactly what that
        // position would render.
        View v = lista.getAdapter().getView(posicao, null, lista);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static AlertaDetalheActivity abrirDetalhe(Intent intent) {
        final AlertaDetalheActivity detalhe = Robolectric.buildActivity(AlertaDetalheActivity.class, intent).setup().get();
        // Waits for either outcome of the detail: the alert text is filled in, or the message view
        // is shown when there is no alert.
        esperar(() -> !texto(detalhe, R.id.alerta_detalhe_alerta).isEmpty()
                || detalhe.findViewById(R.id.alerta_detalhe_mensagem).getVisibility() == View.VISIBLE);
        return detalhe;
    }

    @Test
    public void listaOsAlertasDoClienteEFiltraOsNaoLidos() {
        AlertasActivity activity = Robolectric.buildActivity(AlertasActivity.class).setup().get();
        final ListView lista = (ListView) activity.findViewById(R.id.alertas_lista);
        // Rows appear only after the background load finishes, so an empty adapter means it has
        // not finished yet.
        esperar(() -> lista.getAdapter().getCount() > 0);

        // Only customer 1's alerts, each row with vehicle, alert, date and address.
        assertEquals(3, lista.getAdapter().getCount());
        assertEquals("ABC1D23 - ABC1D23", linha(lista, 0, R.id.lista_alertas_item_veiculo));
        assertEquals("Excesso de velocidade: 95 km/h", linha(lista, 0, R.id.lista_alertas_item_alerta));
        assertEquals("2026-12-12 09:15:00", linha(lista, 0, R.id.lista_alertas_item_data));
        assertEquals("Rod. Anhanguera, km 25", linha(lista, 0, R.id.lista_alertas_item_endereco));
        // Read state and muted state form one label: unread gives "Não lido", read gives an empty
        // text, and unread and muted are joined with " · ".
        assertEquals("Não lido", linha(lista, 0, R.id.lista_alertas_item_situacao));
        assertEquals("", linha(lista, 1, R.id.lista_alertas_item_situacao));
        assertEquals("Não lido · Silenciado", linha(lista, 2, R.id.lista_alertas_item_situacao));

        ((RadioButton) activity.mRadioGroup.getChildAt(1)).performClick();
        // The second button keeps only unread alerts, 1 and 3 in the seed, in their original
        // order.
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals(1L, lista.getAdapter().getItemId(0));
        assertEquals(3L, lista.getAdapter().getItemId(1));

        ((RadioButton) activity.mRadioGroup.getChildAt(0)).performClick();
        // The first button shows all three again, so filtering never changes the loaded data.
        assertEquals(3, lista.getAdapter().getCount());
    }

    @Test
    public void alertaAbertoDaListaMostraSeusCamposEFicaLido() {
        // The controller is kept so the list can be paused and resumed after the detail opens.
        ActivityController<AlertasActivity> controller = Robolectric.buildActivity(AlertasActivity.class).setup();
        AlertasActivity activity = controller.get();
        final ListView lista = (ListView) activity.findViewById(R.id.alertas_lista);
        esperar(() -> lista.getAdapter().getCount() > 0);
        ((RadioButton) activity.mRadioGroup.getChildAt(1)).performClick();

        // With the unread filter on, position 0 is alert 1.
        shadowOf(lista).performItemClick(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlertaDetalheActivity.class.getName(), intent.getComponent().getClassName());
        // The list passes the alert id as a long extra named "idalert".
        assertEquals(1L, intent.getLongExtra("idalert", -1));

        AlertaDetalheActivity detalhe = abrirDetalhe(intent);
        assertEquals("Excesso de velocidade: 95 km/h", texto(detalhe, R.id.alerta_detalhe_alerta));
        assertEquals("Veículo: ABC1D23 - ABC1D23 - Caminhão Volvo FH", texto(detalhe, R.id.alerta_detalhe_veiculo));
        assertEquals("Motorista: Carlos Souza", texto(detalhe, R.id.alerta_detalhe_motorista));
        assertEquals("Endereço: Rod. Anhanguera, km 25", texto(detalhe, R.id.alerta_detalhe_endereco));
        // Only the label and a non-empty value are checked, since the read time is set when the
        // detail is fetched.
        assertTrue(texto(detalhe, R.id.alerta_detalhe_leitura).matches("Lido em: .+"));
        // Alert 1 is not muted, so the deactivation block stays hidden.
        assertEquals(View.GONE, detalhe.findViewById(R.id.alerta_detalhe_desativacao).getVisibility());

        // Back on the list, the alert read on the server is no longer among the unread.
        controller.pause().resume();
        // Resuming reloads the list while the unread filter is still on, so only alert 3 should
        // remain.
        esperar(() -> lista.getAdapter().getCount() == 1);
        assertEquals(3L, lista.getAdapter().getItemId(0));
    }

    @Test
    public void alertaSilenciadoMostraADesativacao() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertaDetalheActivity.class);
        // Alert 3 is the seed's muted alert, so its deactivation fields are filled in.
        intent.putExtra("idalert", 3L);
        AlertaDetalheActivity detalhe = abrirDetalhe(intent);
        assertEquals(View.VISIBLE, detalhe.findViewById(R.id.alerta_detalhe_desativacao).getVisibility());
        assertEquals("Motivo da desativação: Manutenção", texto(detalhe, R.id.alerta_detalhe_motivo));
        assertEquals("Descrição: Veículo na oficina", texto(detalhe, R.id.alerta_detalhe_descricao));
        assertEquals("Desativado até: 2026-12-20 00:00:00", texto(detalhe, R.id.alerta_detalhe_fim));
    }

    @Test
    public void alertaDeOutroClienteNaoEExibido() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertaDetalheActivity.class);
        // Alert 4 is missing from customer 1's seed, so the detail must show its message and hide
        // the content.
        intent.putExtra("idalert", 4L);
        AlertaDetalheActivity detalhe = abrirDetalhe(intent);
        assertEquals(View.VISIBLE, detalhe.findViewById(R.id.alerta_detalhe_mensagem).getVisibility());
        assertEquals(View.GONE, detalhe.findViewById(R.id.alerta_detalhe_conteudo).getVisibility());
    }

    private static Intent notificar(String tipo) {
        // Builds the data payload that the FCM service reads; "idalert" is sent as text, as push
        // data values are strings.
        Map<String, String> dados = new HashMap<String, String>();
        dados.put("type", tipo);
        dados.put("idalert", "3");
        dados.put("title", "Velotrack");
        dados.put("body", "Bateria do veículo desconectada");
        dados.put("ticker", "Novo alerta");
        // Calls the service's message handler directly, so the notification is posted without any
        // network step.
        Robolectric.setupService(AppFcmListenerService.class).onMessageReceived(new RemoteMessage(dados));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // One message must post exactly one notification, and the checks below expect its title
        // and text to come from the payload.
        assertEquals(1, shadowOf(manager).size());
        Notification notificacao = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Velotrack", notificacao.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bateria do veículo desconectada", notificacao.extras.getString(Notification.EXTRA_TEXT));
        // The intent saved in the notification's PendingIntent is the one the tap would start.
        Intent intent = shadowOf(notificacao.contentIntent).getSavedIntent();
        assertEquals(AlertaDetalheActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void pushDeAlertaNotificaEAbreODetalheDoAlerta() {
        Intent intent = notificar("alert");
        // For type "alert", the text "3" becomes the long extra 3.
        assertEquals(3L, intent.getLongExtra("idalert", -1));
        // The detail then loads alert 3 and fills its alert field with the text asserted here.
        assertEquals("Bateria do veículo desconectada", texto(abrirDetalhe(intent), R.id.alerta_detalhe_alerta));
    }

    @Test
    public void pushDeOutroTipoAbreODetalheSemAlerta() {
        Intent intent = notificar("info");
        // Any other type leaves out "idalert", so the detail has no id to fetch.
        assertFalse(intent.hasExtra("idalert"));
        AlertaDetalheActivity detalhe = abrirDetalhe(intent);
        assertEquals(View.VISIBLE, detalhe.findViewById(R.id.alerta_detalhe_mensagem).getVisibility());
        // Without an id, the detail shows this fixed text instead of an alert.
        assertEquals("Não há alerta para exibir.", texto(detalhe, R.id.alerta_detalhe_mensagem));
    }
}
