/*
 * Shows the app version, the user id, the last-update date and counts of pending records, and
 * offers language switching, manual sync, the unit list and logout. AndroidAnnotations injects the
 * views, the prefs and the Sync bean; afterViews fills the labels and onResume refreshes the flag
 * images. A sync click runs realizarSync on a background thread, which probes the server, shows a
 * progress dialog and calls Sync.syncInicial; the listener callbacks show a result, recount
 * pending items and hide the dialog. Logout shows a dialog, wipes local tables in the background,
 * then after a one-second delay closes all activities and opens login. progressDialog is shared by
 * the sync and logout flows.
 */
package com.lanvivik.booksso.ui.informacoes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lanvivik.booksso.BuildConfig;
import com.lanvivik.booksso.R;
import com.lanvivik.booksso.bean.Cadastro;
import com.lanvivik.booksso.bean.SubareaCondInsegura;
import com.lanvivik.booksso.bean.SubareaRH;
import com.lanvivik.booksso.bean.SubconjuntoCondInsegura;
import com.lanvivik.booksso.bean.UltimaAtualizacao;
import com.lanvivik.booksso.bean.equipamento.EquipamentoCondInsegura;
import com.lanvivik.booksso.bean.usuario.Usuario;
import com.lanvivik.booksso.carga.Sync;
import com.lanvivik.booksso.integration.service.mapper.book.BookServiceMapper;
import com.lanvivik.booksso.preferences.SyncPrefs_;
import com.lanvivik.booksso.ui.BaseKillActivity;
import com.lanvivik.booksso.ui.ToolbarActivity;
import com.lanvivik.booksso.ui.login.LoginActivity_;
import com.lanvivik.booksso.util.DrawableUtils;
import com.lanvivik.booksso.util.LocationUtils;
import com.lanvivik.booksso.util.Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_more_info)
public class MoreInfoActivity extends ToolbarActivity implements Sync.SyncListener {

    /**
     * Connect timeout in milliseconds for verificarConexao, so the reachability probe gives up
     * after one second.
     */
    private static final int TIMEOUT_CONEXAO = 1000;

    @Pref
    SyncPrefs_ syncPrefs;

    @ViewById
    TextView versao;

    @ViewById
    TextView idUsuario;

    @ViewById
    TextView dataAtualizacao;

    @ViewById
    TextView syncItens;

    @ViewById
    TextView syncItensCond;

    @ViewById
    TextView syncItensRecog;

    @ViewById
    ImageButton portugueseLanguage;

    @ViewById
    ImageButton spanishLanguage;

    @Bean
    Sync sync;
    @Bean
    BookServiceMapper mBookServiceMapper;

    /**
     * Set by showProgress or showProgressSair and dismissed by hiddenDialog or endingLogout; null
     * until one of those builders has run.
     */
    private MaterialDialog progressDialog;
    /**
     * Pending counts by record type, recomputed in updatePendingItens; condToSend is also compared
     * with the number of returned codes in onSyncFinished(List).
     */
    private int actToSend;
    private int condToSend;
    private int recogToSend;

    @AfterViews
    void afterViews() {
        initToolbar();
        versao.setText(BuildConfig.VERSION_NAME);
        // Anonymous users get the localized anonymous label instead of an id.
        idUsuario.setText(Usuario.findUnique().isAnonimo() ? getString(R.string.anonimo) : Usuario.findUnique().getIdUsuario());
        // Posted to the UI thread by the generated subclass; fills the date and the three
        // pending-count labels.
        updatePendingItens();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle(R.string.title_activity_informacoes);
        setupLanguageFlags();
    }

