/*
 * Static helpers with no state between calls: the default locale string, the newer of the GPS and
 * network last-known locations, a one-button message dialog, and word wrapping by counting spaces.
 */
package br.com.belvenix.velotrack.app.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.Locale;

public class AppHelper {

    final public static String TAG = "AppHelper";

    /**
     * Locale.toString joins language and country with an underscore, for example en_US.
     */
    public static String getLang() {
        return Locale.getDefault().toString();
    }

    /**
     * Returns whichever provider's last fix has the later timestamp, with the network fix winning
     * ties. A missing permission only starts the request; the lookup still runs at once, and a
     * SecurityException gives null.
     */
    public static Location getLastBestLocation(Activity activity) {

        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        //requisitando permissao de gps
        int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 0;
        int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }


        try {
            Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // retorna a localizacao mais recente entre gps e rede
            long GPSLocationTime = 0;
            if (null != gpsLocation) { GPSLocationTime = gpsLocation.getTime(); }

            long NetLocationTime = 0;

            if (null != networkLocation) {
                NetLocationTime = networkLocation.getTime();
            }

            // A missing fix counts as time 0: GPS at 1000 and network null gives 1000 - 0 > 0, so
            // GPS is returned; equal times, including both null, return the network value, which
            // may be null.
            if ( 0 < GPSLocationTime - NetLocationTime ) {
                return gpsLocation;

            }
            else {
                return networkLocation;
            }
        }
        catch (SecurityException e) {
            Log.d(TAG,e.getMessage());
            return null;
        }

    }


    /**
     * Cancelable, so the back button also closes it; the OK button's empty listener only
     * dismisses.
     */
    public static void showMessage(String message, String title, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setCancelable(true);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        });
        builder.create().show();
    }

    /**
     * Turns every wordsPerLine-th space into a newline: with 2, "a b c d" becomes "a b\nc d". A
     * null text gives "". A wordsPerLine of 0 throws inside and returns only the text before the
     * first space.
     */
    public static String wrapText(String text, int wordsPerLine) {

        // numEspacos counts every space seen so far and is never reset, so the modulo picks spaces
        // number wordsPerLine, 2*wordsPerLine, and so on.
        Integer caractAtual = 0;
        String linha = "";
        Integer numEspacos = 0;
        try {
            while (caractAtual < text.length()) {
                // Consecutive spaces each count: "a  b" with 2 keeps the first space and turns the
                // second into a newline, giving "a \nb".
                if (text.substring(caractAtual, caractAtual + 1).equals(" ")) {
                    numEspacos++;
                    if (numEspacos % wordsPerLine == 0) {
                        linha += "\n";
                    }
                    else {
                        linha += " ";
                    }
                } else {
                    linha += text.substring(caractAtual, caractAtual + 1);
                }

                caractAtual++;
            }

        } catch (Exception e) {
            // On failure the text built so far is returned instead of an exception.
            Log.d("wrapText", "Falha ao executar AppHelper.wrapText");
        }

        return linha;
    }

}
