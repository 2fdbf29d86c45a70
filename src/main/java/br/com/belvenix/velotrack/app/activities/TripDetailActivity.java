/*
 * Fills text views from the Trip passed in the "trip" extra: start and end addresses, departure
 * and arrival hours, cost, fuel and duration in minutes. Everything is read once, in onCreate.
 */
package br.com.belvenix.velotrack.app.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.belvenix.velotrack.app.Models.Trip;
import br.com.belvenix.velotrack.app.R;

import java.text.ParseException;

/**
 * Detalhe de uma viagem recebida no extra "trip": locais e horas de início e fim, custo,
 * combustível e duração.
 */
public class TripDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Trip trip = (Trip) getIntent().getSerializableExtra("trip");

        ((TextView) findViewById(R.id.txt_inicio)).setText("Início: " + trip.startPlace.address);
        ((TextView) findViewById(R.id.txt_fim)).setText("Fim: " + trip.endPlace.address);
        // hora throws ParseException when a place's date is null or does not match "yyyy-MM-dd
        // HH:mm:ss". A failure on the start hour also skips the end hour, and both views keep the
        // text the layout gives them.
        try {
            ((TextView) findViewById(R.id.txt_hora_inicio)).setText("Saída: " + trip.getStartHour());
            ((TextView) findViewById(R.id.txt_hora_fim)).setText("Chegada: " + trip.getEndHour());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.txt_custo)).setText("Custo: " + trip.getCostEstimate());
        ((TextView) findViewById(R.id.txt_combustivel)).setText("Combustível: " + trip.getFuelEstimate());
        ((TextView) findViewById(R.id.txt_duracao)).setText("Duração: " + trip.getDurationTime());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Unlike the alert screens, this still falls through to super after calling finish.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
