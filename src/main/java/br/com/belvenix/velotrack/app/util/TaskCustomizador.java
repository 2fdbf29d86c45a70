/*
 * Runs Customizador.actionBar on the task's background thread for the first activity passed to
 * execute, using the Handler that activity supplies. The activity must implement
 * VelotrackInterface or the cast throws, and the result is always null.
 */
package br.com.belvenix.velotrack.app.util;

import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import br.com.belvenix.velotrack.app.bean.medidores.Battery;
import br.com.belvenix.velotrack.app.interfaces.VelotrackInterface;

public class TaskCustomizador extends AsyncTask<AppCompatActivity, Void, Battery> {

    @Override
    protected Battery doInBackground(AppCompatActivity ... activities) {
        VelotrackInterface velotrackInterface = (VelotrackInterface) activities[0];
        Customizador.actionBar(activities[0], velotrackInterface.getHandler());
        return null;
    }

}
