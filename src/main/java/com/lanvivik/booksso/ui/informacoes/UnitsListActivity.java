/*
 * Lists the locally stored SubareaRH units and lets the user add or remove them. Tapping the
 * search field opens SearchDatabaseSelector for a UnidadeCondicaoResponse. The result reaches
 * resultUnidade, and syncUnit, on a background thread, probes the server, saves a new SubareaRH
 * when none has that code and runs verifyUpdate, which loads that unit's data through Sync with
 * this activity as listener. Tapping a row asks to remove that unit, then deletes it and the
 * condition, equipment and subset rows that share its area. The areas list backs the adapter and
 * also gates the back button.
 */
package com.lanvivik.booksso.ui.informacoes;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lanvivik.booksso.R;
import com.lanvivik.booksso.bean.SubareaCondInsegura;
import com.lanvivik.booksso.bean.SubareaRH;
import com.lanvivik.booksso.bean.SubconjuntoCondInsegura;
import com.lanvivik.booksso.bean.UltimaAtualizacao;
import com.lanvivik.booksso.bean.UnidadeCondicaoResponse;
import com.lanvivik.booksso.bean.equipamento.EquipamentoCondInsegura;
import com.lanvivik.booksso.bean.usuario.Usuario;
import com.lanvivik.booksso.carga.Sync;
import com.lanvivik.booksso.integration.exception.TokenException;
import com.lanvivik.booksso.integration.service.mapper.book.BookServiceMapper;
import com.lanvivik.booksso.toolbox.SubareaRHAdapter;
import com.lanvivik.booksso.ui.BaseKillActivity;
import com.lanvivik.booksso.ui.ToolbarActivity;
import com.lanvivik.booksso.ui.login.LoginActivity_;
import com.lanvivik.booksso.ui.register.SearchDatabaseSelector;
import com.lanvivik.booksso.ui.register.SearchDatabaseSelector_;
import com.lanvivik.booksso.util.Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_units_list)
public class UnitsListActivity extends ToolbarActivity implements Sync.SyncListener{

    /**
     * One-second connect timeout for verificarConexao.
     */
    private static final int TIMEOUT_CONEXAO = 1000;

    @ViewById
    EditText unity;

    @ViewById
    ListView units;

    @Bean
    Sync sync;

    @Bean
    BookServiceMapper mBookServiceMapper;

    private MaterialDialog progressDialog;

