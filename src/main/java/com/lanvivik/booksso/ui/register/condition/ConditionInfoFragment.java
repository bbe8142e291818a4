/*
 * Collects a cascading location for a condition record: unit, then subarea, then equipment, then
 * subassembly. Each choice is picked in a search screen started for a result and stored on the
 * inherited `register`. Each picker refuses to open until the level above is set, and text-change
 * listeners clear every level below an edited field. Picking a unit whose world is not "SUP" runs
 * a background reachability and server check that may send the user to the `OpenCall_` screen.
 * Picking a "SUP" unit instead requires a matching local `SubareaRH` row. After views are bound,
 * empty date and time are filled and a Saripaar `Validator` is attached.
 */
package com.lanvivik.booksso.ui.register.condition;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lanvivik.booksso.R;
import com.lanvivik.booksso.bean.IsEnabledCallResponse;
import com.lanvivik.booksso.bean.SubareaCondInsegura;
import com.lanvivik.booksso.bean.SubareaRH;
import com.lanvivik.booksso.bean.SubconjuntoCondInsegura;
import com.lanvivik.booksso.bean.UltimaAtualizacao;
import com.lanvivik.booksso.bean.UnidadeCondicaoResponse;
import com.lanvivik.booksso.bean.equipamento.EquipamentoCondInsegura;
import com.lanvivik.booksso.integration.bean.condicaoAto.EquipamentoCondicaoResponse;
import com.lanvivik.booksso.integration.bean.condicaoAto.SubareaCondicaoResponse;
import com.lanvivik.booksso.integration.bean.condicaoAto.SubconjuntoCondicaoResponse;
import com.lanvivik.booksso.integration.service.mapper.book.BookServiceMapper;
import com.lanvivik.booksso.ui.informacoes.UnitsListActivity_;
import com.lanvivik.booksso.ui.register.BaseFormularioFragment;
import com.lanvivik.booksso.ui.register.OpenCall_;
import com.lanvivik.booksso.ui.register.SearchDatabaseSelector;
import com.lanvivik.booksso.ui.register.SearchDatabaseSelector_;
import com.lanvivik.booksso.util.Utils;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EFragment(R.layout.fragment_condition_info)
public class ConditionInfoFragment extends BaseFormularioFragment {

    /**
     * Connect timeout in milliseconds passed to `setConnectTimeout`, so the reachability probe
     * gives up after one second.
     */
    private static final int TIMEOUT_CONEXAO = 1000;
    private final int RC_UNIDADE = 1;
    private final int RC_SUBAREA = 2;
    private final int RC_EQUIPAMENTO = 3;
    private final int RC_SUBCONJUNTO = 4;
    private final int RC_CHAMADO = 5;

    @ViewById
    ViewGroup form;

    /**
     * Injected service used only by `verificarChamado` to ask the server whether redirecting to a
     * call is enabled.
     */
    @Bean
    BookServiceMapper mServiceMapper;

    @NotEmpty(messageResId = R.string.validacao_campo_vazio, trim = true)
    @ViewById
    EditText unity;

    @NotEmpty(messageResId = R.string.validacao_campo_vazio, trim = true)
    @ViewById
    EditText subArea;

    @ViewById
    EditText equipamento, subconjunto;

    @AfterViews
    void afterViews() {
        // Runs before the validator is built; it fills date and time only when they are empty, so
        // values already on `register` are kept.
        verifyFields();

        // The validator scans this fragment's annotated fields and reports to the listener
        // inherited from the base class.
        mValidator = new Validator(this);
        mValidator.setValidationListener(mValidationListener);
    }

    // Checks whether the internal server is reachable within the given timeout
    private boolean verificarConexao(int timeout) {
        // Reachability here means only that a TCP connection opened. No request is sent and no
        // response is read; the connection is closed again.
        try {
            URLConnection urlConnection = new URL("http://portal.example/app").openConnection();
            urlConnection.setConnectTimeout(timeout);
            urlConnection.connect();
            ((HttpURLConnection) urlConnection).disconnect();
            return true;
        } catch (Exception e) {
            // Any exception, including a connect timeout or a failed cast, counts as unreachable.
            return false;
        }

    }

