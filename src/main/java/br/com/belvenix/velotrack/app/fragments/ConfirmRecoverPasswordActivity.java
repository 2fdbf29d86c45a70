/*
 * Lets the user choose how a password-recovery link is sent, by email or by WhatsApp, for the
 * email address passed in the launching intent. onCreate reads the intent extras and binds the
 * views. setListeners then gives the two radio buttons ids 0 and 1, shows the masked email or
 * masked number for the checked one, and wires the confirm button to
 * WebServiceVelotrack.sendRecoverPassword. A true result shows a toast and closes the screen;
 * false shows a failure toast and keeps it open.
 */
package br.com.belvenix.velotrack.app.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.belvenix.velotrack.app.R;
import br.com.belvenix.velotrack.app.services.WebServiceVelotrack;

import java.net.UnknownHostException;

public class ConfirmRecoverPasswordActivity extends AppCompatActivity {

    private TextView emailOrCelphoneMasked;
    private RadioGroup radioGroup;
    private RadioButton receiveFromEmailButton;
    private RadioButton receiveFromWhatsAppButton;
    private Button confirmButton;

    private TextView confirmEmailTextView;
    private TextView confirmNumberTextView;

    private String email;
    private String maskedEmail;
    private String maskedNumber;
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_confirm_recover_password);
        // The up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected, which
        // closes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only email is sent to the server; the two masked strings are just displayed.
        email = getIntent().getStringExtra("email");
        maskedEmail = getIntent().getStringExtra("maskedemail");
        maskedNumber = getIntent().getStringExtra("maskednumber");
        userId = getIntent().getStringExtra("userId");

        // receiving views
        emailOrCelphoneMasked = findViewById(R.id.email_orcelphone_masked);
        radioGroup = findViewById(R.id.radiogroup_recoverypwd);
        receiveFromEmailButton = findViewById(R.id.radiobutton_email);
        receiveFromWhatsAppButton = findViewById(R.id.radiobutton_whatsapp);
        confirmButton = findViewById(R.id.confirm_emailornumber_button);

        try {
            setListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Nothing here throws the declared exceptions: the web call in the click handler catches its
     * own UnknownHostException, so the try in onCreate never sees them.
     */
    public void setListeners() throws NetworkOnMainThreadException, UnknownHostException {


        // ids identify the chosen channel: 0 = email, 1 = whatsapp
        receiveFromEmailButton.setId(0);
        // Replacing the layout ids with 0 and 1 lets the check listener and the confirm handler
        // compare getCheckedRadioButtonId with plain numbers. It has to happen before the listener
        // is set and before the first check.
        receiveFromWhatsAppButton.setId(1);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                // Any id other than 0 shows the masked number.
                if(checkedId == 0)
                    emailOrCelphoneMasked.setText(maskedEmail);
                else
                    emailOrCelphoneMasked.setText(maskedNumber);
            }
        });
        // The listener is already registered, so checking here fires it once and the screen opens
        // with email selected and the masked email shown.
        receiveFromEmailButton.setChecked(true);

        confirmButton.setOnClickListener(new View.OnClickListener() {
                                             public void onClick(View v) {

                                                 int radioButtonSelected = radioGroup.getCheckedRadioButtonId();
                                                 WebServiceVelotrack web = WebServiceVelotrack.getInstance(getBaseContext());
                                                 String params = "email=" + Uri.encode(email);
                                                 // Only ids 0 and 1 send a request; any other id,
                                                 // such as -1 when nothing is checked, does nothing.
                                                 if(radioButtonSelected == 0) {
                                                     if(web.sendRecoverPassword(params, "&method=email"))
                                                        showSuccessRecoverPassword();
                                                     else
                                                         showFailureRecoverPassword();
                                                 }
                                                 else if(radioButtonSelected == 1) {
                                                     if(web.sendRecoverPassword(params, "&method=whatsapp"))
                                                         showSuccessRecoverPassword();
                                                     else
                                                         showFailureRecoverPassword();
                                                 }
                                             }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home :
                finish();
                break;
            default:
                break;
        }
        // super still runs for every item, home included, after finish has been requested.
        return super.onOptionsItemSelected(item);
    }

    private void showSuccessRecoverPassword() {
        // Success also finishes the activity, while failure leaves it open for another attempt.
        Toast.makeText(getBaseContext(), "Recuperação de senha confirmada. Aguarde alguns instantes para receber o link de recuperação.", Toast.LENGTH_LONG).show();
        finish();
    }

    private void showFailureRecoverPassword() {
        Toast.makeText(getBaseContext(), "Recuperação de senha não enviada.", Toast.LENGTH_LONG).show();
    }

}
