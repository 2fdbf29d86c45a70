/*
 * Offers a list dialog of map actions for one coordinate, taken from the "lat", "lng" and
 * "comeFrom" arguments that onCreate reads before onCreateDialog builds the list. With comeFrom
 * "navigateTo" the items send the point to Waze or Google Maps for navigation. With an empty
 * comeFrom they open Street View in the host activity, or open a second copy of this dialog in
 * "navigateTo" mode. Any other comeFrom, null included, gives a dialog with only the title. The
 * host must be a PrincipalActivity, since the Street View item calls it.
 */
package br.com.belvenix.velotrack.app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import br.com.belvenix.velotrack.app.activities.PrincipalActivity;

import com.google.android.gms.maps.model.LatLng;

public class ChooseMapDialogFragment extends DialogFragment {

    private Double destinationLatitude;
    private Double destinationLongitude;
    private String comeFrom;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Both values must have been put as Doubles; a missing one stays null here and fails only
        // later, when a click unboxes it into a LatLng.
        this.destinationLatitude = (Double) getArguments().getSerializable("lat");
        this.destinationLongitude = (Double) getArguments().getSerializable("lng");
        this.comeFrom = (String) getArguments().getSerializable("comeFrom");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The cast throws ClassCastException if the dialog is shown from any other activity type.
        PrincipalActivity act = (PrincipalActivity) getActivity();

        builder.setTitle("Selecione uma opção");

        if("navigateTo".equals(this.comeFrom)) {
            // navegar ate
            builder.setItems(new CharSequence[]{"Waze", "Google Maps", "Cancelar"}, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LatLng ll = new LatLng(destinationLatitude, destinationLongitude);
                    // Index 2, "Cancelar", has no case, so picking it just dismisses the list,
                    // which AlertDialog does after any item click.
                    switch (which) {
                        //waze
                        case 0:
                            try {
                                // %2C is the URL-encoded comma between latitude and longitude,
                                // giving for example ll=-23.5%2C-46.6.
                                String url = "https://waze.com/ul?ll=" + ll.latitude + "%2C" + ll.longitude + "&navigate=yes&zoom=17";
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                                // When no app handles the Waze link, the Play Store page for the
                                // Waze package is opened instead.
                                Intent intent = new
                                        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
                                startActivity(intent);
                            }
                            break;
                        //google maps
                        case 1:
                            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + ll.latitude + "," + ll.longitude);
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            // setPackage limits the google.navigation intent to the Google Maps
                            // app instead of letting the system pick a handler.
                            mapIntent.setPackage("com.google.android.apps.maps");
                            startActivity(mapIntent);
                            break;
                    }
                }
            });
        } else if("".equals(this.comeFrom)) {
            // street view and navigate to
            builder.setItems(new CharSequence[]{"Street View", "Navegar até", "Cancelar"}, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    LatLng ll = new LatLng(destinationLatitude, destinationLongitude);
                    switch (which) {
                        //open street view
                        case 0:
                            act.openStreetView(ll);
                            break;
                        //navigate to
                        case 1:
                            try {
                                // This item does not navigate directly. It chains into a new
                                // instance of this dialog with comeFrom "navigateTo" and the same
                                // coordinate, so the user then picks Waze or Google Maps.
                                ChooseMapDialogFragment navigateToDialog = new ChooseMapDialogFragment();
                                Bundle b = new Bundle();
                                b.putSerializable("lat", ll.latitude);
                                b.putSerializable("lng", ll.longitude);
                                b.putSerializable("comeFrom", "navigateTo");
                                navigateToDialog.setArguments(b);

                                navigateToDialog.show(getActivity().getSupportFragmentManager(), "Show options of map");
                            } catch (ActivityNotFoundException ex) {
                                Intent intent = new
                                        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
                                startActivity(intent);
                            }
                            break;
                    }
                }
            });
        }

        return builder.create();
    }

}