    @Click(R.id.unity)
    void abrirUnidade() {
        // Opens the search screen over `UnidadeCondicaoResponse` rows matched on "descricao",
        // prefilled with the current text and loading results at start.
        SearchDatabaseSelector_.intent(this)
                .selector(new SearchDatabaseSelector.EditSelector(UnidadeCondicaoResponse.class, new String[]{"descricao"}))
                .titleActivity(getString(R.string.title_activity_unidade))
                .texto(unity.getText().toString())
                .normalize(true)
                .cargaInicial(true)
                .startForResult(RC_UNIDADE);
    }

    @OnActivityResult(RC_UNIDADE)
    void resultUnidade(int resultCode, Intent data) {
        // A cancelled pick or a missing intent changes nothing; the chosen object travels under
        // the "SERIALIZABLE_EXTRA" key.
        if (resultCode == Activity.RESULT_OK && data != null) {
            UnidadeCondicaoResponse unidade = (UnidadeCondicaoResponse) data.getSerializableExtra("SERIALIZABLE_EXTRA");
            unity.setText(unidade.getDescricao());
            // `setText` above fires `changeUnidade`, which clears the three lower levels and, for
            // an empty description, nulls the unit. Storing the unit after that call keeps it from
            // being wiped.
            register.setUnidadeCondicao(unidade);

            // Units whose world differs from "SUP", ignoring case, go to the server call check.
            // "SUP" units are checked against the local `SubareaRH` table instead.
            if (!unidade.getMundo().equalsIgnoreCase("SUP")) {
                verificarChamado(unidade);
            } else {
                // Looks up local rows whose `subarearh` column equals the unit's value; none found
                // means the unit's data is not on the device.
                List<SubareaRH> subareaRHs = SubareaRH.find(SubareaRH.class, "subarearh = ?", unidade.getSubareaRH());
                // Both dialog buttons clear the unit text, which through `changeUnidade` also
                // nulls the unit and all lower levels on `register`.
                if (subareaRHs.size() == 0 || subareaRHs.get(0) == null) {
                    new MaterialDialog.Builder(getActivity())
                            .content(getString(R.string.unidade_nao_sincronizada)).positiveText(getString(R.string.alterar_lista)).negativeText(R.string.cancelar)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    cleanUnity();
                                    // The positive button also opens the units list so the user
                                    // can change which units are kept locally.
                                    UnitsListActivity_.intent(ConditionInfoFragment.this.getActivity()).start();
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    dialog.dismiss();
                                    cleanUnity();
                                }
                            }).show();
                }
            }
        }
    }

    /**
     * Runs off the main thread because the probe can block for up to `TIMEOUT_CONEXAO` and the
     * server query is a network call.
     */
    @Background
    void verificarChamado(UnidadeCondicaoResponse unidade) {
        if (verificarConexao(TIMEOUT_CONEXAO)) {
            UltimaAtualizacao ultimaAtualizacao = UltimaAtualizacao.findUnique();
            // The server query is authorised with the token stored on the single
            // `UltimaAtualizacao` record.
            IsEnabledCallResponse enabled = mServiceMapper.isEnabledCall(ultimaAtualizacao.getTokenExpiracao());

            // When the server disables redirection, or the probe failed, `showChamadoMsg` clears
            // the unit and explains why.
            if (enabled.isEnabledRedirectCall()) {
                // Starts the call screen with the unit's subarea value; its result comes back to
                // `onResultChamado`. The unit is cleared right after, so it is never kept on the
                // form.
                OpenCall_.intent(getActivity()).subareaRh(unidade.getSubareaRH()).startForResult(RC_CHAMADO);
                cleanUnity();
            } else
                showChamadoMsg();
        } else
            showChamadoMsg();
    }

    @UiThread
    void cleanUnity() {
        unity.setText(null);
    }

    @UiThread
    void showChamadoMsg() {
        // The unit is cleared before the dialog appears, so a unit that needs a call is never left
        // selected.
        cleanUnity();
        String msg = getString(R.string.chamado_tip);
        new MaterialDialog.Builder(getActivity())
                .content(msg)
                .positiveText("OK")
                .callback(new MaterialDialog.ButtonCallback() {
                              @Override
                              public void onPositive(MaterialDialog dialog) {
                                  dialog.dismiss();
                              }

                              // The dialog has only a positive button, so this callback is left
                              // empty.
                              @Override
                              public void onNegative(MaterialDialog dialog) {

                              }
                          }
                ).show();
    }

    @OnActivityResult(RC_CHAMADO)
    void onResultChamado(int resultCode, Intent data) {
        // Only a cancelled call screen clears the unit; any other result leaves the field as it
        // is.
        if (resultCode == Activity.RESULT_CANCELED) {
            cleanUnity();
        }
    }

    @Click(R.id.subArea)
    void abrirSubarea() {
        // The subarea picker needs a unit on `register` first; otherwise an error alert shows and
        // no screen opens.
        if (register.getUnidadeCondicao() == null) {
            String msg = getString(R.string.validacao_campo_unidade);
            Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(getActivity(),
                    getString(R.string.alert_title_error), msg, true, null);
        } else {
            // The first element is the searched column and the second a filter built by
            // concatenation; a unit described as North yields "area = North".
            String[] conditions = {"descricao", "area = " + register.getUnidadeCondicao().getDescricao()};
            // Unlike the other pickers, this search runs with normalize set to false.
            SearchDatabaseSelector_.intent(this)
                    .selector(new SearchDatabaseSelector.EditSelector(SubareaCondInsegura.class, conditions))
                    .titleActivity(getString(R.string.subarea))
                    .texto(subArea.getText().toString())
                    .normalize(false)
                    .cargaInicial(true)
                    .startForResult(RC_SUBAREA);
        }
    }

    @OnActivityResult(RC_SUBAREA)
    void resultSubarea(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            SubareaCondInsegura subareaCond = (SubareaCondInsegura) data.getSerializableExtra("SERIALIZABLE_EXTRA");

            SubareaCondicaoResponse subarea = new SubareaCondicaoResponse();
            // The subarea id arrives as a string and is parsed to a long; non-numeric text throws
            // `NumberFormatException`.
            subarea.setIdSubarea(Long.parseLong(subareaCond.getSinId()));
            subarea.setDescricao(subareaCond.getDescricao());

            register.setSubAreaCondicao(subarea);

            // Setting the text fires `changeSubarea`, which clears the equipment and subassembly
            // levels.
            subArea.setText(subareaCond.getDescricao());
        }
    }

    @Click(R.id.equipamento)
    void abrirEquipamento() {
        // The equipment picker requires a subarea; the error message shown is the equipment
        // validation string.
        if (register.getSubAreaCondicao() == null) {
            String msg = getString(R.string.validacao_campo_equipamento);
            Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(getActivity(),
                    getString(R.string.alert_title_error), msg, true, null);
        } else {
            // Filters equipment by subarea id; id 42 gives "sin_id = 42".
            String[] conditions = {"descricao", "sin_id = " + register.getSubAreaCondicao().getIdSubarea()};
            SearchDatabaseSelector_.intent(this)
                    .selector(new SearchDatabaseSelector.EditSelector(EquipamentoCondInsegura.class, conditions))
                    .titleActivity(getString(R.string.equipamento))
                    .texto(equipamento.getText().toString())
                    .normalize(true)
                    .cargaInicial(true)
                    .startForResult(RC_EQUIPAMENTO);
        }
    }

    @OnActivityResult(RC_EQUIPAMENTO)
    void resultEquipamento(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            EquipamentoCondInsegura equipCond = (EquipamentoCondInsegura) data.getSerializableExtra("SERIALIZABLE_EXTRA");

            EquipamentoCondicaoResponse equip = new EquipamentoCondicaoResponse();
            equip.setIdEquipamento(Long.parseLong(equipCond.getEqpId()));
            equip.setDescricao(equipCond.getDescricao());

            register.setEquipamentoCondicao(equip);

            // Setting the text fires `changeEquipamento`, which clears the subassembly level.
            equipamento.setText(equip.getDescricao());
        }
    }

    @Click(R.id.subconjunto)
    void abrirSubconjunto() {
        // The subassembly picker requires an equipment choice on `register`.
        if (register.getEquipamentoCondicao() == null) {
            String msg = getString(R.string.validacao_campo_subconjunto);
            Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(getActivity(),
                    getString(R.string.alert_title_error), msg, true, null);
        } else {
            // Filters subassemblies by equipment id; id 7 gives "equipamento = 7".
            String[] conditions = {"descricao", "equipamento = " + register.getEquipamentoCondicao().getIdEquipamento()};
            SearchDatabaseSelector_.intent(this)
                    .selector(new SearchDatabaseSelector.EditSelector(SubconjuntoCondInsegura.class, conditions))
                    .titleActivity(getString(R.string.subconjunto))
                    .texto(subconjunto.getText().toString())
                    .normalize(true)
                    .cargaInicial(true)
                    .startForResult(RC_SUBCONJUNTO);
        }
    }

    @OnActivityResult(RC_SUBCONJUNTO)
    void resultSubconjunto(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            SubconjuntoCondInsegura subconjuntoCondInsegura = (SubconjuntoCondInsegura) data.getSerializableExtra("SERIALIZABLE_EXTRA");

            SubconjuntoCondicaoResponse subConj = new SubconjuntoCondicaoResponse();
            // Both the parent equipment id and the subassembly id are parsed from strings, so
            // either can throw on non-numeric text.
            subConj.setIdEquipamento(Long.parseLong(subconjuntoCondInsegura.getEquipamento()));
            subConj.setIdSubConjunto(Long.parseLong(subconjuntoCondInsegura.getSciId()));
            subConj.setDescricao(subconjuntoCondInsegura.getDescricao());

            register.setSubconjuntoCondicao(subConj);

            subconjunto.setText(subconjuntoCondInsegura.getDescricao());
        }
    }

    /**
     * Fills missing date as day/month/four-digit year and missing time as 24-hour hours:minutes,
     * using the device's default zone and locale.
     */
    private void verifyFields() {
        if (StringUtils.isEmpty(register.getData())) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            String data = simpleDateFormat.format(new Date());
            register.setData(data);
        }

        if (StringUtils.isEmpty(register.getHora())) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            String hora = simpleDateFormat.format(new Date());
            register.setHora(hora);
        }
    }

    /**
     * Any edit to the unit invalidates lower choices, so both branches clear them. Only empty text
     * also nulls the unit itself, because `resultUnidade` stores a new unit right after setting
     * non-empty text.
     */
    @TextChange(R.id.unity)
    void changeUnidade(TextView tv, CharSequence text) {
        if (text.length() == 0) {
            register.setUnidadeCondicao(null);

            subArea.setText(null);
            register.setSubAreaCondicao(null);

            equipamento.setText(null);
            register.setEquipamentoCondicao(null);

            subconjunto.setText(null);
            register.setSubconjuntoCondicao(null);
        } else {
            subArea.setText(null);
            register.setSubAreaCondicao(null);

            equipamento.setText(null);
            register.setEquipamentoCondicao(null);

            subconjunto.setText(null);
            register.setSubconjuntoCondicao(null);
        }
    }

    /**
     * Same cascade one level down: any edit clears equipment and subassembly, and empty text also
     * nulls the subarea.
     */
    @TextChange(R.id.subArea)
    void changeSubarea(TextView tv, CharSequence text) {
        if (text.length() == 0) {
            register.setSubAreaCondicao(null);

            equipamento.setText(null);
            register.setEquipamentoCondicao(null);

            subconjunto.setText(null);
            register.setSubconjuntoCondicao(null);
        } else {
            equipamento.setText(null);
            register.setEquipamentoCondicao(null);

            subconjunto.setText(null);
            register.setSubconjuntoCondicao(null);
        }
    }

    /**
     * Any edit clears the subassembly; empty text also nulls the equipment.
     */
    @TextChange(R.id.equipamento)
    void changeEquipamento(TextView tv, CharSequence text) {
        if (text.length() == 0) {
            register.setEquipamentoCondicao(null);

            subconjunto.setText(null);
            register.setSubconjuntoCondicao(null);
        } else {
            subconjunto.setText(null);
            register.setSubconjuntoCondicao(null);
        }
    }

    /**
     * The lowest level has nothing below it, so only clearing the text nulls the stored
     * subassembly.
     */
    @TextChange(R.id.subconjunto)
    void changeSubconjunto(TextView tv, CharSequence text) {
        if (text.length() == 0) {
            register.setSubconjuntoCondicao(null);
        }
    }
}
