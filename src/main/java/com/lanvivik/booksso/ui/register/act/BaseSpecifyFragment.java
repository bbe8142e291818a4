/*
 * Drives one page of a multi-page report form: the user picks an unsafe act, the employee, the
 * direct and indirect superiors, a description, an "orientado" flag and an optional photo, and
 * each choice is written into the shared `register` object. Pickers open `SearchDatabaseSelector`
 * with a request code, and the matching `@OnActivityResult` handler copies the picked
 * `Funcionario`, `AtoInseguro` or free text into `register` and the text fields. Superiors can
 * also be filled from local lookups by id. The photo goes from a permission check, to camera or
 * gallery, to a background decode with downscaling and EXIF rotation, to a crop overlay that locks
 * the form, and is stored as Base64 JPEG. `OnNextPage` validates the fields before handing control
 * to the base class.
 */
package com.lanvivik.booksso.ui.register.act;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.edmodo.cropper.CropImageView;
import com.lanvivik.booksso.R;
import com.lanvivik.booksso.bean.atoinseguro.AtoInseguro;
import com.lanvivik.booksso.bean.detalhe.Detail;
import com.lanvivik.booksso.bean.funcionario.Funcionario;
import com.lanvivik.booksso.bean.unidade.Unidade;
import com.lanvivik.booksso.integration.bean.busca.ResultadoBusca;
import com.lanvivik.booksso.integration.bean.busca.TipoBusca;
import com.lanvivik.booksso.integration.service.volley.BuscaFuncionarioListener;
import com.lanvivik.booksso.integration.service.volley.VolleyRequest;
import com.lanvivik.booksso.toolbox.BackListener;
import com.lanvivik.booksso.ui.register.AutoCompleteAdapter;
import com.lanvivik.booksso.ui.register.BaseFormularioFragment;
import com.lanvivik.booksso.ui.register.SearchDatabaseSelector;
import com.lanvivik.booksso.ui.register.SearchDatabaseSelector_;
import com.lanvivik.booksso.util.Utils;
import com.lanvivik.booksso.view.LockableScrollView;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.SupposeBackground;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

/**
 * Implements `BuscaFuncionarioListener` so remote search results can fill the superior fields, and
 * `BackListener` so a back press can close the crop overlay.
 */
@EFragment(R.layout.fragment_base_specify)
public class BaseSpecifyFragment extends BaseFormularioFragment implements BuscaFuncionarioListener, BackListener {

    private static final int RC_FUNCIONARIO = 35;
    private static final int RC_SUPERVISOR_DIRETO = 50;
    private static final int RC_SUPERVISOR_INDIRETO = 60;
    private static final int RC_ATO_INSEGURO = 100;

    /**
     * Unit id compared in `onResume`; only this unit can get the alternative label for the
     * orientation switch.
     */
    private static final long UNIDADE_JACAREI = 260;

    /**
     * Saripaar validation requires the act field to hold text once trimmed; `OnNextPage` also
     * checks it for empty before moving on.
     */
    @NotEmpty(trim = true, messageResId = R.string.validacao_campo_vazio)
    @ViewById EditText unsafeBase;
    @ViewById ViewGroup formBase;
    @ViewById EditText employeeBase;
    @ViewById EditText supervisorBase;
    @ViewById EditText managerBase;
    @ViewById EditText specifyBase;
    @ViewById
    EditText descriptionBase;
    @ViewById SwitchCompat orientadoBase;
    @ViewById TextView orientadoTextBase;
    @ViewById CropImageView cropImageViewBase;
    @ViewById View overlayBase;
    @ViewById ImageView previewBase;
    @ViewById Button addPhotoBase;
    @ViewById Button salvarFotoBase;
    @ViewById LockableScrollView scrollBase;

    /**
     * Non-null after a direct supervisor is picked, and `OnNextPage` then copies its id into
     * `register`. `buscaSupervisorById` sets it only briefly and leaves it null again.
     */
    private Funcionario supervisorObject;
    private Funcionario gerenteObject;
    /**
     * Last employee picked from the list; only its supervisor and manager ids are read, to start
     * the lookups.
     */
    private Funcionario func;
    private Detail detail;
    private AutoCompleteAdapter adapter;
    @Bean
    VolleyRequest mVolleyRequest;

