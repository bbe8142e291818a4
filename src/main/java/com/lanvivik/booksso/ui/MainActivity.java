/*
 * Home screen that starts a background sync on entry and sends each of the three register buttons
 * to RegisterActivity_ with a matching register type. afterViews picks a full or partial sync
 * depending on whether the stored user is anonymous. syncInicial probes the network, shows a
 * progress dialog in a first session and asks Sync for a token, passing this activity as the
 * listener. Sync then calls back onSyncFinished, onSyncFailed or publishProgress. These update the
 * shared progressDialog, show result dialogs and record syncInicialConcluido in SyncPrefs_; on
 * code 2 they also wipe the user and return to login.
 */
package com.lanvivik.booksso.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lanvivik.booksso.R;
import com.lanvivik.booksso.bean.Cadastro;
import com.lanvivik.booksso.bean.UltimaAtualizacao;
import com.lanvivik.booksso.bean.register.Register;
import com.lanvivik.booksso.bean.usuario.Usuario;
import com.lanvivik.booksso.carga.Sync;
import com.lanvivik.booksso.integration.service.mapper.book.BookServiceMapper;
import com.lanvivik.booksso.preferences.SyncPrefs_;
import com.lanvivik.booksso.ui.informacoes.MoreInfoActivity_;
import com.lanvivik.booksso.ui.login.LoginActivity_;
import com.lanvivik.booksso.ui.register.RegisterActivity_;
import com.lanvivik.booksso.util.Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_home)
@OptionsMenu(value = { R.menu.menu_main })
public class MainActivity extends ToolbarActivity implements Sync.SyncListener, SharedPreferences.OnSharedPreferenceChangeListener {

    // Connect timeout in milliseconds for the reachability probe in verificarConexao.
    private static final int TIMEOUT_CONEXAO = 1000;

    // Supplied as an intent extra. When true, a failed probe shows a dialog that closes the
    // activity, and the sync runs with a progress dialog.
    @Extra
    boolean isFirstSession;

    @Bean
    BookServiceMapper mServiceMapper;

    @Bean
    Sync sync;

    @Pref
    SyncPrefs_ syncPrefs;

    @ViewById
    RelativeLayout layoutCondicaoInsegura;

    // Created by showProgress and dismissed on several paths. Every use checks for null, because
    // the field stays unset when showProgress never ran.
    private MaterialDialog progressDialog;

    @AfterViews
    void afterViews() {
        initToolbarWithoutHomeButton();

        //quando login for anonimo so sera necessario um single sync.
        if (Usuario.findUnique().isAnonimo()) {
            // Anonymous users get layoutCondicaoInsegura hidden and a sync with fullSync false.
            layoutCondicaoInsegura.setVisibility(View.INVISIBLE);
            syncInicial(false);
        } else {
            syncInicial(true);
        }
    }

    @Click(R.id.atoInseguro)
    void cadastroAtos() {
        RegisterActivity_.intent(MainActivity.this).register(Register.builder().registerType(Register.ATO_INSEGURO).build()).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Button and title texts are set again on every resume, so they are re-read from string
        // resources each time the activity returns to the front.
        setupMenu();
    }
    private void setupMenu() {
        setTitle(R.string.title_activity_home);
        ((Button)findViewById(R.id.condicaoInsegura)).setText(R.string.title_activity_cond_insegura);
        ((Button)findViewById(R.id.atoInseguro)).setText(R.string.title_activity_ato_inseguro);
        ((Button)findViewById(R.id.reconhecimento)).setText(R.string.title_activity_reconhecimento);
    }

    @Click(R.id.condicaoInsegura)
    void cadastroCondicoes() {
        RegisterActivity_.intent(MainActivity.this).register(Register.builder().registerType(Register.CONDICAO_INSEGURA).build()).start();
    }

    @Click(R.id.reconhecimento)
    void cadastroReconhecimentos() {
        RegisterActivity_.intent(MainActivity.this).register(Register.builder().registerType(Register.RECONHECIMENTO).build()).start();
    }

    @OptionsItem(R.id.menu_informacoes)
    void abrirInformacoes() {
        MoreInfoActivity_.intent(MainActivity.this).start();
    }

