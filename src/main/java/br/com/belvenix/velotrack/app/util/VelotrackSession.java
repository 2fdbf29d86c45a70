/*
 * Keeps the signed-in user's details in a private SharedPreferences file named "usuario" and reads
 * them back into a Usuario. One shared instance holds the Context that every method uses to open
 * that file. guardar writes the fields, carregar rebuilds them, sair wipes them, and check sends
 * the user to LoginActivity when no user id is stored.
 */
package br.com.belvenix.velotrack.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import br.com.belvenix.velotrack.app.activities.LoginActivity;
import br.com.belvenix.velotrack.app.bean.Usuario;

public class VelotrackSession {

    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    static public VelotrackSession instance;

    /**
     * Only the first caller's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static VelotrackSession getInstance(Context context){
        if(instance == null){
            instance = new VelotrackSession(context);
        }
        return instance;
    }

    private Context context;

    private VelotrackSession(Context context){
        this.context = context;
    }

    /**
     * Keys that were never saved fall back to defaults: null for strings, -1 for both ids and
     * false for customer_active. For example, before any guardar call the returned user has id -1.
     */
    public Usuario carregar(){
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "usuario",
                Context.MODE_PRIVATE
        );

        Usuario user = new Usuario();
        user.setDescUid(sharedPreferences.getString("desc_uid", null));
        user.setDescData(sharedPreferences.getString("desc_data", null));
        user.setDescUserAgent(sharedPreferences.getString("desc_useragent", null));
        user.setDescIp(sharedPreferences.getString("desc_ip", null));
        user.setDescUidRetorno(sharedPreferences.getString("desc_uid_retorno", null));
        user.setId(sharedPreferences.getLong("iduser", -1));
        user.setCustomerId(sharedPreferences.getLong("idcustomer", -1));
        user.setColor(sharedPreferences.getString("color", null));
        user.setLogo(sharedPreferences.getString("logo", null));
        user.setActive(sharedPreferences.getBoolean("customer_active", false));
        user.setLoginMessage(sharedPreferences.getString("customer_message", null));
        user.setBannerUrl(sharedPreferences.getString("url_banner", null));
        Log.i("velotrack", "SESSION CARREGAR");
        return user;
    }

    /**
     * Overwrites the whole stored session with this user's fields, so values left by a previous
     * user do not survive.
     */
    public void guardar(Usuario user){
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "usuario",
                Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // An editor's clear is applied before its puts in the same commit, so the values below are
        // kept.
        editor.clear();
        editor.putString("desc_uid", user.getDescUid());
        editor.putString("desc_data", user.getDescData());
        editor.putString("desc_useragent", user.getDescUserAgent());
        editor.putString("desc_ip", user.getDescIp());
        editor.putString("desc_uid_retorno", user.getDescUidRetorno());
        editor.putLong("iduser", user.getId());
        editor.putLong("idcustomer", user.getCustomerId());
        editor.putString("color", user.getColor());
        editor.putString("logo", user.getLogo());
        editor.putBoolean("customer_active", user.getActive());
        editor.putString("customer_message", user.getLoginMessage());
        editor.putString("url_banner", user.getBannerUrl());
        editor.putBoolean("is_new", user.getIsNew());
        editor.putString("token", user.getToken());
        editor.commit();
        editor.apply();
        Log.i("velotrack", "SESSION GUARDAR");
    }

    /**
     * Removes every key, so a following carregar returns id -1 and logado returns false.
     */
    public void sair(){
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "usuario",
                Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
        Log.i("velotrack", "SESSION SAIR");
    }

    /**
     * The login test relies only on the -1 id sentinel, so a stored id of -1 also counts as logged
     * out.
     */
    public boolean logado(){
        Log.i("velotrack", "SESSION CHECK LOGADO");
        return carregar().getId() != -1;
    }

    /**
     * Does nothing when logged in; otherwise it wipes the preferences and opens LoginActivity with
     * the held context.
     */
    public void check(){
        Log.i("velotrack", "SESSION CHECK");
        if(!logado()){
            Log.i("velotrack", "SESSION NÃO LOGADO");
            sair();
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }
}