    /**
     * Unit type seen by the first `verifyTipoUnidade` call; stays null until then, or while the
     * report is anonymous.
     */
    private String tipoUnidade;
    /**
     * Passed to every employee picker and, when true, keeps `verifyTipoUnidade` from recording a
     * unit type.
     */
    private boolean anonimo;

    public ViewGroup getFormBase(){
        return formBase;
    }

    /**
     * Re-syncs the page with `register` each time it becomes visible, since other pages may have
     * changed the act or the unit in the meantime.
     */
    @Override
    public void onResume(){
        super.onResume();

        // Sem ato inseguro selecionado, limpa os campos "Ato Inseguro" e "Especifique"
        if (register.getAtoInseguro() == null) {
            unsafeBase.setText("");
            if (register.getEspecifique() == null) {
                specifyBase.setText("");
                removerView(specifyBase);
            }
        }
        // The switch is on only when `register` stores exactly 1; any other value, including the
        // initial one, shows it off.
        orientadoBase.setChecked(register.getOrientado() == 1);
        Unidade unidadeSelecionada = register.getUnidade();
        // The positive-approach label needs both this unit and a stored `Detail` flagged
        // `isCargoConfianca`; a missing unit, a missing `Detail` or any other unit falls back to
        // the orientation label.
        if (unidadeSelecionada != null && unidadeSelecionada.getIdUnidade() == UNIDADE_JACAREI) {
            detail = Detail.findUnique();
            if(detail != null && detail.isCargoConfianca()) {
                orientadoTextBase.setText(getString(R.string.abordagem_positiva));
            }
            else {
                orientadoTextBase.setText(getString(R.string.funcionario_orientado));
            }
        } else {
            orientadoTextBase.setText(getString(R.string.funcionario_orientado));
        }
    }

    /**
     * Returns true only when every check passes and the base class accepts the page; each failed
     * check shows one alert and returns false, so the user sees one problem at a time.
     */
    @Override
    public boolean OnNextPage() {

        boolean result = false;
        Detail detail = Detail.findUnique();

        // The employee name is required only when the stored `Detail` says so; a null `Detail`
        // skips this check entirely.
        if(detail != null && detail.isFuncionarioObrigatorio() && employeeBase.getText().toString().equalsIgnoreCase("")){
            Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(getActivity(), "Aviso", "Campo Nome Funcionário * deve ser preenchido", true, null);
        }else {
            // Runs before the act checks, so a picked supervisor's id reaches `register` even when
            // validation later stops the page.
            if (supervisorObject != null) {
                register.setIdSupervisor(supervisorObject.getIdFuncionario());
            }
            if (unsafeBase.getText() == null || "".equals(unsafeBase.getText().toString())) {
                Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(getActivity(), getString(R.string.alert_title_error), getString(R.string.validacao_campo_ato_inseguro), true, null);
            } else if (specifyBase.getVisibility() == View.VISIBLE && (specifyBase.getText() == null || "".equals(specifyBase.getText().toString()))) {
                Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(getActivity(), getString(R.string.alert_title_error), getString(R.string.validacao_campo_especifique), true, null);
            } else {
                register.setEspecifique(specifyBase.getText().toString());
                register.setDescricao(descriptionBase.getText().toString());
                // Description and specify text are copied into `register` only on this path, after
                // all checks passed.
                result = super.OnNextPage();
            }
        }
        return result;
    }