    DateFormat formatter = new SimpleDateFormat("HH:mm:ss:SSS");
    private long startTime;
    /**
     * Request code that ties the unit search started in unity() to resultUnidade.
     */
    private final int RC_UNIDADE = 50;
    /**
     * Given to the connection-error alert; its click does nothing, so the alert only closes.
     */
    DialogInterface.OnClickListener onClickListenerErroConexao = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            //nothing to do when dismissed
        }
    };

    /**
     * Rows currently bound to the list; reloaded by fillAdapter, indexed by the item click and
     * checked by onBackPressed.
     */
    List<SubareaRH> areas;

    @AfterViews
    void afterViews() {
        fillAdapter();
        units.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, final int i, long id) {
                // A tap whose index is not in areas opens no dialog.
                if (areas.size() > i)
                    new MaterialDialog.Builder(UnitsListActivity.this).
                            content("Deseja remover a unidade sincronizada (".concat(areas.get(i).getDescricao()).concat(")?"))
                            .positiveText("REMOVER")
                            .negativeText(R.string.cancelar)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    // The row is read again by index when REMOVER is tapped and
                                    // deleted first. Its description then drives the background
                                    // deletion of dependent rows, and the list reloads from the
                                    // database.
                                    SubareaRH area = areas.get(i);
                                    area.delete();
                                    showProgress("Deletando...");
                                    deleteAllSubareasByArea(area.getDescricao());
                                    fillAdapter();
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
            }
        });
    }

    @Background
    void deleteAllSubareasByArea(String area){
        // Dependent rows are matched by the unit's description, not its subarearh code;
        // hiddenDialog then closes the "Deletando..." dialog.
        SubareaCondInsegura.deleteAllByArea(area);
        EquipamentoCondInsegura.deleteAllByArea(area);
        SubconjuntoCondInsegura.deleteAllByArea(area);
        hiddenDialog();
    }

    @UiThread
    void fillAdapter() {
        // Re-reads every SubareaRH row and replaces the adapter, so areas and the visible list
        // stay in step.
        areas = SubareaRH.listAll(SubareaRH.class);
        ArrayAdapter<SubareaRH> adapter = new SubareaRHAdapter(this, android.R.layout.simple_list_item_1, areas);
        units.setAdapter(adapter);
    }

    @Click
    void unity() {
        // Opens the search screen over UnidadeCondicaoResponse on its descricao column, prefilled
        // with the field's current text; the choice returns under RC_UNIDADE.
        SearchDatabaseSelector_.intent(UnitsListActivity.this).selector(new SearchDatabaseSelector.EditSelector( UnidadeCondicaoResponse.class, new String[]{"descricao"}))
                .titleActivity(getString(R.string.title_activity_unidade)).texto(unity.getText().toString())
                .normalize(true).cargaInicial(true).startForResult(RC_UNIDADE);
    }


    @OnActivityResult(RC_UNIDADE)
    void resultUnidade(int resultCode, Intent data) {
        // Only an OK result with data goes on; the chosen unit is read from the SERIALIZABLE_EXTRA
        // extra.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                UnidadeCondicaoResponse unidade = (UnidadeCondicaoResponse) data.getSerializableExtra("SERIALIZABLE_EXTRA");
                syncUnit(unidade);
            }
        }
    }

    @Background
    void syncUnit(UnidadeCondicaoResponse unidade){
        // Without a connection nothing is saved and an error alert is shown.
        if(verificarConexao(TIMEOUT_CONEXAO)){
            List<SubareaRH> subareaRHs = SubareaRH.find(SubareaRH.class,
                    "subarearh = ?", unidade.getSubareaRH());

            SubareaRH subareaRH = null;

            // Only the first match by subarearh is used; when the unit already exists nothing more
            // happens, so choosing a stored unit again neither saves nor syncs it.
            if(subareaRHs.size() > 0){
                subareaRH = subareaRHs.get(0);
            }

            if(subareaRH == null){
                SubareaRH novaSubareaRH = new SubareaRH();
                novaSubareaRH.setSubarearh(unidade.getSubareaRH());
                novaSubareaRH.setUpdateDate("1900-01-01");
                novaSubareaRH.setDescricao(unidade.getDescricao());
                novaSubareaRH.save();
                // The list is refreshed before the data load starts, so the new unit appears at
                // once.
                fillAdapter();
                verifyUpdate(novaSubareaRH);
            }
        }else{
            mostrarMensagemErroConexao();
        }
    }


    @UiThread
    void mostrarMensagemErroConexao() {
        Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(UnitsListActivity.this, getString(R.string.alert_title_error), getString(R.string.conecte_a_internet), false, onClickListenerErroConexao);
    }

    /**
     * Any exception while connecting yields false; it performs network I/O, so it must be called
     * from a background method such as syncUnit.
     */
    private boolean verificarConexao(int timeoutConexao) {
        boolean conexao = true;
        try {
            URL url = new URL("http://sso-portal.example/booksso");
            URLConnection urlc = url.openConnection();
            urlc.setConnectTimeout(timeoutConexao);
            urlc.connect();
            ((HttpURLConnection) urlc).disconnect();
        }catch (Exception e){
            conexao = false;
        }
        return conexao;
    }

    @Background
    void verifyUpdate(final SubareaRH subareaRH){
        // Shows the syncing dialog, registers this activity as the sync listener and loads data
        // for the given unit using the stored last-update record. A TokenException deletes the
        // user and schedules the delayed logout; other exceptions are only printed. In both cases
        // hiddenDialog still runs afterwards.
        showProgress(getString(R.string.sincronizando));
        UltimaAtualizacao responseUpdate = UltimaAtualizacao.findUnique();

        try {
            sync.setSyncListener(this);
            sync.atualizarUnidadeCondInsegura(responseUpdate, subareaRH);
        } catch (TokenException e){
            Usuario.deleteAll(Usuario.class);
            endingLogout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        hiddenDialog();
    }

    @UiThread
    void endingLogout() {
        // After one second the dialog closes, every tracked activity is killed, login starts in a
        // new cleared task and this activity finishes.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                progressDialog.dismiss();
                BaseKillActivity.killActivities(UnitsListActivity.this);
                LoginActivity_.intent(UnitsListActivity.this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
                finish();
            }
        }, 1000L);
    }

    @UiThread
    void showProgress(String content) {
        progressDialog = new MaterialDialog.Builder(this)
                .content(content)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    @Override
    public void onSyncFinished() {
        // Both success callbacks show the same message; the returned codes are not examined here.
        showMessage(getString(R.string.alert_title_success), getString(R.string.sincronizacao_concluida), true);
        hiddenDialog();
    }

    @Override
    public void onSyncFinished(List<String> codes) {
        showMessage(getString(R.string.alert_title_success), getString(R.string.sincronizacao_concluida), true);
        hiddenDialog();
    }

    @Override
    public void onSyncFailed(int error) {
        // Code -1 shows the exception message; any other code shows the generic error, and code 2
        // also deletes the user and last-update records and schedules the logout. Unlike
        // MoreInfoActivity, no counts are refreshed.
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
            hiddenDialog();
        }
    }

    @Override
    @UiThread
    public void publishProgress(String task, int progress) {
        // Only the dialog text changes; the progress value is ignored.
        if (progressDialog != null) {
            progressDialog.setContent(task);
        }
    }

    @UiThread
    void showMessage(String title, String msg, boolean cancelable) {
        Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(this, title, msg, cancelable, null);
    }

    @UiThread
    void hiddenDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is blocked while no unit is stored, showing an alert instead, so the user cannot
        // leave this screen with an empty unit list.
        if(areas.size() > 0){
            super.onBackPressed();
        }else{
            showMessage(getString(R.string.alert_title_error), getString(R.string.sem_unidade_condicao), true);
        }

    }
}
