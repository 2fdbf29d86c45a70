/*
 * Shows one vehicle, received in the "veiculo" extra. A tab area, espaco_fragments_veiculo, holds
 * one fragment at a time, and a separate text view shows readings. The buttons either swap the
 * status, commands and route-filter fragments through mostrar, which also clears the readings, or
 * open DriverModeActivity with the same vehicle. The status fragment reports which reading group
 * was chosen through onVeiculoStatusFragmentInteraction, and the matching list from the vehicle is
 * then written into the readings view.
 */
package br.com.belvenix.velotrack.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.belvenix.velotrack.app.R;
import br.com.belvenix.velotrack.app.bean.Veiculo;
import br.com.belvenix.velotrack.app.bean.medidores.Battery;
import br.com.belvenix.velotrack.app.bean.medidores.DigitalAnalog;
import br.com.belvenix.velotrack.app.bean.medidores.Smc;
import br.com.belvenix.velotrack.app.bean.medidores.Smpt;
import br.com.belvenix.velotrack.app.bean.medidores.Temperature;
import br.com.belvenix.velotrack.app.fragments.VeiculoComandosFragment;
import br.com.belvenix.velotrack.app.fragments.VeiculoFiltroRotasFragment;
import br.com.belvenix.velotrack.app.fragments.VeiculoStatusFragment;

/**
 * Tela do veículo: status, comandos e filtro de rotas em espaco_fragments_veiculo, e o modo
 * motorista.
 */
public class VeiculoActivity extends VelotrackBaseActivity implements VeiculoStatusFragment.OnVeiculoStatusFragmentInteractionListener, View.OnClickListener {

    private Veiculo mVeiculo;
    /**
     * Holds the text written by onVeiculoStatusFragmentInteraction; it is cleared whenever the
     * fragment changes.
     */
    private TextView mTextoLeitura;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_veiculo);
        initActivity();
        loadSession();

        mVeiculo = (Veiculo) getIntent().getSerializableExtra("veiculo");
        setTitle(mVeiculo.getVehicleCode());
        mTextoLeitura = findViewById(R.id.txt_leitura);

        findViewById(R.id.botao_status).setOnClickListener(this);
        findViewById(R.id.botao_comandos).setOnClickListener(this);
        findViewById(R.id.botao_rotas).setOnClickListener(this);
        findViewById(R.id.botao_modo_motorista).setOnClickListener(this);

        // On recreation the fragment manager restores whichever fragment was showing, so the
        // status fragment is added only on a fresh start and the restored tab is kept.
        if (savedInstanceState == null) {
            mostrar(VeiculoStatusFragment.newInstance(mVeiculo));
        }
    }

    @Override
    public void onClick(View view) {
        // Each tab button builds a new fragment from the same vehicle.
        switch (view.getId()) {
            case R.id.botao_status:
                mostrar(VeiculoStatusFragment.newInstance(mVeiculo));
                break;
            case R.id.botao_comandos:
                mostrar(VeiculoComandosFragment.newInstance(mVeiculo));
                break;
            case R.id.botao_rotas:
                mostrar(VeiculoFiltroRotasFragment.newInstance(mVeiculo));
                break;
            case R.id.botao_modo_motorista:
                Intent intent = new Intent(this, DriverModeActivity.class);
                intent.putExtra("veiculo", mVeiculo);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void mostrar(Fragment fragment) {
        mTextoLeitura.setText("");
        // replace drops whichever fragment was in the area, so only one tab shows at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.espaco_fragments_veiculo, fragment).commit();
    }

    @Override
    public void onVeiculoStatusFragmentInteraction(String fragmentToSwitch) {
        StringBuilder texto = new StringBuilder();
        // The key picks one list from the vehicle. An unrecognised key leaves the builder empty,
        // so the readings view is cleared.
        if ("status_smc".equals(fragmentToSwitch)) {
            texto.append("Combustível");
            // Example: two fuel entries with values 30 and 45, each out of a total of 60, give
            // "Combustível", "30 / 60" and "45 / 60" on separate lines.
            for (Smc smc : mVeiculo.getSmc()) texto.append("\n").append(smc.getValue()).append(" / ").append(smc.getTotal());
        } else if ("status_bateria".equals(fragmentToSwitch)) {
            texto.append("Bateria");
            for (Battery bateria : mVeiculo.getBattery()) texto.append("\n").append(bateria.getDescription()).append(": ").append(bateria.getValue());
        } else if ("status_digital".equals(fragmentToSwitch)) {
            texto.append("Portas digitais");
            for (DigitalAnalog porta : mVeiculo.getDigital()) texto.append("\n").append(porta.getDescription()).append(": ").append(porta.getValue());
        } else if ("status_analogico".equals(fragmentToSwitch)) {
            texto.append("Portas analógicas");
            for (DigitalAnalog porta : mVeiculo.getAnalog()) texto.append("\n").append(porta.getDescription()).append(": ").append(porta.getValue());
        } else if ("status_temperatura".equals(fragmentToSwitch)) {
            texto.append("Temperatura");
            for (Temperature temperatura : mVeiculo.getTemperature()) texto.append("\n").append(temperatura.getTemperatureSequence()).append(": ").append(temperatura.getTemperature());
        } else if ("status_smpt".equals(fragmentToSwitch)) {
            texto.append("Pneus");
            // Each tyre line reads as "name: pressure / temperature".
            for (Smpt pneu : mVeiculo.getSmpt()) texto.append("\n").append(pneu.getTpmsName()).append(": ").append(pneu.getPressure()).append(" / ").append(pneu.getTemperature());
        }
        mTextoLeitura.setText(texto.toString());
    }
}
