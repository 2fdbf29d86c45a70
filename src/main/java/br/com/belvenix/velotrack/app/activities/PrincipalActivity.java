/*
 * Main screen showing the selected vehicle, the customer's points of interest and a trip list.
 * onCreate wires the buttons, starts TaskObterVeiculos and starts a thread for the points of
 * interest. TaskObterVeiculos fills mVeiculos and SessionCache and selects the first vehicle when
 * none is selected yet. Other screens report back through onActivityResult. VeiculosActivity
 * returns a vehicle code that is looked up in SessionCache. VeiculoActivity returns a device and a
 * date range, whose trips are fetched on a background thread and handed to TripListAdapter on the
 * UI thread.
 */
package br.com.belvenix.velotrack.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belvenix.velotrack.app.Models.PointInterest;
import br.com.belvenix.velotrack.app.Models.Trip;
import br.com.belvenix.velotrack.app.R;
import br.com.belvenix.velotrack.app.adapters.TripListAdapter;
import br.com.belvenix.velotrack.app.bean.Veiculo;
import br.com.belvenix.velotrack.app.fragments.ChooseMapDialogFragment;
import br.com.belvenix.velotrack.app.fragments.PointOfInterestAddFragment;
import br.com.belvenix.velotrack.app.services.ContactService;
import br.com.belvenix.velotrack.app.util.GCMUtil;
import br.com.belvenix.velotrack.app.util.Serializador;
import br.com.belvenix.velotrack.app.util.SessionCache;
import br.com.belvenix.velotrack.app.util.TaskCustomizador;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Tela principal: veículo selecionado, pontos de interesse e viagens. O mapa não é desenhado; as
 * informações aparecem em views simples.
 */
public class PrincipalActivity extends VelotrackBaseActivity {

    /**
     * Request codes that let onActivityResult tell the vehicle list's result apart from the
     * vehicle screen's.
     */
    private static final int REQUEST_VEICULOS = 1;
    private static final int REQUEST_VEICULO = 2;

