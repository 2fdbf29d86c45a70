/*
 * Shows a panel for naming a point of interest at the coordinate passed in the "lat" and "lgn"
 * arguments and saving it through WebServiceVelotrack. The add button runs the web call on a
 * worker thread, then posts back to the main thread to close the panel and have the host
 * PrincipalActivity reload its points. A connection failure only shows a toast. A downward swipe
 * on the panel, or a tap on the activity's slide-down button, closes the panel without saving.
 */
package br.com.belvenix.velotrack.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.belvenix.velotrack.app.R;
import br.com.belvenix.velotrack.app.activities.PrincipalActivity;
import br.com.belvenix.velotrack.app.bean.Usuario;
import br.com.belvenix.velotrack.app.services.WebServiceVelotrack;
import br.com.belvenix.velotrack.app.util.OnSwipeTouchListener;
import br.com.belvenix.velotrack.app.util.VelotrackSession;

import com.google.android.gms.maps.model.LatLng;

import java.net.UnknownHostException;

public class PointOfInterestAddFragment extends Fragment {

    private PrincipalActivity activity;
    private LatLng latLng;
    private ImageButton slideDownButton;
    private WebServiceVelotrack webService = WebServiceVelotrack.getInstance(getActivity());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_point_of_interest_add, container, false);

        this.slideDownButton = view.findViewById(R.id.button_slidedown);
        this.activity = (PrincipalActivity) getActivity();

        // Without arguments latLng stays null and is passed on as null, both to the add call and
        // to remove.
        if (getArguments() != null) {
            double lat = (Double) getArguments().getSerializable("lat");
            // The longitude is read from the key "lgn", so callers must store it under that
            // spelling. A missing key throws when the null is unboxed to double.
            double lng = (Double) getArguments().getSerializable("lgn");
            this.latLng = new LatLng(lat, lng);
        }

        final EditText nameTxt = view.findViewById(R.id.txt_name);
        final ImageButton addButton = view.findViewById(R.id.btn_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The web call runs off the main thread; views and the activity are touched only
                // inside runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The session user is loaded on every click, and its customer id and
                            // uid are sent with the typed name.
                            Usuario usuario = VelotrackSession.getInstance(getContext()).carregar();
                            webService.addPointOfInterest(usuario.getCustomerId(), usuario.getDescUidRetorno(), nameTxt.getText().toString(), latLng);
                            // The panel closes only after the add call returns; an
                            // UnknownHostException leaves it open with a message.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    remove();
                                    activity.getPointsOfInterest();
                                }
                            });
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "Verifique sua conexão com a internet", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }).start();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // getView() is the root returned by onCreateView, so a downward swipe anywhere on the
        // panel closes it.
        getView().setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeBottom() {
                super.onSwipeBottom();
                remove();
            }
        });

        // This replaces the button found in the fragment's own layout with the activity's
        // btn_slidedown, so the click listener goes on the activity's view.
        slideDownButton = activity.findViewById(R.id.btn_slidedown);
        slideDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remove();
            }
        });

    }

    /**
     * Removes whatever fragment is in fragment_container, then hands the same coordinate to the
     * activity's openPointOfInterestAddFragment, which closes the open panel.
     */
    private void remove() {
        // setCustomAnimations must come before remove for the slide-down animation to apply to
        // that removal.
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down)
                .remove(getFragmentManager().findFragmentById(R.id.fragment_container)).commit();
        activity.openPointOfInterestAddFragment(latLng);
    }

}
