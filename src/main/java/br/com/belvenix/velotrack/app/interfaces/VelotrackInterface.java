/*
 * Exposes an android.os.Handler so other code can send messages to the implementer.
 */
package br.com.belvenix.velotrack.app.interfaces;

import android.os.Handler;

public interface VelotrackInterface {
    Handler getHandler();
}