    public RadioGroup mRadioGroupMapa;
    private ImageButton mBotaoSlidedown;
    private TextView mTextoVeiculo;
    private TextView mTextoPontosInteresse;
    private TripListAdapter mTripListAdapter;
    /**
     * Empty until TaskObterVeiculos succeeds; it is sent serialized to VeiculosActivity.
     */
    private List<Veiculo> mVeiculos = new ArrayList<Veiculo>();
    /**
     * Null until the first vehicle list arrives or a vehicle is picked. Every button that needs a
     * vehicle returns early while it is null.
     */
    private Veiculo mVeiculoSelecionado;
    /**
     * Whether the point-of-interest panel is in fragment_container; openPointOfInterestAddFragment
     * flips it on each call.
     */
    private boolean mPainelAberto = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);
        initActivity();
        loadSession();

        mRadioGroupMapa = findViewById(R.id.radio_group_mapa);
        mBotaoSlidedown = findViewById(R.id.btn_slidedown);
        mTextoVeiculo = findViewById(R.id.txt_veiculo);
        mTextoPontosInteresse = findViewById(R.id.txt_pontos_interesse);

        mRadioGroupMapa.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing radio_mapa does nothing here. onResume checks it again, so the next tap
                // on the vehicles or menu button counts as a change and fires this listener.
                if (checkedId == R.id.radio_veiculos) {
                    Intent intent = new Intent(PrincipalActivity.this, VeiculosActivity.class);
                    // Passes the vehicles loaded so far; this list is still empty before
                    // TaskObterVeiculos finishes.
                    intent.putExtra("veiculos", new Serializador<Veiculo>().serializarLista(mVeiculos));
                    startActivityForResult(intent, REQUEST_VEICULOS);
                } else if (checkedId == R.id.radio_menu) {
                    Intent intent = new Intent(PrincipalActivity.this, MenuActivity.class);
                    intent.putExtra("user", usuarioLogado);
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.botao_opcoes_mapa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVeiculoSelecionado == null) return;
                ChooseMapDialogFragment dialog = new ChooseMapDialogFragment();
                Bundle b = new Bundle();
                b.putSerializable("lat", mVeiculoSelecionado.getLatitude());
                b.putSerializable("lng", mVeiculoSelecionado.getLongitude());
                b.putSerializable("comeFrom", "");
                dialog.setArguments(b);
                dialog.show(getSupportFragmentManager(), "Show options of map");
            }
        });
        findViewById(R.id.botao_ponto_interesse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVeiculoSelecionado == null) return;
                openPointOfInterestAddFragment(new LatLng(mVeiculoSelecionado.getLatitude(), mVeiculoSelecionado.getLongitude()));
            }
        });
        findViewById(R.id.botao_veiculo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVeiculoSelecionado == null) return;
                Intent intent = new Intent(PrincipalActivity.this, VeiculoActivity.class);
                intent.putExtra("veiculo", mVeiculoSelecionado);
                startActivityForResult(intent, REQUEST_VEICULO);
            }
        });

        RecyclerView recyclerViagens = findViewById(R.id.recycler_viagens);
        recyclerViagens.setLayoutManager(new LinearLayoutManager(this));
        mTripListAdapter = new TripListAdapter(this);
        recyclerViagens.setAdapter(mTripListAdapter);

        // Network on the main thread is allowed: LoginActivity lifted the StrictMode checks.
        if (savedInstanceState == null && mVelotrackSession.logado()) {
            // Requiring a null savedInstanceState limits this to a fresh start and skips
            // recreations such as a rotation.
            GCMUtil.sendRegistrationToken(this, getPreferences(MODE_PRIVATE));
            ContactService.addContactsOnDeviceIfNeeded(this);
        }

        // Vehicles and points of interest load independently and may finish in either order.
        new TaskObterVeiculos().execute();
        getPointsOfInterest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the group to the map button after returning from the vehicle list or the menu.
        mRadioGroupMapa.check(R.id.radio_mapa);
        new TaskCustomizador().execute(new AppCompatActivity[]{this});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VEICULOS && resultCode == 100) {
            // Only result code 100 is handled for the vehicle list. The returned code is resolved
            // through SessionCache, which TaskObterVeiculos filled, and an unknown code leaves the
            // selection unchanged.
            Veiculo veiculo = SessionCache.getInstance().getVeiculo(data.getStringExtra("vehicle_code"));
            if (veiculo != null) {
                selecionarVeiculo(veiculo);
            }
        } else if (requestCode == REQUEST_VEICULO && resultCode == Activity.RESULT_OK) {
            final long idDevice = data.getLongExtra("iddevice", 0);
            final String startDate = data.getCharSequenceExtra("startDate").toString();
            final String endDate = data.getCharSequenceExtra("endDate").toString();
            // getTrips runs on its own thread, and the adapter is updated only through
            // runOnUiThread. On an exception the trip list keeps what it had.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final List<Trip> trips = mWebServiceVelotrack.getTrips(usuarioLogado.getDescUidRetorno(), usuarioLogado.getCustomerId(), idDevice, startDate, endDate);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTripListAdapter.setTripList(trips);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private void selecionarVeiculo(Veiculo veiculo) {
        mVeiculoSelecionado = veiculo;
        // Example: code 7, description Van, an address and speed 60 give three lines: "7 - Van",
        // the address, and "Velocidade: 60".
        mTextoVeiculo.setText(veiculo.getVehicleCode() + " - " + veiculo.getDescription() + "\n" + veiculo.getAddress() + "\nVelocidade: " + veiculo.getSpeed());
    }

    /**
     * Abre o painel de ponto de interesse; chamada com o painel aberto (como faz o remove() do
     * painel logo depois de retirá-lo), deixa o painel fechado.
     */
    public void openPointOfInterestAddFragment(LatLng latLng) {
        if (mPainelAberto) {
            mPainelAberto = false;
            // Runs any pending commit first, so that findFragmentById finds and removes a panel
            // added only moments ago.
            getSupportFragmentManager().executePendingTransactions();
            Fragment painel = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (painel != null) {
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down).remove(painel).commit();
            }
            // The slidedown button is visible exactly while the panel is open.
            mBotaoSlidedown.setVisibility(View.GONE);
            return;
        }
        PointOfInterestAddFragment fragment = new PointOfInterestAddFragment();
        Bundle b = new Bundle();
        b.putSerializable("lat", latLng.latitude);
        b.putSerializable("lgn", latLng.longitude);
        fragment.setArguments(b);
        // The fragment receives the coordinates under the keys "lat" and "lgn".
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down).add(R.id.fragment_container, fragment).commit();
        mBotaoSlidedown.setVisibility(View.VISIBLE);
        mPainelAberto = true;
    }

    /**
     * Lê os pontos de interesse do cliente e os lista na tela.
     */
    public void getPointsOfInterest() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<PointInterest> pontos = mWebServiceVelotrack.getPointsOfInterest(usuarioLogado.getCustomerId(), usuarioLogado.getDescUidRetorno());
                    // The text is built on the worker thread, and only the final setText runs on
                    // the UI thread. An empty list leaves just the heading, and an exception
                    // leaves the view unchanged.
                    final StringBuilder texto = new StringBuilder("Pontos de interesse:");
                    for (PointInterest ponto : pontos) {
                        texto.append("\n").append(ponto.name);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTextoPontosInteresse.setText(texto.toString());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void openStreetView(LatLng latLng) {
        // Example: latitude -23.5 and longitude -46.6 give "google.streetview:cbll=-23.5,-46.6".
        // setPackage restricts the intent to the Maps app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.streetview:cbll=" + latLng.latitude + "," + latLng.longitude));
        intent.setPackage("com.google.android.apps.maps");
        startActivity(intent);
    }

    private class TaskObterVeiculos extends AsyncTask<Void, Void, List<Veiculo>> {
        @Override
        protected List<Veiculo> doInBackground(Void... params) {
            try {
                // Any exception becomes null, and onPostExecute then leaves mVeiculos and the
                // selection as they were.
                return mWebServiceVelotrack.obterVeiculos(usuarioLogado.getCustomerId(), usuarioLogado.getDescUidRetorno());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Veiculo> veiculos) {
            if (veiculos == null) return;
            mVeiculos = veiculos;
            for (Veiculo veiculo : veiculos) {
                SessionCache.getInstance().putVeiculo(veiculo);
            }
            // Keeps a vehicle that is already selected, so a reload never overrides a choice the
            // user made. An empty list selects nothing.
            if (mVeiculoSelecionado == null && !veiculos.isEmpty()) {
                selecionarVeiculo(veiculos.get(0));
            }
        }
    }
}
