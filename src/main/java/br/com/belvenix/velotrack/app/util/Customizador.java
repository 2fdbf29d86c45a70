/*
 * Applies a per-user look to an activity's action bar and radio buttons, using the color and logo
 * of the user stored in VelotrackSession. actionBar is the entry point: it posts UI changes to the
 * given Handler and then calls aplicarIcone on its own calling thread, so a logo download runs
 * wherever the caller runs, for example on TaskCustomizador's background thread. The button
 * helpers give checked buttons a white background with black text, and unchecked ones the user's
 * color with white text. Downloaded logos are kept in the shared VelotrackCache keyed by customer
 * id, so later calls for the same customer skip the network.
 */
package br.com.belvenix.velotrack.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import br.com.belvenix.velotrack.app.R;
import br.com.belvenix.velotrack.app.activities.AlertasActivity;
import br.com.belvenix.velotrack.app.activities.PrincipalActivity;
import br.com.belvenix.velotrack.app.activities.VeiculosActivity;
import br.com.belvenix.velotrack.app.bean.Usuario;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Customizador {

    /**
     * Does nothing when no user is stored or the stored user has id -1. Otherwise every view
     * change goes through h.post, so the Handler must run on the thread that owns the activity's
     * views.
     */
    public static void actionBar(final AppCompatActivity activity, Handler h){
        VelotrackSession velotrackSession = VelotrackSession.getInstance(activity);
        final Usuario usuario = velotrackSession.carregar();

        if(usuario!=null && usuario.getId() != -1){
            // The runnable reads the support action bar only when it runs, so the activity must
            // have one by then; otherwise getSupportActionBar returns null and the call throws.
            h.post(new Runnable() {
                @Override
                public void run() {
                    activity.getSupportActionBar().setBackgroundDrawable(usuario.getColorDrawable());

                    // The activity's concrete type alone decides which buttons are styled. A
                    // VeiculosActivity, or any other activity, gets only the action bar color
                    // here.
                    if(activity instanceof  PrincipalActivity) {
                        customizarBotoes((PrincipalActivity) activity, usuario);
                    }else if(activity instanceof  AlertasActivity) {
                        customizarActivityAlertas((AlertasActivity) activity, usuario);
                    }else if(activity instanceof  VeiculosActivity) {
                    }
                }
            });

            // Called outside the posted runnable, so a cache miss downloads on the current thread.
            // Its UI updates are posted through the same Handler after the color runnable above,
            // so they run after it.
            aplicarIcone(activity, usuario, h);
        }
    }

    /**
     * Styles the first three children of the map radio group. Each button gets its own
     * StateListDrawable, so its pressed or checked state drives only its own background.
     */
    private static void customizarBotoes(PrincipalActivity activity,Usuario usuario){
        ColorDrawable mDrawable = usuario.getColorDrawable();
        // White fill shared by every highlighted state.
        ColorDrawable mColorDrawableSel = new ColorDrawable(Color.parseColor("#ffffff"));

        // StateListDrawable shows the first entry whose state set matches, so the four highlighted
        // entries must come before the plain state_enabled entry, which matches any enabled
        // button. Example: a checked, enabled button that is not focused fails the first entry,
        // matches the second and turns white.
        StateListDrawable states2 = new StateListDrawable();
        states2.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_focused},
                mColorDrawableSel);
        states2.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_enabled},
                mColorDrawableSel);
        states2.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed},
                mColorDrawableSel);
        states2.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_selected},
                mColorDrawableSel);
        // Fallback in the user's color for an enabled button in none of the states above. A
        // disabled button matches no entry and gets no background from this list.
        states2.addState(new int[] {android.R.attr.state_enabled},
                mDrawable);

        StateListDrawable states3 = new StateListDrawable();
        states3.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_focused},
                mColorDrawableSel);
        states3.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_enabled},
                mColorDrawableSel);
        states3.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed},
                mColorDrawableSel);
        states3.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_selected},
                mColorDrawableSel);
        states3.addState(new int[] {android.R.attr.state_enabled},
                mDrawable);

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_focused},
                mColorDrawableSel);
        states.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_enabled},
                mColorDrawableSel);
        states.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed},
                mColorDrawableSel);
        states.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_selected},
                mColorDrawableSel);
        states.addState(new int[] {android.R.attr.state_enabled},
                mDrawable);


        // The layout must keep RadioButtons at positions 0 to 2. A non-RadioButton child throws
        // ClassCastException, and a missing child gives null and a NullPointerException below.
        RadioButton botao1 =  (RadioButton) activity.mRadioGroupMapa.getChildAt(0);
        RadioButton botao2 =  (RadioButton) activity.mRadioGroupMapa.getChildAt(1);
        RadioButton botao3 =  (RadioButton) activity.mRadioGroupMapa.getChildAt(2);

        botao1.setBackgroundDrawable(states);
        botao2.setBackgroundDrawable(states2);
        botao3.setBackgroundDrawable(states3);

        // Text color is paired with the background: checked buttons have the white background and
        // get black text, while unchecked ones have the user's color and get white text.
        RadioButton.OnCheckedChangeListener mCheckedChangeListener = new RadioButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    buttonView.setTextColor(Color.parseColor("#000000"));
                }else{
                    buttonView.setTextColor(Color.parseColor("#ffffff"));
                }

            }
        };

        // One listener serves all three buttons because it only acts on the buttonView it
        // receives. Setting it does not fire it, so a button that is already checked keeps its
        // current text color until its checked state next changes.
        botao1.setOnCheckedChangeListener(mCheckedChangeListener);
        botao2.setOnCheckedChangeListener(mCheckedChangeListener);
        botao3.setOnCheckedChangeListener(mCheckedChangeListener);
    }

    /**
     * Same styling as customizarBotoes, applied to the first two children of the alerts activity's
     * mRadioGroup. The order of the state entries matters in the same way, and both children must
     * be RadioButtons.
     */
    private static void customizarActivityAlertas(AlertasActivity activity,Usuario usuario){
        ColorDrawable mDrawable = usuario.getColorDrawable();
        ColorDrawable mColorDrawableSel = new ColorDrawable(Color.parseColor("#ffffff"));

        StateListDrawable states2 = new StateListDrawable();
        states2.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_focused},
                mColorDrawableSel);
        states2.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_enabled},
                mColorDrawableSel);
        states2.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed},
                mColorDrawableSel);
        states2.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_selected},
                mColorDrawableSel);
        states2.addState(new int[] {android.R.attr.state_enabled},
                mDrawable);

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_focused},
                mColorDrawableSel);
        states.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_enabled},
                mColorDrawableSel);
        states.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed},
                mColorDrawableSel);
        states.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_selected},
                mColorDrawableSel);
        states.addState(new int[] {android.R.attr.state_enabled},
                mDrawable);


        RadioButton botao1 =  (RadioButton) activity.mRadioGroup.getChildAt(0);
        RadioButton botao2 =  (RadioButton) activity.mRadioGroup.getChildAt(1);

        botao1.setBackgroundDrawable(states);
        botao2.setBackgroundDrawable(states2);

        RadioButton.OnCheckedChangeListener mCheckedChangeListener = new RadioButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    buttonView.setTextColor(Color.parseColor("#000000"));
                }else{
                    buttonView.setTextColor(Color.parseColor("#ffffff"));
                }

            }
        };

        botao1.setOnCheckedChangeListener(mCheckedChangeListener);
        botao2.setOnCheckedChangeListener(mCheckedChangeListener);
    }

    /**
     * Same styling as customizarBotoes, for the first three children of a VeiculosActivity's
     * mRadioGroup.
     */
    private static void customizarActivityVeiculos(VeiculosActivity activity,Usuario usuario){
        ColorDrawable mDrawable = usuario.getColorDrawable();
        ColorDrawable mColorDrawableSel = new ColorDrawable(Color.parseColor("#ffffff"));

        StateListDrawable states2 = new StateListDrawable();
        states2.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_focused},
                mColorDrawableSel);
        states2.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_enabled},
                mColorDrawableSel);
        states2.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed},
                mColorDrawableSel);
        states2.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_selected},
                mColorDrawableSel);
        states2.addState(new int[] {android.R.attr.state_enabled},
                mDrawable);

        StateListDrawable states3 = new StateListDrawable();
        states3.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_focused},
                mColorDrawableSel);
        states3.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_enabled},
                mColorDrawableSel);
        states3.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed},
                mColorDrawableSel);
        states3.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_selected},
                mColorDrawableSel);
        states3.addState(new int[] {android.R.attr.state_enabled},
                mDrawable);

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_focused},
                mColorDrawableSel);
        states.addState(new int[] {android.R.attr.state_checked, android.R.attr.state_enabled},
                mColorDrawableSel);
        states.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed},
                mColorDrawableSel);
        states.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_selected},
                mColorDrawableSel);
        states.addState(new int[] {android.R.attr.state_enabled},
                mDrawable);


        // Positions 0 to 2 must hold RadioButtons, as in customizarBotoes.
        RadioButton botao1 =  (RadioButton) activity.mRadioGroup.getChildAt(0);
        RadioButton botao2 =  (RadioButton) activity.mRadioGroup.getChildAt(1);
        RadioButton botao3 =  (RadioButton) activity.mRadioGroup.getChildAt(2);

        botao1.setBackgroundDrawable(states);
        botao2.setBackgroundDrawable(states2);
        botao3.setBackgroundDrawable(states3);

        RadioButton.OnCheckedChangeListener mCheckedChangeListener = new RadioButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    buttonView.setTextColor(Color.parseColor("#000000"));
                }else{
                    buttonView.setTextColor(Color.parseColor("#ffffff"));
                }

            }
        };

        botao1.setOnCheckedChangeListener(mCheckedChangeListener);
        botao2.setOnCheckedChangeListener(mCheckedChangeListener);
        botao3.setOnCheckedChangeListener(mCheckedChangeListener);
    }

    /**
     * Loads the logo for usuario and posts it as both the action bar logo and icon. Without a logo
     * URL it posts the launcher icon instead. An exception in the download, decode or cache step
     * is printed, and nothing is posted.
     */
    private static void aplicarIcone(final AppCompatActivity activity, final Usuario usuario, Handler h){
        //atualiza ICONE
        if(usuario.getLogo()!=null && !usuario.getLogo().equals("")) {

            try {
                // The cache key is the customer id, not the logo URL. A user whose logo URL
                // changes still gets the bitmap cached for that customer until the entry is
                // evicted.
                String customer = String.valueOf(usuario.getCustomerId());


                VelotrackCache velotrackCache = VelotrackCache.getInstance();
                Bitmap bitmap = velotrackCache.getBitmapFromMemCache(customer);

                // Only a cache miss touches the network; a hit goes straight to posting the cached
                // bitmap.
                if (bitmap == null) {
                    Log.i("velotrack", "CARREGANDO ICONE");


                    URL url = new URL(usuario.getLogo());
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setRequestProperty("User-agent","Mozilla/4.0");
                    // Bounds only the connect step, at 10 000 ms; reading the body is not bounded
                    // by this call.
                    conn.setConnectTimeout(10000);//milliseconds
                    conn.connect();

                    // getInputStream throws an IOException for HTTP error statuses such as 404,
                    // which lands in the catch below.
                    InputStream input = conn.getInputStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    // RGB_565 stores 2 bytes per pixel and no alpha, so a 200x200 logo takes 80000
                    // bytes and any transparent areas become opaque. inDither requests dithering
                    // for the reduced color depth.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inDither = true;
                    // decodeStream returns null when the bytes are not a decodable image. That
                    // null then reaches LruCache.put, which throws NullPointerException, so the
                    // catch skips setting any icon.
                    bitmap = BitmapFactory.decodeStream(input,null,options);
                    input.close();
                    conn.disconnect();

                    velotrackCache.addBitmapToMemoryCache(customer, bitmap);
                }

                // One wrapper is built here and shared by setLogo and setIcon in the runnable.
                final Drawable drawableLogo = new BitmapDrawable(bitmap);

                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both are set because the action bar shows either the logo or the icon,
                        // depending on its display options.
                        activity.getSupportActionBar().setLogo(drawableLogo);
                        activity.getSupportActionBar().setIcon(drawableLogo);
                    }
                });

            } catch (Exception e) {
                // Any failure, including MalformedURLException from a bad logo string, is only
                // printed, and the action bar keeps whatever icon it had.
                e.printStackTrace();
            }finally {
                // Runs on success, on failure and after a cache hit alike, even when nothing was
                // loaded.
                Log.i("velotrack", "FIM CARREGANDO ICONE");
            }
        }else{
            // Without a logo URL only the icon is reset to the launcher drawable; the logo is left
            // as it was.
            h.post(new Runnable() {
                @Override
                public void run() {
                    activity.getSupportActionBar().setIcon(R.drawable.ic_launcher);
                }
            });
        }
    }

}
