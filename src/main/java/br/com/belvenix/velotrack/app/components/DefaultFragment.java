/*
 * Base fragment that, in onCreate, prepares a Handler, a message-only alert dialog and a
 * non-cancellable progress dialog for use through its protected fields; none of them is shown
 * here.
 */
package br.com.belvenix.velotrack.app.components;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

public class DefaultFragment extends Fragment {

    protected Handler mHandler;

    protected AlertDialog mAlertDialog;
    protected ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-argument Handler is bound to the looper of the thread running onCreate, which is
        // the main thread, so posted work runs on the UI thread.
        mHandler = new Handler();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setMessage("Confirmação");

        mAlertDialog = alertDialogBuilder.create();

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("Aguarde, obtendo informações...");
        mProgressDialog.setCancelable(false);
    }
}
