/*
 * Signs a user in. On a fresh start, a stored session whose id is not -1 skips straight to the
 * main screen; otherwise the login form is shown with the last user name prefilled. The access
 * button, or DONE/GO on the password field, goes through login(), which may require the terms box
 * to be ticked before it runs TaskLogin off the main thread. TaskLogin calls the web service and
 * routes to the new-password screen, to logou() or to naoLogou(). Its UI changes are posted
 * through mHandler so they run on the main thread, and a wait dialog covers the attempt.
 */
package br.com.belvenix.velotrack.app.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.belvenix.velotrack.app.R;
import br.com.belvenix.velotrack.app.bean.Usuario;
import br.com.belvenix.velotrack.app.interfaces.VelotrackInterface;
import br.com.belvenix.velotrack.app.services.WebServiceVelotrack;
import br.com.belvenix.velotrack.app.util.GCMUtil;
import br.com.belvenix.velotrack.app.util.Globals;
import br.com.belvenix.velotrack.app.util.VelotrackSession;

import java.net.UnknownHostException;

public class LoginActivity extends AppCompatActivity implements VelotrackInterface {
	private Button mBotaoAcessar, mBotaoRegistrarAparelho;
	private CheckBox mAceiteCheckBox;
	private EditText mCampoUsuario;
	private EditText mCampoSenha;
	private Button mOpenTermsbutton;
	private TextView mMsgErro;
	private ProgressDialog mDialogAguarde;
	private Handler mHandler;
	private WebServiceVelotrack mWebServiceVelotrack;
	private Usuario mUsuario;
	private VelotrackSession mVelotrackSession;
	private String appInfo;
	private LinearLayout termsLayout;
	private TaskLogin mTaskLogin;
	/**
	 * Keys in the per-class preferences file: the user name is stored under USER_KEY, and PASS_KEY
	 * is only ever removed, never written.
	 */
	private final String USER_KEY = "0";
	private final String PASS_KEY = "1";
	GCMUtil gcm;
	TextView forgotPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mWebServiceVelotrack = WebServiceVelotrack.getInstance(this);
		mHandler = new Handler();
		// Only a fresh start checks the stored session. On a recreate, mVelotrackSession stays
		// null, which naoLogou() allows for.
		if (savedInstanceState == null) {
			mVelotrackSession = VelotrackSession.getInstance(this);
			
			mUsuario = mVelotrackSession.carregar();
			
			// An id of -1 means no stored login. logou() only posts its work, so the rest of
			// onCreate still builds the views before finish() runs.
			if (mUsuario.getId() != -1) {
				logou();
			}
		}
		// Permits every operation on this thread under StrictMode, so calls made on the main
		// thread are not reported or penalised by the thread policy.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		forgotPassword = findViewById(R.id.forgot_pwd);
		// Underlines the whole forgot-password text by spanning from 0 to its length.
		SpannableString content = new SpannableString(forgotPassword.getText());
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		forgotPassword.setText(content);

