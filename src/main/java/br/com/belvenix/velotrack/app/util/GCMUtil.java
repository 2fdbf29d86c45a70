/*
 * Manages a stored push-notification registration id and sends device tokens to the web service. A
 * stored id is kept in SharedPreferences together with the app versionCode it was saved under, and
 * getRegistrationId returns it only while that versionCode still matches. Both send methods read
 * the session user from VelotrackSession, take its id and getDescUidRetorno value, and pass them
 * with the token to WebServiceVelotrack.registraToken. Both print any exception instead of
 * throwing it.
 */
package br.com.belvenix.velotrack.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import br.com.belvenix.velotrack.app.services.WebServiceVelotrack;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.firebase.iid.FirebaseInstanceId;

public class GCMUtil {

    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Request code passed to the Play Services error dialog; the activity's onActivityResult
     * receives it when the dialog's resolution finishes.
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    String SENDER_ID = "YOUR_GCM_SENDER_ID"; //PROJECT NUMBER

    private GoogleCloudMessaging gcm;
    private String regid;
    private Activity activity;

    /**
     * The activity supplies the context for the preferences, package and service calls, and
     * checkPlayServices may finish it.
     */
    public GCMUtil(Activity activity) {
        this.activity = activity;
        this.prepare();
    }


    private void prepare() {
    }

    /**
     * Returns true only when Play Services reports SUCCESS. A user-recoverable error shows the
     * resolution dialog, any other error finishes the activity, and both paths return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("Velotrack", "This device is not supported.");
                activity.finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Returns an empty string both when nothing is stored and when the stored id was saved under a
     * different versionCode, so callers cannot tell the two cases apart. A missing version reads
     * as Integer.MIN_VALUE and counts as changed.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i("Velotrack", "Registration not found.");
            return "";
        }
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i("Velotrack", "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Uses the held activity, not the context argument. The file is named after the activity's
     * simple class name, so an id stored from one activity class is not seen from another.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        return activity.getSharedPreferences(activity.getClass().getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Reads versionCode for this app's own package. A NameNotFoundException is rethrown as an
     * unchecked RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public class RegistarGCM extends AsyncTask<Void,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            return "";
        }
    }


    /**
     * Stores the registration ID and the app versionCode in the activity's
     * {@code SharedPreferences} file.
     *
     * @param regId
     *            registration ID
     */
    private void storeRegistrationId(String regId) {
        final SharedPreferences prefs = getGCMPreferences(activity.getApplicationContext());
        int appVersion = getAppVersion(activity.getApplicationContext());
        Log.i("Velotrack", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously, so getRegistrationId sees both values as soon as this
        // returns.
        editor.commit();
    }

    /**
     * Fetches the current Firebase instance token, which may be null before one has been issued,
     * and registers it for the session user. Any exception, including a NullPointerException when
     * no user is stored, is printed and swallowed.
     */
    public static void sendRegistrationToken(Activity activity, SharedPreferences prefs) {
        try {
            WebServiceVelotrack webServiceVelotrack = WebServiceVelotrack.getInstance(activity.getApplicationContext());
            VelotrackSession vs = VelotrackSession.getInstance(activity.getApplicationContext());

            String token = FirebaseInstanceId.getInstance().getToken();
            // Logs only whether a token arrived, never its value.
            Log.d("GCMUtil", "TOKEN: " + (token != null ? "[received]" : "null"));

            // Calls carregar twice; a failed request is only printed.
            webServiceVelotrack.registraToken(token, String.valueOf(vs.carregar().getId()), vs.carregar().getDescUidRetorno());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the given registration id.
     */
    public void sendRegistrationId(String regId) {
        try {
            WebServiceVelotrack webServiceVelotrack = WebServiceVelotrack.getInstance(activity.getApplicationContext());
            VelotrackSession vs = VelotrackSession.getInstance(activity.getApplicationContext());

            Log.d("GCMUtil", "TOKEN: " + (regId != null ? "[received]" : "null"));
            // A null session user throws here, before anything is sent, and the exception is
            // caught below.
            Log.d("GCMUtil", "UID: " + vs.carregar().getDescUidRetorno());

            webServiceVelotrack.registraToken(regId, String.valueOf(vs.carregar().getId()), vs.carregar().getDescUidRetorno());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text that starts one character after the first "default" and ends before the
     * next ", android.support". Example: "x default=abc, android.support.y" gives "abc". If the
     * second marker is missing, substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    public static String getContent(String text){
        text = text.substring(text.indexOf("default")+8);
        text = text.substring(0,text.indexOf(", android.support"));
        return text;
    }

}
