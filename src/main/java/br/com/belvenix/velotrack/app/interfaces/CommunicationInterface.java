/*
 * Two callbacks, each handed an Intent, one for success and one for following a vehicle.
 */
package br.com.belvenix.velotrack.app.interfaces;

import android.content.Intent;

public interface CommunicationInterface {

    public void onSuccess(Intent intent);
    public void onFollowVehicle(Intent intent);
}