		startViewElements();
		startDialogElements();
	}

	/**
	 * Builds the single wait dialog reused by every login attempt. It is not cancelable, so only
	 * the hide() calls in this class close it.
	 */
	private void startDialogElements() {
		mDialogAguarde = new ProgressDialog(this);
		mDialogAguarde.setMessage(getResources().getString(R.string.aguarde));
		mDialogAguarde.setCancelable(false);
	}

	/**
	 * inicia os componentes
	 */
	private void startViewElements() {
		mBotaoAcessar = findViewById(R.id.botao_acessar);
		mBotaoAcessar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the terms panel applies, the box must be ticked here. Otherwise login()
				// still makes its own check against url_registro.
				if (checkIfNeedsToShowTerms()) {
					if (mAceiteCheckBox.isChecked()) {
						login();
					} else showErrorNeedToAcceptTerms();
				} else login();
			}
		});
		mBotaoRegistrarAparelho = findViewById(R.id.botao_registrar_device);
		mBotaoRegistrarAparelho.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tries a fixed browser package first. If it is not installed, the package is
				// cleared so any app that handles the view intent can open the registration page.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://device-registration.example"));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setPackage("com.android.chrome"); // Chrome browser package name

				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					i.setPackage(null);
					startActivity(i);
				}
			}
		});

		termsLayout = findViewById(R.id.terms_layout);

		mOpenTermsbutton = findViewById(R.id.openTermsbutton);
		mOpenTermsbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTerms();
			}
		});
		// The lower-cased text form of ApplicationInfo includes the package name.
		// checkIfNeedsToShowTerms() and openTerms() match substrings against it.
		appInfo = getApplicationContext().getApplicationInfo().toString().toLowerCase();

		// A non-empty registration URL shows the register button; an empty one hides the terms
		// panel. The call on the next line can still show the panel again when appInfo matches one
		// of its substrings.
		if (!(getString(R.string.url_registro).equals("")))
			mBotaoRegistrarAparelho.setVisibility(View.VISIBLE);
		else
			termsLayout.setVisibility(View.GONE);
		checkIfNeedsToShowTerms();

		mAceiteCheckBox = findViewById(R.id.aceiteCheckBox);
		mCampoUsuario = findViewById(R.id.campo_usuario);
		mCampoUsuario.clearFocus();
		mCampoSenha = findViewById(R.id.campo_senha);
		mMsgErro = findViewById(R.id.msg_erro);

		// Prefills the user name saved by the last completed login, or leaves the field empty.
		loadUser();

		mCampoSenha.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// Pressing DONE or GO on the password field starts login if the terms box is
				// ticked or, as in login(), no registration URL asks for it. Otherwise it just hides
				// the keyboard. Either way the event counts as consumed.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_GO) {
					if (mAceiteCheckBox.isChecked() || getString(R.string.url_registro).equals(""))
						login();
					else
						hideSoftKeyboard();
					return true;
				}
				return false;
			}
		});

		forgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent callPasswordRecoveryActivity = new Intent(getBaseContext(), PasswordRecoveryActivity.class);
				startActivity(callPasswordRecoveryActivity);
			}
		});
	}

	/**
	 * Returns true when appInfo contains any of three fixed substrings, and as a side effect makes
	 * the terms panel visible. It never hides the panel.
	 */
	private boolean checkIfNeedsToShowTerms() {
		if (appInfo.contains("w2sat") || appInfo.contains("jxtream") || appInfo.contains("aprovec")) {
			termsLayout.setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}

	private void showErrorNeedToAcceptTerms() {
		mMsgErro.setText(R.string.texto_erro_checkbox);
		mMsgErro.setVisibility(View.VISIBLE);
		// Also hides the wait dialog in case an attempt had shown it.
		mDialogAguarde.hide();
	}

	/**
	 * Talvez seja interessante implementar encryption ou mover isso para a VelotrackSession
	 */
	private void storeUser(String user) {
		// The file is named after this class's simple name, the same one loadUser() reads.
		// Removing PASS_KEY keeps no password stored, and apply() writes asynchronously.
		SharedPreferences prefs = getSharedPreferences(this.getClass().getSimpleName(), MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(USER_KEY, user);
		edit.remove(PASS_KEY);
		edit.apply();
	}

	private void loadUser() {
		SharedPreferences prefs = getSharedPreferences(this.getClass().getSimpleName(), MODE_PRIVATE);
		mCampoUsuario.setText(prefs.getString(USER_KEY, ""));
	}

	/**
	 * With an empty url_registro no terms check is made. Otherwise the box must be ticked, or the
	 * error is shown instead. In both paths a pending or running TaskLogin is cancelled before a
	 * new one replaces it.
	 */
	private void login() {
		mMsgErro.setVisibility(View.INVISIBLE);
		if(getString(R.string.url_registro).equals("")) {
			if (mTaskLogin != null) {
				if (mTaskLogin.getStatus() == AsyncTask.Status.RUNNING || mTaskLogin.getStatus() == AsyncTask.Status.PENDING) {
					mTaskLogin.cancel(true);
				}
			}
			mTaskLogin = new TaskLogin();
			mTaskLogin.execute();
		}
		else {
			if (mAceiteCheckBox.isChecked()) {
				if (mTaskLogin != null) {
					if (mTaskLogin.getStatus() == AsyncTask.Status.RUNNING || mTaskLogin.getStatus() == AsyncTask.Status.PENDING) {
						mTaskLogin.cancel(true);
					}
				}
				hideSoftKeyboard();
				mTaskLogin = new TaskLogin();
				mTaskLogin.execute();
			} else {
				showErrorNeedToAcceptTerms();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	/**
	 * Posting through mHandler lets this run on the main thread even when called from
	 * doInBackground. NEW_TASK | CLEAR_TASK removes this activity and the rest of the task, so
	 * Back does not return to the login screen.
	 */
	private void logou() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Intent principalIntent = new Intent();
				principalIntent.setClass(getApplicationContext(), PrincipalActivity.class);
				principalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(principalIntent);
				finish();
			}
		});
	}

	/**
	 * Clears the stored session when one was loaded, then posts the error text and the dialog hide
	 * to the main thread.
	 */
	private void naoLogou() {
		if (mVelotrackSession != null)
			mVelotrackSession.sair();

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mMsgErro.setText(R.string.texto_erro_login);
				mMsgErro.setVisibility(View.VISIBLE);
				mDialogAguarde.hide();
			}
		});
	}

	@Override
	public Handler getHandler() {
		return mHandler;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog so its window is not left attached after the activity is destroyed.
		if (mDialogAguarde != null)
			mDialogAguarde.dismiss();
	}

	/**
	 * Mostra dialog de erro.
	 *
	 * @param mensagem A mensagem que será exibida.
	 * @param titulo   O titulo da janela.
	 */
	@SuppressWarnings("unused")
	private void showErrorDialog(String mensagem, String titulo) {
		// Builds a cancelable alert whose OK button does nothing beyond closing it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(mensagem);
		builder.setTitle(titulo);
		builder.setCancelable(true);
		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		AlertDialog dialog = builder.create();

		dialog.show();
	}

	/**
	 * Runs one login attempt: onPreExecute on the main thread, doInBackground on a worker, and
	 * onPostExecute back on the main thread.
	 */
	private class TaskLogin extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The show is posted rather than called directly. Because naoLogou() and
			// onPostExecute() also post their hide, the shared handler queue keeps the show ahead
			// of the hide.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mDialogAguarde.show();
				}
			});

			String usu = mCampoUsuario.getText().toString();
			@SuppressWarnings("unused")
			String sen = mCampoSenha.getText().toString();
			// An empty user name fails at once. naoLogou() shows the error, and cancel(true)
			// before execution keeps doInBackground and its web call from running.
			if (usu.equals("")) {
				naoLogou();
				cancel(true);
			}

			@SuppressWarnings("unused")
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					naoLogou();
					Toast toast = Toast.makeText(LoginActivity.this, "Verifique sua conexão com a internet", Toast.LENGTH_LONG);
					toast.show();
				}

				;
			};
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The fields are read again here because the values taken in onPreExecute are not
				// kept.
				String usu = mCampoUsuario.getText().toString();
				String sen = mCampoSenha.getText().toString();
				if (isCancelled())
					return null;

				// A null result means the credentials were rejected. The isCancelled() checks
				// around the call keep a superseded attempt from navigating or reporting.
				Usuario usuario = mWebServiceVelotrack.login(usu, sen);

				if (usuario != null) {
					if (isCancelled())
						return null;

					// A user flagged as new goes to CreateNewPasswordActivity with the typed user
					// name and the returned token. In that case the name is not stored and logou()
					// is not called.
					if (usuario.getIsNew()) {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), CreateNewPasswordActivity.class);
						intent.putExtra("user", usu);
						intent.putExtra("token", usuario.getToken());
						startActivity(intent);
					} else {
						// Only a completed, non-new login saves the user name for the next
						// prefill.
						storeUser(usu);
						logou();
					}
				} else {
					if (isCancelled())
						return null;

					naoLogou();
				}

				if (isCancelled())
					return null;
			} catch (final UnknownHostException e) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Toast toast = Toast.makeText(LoginActivity.this, "Verifique sua conexão com a internet", Toast.LENGTH_LONG);
						toast.show();
					}
				});

			} catch (Exception e) {
				// Any other failure is treated like a rejected login.
				e.printStackTrace();
				naoLogou();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs only for tasks that were not cancelled; a cancelled task relies on the hide
			// posted by naoLogou().
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mDialogAguarde.hide();
				}
			});
		}

	}

	/**
	 * Picks the terms document using the same appInfo substrings as checkIfNeedsToShowTerms(),
	 * falling back to the third. It opens the document through an online document viewer as
	 * text/html.
	 */
	private void openTerms() {
		String url = Globals.termsJXTream;
		if (appInfo.contains("w2sat"))
			url = Globals.termsW2Sat;
		else if (appInfo.contains("aprovec"))
			url = Globals.termsAprovec;
		else url = Globals.termsJXTream;
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + url),
				"text/html");
		startActivity(i);
	}

	//hide soft keyboard after pressing done in the password field
	public void hideSoftKeyboard() {
		// Without a focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}
}