    /**
     * The first call records the unit type, unless the report is anonymous. Later calls clear the
     * act and "specify" fields when the type changed, because acts are filtered by unit type, and
     * record the new type. Any exception, such as a missing unit, is only printed.
     */
    protected void verifyTipoUnidade(){
        try{
            if(tipoUnidade == null){
                if(!anonimo && register.getUnidade().getTipo() != null){
                    tipoUnidade = register.getUnidade().getTipo();
                }
            }else{
                if(!tipoUnidade.equals(register.getUnidade().getTipo())) {
                    unsafeBase.setText("");
                    specifyBase.setText("");
                    tipoUnidade = register.getUnidade().getTipo();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds the picker filter from what `register` already knows: for a supervisor id of "12" the
     * array becomes {"nome", "func filter supervisor", "id_supervisor = 12"}. A known supervisor
     * wins over a known manager, and with neither the list is unfiltered by "nome" only.
     */
    @Click(2131624131)
    void abrirFuncionario(){
        String idSupervisorLocal = null;
        String idGerenteLocal = null;

        if(register.getIdSupervisor() != null){
            idSupervisorLocal = register.getIdSupervisor();
        }
        if(register.getIdGerente() != null){
            idGerenteLocal = register.getIdGerente();
        }

        String[] condicoes;

        if (idSupervisorLocal != null) {
            condicoes = new String[] {"nome", "func filter supervisor", "id_supervisor = " + idSupervisorLocal};
        } else if (idGerenteLocal != null) {
            condicoes = new String[] {"nome", "func filter gerente", "id_gerente = " + idGerenteLocal};
        } else {
            condicoes = new String[] {"nome"};
        }

        // The current text is passed as the starting search, and `isConfirm` lets the picker
        // return either a chosen record or typed free text.
        SearchDatabaseSelector_.intent(this).selector(new SearchDatabaseSelector.EditSelector(Funcionario.class, condicoes))
                .titleActivity(getString(R.string.funcionario))
                .texto(employeeBase.getText().toString())
                .normalize(true)
                .isConfirm(true)
                .anonimo(anonimo)
                .startForResult(RC_FUNCIONARIO);
    }

    /**
     * The picker answers in one of two ways: a `Funcionario` under "SERIALIZABLE_EXTRA", or free
     * text under "STRING_EXTRA". Cancel or no data changes nothing.
     */
    @OnActivityResult(RC_FUNCIONARIO)
    void resultFuncionario(int resultCode, Intent data){
        if(resultCode == RESULT_OK && data != null){

            if (data.hasExtra("SERIALIZABLE_EXTRA")){
                func = (Funcionario)data.getSerializableExtra("SERIALIZABLE_EXTRA");

                register.setNomeFuncionario(func.getNome());
                register.setIdFuncionario(func.getIdFuncionario());
                employeeBase.setText(func.getNome());

                // The "not found" placeholders appear only when no superior id is known yet; the
                // lookups below replace them when the local database has the employee's superiors.
                if(register.getIdSupervisor() == null){
                    supervisorBase.setText(R.string.func_nao_encontrado);

                }

                if(register.getIdGerente() == null){
                    managerBase.setText(R.string.func_nao_encontrado);
                }
                buscaSupervisorById(func.getIdSupervisor());
                buscaGerenteById(func.getIdGerente());
            }else{
                // Free text clears the employee id, so `register` never pairs a typed name with an
                // id from an earlier pick; empty text is ignored.
                String texto = data.getStringExtra("STRING_EXTRA");

                if(!StringUtils.isEmpty(texto)) {
                    employeeBase.setText(texto);
                    register.setNomeFuncionario(texto);
                    register.setIdFuncionario(null);
                }
            }
        }
    }

    /**
     * With a known manager the supervisor list is narrowed to that manager's staff ("id_gerente =
     * " + id); otherwise all supervisors are offered.
     */
    @Click(2131624133)
    void abrirSupDireto(){

        String idGerenteLocal = null;

        if (register.getIdGerente() != null) {
            idGerenteLocal = register.getIdGerente();
        }

        String[] condicoes;

        if (idGerenteLocal != null) {
            condicoes = new String[]{"nome", "sup filter gerente", "id_gerente = " + idGerenteLocal};
        } else{
            condicoes = new String[]{"nome", "sup no filter"};
        }

        SearchDatabaseSelector_.intent(this).selector(new SearchDatabaseSelector.EditSelector(Funcionario.class, condicoes))
                .titleActivity(getString(R.string.nome_superior_direto))
                .texto(supervisorBase.getText().toString())
                .normalize(true)
                .isConfirm(true)
                .anonimo(anonimo)
                .startForResult(RC_SUPERVISOR_DIRETO);
    }

    /**
     * A picked supervisor sets the name, the id and the field text, then starts the manager lookup
     * from the supervisor's own manager id.
     */
    @OnActivityResult(RC_SUPERVISOR_DIRETO)
    void resultSupDireto(int resultCode, Intent data){
        if(resultCode == RESULT_OK && data != null){

            if (data.hasExtra("SERIALIZABLE_EXTRA")){
                supervisorObject = (Funcionario)data.getSerializableExtra("SERIALIZABLE_EXTRA");
                register.setNomeSupervisor(supervisorObject.getNome());
                register.setIdSupervisor(supervisorObject.getIdFuncionario());
                supervisorBase.setText(supervisorObject.getNome());

                // The supervisor's manager id is copied only while no employee has been picked, so
                // it does not override a manager id that came from the employee.
                if(register.getIdFuncionario() == null){
                    register.setIdGerente(supervisorObject.getIdGerente());
                }
                buscaGerenteById(supervisorObject.getIdGerente());
            }else{
                String texto = data.getStringExtra("STRING_EXTRA");
                if(!StringUtils.isEmpty(texto)) {
                    supervisorBase.setText(texto);
                    register.setNomeSupervisor(texto);
                    register.setIdSupervisor(null);
                }
            }
        }
    }

    /**
     * The manager picker always lists all managers, whatever employee or supervisor was chosen.
     */
    @Click(2131624134)
    void abrirSupIndireto(){
        SearchDatabaseSelector_.intent(this).selector(new SearchDatabaseSelector.EditSelector(Funcionario.class, new String[]{"nome", "ger no filter"}))
                .titleActivity(getString(R.string.nome_superior_indireto))
                .texto(managerBase.getText().toString())
                .normalize(true)
                .isConfirm(true)
                .anonimo(anonimo)
                .startForResult(RC_SUPERVISOR_INDIRETO);
    }

    /**
     * Mirrors `resultSupDireto` for the manager field: a record sets its name and id, while free
     * text sets the name and clears the id.
     */
    @OnActivityResult(RC_SUPERVISOR_INDIRETO)
    void resultSupIndireto(int resultCode, Intent data){
        if(resultCode == RESULT_OK && data != null){

            if (data.hasExtra("SERIALIZABLE_EXTRA")){
                gerenteObject = (Funcionario)data.getSerializableExtra("SERIALIZABLE_EXTRA");
                register.setNomeGerente(gerenteObject.getNome());
                register.setIdGerente(gerenteObject.getIdFuncionario());
                managerBase.setText(gerenteObject.getNome());
            }else{
                String texto = data.getStringExtra("STRING_EXTRA");
                if(!StringUtils.isEmpty(texto)) {
                    managerBase.setText(texto);
                    register.setNomeGerente(texto);
                    register.setIdGerente(null);
                }
            }
        }
    }

    /**
     * Copies the employee, supervisor and manager from one search result into `register` at once,
     * turning each id into a String.
     */
    private void updateInfoSearch(ResultadoBusca resultado) {
        register.setIdFuncionario(String.valueOf(resultado.getIdFuncionario()));
        register.setNomeFuncionario(resultado.getNomeFuncionario());
        register.setIdSupervisor(String.valueOf(resultado.getIdSupervisor()));
        register.setNomeSupervisor(resultado.getNomeSupervisor());
        register.setIdGerente(String.valueOf(resultado.getIdGerente()));
        register.setNomeGerente(resultado.getNomeGerente());
    }

    /**
     * Acts are listed only for the type of the selected unit, so `register.getUnidade()` must be
     * set before this click. `cargaInicial` loads the list when it opens.
     */
    @Click(R.id.base_unsafe)
    void abrirListaAtos() {
        String[] condicoes = {"descricao_sem_acento", "tipo_unidade like " + register.getUnidade().getTipo()};

        SearchDatabaseSelector_.intent(this).selector(new SearchDatabaseSelector.EditSelector(AtoInseguro.class, condicoes ))
                .titleActivity(getString(R.string.title_activity_ato_inseguro))
                .texto(unsafeBase.getText().toString())
                .normalize(true)
                .cargaInicial(true)
                .startForResult(RC_ATO_INSEGURO);
    }

    /**
     * Stores the picked act and its description. Whether the "Especifique" field is shown depends
     * on the description being listed in `R.array.especifique_results`.
     */
    @OnActivityResult(RC_ATO_INSEGURO)
    void resultAto(int resultCode, Intent data){
        if (resultCode == RESULT_OK && data != null){
            // Reads the extra without a `hasExtra` check; the act picker is expected to return the
            // record under "SERIALIZABLE_EXTRA".
            AtoInseguro selecionado = (AtoInseguro)data.getSerializableExtra("SERIALIZABLE_EXTRA");
            register.setAtoInseguro(selecionado);
            unsafeBase.setText(register.getAtoInseguro().getDescricao());

            if(Arrays.asList(this.getResources().getStringArray(R.array.especifique_results)).contains(selecionado.getDescricao())) {
                adicionarView(specifyBase);
            } else {
                // Hiding the field also clears its text and the stored value, so text entered for
                // an earlier act is not saved with the new one.
                removerView(specifyBase);
                specifyBase.setText("");
                register.setEspecifique("");
            }
        }
    }

    /**
     * Restores the view state from `register` when the page is rebuilt: the specify field, the
     * required-employee hint and the photo preview.
     */
    protected void verifyFields(){
        // Shows the specify field for "outro" in any letter case, or for the exact EPI text; other
        // acts leave its visibility unchanged.
        if(register.getAtoInseguro() != null &&
                ("outro".equalsIgnoreCase(register.getAtoInseguro().getDescricao()) ||
                        "Não utilizou EPI (Obrigatório especifícar)".equals(register.getAtoInseguro().getDescricao()))){
            specifyBase.setVisibility(View.VISIBLE);
        }

        Detail detail = Detail.findUnique();

        if(detail != null && detail.isFuncionarioObrigatorio()) {
            employeeBase.setHint("Nome Funcionario *");
        }

        // Decodes the stored Base64 JPEG from `encodeTobase64` back into a preview and hides the
        // add button, the same state `salvarFoto` leaves.
        if(!StringUtils.isEmpty(register.getFoto64())){
            byte[] img = Base64.decode(register.getFoto64().getBytes(), Base64.DEFAULT);
            previewBase.setImageBitmap(BitmapFactory.decodeByteArray(img, 0, img.length));
            previewBase.setVisibility(View.VISIBLE);
            addPhotoBase.setVisibility(View.GONE);
        }
    }

    /**
     * Looks the supervisor up in the local `Funcionario` table by id and takes the first match. A
     * null or empty id, or no match, leaves `register` and the field untouched.
     */
    void buscaSupervisorById(String idSupervisor){
        if(idSupervisor != null && !idSupervisor.equalsIgnoreCase("")) {
            List<Funcionario> funcs = Funcionario.find(Funcionario.class, "id_funcionario = ?", idSupervisor);

            if(funcs.size()>0) {
                supervisorObject = funcs.get(0);
                register.setNomeSupervisor(supervisorObject.getNome());
                register.setIdSupervisor(String.valueOf(supervisorObject.getIdFuncionario()));
                supervisorBase.setText(supervisorObject.getNome());
            }
            // Reset whether or not a match was found, so after this call the field holds no
            // object.
            supervisorObject = null;
        }
    }

    /**
     * Same lookup as `buscaSupervisorById`, but for the manager, writing into the manager name, id
     * and field.
     */
    void buscaGerenteById(String idGerente){
        if(idGerente != null && !idGerente.equalsIgnoreCase("")) {
            List<Funcionario> funcs = Funcionario.find(Funcionario.class, "id_funcionario = ?", idGerente);

            if(funcs.size()>0) {
                gerenteObject = funcs.get(0);
                register.setNomeGerente(gerenteObject.getNome());
                register.setIdGerente(String.valueOf(gerenteObject.getIdFuncionario()));
                managerBase.setText(gerenteObject.getNome());
            }
            // As in the supervisor lookup, the object only exists while the field text is set.
            gerenteObject = null;
        }
    }

    /**
     * Only the first result of the collection is used, so a call needs at least one result; the
     * search type decides whether the supervisor or the manager fields are filled.
     */
    @Override
    public void buscaConcluida(TipoBusca tipo, Collection<ResultadoBusca> resultados){
        if(tipo == TipoBusca.TIPO_SUPERVISOR) {
            List<ResultadoBusca> objectList = new ArrayList<>(resultados);
            ResultadoBusca resultadoBusca = objectList.get(0);
            register.setNomeSupervisor(resultadoBusca.getNomeSupervisor());
            register.setIdSupervisor(String.valueOf(resultadoBusca.getIdSupervisor()));
            supervisorBase.setText(resultadoBusca.getNomeSupervisor());
            // After a supervisor arrives, a manager id already in `register` is re-resolved
            // locally to fill in the manager name and field.
            if(register.getIdGerente() != null) {
                buscaGerenteById(register.getIdGerente());
            }
        }else if(tipo == TipoBusca.TIPO_GERENTE){
            List<ResultadoBusca> objectList = new ArrayList<>(resultados);
            ResultadoBusca resultadoBusca = objectList.get(0);
            register.setNomeGerente(resultadoBusca.getNomeGerente());
            register.setIdGerente(String.valueOf(resultadoBusca.getIdGerente()));
            managerBase.setText(resultadoBusca.getNomeGerente());
        }
    }

    /**
     * A failed search is only logged; the fields and `register` keep what they held.
     */
    @Override
    public void falhaBusca(){
        Log.v("ActSpecifyFragment", "Erro ao buscar supervisorBase/gerente");
    }

    /**
     * Emptying the watched text removes the employee from `register` too; any non-empty edit keeps
     * the last id and name.
     */
    @TextChange(2131624121)
    void changeFuncionario(TextView tv, CharSequence text){
        if(text.length() == 0){
            register.setIdFuncionario(null);
            register.setNomeFuncionario(null);
        }
    }

    @TextChange(R.id.base_description)
    void changeDescricao(TextView tv, CharSequence text){
        if(text.length() == 0){
            register.setDescricao(null);
        }
    }

    /**
     * Stores the switch as 1 or 0, the same encoding used for `orientado`.
     */
    @CheckedChange(R.id.base_check_anonymous)
    void changeIsTerceiro(boolean isChecked){
        register.setIsTerceiro(isChecked ? 1 : 0);
    }

    @CheckedChange(R.id.base_orientado)
    void changeOrientado(boolean isChecked){
        register.setOrientado(isChecked ? 1 : 0);
    }

    /**
     * While no supervisor object is held, any text change in the watched field clears both
     * supervisor id and name in `register`, not only when it becomes empty.
     */
    @TextChange(2131624123)
    void changeSupervisor(TextView tv, CharSequence text){
        if(supervisorObject == null) {
            register.setIdSupervisor(null);
            register.setNomeSupervisor(null);

        }
    }

    @TextChange(2131624124)
    void changeGerente(TextView tv, CharSequence text){
        if(gerenteObject == null) {
            register.setIdGerente(null);
            register.setNomeGerente(null);
        }
    }

    /**
     * Dialog for an existing photo: "alterar" runs the add-photo flow again, "remover" erases it,
     * and cancel does nothing.
     */
    @Click(R.id.preview_base)
    void onClickImage(){
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.editar_imagem))
                .positiveText(getString(R.string.alterar))
                .neutralText(getString(R.string.remover))
                .negativeText(getString(R.string.cancelar))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        addPhoto();
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        register.setFoto64(null);
                        previewBase.setImageBitmap(null);
                        previewBase.setVisibility(View.GONE);
                        addPhotoBase.setVisibility(View.VISIBLE);
                        cropImageViewBase.setImageBitmap(null);
                        hideImageCrop();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }
                })
                .cancelable(true)
                .show();
    }

    /**
     * Lets the user choose the source: the positive button opens the camera flow, the neutral one
     * the gallery chooser.
     */
    @Click(R.id.add_photo_base)
    void addPhoto(){
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.adicionar_imagem))
                .positiveText("Câmera")
                .neutralText("Galeria")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        takePhoto();
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        takeImage();
                    }
                })
                .cancelable(true)
                .show();
    }

    /**
     * Takes the crop area chosen by the user, stores it in `register` as Base64 JPEG and shows it
     * as the preview before closing the overlay.
     */
    @Click(R.id.salvar_foto_base)
    void salvarFoto(){
        Bitmap bitmap = cropImageViewBase.getCroppedImage();
        register.setFoto64(encodeTobase64(bitmap));
        previewBase.setImageBitmap(bitmap);
        previewBase.setVisibility(View.VISIBLE);
        addPhotoBase.setVisibility(View.GONE);
        hideImageCrop();
        // Posting the scroll lets it run after the preview has been laid out, so scrolling to the
        // bottom reaches the new image.
        scrollBase.post(new Runnable() {
            @Override
            public void run() {
                scrollBase.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @UiThread
    void hideImageCrop(){
        cropImageViewBase.setVisibility(View.GONE);
        overlayBase.setVisibility(View.GONE);
        salvarFotoBase.setVisibility(View.GONE);
        scrollBase.setScrollingEnabled(true);
        this.desabilitarTodosOsCampos(scrollBase, false);
        setFooterVisibility(View.VISIBLE);
    }

    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL = 101;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 102;

    /**
     * Temporary camera file; `mImageUri` points to the same path and is read again when the camera
     * result arrives.
     */
    File photo;
    private static final int TAKE_PICTURE = 1;
    private static final int SELECT_PICTURE = 2;
    private Uri mImageUri;
    /**
     * Mirrors `Activity.RESULT_OK` so the result handlers can compare without qualifying it.
     */
    public static final int RESULT_OK = Activity.RESULT_OK;

    /**
     * Without camera permission it only requests it and returns; `onRequestPermissionsResult`
     * calls this method again once the permission is granted.
     */
    private void takePhoto(){
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);
        }else{
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                // The file is created and then deleted at once, so only its unique path is kept
                // and handed to the camera as `EXTRA_OUTPUT`.
                photo = createTemporaryFile("picture", ".jpg");
                photo.delete();
                mImageUri = Uri.fromFile(photo);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                startActivityForResult(cameraIntent, TAKE_PICTURE);
            }catch(Exception e){
                Log.v("takePhoto", "Can't create file to take picture!");
            }
        }
    }

    /**
     * Makes a uniquely named file in ".temp" under external storage. Without write permission it
     * requests it and throws, so `takePhoto` logs and stops until the permission callback retries.
     */
    private File createTemporaryFile(String part, String ext) throws Exception {
        File dirExterno = Environment.getExternalStorageDirectory();
        File dirTemp = new File(dirExterno.getAbsolutePath() + "/.temp/");
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL);
            throw new Exception();
        }else {
            // `mkdir` creates a single level, which is enough here since the external storage root
            // already exists.
            if (!dirTemp.exists()) {
                dirTemp.mkdir();
            }
            return File.createTempFile(part, ext, dirTemp);
        }
    }

    /**
     * Both request codes retry `takePhoto` on grant. If camera is granted but storage is not,
     * `takePhoto` runs, `createTemporaryFile` asks for storage, and a second grant starts the
     * camera. Denials return silently.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }else{
                    return;
                }
                break;
            }

            case MY_PERMISSIONS_REQUEST_CAMERA :
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }else{
                    return;
                }
        }
    }

    /**
     * Opens a chooser for any image content; the picked URI comes back as the intent data under
     * `SELECT_PICTURE`.
     */
    private void takeImage(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Escolha imagem ..."), SELECT_PICTURE);
    }

    /**
     * The camera result is read from the saved `mImageUri` because the camera writes to that path;
     * the gallery result comes from the returned intent's data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    processarFoto(mImageUri);
                }
                break;
            case SELECT_PICTURE:
                if (resultCode == RESULT_OK) {
                    processarFoto(data.getData());
                }

                break;
        }
    }


    /**
     * Runs off the UI thread because decoding can be slow. A null URI or a read failure shows the
     * error alert, and the progress dialog is hidden on every path.
     */
    @Background
    protected void processarFoto(Uri uri){
        showDialog("Obtendo foto");

        if (uri == null) {
            hideDialog();
            showAlertPhotoError();
        } else {
            try {
                cortarFoto(getBitmapFromUri(uri));
            } catch (IOException e) {
                e.printStackTrace();
                showAlertPhotoError();
            }finally {
                hideDialog();
            }
        }

    }

    @UiThread
    protected void showAlertPhotoError() {
        Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(getActivity(), getString(R.string.alert_title_error), getString(R.string.url_photo_error), true, null);
    }

    /**
     * Opens crop mode: scrolling, the form fields and the footer are locked, and the overlay, the
     * save button and the cropper are shown. `hideImageCrop` reverses each of these steps.
     */
    @UiThread
    protected void cortarFoto(Bitmap foto){
        scrollBase.setScrollingEnabled(false);
        this.desabilitarTodosOsCampos(scrollBase, true);
        setFooterVisibility(View.GONE);
        overlayBase.setVisibility(View.VISIBLE);
        salvarFotoBase.setVisibility(View.VISIBLE);
        cropImageViewBase.setImageBitmap(foto);
        cropImageViewBase.setVisibility(View.VISIBLE);

        // Switching the cropper to GONE and back to VISIBLE after it was queued for display makes
        // it lay out again with the new bitmap.
        cropImageViewBase.post(new Runnable() {
            @Override
            public void run() {
                cropImageViewBase.setVisibility(View.GONE);
                cropImageViewBase.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * First pass reads only the size, second pass decodes with a sample size that keeps the larger
     * side near 800 px. Then the image is rotated by its EXIF data when a file path can be found.
     */
    @SupposeBackground
    protected Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                getActivity().getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With `inJustDecodeBounds` no pixels are decoded; only `outWidth` and `outHeight` are
        // filled in for the scale below.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, new Rect(), opts);

        // Integer division: 4000x3000 gives max(5, 3) = 5, 1600x1200 gives max(2, 1) = 2, and
        // 600x400 gives 0, which becomes 1 below so the image is decoded at full size.
        int scale = Math.max(opts.outWidth / 800,
                opts.outHeight / 800);
        if (scale == 0) scale = 1;
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = scale;
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opts);
        parcelFileDescriptor.close();

        // URIs with no resolvable path skip the rotation and keep the decoded orientation.
        if (getPath(uri) != null) {
            image = corrigirOrientacao(image, getPath(uri));
        }

        return image;
    }

    /**
     * Returns the MediaStore DATA column for content URIs. When the query gives no cursor, it
     * falls back to the URI's own path. An empty cursor, or one without that column, gives null.
     */
    private String getPath(Uri uri){
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA	};
        Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
        if(cursor != null) {
            if(cursor.moveToFirst())
            {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if(column_index != -1) {
                    res = cursor.getString(column_index);
                }
            }
            cursor.close();
        } else {
            res = uri.getPath();
        }
        return res;
    }

    /**
     * Rotates by the EXIF orientation tag, which defaults to normal when missing. Only 90, 180 and
     * 270 add a rotation, so an 800x600 image tagged ROTATE_90 comes back 600x800. An unreadable
     * file returns the input bitmap.
     */
    private Bitmap corrigirOrientacao(Bitmap bitmap, String path){
        Bitmap rotated = bitmap;

        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            }
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            }
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            // Runs for every orientation value; tags other than the three rotations leave the
            // matrix as identity.
            rotated = Bitmap.createBitmap(rotated, 0, 0, rotated.getWidth(), rotated.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotated;
    }

    /**
     * Walks the view tree recursively; only leaf views are enabled or disabled, the ViewGroups
     * themselves are left as they are.
     */
    private void desabilitarTodosOsCampos(ViewGroup v, boolean desabilitar){
        int childcount = v.getChildCount();
        for(int i=0; i< childcount; i++) {
            if(v.getChildAt(i) instanceof ViewGroup) {
                desabilitarTodosOsCampos((ViewGroup) v.getChildAt(i), desabilitar);
            } else {
                v.getChildAt(i).setEnabled(!desabilitar);
            }
        }
    }

    /**
     * JPEG at quality 80, encoded with `Base64.DEFAULT`, the same flag `verifyFields` uses to
     * decode it.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 80, baos);

        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Returns true only while the crop overlay is visible, after closing it; otherwise it returns
     * false and leaves the press alone.
     */
    @Override
    public boolean onBackPressed() {
        boolean result = false;
        if (overlayBase.getVisibility() == View.VISIBLE){
            hideImageCrop();
            result = true;
        }
        return result;
    }
}
