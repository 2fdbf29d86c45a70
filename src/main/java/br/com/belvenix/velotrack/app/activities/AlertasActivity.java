/*
 * Lists the customer's alerts and opens the detail of the one tapped. Every onResume, including
 * the first, starts TaskObterAlertas, whose result replaces mAlertas. filtrar then copies either
 * all alerts or only the unread ones into AlertaAdapter, depending on which radio button is
 * checked, and it runs again whenever the selection changes. The adapter holds the filtered list,
 * so a tapped position is looked up there and never in mAlertas.
 */
package br.com.belvenix.velotrack.app.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.belvenix.velotrack.app.R;
import br.com.belvenix.velotrack.app.bean.Alerta;
import br.com.belvenix.velotrack.app.util.TaskCustomizador;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lista os alertas do cliente, com o filtro "Todos" / "Não lidos".
 */
public class AlertasActivity extends VelotrackBaseActivity {

    /**
     * Filtro com dois botões (Todos, Não lidos); o Customizador pinta os dois.
     */
    public RadioGroup mRadioGroup;

    /**
     * Receives alertas_vazio as its empty view, which shows whenever the adapter has no rows,
     * whether nothing came back or the filter left nothing.
     */
    private ListView mLista;

    private AlertaAdapter mAdapter;

    /**
     * Todos os alertas recebidos do servidor; a lista mostra estes ou só os não lidos.
     */
    private List<Alerta> mAlertas = new ArrayList<Alerta>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alertas);

        initActivity();
        loadSession();
        startLoading();

        mRadioGroup = findViewById(R.id.alertas_filtro);
        mLista = findViewById(R.id.alertas_lista);
        mLista.setEmptyView(findViewById(R.id.alertas_vazio));

        mAdapter = new AlertaAdapter();
        mLista.setAdapter(mAdapter);

        // Refilters the list already loaded; changing the filter never calls the server.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                filtrar();
            }
        });

        mLista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AlertasActivity.this, AlertaDetalheActivity.class);
                // The position refers to the filtered list the adapter holds. The detail screen
                // reads this id back with getLongExtra.
                intent.putExtra("idalert", mAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the filter buttons are painted again after returning from
        // another screen.
        new TaskCustomizador().execute(new AppCompatActivity[]{this});
        // Lê de novo ao voltar do detalhe, que marca o alerta como lido.
        new TaskObterAlertas().execute();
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
     * Mostra todos os alertas ou só os não lidos, conforme o botão marcado.
     */
    private void filtrar() {
        // A new list is built on each call, so the adapter never shares a list with mAlertas.
        List<Alerta> filtrados = new ArrayList<Alerta>();
        for (Alerta alerta : mAlertas) {
            if (mRadioGroup.getCheckedRadioButtonId() != R.id.alertas_nao_lidos || !alerta.isReaded()) {
                filtrados.add(alerta);
            }
        }
        mAdapter.setAlertas(filtrados);
    }

    public class TaskObterAlertas extends AsyncTask<Void, Void, List<Alerta>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected List<Alerta> doInBackground(Void... params) {
            try {
                // Only UnknownHostException is caught here; it becomes null, which onPostExecute
                // turns into an empty list.
                return mWebServiceVelotrack.obterAlertas(usuarioLogado.getCustomerId(), usuarioLogado.getDescUidRetorno());
            } catch (UnknownHostException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Alerta> alertas) {
            super.onPostExecute(alertas);
            hideLoading();
            // Sem resposta do servidor a lista fica vazia.
            mAlertas = alertas != null ? alertas : new ArrayList<Alerta>();
            filtrar();
        }
    }

    /**
     * Uma linha por alerta: veículo, alerta, data e endereço; o não lido vem em negrito e a
     * situação diz se está não lido e/ou silenciado.
     */
    private class AlertaAdapter extends BaseAdapter {

        private List<Alerta> alertas = new ArrayList<Alerta>();

        public void setAlertas(List<Alerta> alertas) {
            // Keeps the given list as it is and redraws; filtrar builds a fresh list for each
            // call.
            this.alertas = alertas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return alertas.size();
        }

        @Override
        public Alerta getItem(int position) {
            return alertas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the alert's own id rather than the position.
            return alertas.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated only when no row is passed in for reuse. A reused row still carries the
                // previous alert's text and style, so every field below is set on every call.
                convertView = mInflater.inflate(R.layout.lista_alertas_item, parent, false);
            }
            Alerta alerta = getItem(position);

            TextView veiculo = convertView.findViewById(R.id.lista_alertas_item_veiculo);
            TextView texto = convertView.findViewById(R.id.lista_alertas_item_alerta);
            TextView data = convertView.findViewById(R.id.lista_alertas_item_data);
            TextView endereco = convertView.findViewById(R.id.lista_alertas_item_endereco);
            TextView situacao = convertView.findViewById(R.id.lista_alertas_item_situacao);

            veiculo.setText(alerta.getVehicleCode() + " - " + alerta.getVehiclePlate());
            texto.setText(alerta.getAlert());
            data.setText(alerta.getDate());
            endereco.setText(alerta.getAddress());

            // Both typefaces are set in each case, so a reused row does not stay bold after it
            // showed an unread alert.
            veiculo.setTypeface(null, alerta.isReaded() ? Typeface.NORMAL : Typeface.BOLD);
            texto.setTypeface(null, alerta.isReaded() ? Typeface.NORMAL : Typeface.BOLD);

            List<String> situacoes = new ArrayList<String>();
            if (!alerta.isReaded()) {
                situacoes.add("Não lido");
            }
            if (alerta.isMuted()) {
                situacoes.add("Silenciado");
            }
            // Example: an unread, muted alert reads "Não lido · Silenciado". A read alert that is
            // not muted leaves the list empty, and the view is hidden.
            situacao.setText(TextUtils.join(" · ", situacoes));
            situacao.setVisibility(situacoes.isEmpty() ? View.GONE : View.VISIBLE);

            return convertView;
        }
    }
}