    /**
     * Apply a black and white collor in flag not choosen
     */
    private void setupLanguageFlags() {
        // The active locale's language decides which flag stays in colour: Spanish keeps the Spain
        // flag and greys Portuguese, and any other language greys the Spain flag. The grey copy is
        // built from the button's current drawable, so that drawable must be a BitmapDrawable for
        // the cast to succeed.
        if(getResources().getConfiguration().locale.getLanguage().equals(LocationUtils.LOCATION_ES)){
            portugueseLanguage.setImageBitmap(DrawableUtils.grayScale(((BitmapDrawable) portugueseLanguage.getDrawable()).getBitmap()));
            spanishLanguage.setImageDrawable(getResources().getDrawable(R.mipmap.spain));
        }else{
            spanishLanguage.setImageBitmap(DrawableUtils.grayScale(((BitmapDrawable) spanishLanguage.getDrawable()).getBitmap()));
            portugueseLanguage.setImageDrawable(getResources().getDrawable(R.mipmap.brazil));
        }
    }

    @Click
    void portugueseLanguage() {
        // Switches only when the current language is neither of the two Portuguese codes, so
        // tapping the active flag does nothing; after setLocale the two flag images are swapped by
        // hand.
        if(!getResources().getConfiguration().locale.getLanguage().equals(LocationUtils.LOCATION_BR) && !getResources().getConfiguration().locale.getLanguage().equals(LocationUtils.LOCATION_PT)){
            LocationUtils.setLocale(getApplicationContext(), this, syncPrefs, LocationUtils.LOCATION_BR);
            spanishLanguage.setImageBitmap(DrawableUtils.grayScale(((BitmapDrawable) spanishLanguage.getDrawable()).getBitmap()));
            portugueseLanguage.setImageDrawable(getResources().getDrawable(R.mipmap.brazil));
        }
    }

    @Click
    void spanishLanguage() {
        // Mirror of portugueseLanguage: a no-op while Spanish is active; otherwise it applies
        // Spanish and greys the Portuguese flag.
        if(!getResources().getConfiguration().locale.getLanguage().equals(LocationUtils.LOCATION_ES)){
            LocationUtils.setLocale(getApplicationContext(), this, syncPrefs, LocationUtils.LOCATION_ES);
            portugueseLanguage.setImageBitmap(DrawableUtils.grayScale(((BitmapDrawable) portugueseLanguage.getDrawable()).getBitmap()));
            spanishLanguage.setImageDrawable(getResources().getDrawable(R.mipmap.spain));
        }
    }

    @UiThread
    void updatePendingItens() {
        // Only getGeralAtoInseguro feeds the date label; if the record or that date is missing,
        // the label keeps its previous text.
        UltimaAtualizacao lastUpdate = UltimaAtualizacao.findUnique();

        if (lastUpdate != null && lastUpdate.getGeralAtoInseguro() != null) {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            dataAtualizacao.setText(format.format(lastUpdate.getGeralAtoInseguro()));
        }

        List<Cadastro> cadastros = Cadastro.listAll(Cadastro.class);

        // Each stored Cadastro counts once by its tipoCadastro: ATOINSEGURO and CONDICAOINSEGURA
        // have their own counters, and any other type, including null, goes to recogToSend.
        // Example: types [ATOINSEGURO, ATOINSEGURO, CONDICAOINSEGURA, null] give act 2, cond 1,
        // recog 1.
        int itensToSend = cadastros.size();
        if (itensToSend > 0) {
            condToSend = 0;
            actToSend = 0;
            recogToSend = 0;
            for (Cadastro cadastro : cadastros) {
                if ("ATOINSEGURO".equals(cadastro.getTipoCadastro())) {
                    actToSend++;
                } else if ("CONDICAOINSEGURA".equals(cadastro.getTipoCadastro())) {
                    condToSend++;
                } else {
                    recogToSend++;
                }
            }

            // Each label uses a plural string above one, a singular string at exactly one and a
            // finished string at zero; with the example counts, syncItens gets the plural form
            // with 2 and the other two labels get the singular form with 1.
            if(actToSend > 1) {
                syncItens.setText(getString(R.string.sync_itens, actToSend));
            } else if (actToSend > 0) {
                syncItens.setText(getString(R.string.sync_iten, actToSend));
            }else{
                syncItens.setText(getString(R.string.sync_finished));
            }

            if(condToSend > 1) {
                syncItensCond.setText(getString(R.string.sync_itens_cond, condToSend));
            } else if (condToSend > 0) {
                syncItensCond.setText(getString(R.string.sync_iten_cond, condToSend));
            }else{
                syncItensCond.setText(getString(R.string.sync_finished_cond));
            }

            if(recogToSend> 1) {
                syncItensRecog.setText(getString(R.string.sync_itens_recog, recogToSend));
            } else if (recogToSend > 0) {
                syncItensRecog.setText(getString(R.string.sync_iten_recog, recogToSend));
            }else{
                syncItensRecog.setText(getString(R.string.sync_finished_recog));
            }
        } else {
            // condToSend is cleared because onSyncFinished(List) compares against it; all three
            // labels show their finished strings.
            condToSend = 0;
            syncItens.setText(getString(R.string.sync_finished));
            syncItensCond.setText(getString(R.string.sync_finished_cond));
            syncItensRecog.setText(getString(R.string.sync_finished_recog));
        }
    }

