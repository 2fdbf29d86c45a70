/*
 * Shows one alert's details, fetched from the server by the id in the "idalert" extra. onCreate
 * looks up the views and then either starts TaskObterAlerta or calls semAlerta directly. The task
 * runs the lookup off the main thread. Back on the main thread, it calls exibir with the alert, or
 * semAlerta when nothing came back. The same message view therefore covers both a missing extra
 * and a failed lookup.
 */
package br.com.belvenix.velotrack.app.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import br.com.belvenix.velotrack.app.R;
import br.com.belvenix.velotrack.app.bean.Alerta;

import java.net.UnknownHostException;

/**
 * Detalhe de um alerta, pelo extra "idalert" (da lista ou da notificação). Ler o alerta no
 * servidor o marca como lido.
 */
public class AlertaDetalheActivity extends VelotrackBaseActivity {

    /**
     * Container for every detail field, so that semAlerta can hide them all at once.
     */
    private View mConteudo;
    private TextView mMensagem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alerta_detalhe);

        initActivity();
        loadSession();
        startLoading();

        mConteudo = findViewById(R.id.alerta_detalhe_conteudo);
        mMensagem = findViewById(R.id.alerta_detalhe_mensagem);

        // Uma notificação de outro tipo abre esta tela sem "idalert".
        if (getIntent().hasExtra("idalert")) {
            new TaskObterAlerta().execute(getIntent().getLongExtra("idalert", -1));
        } else {
            semAlerta();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Swaps the detail block for the "no alert" message. It is called from onCreate when the extra
     * is missing and from onPostExecute after a lookup that returned nothing.
     */
    private void semAlerta() {
        mConteudo.setVisibility(View.GONE);
        mMensagem.setVisibility(View.VISIBLE);
    }

    /**
     * Writes label and value as one string into the TextView with the given id, so each label
     * carries its own trailing space, as in "Tipo: ".
     */
    private void setTexto(int id, String rotulo, String valor) {
        ((TextView) findViewById(id)).setText(rotulo + valor);
    }

    private void exibir(Alerta alerta) {
        setTexto(R.id.alerta_detalhe_alerta, "", alerta.getAlert());
        // Example: code 12, plate ABC1D23 and description Truck give "Veículo: 12 - ABC1D23 -
        // Truck".
        setTexto(R.id.alerta_detalhe_veiculo, "Veículo: ", alerta.getVehicleCode() + " - " + alerta.getVehiclePlate() + " - " + alerta.getVehicleDescription());
        setTexto(R.id.alerta_detalhe_motorista, "Motorista: ", alerta.getVehicleDriver());
        setTexto(R.id.alerta_detalhe_tipo, "Tipo: ", alerta.getType());
        setTexto(R.id.alerta_detalhe_prioridade, "Prioridade: ", alerta.getPriority());
        setTexto(R.id.alerta_detalhe_data, "Data: ", alerta.getDate());
        setTexto(R.id.alerta_detalhe_endereco, "Endereço: ", alerta.getAddress());
        setTexto(R.id.alerta_detalhe_leitura, "Lido em: ", alerta.getReadDate());

        // Os campos de desativação só existem para o alerta silenciado.
        if (alerta.isMuted()) {
            setTexto(R.id.alerta_detalhe_motivo, "Motivo da desativação: ", alerta.getDeactivationAlertMotive());
            setTexto(R.id.alerta_detalhe_descricao, "Descrição: ", alerta.getDeactivationDescription());
            setTexto(R.id.alerta_detalhe_fim, "Desativado até: ", alerta.getDeactivationEndDate());
            // Nothing here hides this block for an alert that is not muted, so in that case its
            // visibility stays as the layout sets it.
            findViewById(R.id.alerta_detalhe_desativacao).setVisibility(View.VISIBLE);
        }
    }

    public class TaskObterAlerta extends AsyncTask<Long, Void, Alerta> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected Alerta doInBackground(Long... ids) {
            try {
                // Only UnknownHostException is caught here; it becomes null, which onPostExecute
                // shows as the no-alert message.
                return mWebServiceVelotrack.obterAlerta(ids[0], usuarioLogado.getDescUidRetorno());
            } catch (UnknownHostException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Alerta alerta) {
            super.onPostExecute(alerta);
            // The loading indicator shown in onPreExecute is hidden whatever the result.
            hideLoading();
            if (alerta != null) {
                exibir(alerta);
            } else {
                semAlerta();
            }
        }
    }
}
