/*
 * Keeps one in-memory store for the running process: vehicles keyed by getVehicleCode, and a list
 * of places. Vehicles are upserted and looked up by code, and places are held by the reference
 * given.
 */
package br.com.belvenix.velotrack.app.util;

import br.com.belvenix.velotrack.app.Models.Place;
import br.com.belvenix.velotrack.app.bean.Veiculo;

import java.util.ArrayList;
import java.util.List;

public class SessionCache {

    private List<Veiculo>veiculos=new ArrayList<Veiculo>();
    private List<Place> places;
    public static SessionCache instance = null;

    public static SessionCache getInstance(){
        if(instance==null){
            instance = new SessionCache();
        }
        return instance;
    }

    private SessionCache(){
        
    }

    /**
     * Scans the whole list and keeps the last matching index, then replaces that entry or appends.
     * When vehicles are only added through this method, each code appears at most once. Stored
     * entries must not return a null vehicle code.
     */
    public void putVeiculo(Veiculo v) {

        boolean hasMatch = false;
        int indexOfPos = 0;

        int index = 0;

        for(Veiculo va: veiculos){
            if(va.getVehicleCode().equals(v.getVehicleCode())) {
                hasMatch = true;
                indexOfPos = index;
            }
            index++;
        }

        if(!hasMatch){
            veiculos.add(v);
        }else{
            veiculos.set(indexOfPos, v);
        }
    }

    public Veiculo getVeiculo(String placa) {
        for (Veiculo v : veiculos) {
            if (v.getVehicleCode().equals(placa)) {
                return v;
            }
        }
        return null;
    }

    public void setPlaces(List<Place> places) {
        this.places = places;
    }

    public List<Place> getPlaces(){
        return places;
    }

    public void clearPlaces() {
        this.places = null;
    }

    /**
     * Empties only the vehicle list; places remain until clearPlaces is called.
     */
    public void clear(){
        veiculos.clear();
    }
}
