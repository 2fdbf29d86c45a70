/*
 * Lets a user set a new password from two matching fields and submit it with the user and token
 * received in the launching intent. The confirm button checks the input, then
 * confirmCreateNewPassword calls the web service. On success the user name is saved to preferences
 * and a dialog closes the screen when dismissed. A false result or an UnknownHostException shows a
 * failure dialog and leaves the screen open for another try.
 */
package br.com.belvenix.velotrack.app.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.belvenix.velotrack.app.R;
import br.com.belvenix.velotrack.app.services.WebServiceVelotrack;

import java.io.Serializable;
import java.net.UnknownHostException;

public class CreateNewPasswordActivity extends AppCompatActivity implements Serializable {

    private TextView noMatchErrorText;
    private EditText passwordField;
    private EditText confirmPasswordField;
    /**
     * Both come from the intent extras "user" and "token" and are null if the launcher did not
     * supply them; they are passed unchanged to the web service.
     */
    private String user;
    private String token;
    private Button confirmButton;

    // Keys for storing shared preferences
    private final String USER_KEY = "0";
    /**
     * PASS_KEY is only used to delete an entry; nothing here ever writes a value under it.
     */
    private final String PASS_KEY = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_password);

        this.user = getIntent().getStringExtra("user");
        this.token = getIntent().getStringExtra("token");

        confirmButton = findViewById(R.id.confirm_password_button);
        passwordField = findViewById(R.id.password_field_1);
        confirmPasswordField = findViewById(R.id.password_field_2);
        noMatchErrorText = findViewById(R.id.didnt_match_passowrd);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setListeners();
    }

    public void setListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordField.getText().toString();
                String confirmPassword = confirmPasswordField.getText().toString();
                // contentEquals compares the characters of both texts, so "abc" and "abc" pass,
                // while "abc" and "abd" or two empty fields show the error text; only a passing
                // pair hides it and reaches the web service.
                if (!password.contentEquals(confirmPassword) || password.equals("")) {
                    showNoMatchingError();
                } else {
                    hideNoMatchingError();
                    confirmCreateNewPassword(password, confirmPassword, user, token);
                }
            }
        });
    }

    /**
     * The web service result comes back directly as a boolean, so the dialog shown depends only on
     * that value or on the caught UnknownHostException; confirmPassword is sent as well, although
     * it already equals password.
     */
    public void confirmCreateNewPassword(String password, String confirmPassword, String user, String token) {
        WebServiceVelotrack webService = WebServiceVelotrack.getInstance(getBaseContext());
        try{
            if(webService.createNewPasswordWhenFirstLogin(password, confirmPassword, user, token)){
                //Save user
                storeUser(user);
                //Success message
                showSuccessMessage();
            } else {
                //Fail message
                showFailedMessage();
            }
        } catch (UnknownHostException e){
            Log.d("UnknownHostException", "sendSetNewPassword: " + e.getMessage());
            showFailedMessage();
        }
    }

    public void showNoMatchingError() {
        noMatchErrorText.setVisibility(View.VISIBLE);
    }

    public void hideNoMatchingError() {
        noMatchErrorText.setVisibility(View.GONE);
    }

    /**
     * Only this dialog's OK handler calls finish, so the screen closes only after a successful
     * save and a tap on OK.
     */
    public void showSuccessMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Nova senha");
        builder.setMessage("A nova senha foi cadastrada com sucesso. Faça login com a nova senha cadastrada.");
        builder
                .setNeutralButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    final DialogInterface dialog,
                                    final int id) {
                                finish();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The OK handler is empty, so dismissing keeps the fields as typed for a retry.
     */
    public void showFailedMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Nova senha");
        builder.setMessage("Houve uma falha ao tentar cadastrar a nova senha. Por favor, " +
                "tente novamente.");
        builder
                .setNeutralButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    final DialogInterface dialog,
                                    final int id) {
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void storeUser(String user){
        // The preferences file is named after this class's simple name, and apply commits the
        // stored user name and the removal of the PASS_KEY entry as one edit.
        SharedPreferences prefs = getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(USER_KEY, user);
        // Only the user name is kept, as on the login screen.
        editor.remove(PASS_KEY);

        editor.apply();

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // finish closes the screen, and the item is still handed to the superclass, whose
            // return value is returned.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