    // Runs off the UI thread because verificarConexao blocks on a network connect. Without a
    // connection it returns early: with an error dialog in a first session, silently otherwise.
    // With a connection, a first session always requests a token; later sessions request one only
    // when no UltimaAtualizacao record exists.
    @Background
    void syncInicial(boolean fullSync) {
    	if (isFirstSession && !verificarConexao(TIMEOUT_CONEXAO)) {
    		mostrarMensagemErroConexao();
    		return;
    	} else if (!verificarConexao(TIMEOUT_CONEXAO)) {
    		return;
    	}
        try {

            if (isFirstSession) {
                showProgress();
                sync.getToken(this, fullSync);
            } else if (UltimaAtualizacao.findUnique() == null) {
                sync.getToken(this, fullSync);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @UiThread
    void showMessage(String title, String msg) {
        Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(this, title, msg, true, null);
    }

    // /////// /////// /////// /////// /////// /////// /////// ///////
    // ///////       Sync Listener
    // /////// /////// /////// /////// /////// /////// /////// ///////

    @Override
    public void onSyncFinished() {
        // Marks the initial sync as done so the flag persists across launches, then closes the
        // progress dialog.
        syncPrefs.syncInicialConcluido().put(Boolean.TRUE);
        hiddenDialog();
    }

    // Compares the number of returned codes with the count of locally stored Cadastro rows whose
    // type is not ATOINSEGURO. Example: codes ["12", "34"] with three such rows give 2 < 3, so an
    // error dialog shows whose OK opens a completion dialog; with two or fewer rows the message
    // instead ends in "12, 34.". With no codes and no such rows, only the plain completion message
    // shows.
    @Override
    @UiThread
    public void onSyncFinished(List<String> listCodigos) {
        String msg = "";
        int size = listCodigos.size();
        int condToSend = 0;
        List<Cadastro> listCad = Cadastro.listAll(Cadastro.class);
        int itensToSend = listCad.size();

        if (itensToSend > 0) {
            for (Cadastro lCad : listCad) {
                // The constant comes first in equals, so a null tipoCadastro counts as not
                // ATOINSEGURO instead of throwing.
                if (!"ATOINSEGURO".equals(lCad.getTipoCadastro())) {
                    condToSend++;
                }
            }
        }

        if (size > 0) {
            if (size < condToSend) {
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(getString(R.string.alert_title_error))
                        .setMessage(getString(R.string.questions_save))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(
                                        MainActivity.this,
                                        (getString(R.string.alert_title_success)),
                                        getString(R.string.sincronizacao_concluida), false,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });

                            }
                        }).show();
            } else {

                // Joins the codes with ", " between items and adds a final period.
                for (int i = 0; i < size; i++) {
                    msg += listCodigos.get(i);
                    if (i != size - 1) {
                        msg += ", ";
                    }
                }
                msg += ".";

                // The literal suffix is appended to the localized string, so that part stays in
                // Portuguese whatever the locale.
                String mensagem = getString(R.string.sucesso_envio_condicoes).concat(" Nota(s) n\u00famero ").concat(msg);

                showMessage(getString(R.string.alert_title_success), mensagem, true);
            }
        } else if (size < condToSend) {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle(getString(R.string.alert_title_error))
                    .setMessage(getString(R.string.questions_save))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(
                                    MainActivity.this,
                                    (getString(R.string.alert_title_success)),
                                    getString(R.string.sincronizacao_concluida), false,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });

                        }
                    }).show();

        } else {
            showMessage(getString(R.string.alert_title_success), getString(R.string.sincronizacao_concluida), true);
        }
        // Recorded as done on every branch, including the error dialogs, since those branches
        // differ only in the counts shown.
        syncPrefs.syncInicialConcluido().put(Boolean.TRUE);
        hiddenDialog();
    }

    @UiThread
    void showMessage(String title, String msg, boolean cancelable) {
        Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(this, title, msg, cancelable, null);
    }

    @Override
    public void onSyncFailed(int codigo) {
        // Code -1 shows a cancelable exception message. Code 2 deletes all Usuario and
        // UltimaAtualizacao rows and schedules a return to login. After code 2, and for every
        // other code, a non-cancelable error is shown.
        if (codigo == -1) {

            mostrarMensagemErroSync(getString(R.string.erro_sincronizar_exception), true);
            hiddenDialog();
        } else {

            if (codigo == 2) {
                Usuario.deleteAll(Usuario.class);
                UltimaAtualizacao.deleteAll(UltimaAtualizacao.class);
                endingLogout();
            }

            mostrarMensagemErroSync(getString(R.string.erro_sincronizar), false);
            hiddenDialog();
        }
    }

    // Pressing OK on the connection error dialog closes this activity, since no sync can run
    // without the network.
    DialogInterface.OnClickListener onClickListenerErroConexao = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
                finish();
        }
    };

    
    @UiThread
    void endingLogout() {
        // The Handler is built on the UI thread, which this method runs on, so the delayed task
        // also runs there one second later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Clears the other activities and starts login in a fresh, cleared task, so back
                // cannot return to the screens of the deleted user.
                BaseKillActivity.killActivities(MainActivity.this);
                LoginActivity_.intent(MainActivity.this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
                MainActivity.this.finish();
            }
        }, 1000);
    }

    @UiThread
    void hiddenDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    // Only the text of an existing progress dialog changes. qtd is not used, and when no
    // first-session dialog exists the update is dropped.
    @Override
    @UiThread
    public void publishProgress(String msg, int qtd) {
        if (progressDialog != null) {
            progressDialog.setContent(msg);
        }
    }

    @UiThread
    void showProgress() {
        // An indeterminate, non-cancelable dialog, so the user waits until a sync callback or the
        // background finally block dismisses it.
        progressDialog = new MaterialDialog.Builder(this)
                .content(getString(R.string.sincronizando))
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    @UiThread
    void mostrarMensagemErroSync(String mensagemErro, boolean cancelable) {
        Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(this, getString(R.string.alert_title_error),
                mensagemErro, cancelable, null);
    }

    @UiThread
    void mostrarMensagemErroConexao() {
        Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(this, getString(R.string.alert_title_error), getString(R.string.conecte_a_internet), false, onClickListenerErroConexao);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Starts a new instance through the generated MainActivity_ and finishes this one, so the
        // new instance runs afterViews and the sync check again.
        Intent refresh = new Intent(this, MainActivity_.class);
        startActivity(refresh);
        finish();
        super.onConfigurationChanged(newConfig);
    }

    // Reachability probe: returns true only when a connect to a fixed URL succeeds within the
    // timeout. Any exception, including a timeout, gives false. It must run off the UI thread,
    // because Android forbids network calls there.
    private boolean verificarConexao(int timeoutMillis) {
        boolean conectado = false;

        try {
            URL url = new URL("http://portal.example/app");
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(timeoutMillis);
            conn.connect();
            ((HttpURLConnection) conn).disconnect();
            conectado = true;

        } catch (Exception e) {
            conectado = false;
        }
        return conectado;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {

        if (key.equals("pref_language")) {
        }
    }
}
