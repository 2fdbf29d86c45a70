/*
 * Shows a three-column grid of menu actions for the signed-in user, under a banner image from the
 * Usuario passed in the "user" extra. A worker thread loads the session user, fetches that
 * customer's actions from the web service and hands them to the adapter on the UI thread. The
 * action bar offers back, the alerts screen and logout. Logout runs TaskLogout to unregister the
 * push token and then clear the session.
 */
package br.com.belvenix.velotrack.app.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belvenix.velotrack.app.Models.MenuItem;
import br.com.belvenix.velotrack.app.R;
import br.com.belvenix.velotrack.app.bean.Usuario;
import br.com.belvenix.velotrack.app.components.MenuRecyclerViewAdapter;
import br.com.belvenix.velotrack.app.services.WebServiceVelotrack;
import br.com.belvenix.velotrack.app.util.VelotrackSession;

import com.bumptech.glide.Glide;
import com.google.firebase.iid.FirebaseInstanceId;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends AppCompatActivity {

    MenuRecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    private WebView webView;
    private Usuario user;
    private ImageView banner;
    /**
     * Replaced as a whole by the fetched list, which the adapter receives on the UI thread.
     */
    List<MenuItem> itens = new ArrayList<MenuItem>();
    /**
     * Obtained when the activity object is constructed, with the activity as context, before
     * onCreate runs.
     */
    private WebServiceVelotrack webService = WebServiceVelotrack.getInstance(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        recyclerView = findViewById(R.id.recyclerview_menu_images);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        banner = findViewById(R.id.banner_menu);
        Bundle extras = null;
        // Without a "user" extra, no banner image is loaded and the field user stays null.
        if (getIntent().hasExtra("user")) {
            extras = getIntent().getExtras();
            user =  (Usuario) extras.get("user");
            Glide.with(this)
                    .load(user.getBannerUrl())
                    .centerInside()
                    .into(banner);
        }

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new MenuRecyclerViewAdapter(this);
        recyclerView.setAdapter(adapter);

        // The request runs off the main thread. The stored session, not the intent extra, supplies
        // the customer id and uid sent with it.
        Thread getMenuActionsThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Usuario sessionUser = VelotrackSession.getInstance(MenuActivity.this.getApplicationContext()).carregar();
                    itens = webService.getMenuActions(sessionUser.getCustomerId(), sessionUser.getDescUidRetorno());
                    // The adapter must be changed on the UI thread, so the fetched list is handed
                    // over through runOnUiThread.
                    MenuActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setItens(itens);
                        }
                    });
                } catch (UnknownHostException e) {
                    // On a host lookup failure the adapter is never given items, and no message is
                    // shown.
                    e.printStackTrace();
                }
            }
        });
        getMenuActionsThread.start();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.principal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                // Up in the action bar behaves like Back.
                onBackPressed();
                return true;
            }
            case R.id.action_alertas: {
                abrirTelaAlertas();
                return true;
            }
            case R.id.action_logout: {
                logout();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void abrirTelaAlertas() {
        Intent intent = new Intent(this, AlertasActivity.class);
        startActivity(intent);
    }

    private void logout() {
        TaskLogout tasklogout = new TaskLogout();
        tasklogout.execute();
    }

    /**
     * Unregisters this device's push token for the session user and then clears the session. All
     * the work happens in doInBackground; the other callbacks only log.
     */
    public class TaskLogout extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            Log.i("TaskLogout", "PRE EXECUTE");
            super.onPreExecute();

            if (isCancelled()) {
                return;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            }
            Log.i("TaskLogout", "BACK END");
            if (isCancelled()) {
                return null;
            }

            WebServiceVelotrack webService = WebServiceVelotrack.getInstance(MenuActivity.this.getApplicationContext());
            VelotrackSession velotrackSession = VelotrackSession.getInstance(MenuActivity.this.getApplicationContext());

            // Reads the current Firebase Instance ID token, which is sent so the server can drop
            // it.
            String token = FirebaseInstanceId.getInstance().getToken();
            Log.d("TaskLogout", "TOKEN: " + token);


            try {
                // Must run before sair(), because it reads the user id and uid from the stored
                // session. A failure is only printed, so the session is cleared even when the
                // server was not told.
                webService.unregisterToken(token, String.valueOf(velotrackSession.carregar().getId()), velotrackSession.carregar().getDescUidRetorno());

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Clears the session whether or not unregistering succeeded, then calls check() on it.
            velotrackSession.sair();
            velotrackSession.check();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (isCancelled()) {
                return;
            }
            Log.i("TaskLogout", "POST EXECUTE");

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.i("TaskLogout", "TASK CANCELLED");
        }
    }


}
