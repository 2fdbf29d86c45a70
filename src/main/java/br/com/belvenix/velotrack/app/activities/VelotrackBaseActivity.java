package br.com.belvenix.velotrack.app.activities;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

import br.com.belvenix.velotrack.app.R;
import br.com.belvenix.velotrack.app.bean.Usuario;
import br.com.belvenix.velotrack.app.interfaces.VelotrackInterface;
import br.com.belvenix.velotrack.app.services.WebServiceVelotrack;
import br.com.belvenix.velotrack.app.util.VelotrackSession;

/**
 * Base for screens that need the session, a Handler and a loading dialog. Subclasses call
 * initActivity and loadSession themselves.
 */
public class VelotrackBaseActivity extends AppCompatActivity implements VelotrackInterface {

    /**
     * Usuário logado
     */
    protected Usuario usuarioLogado;

    /**
     * Controle de menu da Action Bar.
     */
    protected Menu mMenu;

    /**
     * Barra de progresso da activity.
     */
    private ProgressDialog mDialogCarregando;

    /**
     * WebService da API do sistema.
     */
    protected WebServiceVelotrack mWebServiceVelotrack;

    /**
     * Sessão para a API e app do usuário.
     */
    protected VelotrackSession mVelotrackSession;

    /**
     * Handler das Threads.
     */
    protected Handler mHandler;

    /**
     * Layout inflater para os layouts da activity.
     */
    protected LayoutInflater mInflater;

    /**
     * Inicializa a activity com o Handler, a Action Bar e o LayoutInflater.
     */
    protected void initActivity() {

        // The Handler is bound to the thread that calls initActivity, which is normally the main
        // thread, and getHandler returns it to callers.
        mHandler = new Handler();

        // Throws if the theme has no action bar, because getSupportActionBar then returns null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mInflater = LayoutInflater.from(this);
    }

    /**
     * Carrega a sessão do usuário.
     */
    protected void loadSession() {
        mWebServiceVelotrack = WebServiceVelotrack.getInstance(this);

        mVelotrackSession = VelotrackSession.getInstance(this);
        mVelotrackSession.check();
        // Session check runs before loading the user, so usuarioLogado reflects the checked
        // session.
        usuarioLogado = VelotrackSession.getInstance(getApplicationContext()).carregar();
    }

    /**
     * Inicializa a barra de progresso.
     */
    public void startLoading() {
        mDialogCarregando = new ProgressDialog(this);
        mDialogCarregando.setMessage(getString(R.string.obtendo_informacoes_aguarde));
        mDialogCarregando.setCancelable(false);
    }

    /**
     * Inicializa a barra de progresso com uma mensagem.
     *
     * @param mensagem
     */
    public void startLoading(String mensagem) {
        mDialogCarregando = new ProgressDialog(this);
        mDialogCarregando.setMessage(mensagem);
        mDialogCarregando.setCancelable(false);
    }

    /**
     * Exibe a barra de progresso.
     */
    public void showLoading() {
        // startLoading must run first, because until then mDialogCarregando is null. The same
        // holds for hideLoading.
        mDialogCarregando.show();
    }

    /**
     * Exibe a barra de progresso com uma mensagem.
     *
     * @param mensagem
     */
    public void showLoading(String mensagem) {
        // Replaces the message that startLoading set, for this show and any later one.
        mDialogCarregando.setMessage(mensagem);
        mDialogCarregando.show();
    }

    /**
     * Esconde a barra de progresso.
     */
    public void hideLoading() {
        mDialogCarregando.dismiss();
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    private void controlarActionBar() {
        supportInvalidateOptionsMenu();
    }
}
