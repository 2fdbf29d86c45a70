/*
 * Asks the server to start password recovery for an e-mail address the user types. The send
 * button's listener checks the field and calls the web service. When the response has an empty
 * message, it opens ConfirmRecoverPasswordActivity with the masked contact details; otherwise the
 * message, or a generic failure, is shown as a toast. The up button closes the screen.
 */
package br.com.belvenix.velotrack.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.belvenix.velotrack.app.Models.RecoverPasswordResponse;
import br.com.belvenix.velotrack.app.Models.UserDetails;
import br.com.belvenix.velotrack.app.R;
import br.com.belvenix.velotrack.app.fragments.ConfirmRecoverPasswordActivity;
import br.com.belvenix.velotrack.app.services.WebServiceVelotrack;

import java.net.UnknownHostException;

public class PasswordRecoveryActivity extends AppCompatActivity {

    private Button sendButton;
    private EditText email;
    private RadioGroup radioGroup;
    private RadioButton receiveFromWhatsAppButton;
    private RadioButton receiveFromEmailButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_recovery);
        sendButton = findViewById(R.id.recoverypwd_sendbutton);
        email = findViewById(R.id.recoverypwd_email);
        receiveFromEmailButton = findViewById(R.id.radiobutton_email);
        receiveFromWhatsAppButton = findViewById(R.id.radiobutton_whatsapp);
        radioGroup = findViewById(R.id.radiogroup_recoverypwd);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            setListeners();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    private void setListeners() throws NetworkOnMainThreadException, UnknownHostException {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so repeated taps cannot send several requests. Every branch
                // below turns it back on.
                sendButton.setEnabled(false);
                String emailToSend = email.getText().toString();
                // An empty field shows a toast and reveals the inline error view. The request is
                // not sent.
                if (emailToSend.length() == 0) {
                    Toast.makeText(getBaseContext(), "Recuperação de senha não enviada. Preencha o campo de envio.", Toast.LENGTH_LONG).show();
                    findViewById(R.id.emptyfield_error).setVisibility(View.VISIBLE);
                    sendButton.setEnabled(true);
                } else {
                    WebServiceVelotrack webService = WebServiceVelotrack.getInstance(getBaseContext());
                    // Only input containing "@" is sent. For example, "abc" just re-enables the
                    // button with no message.
                    if (emailToSend.contains("@")) {
                        try {
                            // The request is made inside the click handler, passing the base URL,
                            // the parameter prefix and the typed address as separate arguments.
                            RecoverPasswordResponse response = webService.recoverPassword(
                                    "https://api.tracker.example/api/index.php/password-recovery?", "email=",
                                    emailToSend);

                            UserDetails details = response.getData();
                            Intent intent = new Intent(getBaseContext(), ConfirmRecoverPasswordActivity.class);
                            // An empty message means success. The next screen gets the masked
                            // e-mail and mobile from the response data, plus the address exactly
                            // as typed.
                            if (response.getMessage().isEmpty()) {
                                intent.putExtra("maskedemail", details.getEmail());
                                intent.putExtra("maskednumber", details.getMobile());
                                intent.putExtra("email", emailToSend);
                                sendButton.setEnabled(true);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getBaseContext(), response.getMessage(), Toast.LENGTH_LONG).show();
                                sendButton.setEnabled(true);
                            }

                        } catch (Exception e) {
                            // Any exception, including a null response or null data reaching the
                            // getters above, ends in the generic toast.
                            e.printStackTrace();
                            Toast.makeText(getBaseContext(), "Recuperação de senha não enviada.", Toast.LENGTH_LONG).show();
                            sendButton.setEnabled(true);
                        }
                    } else {
                        sendButton.setEnabled(true);
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up in the action bar finishes this screen; the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