    @Click(R.id.button_sair)
    void sair() {
        // Shows a non-cancelable dialog, then clears local data off the UI thread; endingLogout
        // dismisses the dialog once the wipe is done.
        showProgressSair();
        deleteBase();
    }

    @Background
    void deleteBase() {
        // Clears the user, unit, condition-subarea, equipment, subset and last-update tables;
        // Cadastro records are not deleted here.
        Usuario.deleteAll(Usuario.class);
        SubareaRH.deleteAll(SubareaRH.class);
        SubareaCondInsegura.deleteAll();
        EquipamentoCondInsegura.deleteAll();
        SubconjuntoCondInsegura.deleteAll();
        UltimaAtualizacao.deleteAll(UltimaAtualizacao.class);

        // Called on the background thread after every delete has returned, so navigation to login
        // starts only after the wipe.
        endingLogout();
    }

    @UiThread
    void endingLogout() {
        // The Handler is created on the UI thread; after one second the dialog closes, all tracked
        // activities are killed, login starts in a new cleared task and this activity finishes.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                progressDialog.dismiss();
                BaseKillActivity.killActivities(MoreInfoActivity.this);
                LoginActivity_.intent(MoreInfoActivity.this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
                finish();
            }
        }, 1000L);
    }

    @UiThread
    void showProgressSair() {
        // Indeterminate and non-cancelable, so the user cannot dismiss it while tables are being
        // deleted.
        progressDialog = new MaterialDialog.Builder(this)
                .title(getString(R.string.aguarde))
                .content(getString(R.string.apagando_dados))
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    @Click(R.id.button_sync)
    void sincronizar() {
        // Passes false as syncFuncs to Sync.syncInicial.
        realizarSync(false);
    }

    @Click
    void unidades() {
        openUnits();
    }

    private void openUnits() {
        UnitsListActivity_.intent(this).start();
    }

    @Background
    void realizarSync(boolean syncFuncs) {
        // Probes the server first; without a connection the sync is skipped and an error alert is
        // shown instead.
        if (verificarConexao(TIMEOUT_CONEXAO)) {
            showProgress();
            try {
                // Runs synchronously on this background thread, so the finally block executes only
                // after syncInicial returns or throws.
                sync.syncInicial(this, syncFuncs);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The dialog is dismissed even when the sync throws, on the UI thread after
                // showProgress has set it. The listener callbacks also hide it, so dismiss may run
                // twice.
                hiddenDialog();
            }
        } else {
            // Non-cancelable error alert; showMessage posts to the UI thread because this method
            // runs in the background.
            showMessage(getString(R.string.alert_title_error), getString(R.string.erro_sincronizar_conexao), false);
        }
    }

    @UiThread
    void showProgress() {
        progressDialog = new MaterialDialog.Builder(this)
                .content(getString(R.string.sincronizando))
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    @Override
    public void onSyncFinished() {
        // This overload has no @UiThread, but showMessage, updatePendingItens and hiddenDialog
        // each post to the UI thread themselves.
        showMessage(getString(R.string.alert_title_success), getString(R.string.sincronizacao_concluida), true);
        updatePendingItens();
        hiddenDialog();
    }

    @Override
    @UiThread
    public void onSyncFinished(List<String> codes) {
        // The reaction depends on the number of returned codes versus condToSend counted before
        // the sync. Fewer codes than pending conditions gives a non-cancelable error alert whose
        // OK button opens a success alert; otherwise the codes are listed. Example: condToSend 3
        // and codes [A, B] takes the error path, while condToSend 2 and codes [A, B] lists both.
        int size = codes.size();
        String msg="";
        if (size > 0) {
            if (size < condToSend) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.alert_title_error))
                        .setMessage(getString(R.string.questions_save))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(MoreInfoActivity.this, MoreInfoActivity.this.getString(R.string.alert_title_success), getString(R.string.sincronizacao_concluida), false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                            }
                        }).show();
            } else {
                // Joins the codes with ", " and ends with a period, e.g. [101, 102] becomes "101,
                // 102.".
                for (int i = 0; i < size; i++) {
                    msg += codes.get(i);
                    if (i != size - 1) {
                        msg += ", ";
                    }
                }

                msg += ".";
                // A fixed Portuguese literal rather than a string resource, so it does not change
                // with the active locale.
                String notaNumero = "Nota(s) número ";

                // Message layout: success text, a space, the prefix, the code list, a newline,
                // then the pending-label text.
                String mensagem = getString(R.string.sucesso_envio_condicoes).concat(" " + notaNumero).concat(msg).concat("\n").concat(getString(R.string.sucesso_envio_pendente_etiqueta));

                showMessage(getString(R.string.alert_title_success), mensagem, true);
            }
        } else {
            // With no codes this error branch is taken only while condToSend is positive; with
            // condToSend 0 the plain success message is shown.
            if(size < condToSend) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.alert_title_error))
                        .setMessage(getString(R.string.questions_save))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(MoreInfoActivity.this, MoreInfoActivity.this.getString(R.string.alert_title_success), getString(R.string.sincronizacao_concluida), false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                            }
                        }).show();
            }else {
                showMessage(getString(R.string.alert_title_success), getString(R.string.sincronizacao_concluida), true);
            }
        }

        // Labels are recounted from the local records after every result, and the progress dialog
        // is hidden last.
        updatePendingItens();
        hiddenDialog();

    }

    @Override
    public void onSyncFailed(int error) {
        // Code -1 shows the exception message and only hides the dialog. Any other code shows the
        // generic error and recounts items; code 2 also deletes the user and last-update records
        // and schedules the delayed logout to the login screen.
        if (error == -1) {
            showMessage(getString(R.string.alert_title_error), getString(R.string.erro_sincronizar_exception), false);
            hiddenDialog();
        } else {
            if (error == 2) {
                Usuario.deleteAll(Usuario.class);
                UltimaAtualizacao.deleteAll(UltimaAtualizacao.class);
                endingLogout();
            }
            showMessage(getString(R.string.alert_title_error), getString(R.string.erro_sincronizar), false);
            updatePendingItens();
            hiddenDialog();
        }
    }

    @UiThread
    void hiddenDialog() {
        // The null check covers calls made before any dialog has been built.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    @UiThread
    public void publishProgress(String task, int progress) {
        // Progress updates only replace the dialog text; the numeric progress argument is ignored.
        if (progressDialog != null) {
            progressDialog.setContent(task);
        }
    }

    @UiThread
    void showMessage(String title, String msg, boolean cancelable) {
        Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(this, title, msg, cancelable, null);
    }

    /**
     * Opens and immediately closes an HTTP connection with the given connect timeout; any
     * exception, such as a timeout or an unknown host, yields false. It performs network I/O, so
     * it must run off the UI thread, as realizarSync does.
     */
    private boolean verificarConexao(int timeoutConexao) {
        boolean conexao = true;
        try {
            URL url = new URL("http://sso-portal.example/booksso");
            URLConnection urlc = url.openConnection();
            urlc.setConnectTimeout(timeoutConexao);
            urlc.connect();
            ((HttpURLConnection) urlc).disconnect();
        } catch (Exception e) {
            conexao = false;
        }
        return conexao;
    }
}
