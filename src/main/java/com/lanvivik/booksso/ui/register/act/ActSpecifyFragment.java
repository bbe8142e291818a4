/*
 * Collects the unsafe-act page of a multi-page registration form: the employee, direct supervisor
 * and manager, the act with an optional specify detail, a description, the orientado flag and an
 * optional photo. Each lookup field opens the SearchDatabaseSelector screen, and its result
 * handler writes both id and name into the inherited register and into the text field. Picking an
 * employee or a supervisor also looks up their superiors in the local database. Text watchers drop
 * the register's ids when a field changes and no picked object is held. Photos pass from a camera
 * or gallery chooser through permission requests and a background decode to a crop overlay that
 * locks the form, and end as a Base64 JPEG in the register.
 */
package com.lanvivik.booksso.ui.register.act;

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
import com.lanvivik.booksso.bean.usuario.Usuario;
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
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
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
 * Implements BuscaFuncionarioListener so remote employee searches report to buscaConcluida or
 * falhaBusca, and BackListener so a back press first closes the crop overlay.
 */
@EFragment(R.layout.fragment_act_specify)
public class ActSpecifyFragment extends BaseFormularioFragment implements BuscaFuncionarioListener, BackListener {

    /**
     * Activity request codes for the gallery chooser and the camera, both handled in the
     * onActivityResult override.
     */
    private static final int SELECT_PICTURE = 2;
    private static final int TAKE_PICTURE = 1;
    /**
     * Runtime permission request codes; onRequestPermissionsResult calls takePhoto again for
     * either one when the grant succeeds.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL = 101;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 102;
    private static final long UNIDADE_JACAREI = 260L;
    public static final int RESULT_OK = Activity.RESULT_OK;
    /**
     * Target size in pixels for downsampling in getBitmapFromUri: the sample factor is the larger
     * of width/800 and height/800, using integer division.
     */
    private static final int TAMANHO_IMAGEM = 800;
    private static final int RC_FUNCIONARIO = 35;
    private static final int RC_SUPERVISOR_DIRETO = 50;
    private static final int RC_SUPERVISOR_INDIRETO = 60;
    private static final int RC_ATO_INSEGURO = 100;
    /**
     * Checked by the Validator built in afterViews; OnNextPage also tests this field for emptiness
     * on its own.
     */
    @NotEmpty(messageResId = R.string.validacao_campo_vazio, trim = true)
    @ViewById
    EditText unsafeAct;
    private AutoCompleteAdapter adapter;

    @ViewById
    SwitchCompat orientado;
    @ViewById
    TextView orientadoText;

    @ViewById
    EditText employee;
    @ViewById
    EditText supervisor;
    @ViewById
    EditText specify;
    @ViewById
    EditText manager;
    @ViewById
    EditText description;
    @ViewById
    ImageView preview;
    @ViewById
    Button addPhoto;
    @ViewById
    Button salvarFoto;
    @ViewById
    CropImageView cropImageView;
    @ViewById
    LockableScrollView scroll;
    @ViewById
    View overlay;
    @ViewById
    ViewGroup form;

    @Bean
    VolleyRequest mVolleyRequest;
    /**
     * Unit type seen on the first successful read; verifyTipoUnidade compares later reads against
     * it.
     */
    private String tipoUnidade;
    /**
     * Read once in afterViews; passed on to the employee, supervisor and manager lookups, and it
     * stops verifyTipoUnidade from recording a type.
     */
    private boolean anonimo;
    private Funcionario func;
    /**
     * Set while a picked or looked-up person is being applied; changeGerente and changeSupervisor
     * keep the register's ids only while the matching field is non-null.
     */
    private Funcionario gerenteObject;
    private Funcionario supervisorObject;
    /**
     * Camera output target: takePhoto creates the file and keeps its URI, and the TAKE_PICTURE
     * result reads mImageUri back, because the camera writes to that URI rather than returning it
     * in data.
     */
    File photo;
    private Uri mImageUri;
    private Detail detail;

    public ViewGroup getForm() {
        return form;
    }

    @AfterViews
    void afterViews() {
        // Detail and anonimo are loaded before verifyFields and verifyTipoUnidade run, because the
        // latter reads anonimo.
        detail = Detail.findUnique();
        anonimo = Usuario.findUnique().isAnonimo();
        verifyFields();
        verifyTipoUnidade();
        // The validation listener comes from the base form; the validator reads annotated fields
        // such as unsafeAct.
        mValidator = new Validator(this);
        mValidator.setValidationListener(mValidationListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no act chosen in the register, the act text is cleared; the specify field is also
        // cleared and passed to removerView, but only when the register holds no especifique value
        // either.
        if (register.getAtoInseguro() == null) {
            unsafeAct.setText("");
            if (register.getEspecifique() == null) {
                specify.setText("");
                removerView(specify);
            }
        }
        // The register stores the flag as 1 or 0, matching changeOrientado.
        orientado.setChecked(register.getOrientado() == 1);
        register.getUnidade();
        orientadoText.setText(getString(R.string.abordagem_positiva));
    }

    /**
     * Remembers the unit type from the first call; if the unit type later differs, the act and
     * specify fields are cleared because the acts are filtered by type, and the new type is
     * remembered. Anonymous users never set it, and exceptions are swallowed.
     */
    void verifyTipoUnidade() {
        try {
            // The first call only records a type; nothing is cleared, so a freshly opened page
            // keeps its values.
            if (tipoUnidade == null) {
                if (!anonimo)
                    if (register.getUnidade().getTipo() != null)
                        tipoUnidade = register.getUnidade().getTipo();
            } else {
                // A changed type clears the act and specify text, since abrirListaAtos filters the
                // act list by this type. For example, a stored "A" followed by a unit of type "B"
                // clears both fields and stores "B".
                if (!tipoUnidade.equals(register.getUnidade().getTipo())) {
                    unsafeAct.setText("");
                    specify.setText("");
                    tipoUnidade = register.getUnidade().getTipo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Click(R.id.employee)
    void abrirFuncionario() {
        String[] filtro;
        String idSupervisor = null;
        String idGerente = null;
        if (register.getIdSupervisor() != null) {
            idSupervisor = register.getIdSupervisor();
        }
        if (register.getIdGerente() != null) {
            idGerente = register.getIdGerente();
        }
        // A supervisor id takes precedence over a manager id. With supervisor "12" the filter
        // becomes {"nome", "func filter supervisor", "id_supervisor = 12"}; with only manager "7"
        // it becomes the id_gerente variant; with neither, only "nome" is passed.
        if (idSupervisor != null) {
            filtro = new String[]{"nome", "func filter supervisor", "id_supervisor = " + idSupervisor};
        } else if (idGerente != null) {
            filtro = new String[]{"nome", "func filter gerente", "id_gerente = " + idGerente};
        } else {
            filtro = new String[]{"nome"};
        }
        // The current field text is handed over as the starting search text; the result comes back
        // to resultFuncionario through RC_FUNCIONARIO.
        SearchDatabaseSelector_.intent(this)
                .selector(new SearchDatabaseSelector.EditSelector(Funcionario.class, filtro))
                .titleActivity(getString(R.string.funcionario))
                .texto(employee.getText().toString())
                .normalize(true)
                .isConfirm(true)
                .anonimo(anonimo)
                .startForResult(RC_FUNCIONARIO);
    }

    @OnActivityResult(RC_FUNCIONARIO)
    void resultFuncionario(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // The selector returns either a picked Funcionario under SERIALIZABLE_EXTRA or
                // free text under STRING_EXTRA.
                if (data.hasExtra("SERIALIZABLE_EXTRA")) {
                    func = (Funcionario) data.getSerializableExtra("SERIALIZABLE_EXTRA");
                    register.setNomeFuncionario(func.getNome());
                    register.setIdFuncionario(func.getIdFuncionario());
                    employee.setText(func.getNome());
                    // Placeholder text for superiors the register does not know yet; the lookups
                    // below overwrite it whenever the employee's own supervisor or manager id is
                    // found locally.
                    if (register.getIdSupervisor() == null) {
                        supervisor.setText(R.string.func_nao_encontrado);
                    }
                    if (register.getIdGerente() == null) {
                        manager.setText(R.string.func_nao_encontrado);
                    }
                    buscaSupervisorById(func.getIdSupervisor());
                    buscaGerenteById(func.getIdGerente());
                } else {
                    // Free text stores the typed name with a null id; empty text changes nothing.
                    String texto = data.getStringExtra("STRING_EXTRA");
                    if (!StringUtils.isEmpty(texto)) {
                        employee.setText(texto);
                        register.setNomeFuncionario(texto);
                        register.setIdFuncionario(null);
                    }
                }

            }
        }
    }

    @Click(R.id.supervisor)
    void abrirSupDireto() {
        String[] filtro;
        String idGerente = null;
        if (register.getIdGerente() != null) {
            idGerente = register.getIdGerente();
        }

        // With a manager id of "7", the supervisor list is filtered to "id_gerente = 7"; otherwise
        // "sup no filter" is passed.
        if (idGerente != null) {
            filtro = new String[]{"nome", "sup filter gerente", "id_gerente = " + idGerente};
        } else {
            filtro = new String[]{"nome", "sup no filter"};
        }
        SearchDatabaseSelector_.intent(this)
                .selector(new SearchDatabaseSelector.EditSelector(Funcionario.class, filtro))
                .titleActivity(getString(R.string.nome_superior_direto))
                .texto(supervisor.getText().toString())
                .normalize(true)
                .isConfirm(true)
                .anonimo(anonimo)
                .startForResult(RC_SUPERVISOR_DIRETO);
    }

    @OnActivityResult(RC_SUPERVISOR_DIRETO)
    void resultSupDireto(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (data.hasExtra("SERIALIZABLE_EXTRA")) {
                    // The object is assigned before setText, so changeSupervisor sees it as
                    // non-null and keeps the id and name just stored.
                    supervisorObject = (Funcionario) data.getSerializableExtra("SERIALIZABLE_EXTRA");
                    register.setNomeSupervisor(supervisorObject.getNome());
                    register.setIdSupervisor(supervisorObject.getIdFuncionario());
                    supervisor.setText(supervisorObject.getNome());
                    // With no employee id in the register, the picked supervisor's manager becomes
                    // the register's manager.
                    if (register.getIdFuncionario() == null) {
                        register.setIdGerente(supervisorObject.getIdGerente());
                    }
                    // Fills the manager field from the local database when that manager id is
                    // found.
                    buscaGerenteById(supervisorObject.getIdGerente());
                } else {
                    String texto = data.getStringExtra("STRING_EXTRA");
                    if (!StringUtils.isEmpty(texto)) {
                        supervisor.setText(texto);
                        register.setNomeSupervisor(texto);
                        register.setIdSupervisor(null);
                    }
                }

            }
        }
    }

    @Click(R.id.manager)
    void abrirSupIndireto() {
        // The manager lookup always uses the same filter, regardless of the other fields.
        SearchDatabaseSelector_.intent(this)
                .selector(new SearchDatabaseSelector.EditSelector(Funcionario.class, new String[]{"nome", "ger no filter"}))
                .titleActivity(getString(R.string.nome_superior_indireto))
                .texto(manager.getText().toString())
                .normalize(true)
                .isConfirm(true)
                .anonimo(anonimo)
                .startForResult(RC_SUPERVISOR_INDIRETO);
    }

    @OnActivityResult(RC_SUPERVISOR_INDIRETO)
    void resultSupIndireto(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (data.hasExtra("SERIALIZABLE_EXTRA")) {
                    // Assigned before setText, so changeGerente keeps the id and name just stored.
                    gerenteObject = (Funcionario) data.getSerializableExtra("SERIALIZABLE_EXTRA");
                    register.setNomeGerente(gerenteObject.getNome());
                    register.setIdGerente(gerenteObject.getIdFuncionario());
                    manager.setText(gerenteObject.getNome());
                } else {
                    String texto = data.getStringExtra("STRING_EXTRA");
                    if (!StringUtils.isEmpty(texto)) {
                        manager.setText(texto);
                        register.setNomeGerente(texto);
                        register.setIdGerente(null);
                    }
                }
            }
        }
    }

    /**
     * Copies all three people from a remote search result into the register, with each id turned
     * into a String.
     */
    private void updateInfoSearch(ResultadoBusca resultado) {
        register.setIdFuncionario(String.valueOf(resultado.getIdFuncionario()));
        register.setNomeFuncionario(resultado.getNomeFuncionario());
        register.setIdSupervisor(String.valueOf(resultado.getIdSupervisor()));
        register.setNomeSupervisor(resultado.getNomeSupervisor());
        register.setIdGerente(String.valueOf(resultado.getIdGerente()));
        register.setNomeGerente(resultado.getNomeGerente());
    }

    @Click(R.id.unsafe_act)
    void abrirListaAtos() {
        // The act list is filtered by the unit type; a unit of type "X" yields the clause
        // "tipo_unidade like X".
        String[] filtro = {"descricao_sem_acento", "tipo_unidade like " + register.getUnidade().getTipo()};
        SearchDatabaseSelector_.intent(this)
                .selector(new SearchDatabaseSelector.EditSelector(AtoInseguro.class, filtro))
                .titleActivity(getString(R.string.title_activity_ato_inseguro))
                .texto(unsafeAct.getText().toString())
                .normalize(true)
                .cargaInicial(true)
                .startForResult(RC_ATO_INSEGURO);
    }

    @OnActivityResult(RC_ATO_INSEGURO)
    void resultAto(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // The act is read without a hasExtra check; only a non-null data intent is
                // required.
                AtoInseguro atoInseguro = (AtoInseguro) data.getSerializableExtra("SERIALIZABLE_EXTRA");
                register.setAtoInseguro(atoInseguro);
                unsafeAct.setText(register.getAtoInseguro().getDescricao());
                // Acts whose description appears in the especifique_results array show the specify
                // field. Any other act hides it and empties both the field and the register's
                // value, so a stale detail is not saved.
                if (Arrays.asList(getResources().getStringArray(R.array.especifique_results)).contains(atoInseguro.getDescricao())) {
                    adicionarView(specify);
                } else {
                    removerView(specify);
                    specify.setText("");
                    register.setEspecifique("");
                }
            }
        }
    }

    @Override
    public boolean OnNextPage() {
        // Returns false at the first failed check after showing an alert; only when every check
        // passes are specify and description copied into the register and the base form's check
        // run.
        boolean isValid = false;
        // The required-employee rule applies only when a Detail record exists and its flag is set.
        Detail detail = Detail.findUnique();
        if (detail != null) {
            if (detail.isFuncionarioObrigatorio()) {
                if (employee.getText().toString().equalsIgnoreCase("")) {
                    Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(getActivity(), "Aviso", "Campo Nome Funcion\u00e1rio * deve ser preenchido", true, null);
                    return isValid;
                }
            }
        }

        // Stores the chosen supervisor's id.
        if (supervisorObject != null) {
            register.setIdSupervisor(supervisorObject.getIdFuncionario());
        }

        if (unsafeAct.getText() == null || "".equals(unsafeAct.getText().toString())) {
            Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(getActivity(), getString(R.string.alert_title_error), getString(R.string.validacao_campo_ato_inseguro), true, null);
            return isValid;
        }
        // Specify is required only while it is visible, which depends on the chosen act.
        if ((specify.getVisibility() == View.VISIBLE)
                && (specify.getText() == null || "".equals(specify.getText().toString()))) {
            Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(getActivity(), getString(R.string.alert_title_error), getString(R.string.validacao_campo_especifique), true, null);
            return isValid;
        }

        // Copied here instead of through a watcher, so the register gets the final text of specify
        // and description.
        register.setEspecifique(specify.getText().toString());
        register.setDescricao(description.getText().toString());
        // The page's result is whatever the base form's check returns.
        isValid = super.OnNextPage();
        return isValid;
    }

    private void verifyFields() {
        if (register.getAtoInseguro() != null) {
            // On reopening, the specify field is shown for an act described as "outro"
            // (case-insensitive) or matching the second string exactly.
            if ("outro".equalsIgnoreCase(register.getAtoInseguro().getDescricao())
                    || "N\u00e3o utilizou EPI (Obrigat\u00f3rio especif\u00edcar)".equals(register.getAtoInseguro().getDescricao())) {
                specify.setVisibility(View.VISIBLE);
            }
        }
        Detail detail = Detail.findUnique();
        if (detail != null) {
            if (detail.isFuncionarioObrigatorio()) {
                // The asterisk hint matches the rule OnNextPage enforces for a required employee.
                employee.setHint("Nome Funcionario *");
            }
        }

        // A stored photo is decoded with the same Base64 flag used by encodeTobase64, shown as the
        // preview, and the add button is hidden.
        if (!StringUtils.isEmpty(register.getFoto64())) {
            byte[] src = Base64.decode(this.register.getFoto64().getBytes(), Base64.DEFAULT);
            preview.setImageBitmap(BitmapFactory.decodeByteArray(src, 0, src.length));
            preview.setVisibility(View.VISIBLE);
            addPhoto.setVisibility(View.GONE);
        }
    }

    void buscaSupervisorById(String idSupervisor) {
        // Null or empty ids are ignored, so a Funcionario with no supervisor leaves the field as
        // it is.
        if (idSupervisor != null && !idSupervisor.equalsIgnoreCase("")) {
            List<Funcionario> funcs = Funcionario.find(Funcionario.class, "id_funcionario = ?", idSupervisor);
            if (funcs.size() > 0) {
                // Only the first matching row is used; with no match, the field keeps its current
                // text, for example the placeholder.
                supervisorObject = funcs.get(0);
                register.setNomeSupervisor(supervisorObject.getNome());
                register.setIdSupervisor(String.valueOf(supervisorObject.getIdFuncionario()));
                supervisor.setText(supervisorObject.getNome());
            }
            // Cleared once the values are applied, so later manual typing in the field drops the
            // stored supervisor id through changeSupervisor.
            supervisorObject = null;
        }

    }

    void buscaGerenteById(String idGerente) {
        // Same flow as buscaSupervisorById, applied to the manager field.
        if (idGerente != null && !idGerente.equalsIgnoreCase("")) {
            List<Funcionario> funcs = Funcionario.find(Funcionario.class, "id_funcionario = ?", idGerente);
            if (funcs.size() > 0) {
                gerenteObject = funcs.get(0);
                register.setNomeGerente(gerenteObject.getNome());
                register.setIdGerente(String.valueOf(gerenteObject.getIdFuncionario()));
                manager.setText(gerenteObject.getNome());
            }
            // Cleared so that later manual edits to the manager field drop the stored id through
            // changeGerente.
            gerenteObject = null;
        }

    }

    @Override
    public void buscaConcluida(TipoBusca tipo, Collection<ResultadoBusca> resultados) {
        // Only the first result of the collection is read for either search type.
        if (tipo == TipoBusca.TIPO_SUPERVISOR) {
            List<ResultadoBusca> resultadoBuscas = new ArrayList<ResultadoBusca>(resultados);
            ResultadoBusca resultadoBusca = resultadoBuscas.get(0);
            register.setNomeSupervisor(resultadoBusca.getNomeSupervisor());
            register.setIdSupervisor(String.valueOf(resultadoBusca.getIdSupervisor()));
            supervisor.setText(resultadoBusca.getNomeSupervisor());
            //Se também tiver o gerente, buscar também
            if (register.getIdGerente() != null) {
                buscaGerenteById(register.getIdGerente());
            }
        } else if (tipo == TipoBusca.TIPO_GERENTE) {
            List<ResultadoBusca> resultadoBuscas = new ArrayList<ResultadoBusca>(resultados);
            ResultadoBusca resultadoBusca = resultadoBuscas.get(0);
            register.setNomeGerente(resultadoBusca.getNomeGerente());
            register.setIdGerente(String.valueOf(resultadoBusca.getIdGerente()));
            manager.setText(resultadoBusca.getNomeGerente());
        }
    }

    @Override
    public void falhaBusca() {
        // A failed search only logs; the fields keep their current values.
        Log.v("ActSpecifyFragment", "Erro ao buscar supervisorBase/gerente");
    }

    @TextChange(R.id.employee)
    void changeFuncionario(TextView tv, CharSequence text) {
        // Emptying the employee field clears both its id and name; other edits keep the id until a
        // new result arrives.
        if (text.length() == 0) {
            register.setIdFuncionario(null);
            register.setNomeFuncionario(null);
        }
    }

    @CheckedChange(R.id.aguardar_terceiro)
    void changeIsTerceiro(boolean isChecked) {
        // Stored as 1 or 0 in the register.
        register.setIsTerceiro(isChecked ? 1 : 0);
    }

    @CheckedChange(R.id.orientado)
    void changeOrientado(boolean isChecked) {
        register.setOrientado(isChecked ? 1 : 0);
    }

    @TextChange(R.id.supervisor)
    void changeSupervisor(TextView tv, CharSequence text) {
        // Any edit while no supervisor object is held clears the id and name, so text typed by
        // hand never keeps an old id.
        if (supervisorObject == null) {
            register.setIdSupervisor(null);
            register.setNomeSupervisor(null);
        }
    }

    @TextChange(R.id.manager)
    void changeGerente(TextView tv, CharSequence text) {
        // Mirrors changeSupervisor for the manager field.
        if (gerenteObject == null) {
            register.setIdGerente(null);
            register.setNomeGerente(null);
        }
    }

    @Click(R.id.preview)
    void onClickImage() {
        // Positive replaces the photo through the add dialog, neutral removes it, and negative
        // just closes the dialog.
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
                        // Removing resets the register's photo, the preview, the crop image and
                        // the overlay, returning to the state before any photo was added.
                        register.setFoto64(null);
                        preview.setImageBitmap(null);
                        preview.setVisibility(View.GONE);
                        addPhoto.setVisibility(View.VISIBLE);
                        cropImageView.setImageBitmap(null);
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

    @Click(R.id.addPhoto)
    void addPhoto() {
        // Positive opens the camera flow and neutral opens the gallery chooser.
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.adicionar_imagem))
                .positiveText("C\u00e2mera")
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

    @Click(R.id.salvarFoto)
    void salvarFoto() {
        // The cropped bitmap is stored as a Base64 JPEG and shown in the preview before the
        // overlay is closed.
        Bitmap cropped = cropImageView.getCroppedImage();
        register.setFoto64(encodeTobase64(cropped));
        preview.setImageBitmap(cropped);
        preview.setVisibility(View.VISIBLE);
        addPhoto.setVisibility(View.GONE);
        hideImageCrop();
        // Posted so that scrolling happens after the layout includes the now-visible preview.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Undoes every step of cortarFoto: it hides the overlay, re-enables scrolling and fields, and
     * shows the footer again.
     */
    @UiThread
    void hideImageCrop() {
        cropImageView.setVisibility(View.GONE);
        overlay.setVisibility(View.GONE);
        salvarFoto.setVisibility(View.GONE);
        scroll.setScrollingEnabled(true);
        desabilitarTodosOsCampos(scroll, false);
        setFooterVisibility(View.VISIBLE);
    }

    private void takePhoto() {
        // Need the camera permission
        if (ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Example flow: with no camera grant, a request is made and the method returns; a
            // grant calls takePhoto again, where createTemporaryFile may then ask for write access
            // and throw, and the throw is caught below. After that second grant, takePhoto runs a
            // third time and launches the camera.
            requestPermissions(
                    new String[]{android.Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);
        } else {
            // Permission has already been granted
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                // The file is created only to reserve a unique name; deleting it leaves the path
                // free for the camera to write to through EXTRA_OUTPUT.
                photo = createTemporaryFile("picture", ".jpg");
                photo.delete();
                mImageUri = Uri.fromFile(photo);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        mImageUri);
                startActivityForResult(cameraIntent, TAKE_PICTURE);
            } catch (Exception e) {
                Log.v("takePhoto", "Can't create file to take picture!");
            }
        }


    }

    /**
     * Builds a unique file in a ".temp" folder on external storage. It throws after requesting
     * write permission when that permission is missing, so the caller stops and waits for
     * onRequestPermissionsResult.
     */
    private File createTemporaryFile(String part, String ext) throws Exception {
        File tempDir = Environment.getExternalStorageDirectory();
        tempDir = new File(tempDir.getAbsolutePath() + "/.temp/");

        // Need the write permission
        if (ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL);
            throw new Exception();
        }

        // Creates the folder on first use.
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        return File.createTempFile(part, ext, tempDir);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Both permissions lead back to takePhoto, which checks each permission again before
        // launching the camera.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
            }
            break;

            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
            }
            break;
        }
    }

    private void takeImage() {
        // Lets the user pick any image from a content provider; the chosen URI comes back in data
        // for SELECT_PICTURE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(
                Intent.createChooser(intent, "Escolha imagem ..."),
                SELECT_PICTURE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {

        switch (requestCode) {

            case TAKE_PICTURE: {
                if (resultCode == RESULT_OK) {
                    processarFoto(mImageUri);
                }
            }
            break;
            case SELECT_PICTURE: {
                if (resultCode == RESULT_OK) {
                    // A null data intent passes a null URI, and processarFoto turns that into the
                    // photo error alert.
                    processarFoto(data != null ? data.getData() : null);
                }
            }
        }

    }

    /**
     * Runs off the UI thread; the loading dialog is hidden on every path, and a null URI or a
     * failed read shows the photo error alert.
     */
    @Background
    protected void processarFoto(Uri uri) {
        showDialog("Obtendo foto");
        if (uri == null) {
            hideDialog();
            showAlertPhotoError();
        } else {
            try {
                // cortarFoto is a UI-thread method, so its view changes run on the main thread
                // even though this call is made in the background.
                cortarFoto(getBitmapFromUri(uri));
            } catch (IOException e) {
                e.printStackTrace();
                showAlertPhotoError();
            } finally {
                hideDialog();
            }
        }
    }

    @UiThread
    protected void showAlertPhotoError() {
        Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(getActivity(), getString(R.string.alert_title_error), getString(R.string.url_photo_error), true, null);
    }

    /**
     * Puts the form into crop mode: scrolling stops, every field is disabled, the footer is hidden
     * and the overlay, save button and crop view are shown. onBackPressed treats the overlay's
     * visibility as the sign of this mode.
     */
    @UiThread
    protected void cortarFoto(Bitmap foto) {
        scroll.setScrollingEnabled(false);
        desabilitarTodosOsCampos(scroll, true);
        setFooterVisibility(View.GONE);
        overlay.setVisibility(View.VISIBLE);
        salvarFoto.setVisibility(View.VISIBLE);
        cropImageView.setImageBitmap(foto);
        cropImageView.setVisibility(View.VISIBLE);
        // Toggle visibility so the crop view lays out again with the new image
        cropImageView.post(new Runnable() {
            @Override
            public void run() {
                cropImageView.setVisibility(View.GONE);
                cropImageView.setVisibility(View.VISIBLE);
            }
        });
    }

    @SupposeBackground
    protected Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                getActivity().getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();


        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        Rect outPadding = new Rect();
        BitmapFactory.decodeFileDescriptor(fileDescriptor, outPadding, opts);
        // Example: a 4000x3000 image gives max(4000/800, 3000/800) = max(5, 3) = 5.
        int scaleFactor = Math.max(opts.outWidth / TAMANHO_IMAGEM, opts.outHeight / TAMANHO_IMAGEM);
        // Images smaller than 800 on both sides give 0 from integer division, for example 600x400,
        // so the factor is forced to 1.
        scaleFactor = scaleFactor == 0 ? 1 : scaleFactor;
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = scaleFactor;
        Bitmap image = BitmapFactory.decodeFileDescriptor(
                fileDescriptor, null, opts);

        parcelFileDescriptor.close();
        // Rotation is applied only when the URI resolves to a file path, since ExifInterface is
        // given that path.
        if (getPath(uri) != null) {
            image = corrigirOrientacao(image, getPath(uri));
        }
        return image;

    }

    /**
     * Resolves a content URI to its file path through the media DATA column; when the resolver
     * returns no cursor the URI's own path is used, and an empty cursor or one without that column
     * yields null.
     */
    private String getPath(Uri uri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index != -1) {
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
     * Reads the EXIF orientation and redraws the bitmap rotated by 90, 180 or 270 degrees; any
     * other value keeps the identity matrix. If the EXIF read fails, the unrotated bitmap is
     * returned.
     */
    private Bitmap corrigirOrientacao(Bitmap bitmap, String path) {
        ExifInterface ei;
        Bitmap rotatedBitmap = bitmap;
        try {
            ei = new ExifInterface(path);

            int orientation = ei.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
            }

            // A 90-degree turn swaps the sides, so an 800x600 bitmap becomes 600x800.
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotatedBitmap;
    }

    /**
     * Walks the view tree recursively and toggles only leaf views, so nested groups themselves are
     * never enabled or disabled.
     */
    private void desabilitarTodosOsCampos(ViewGroup v, boolean desabilitar) {
        int childcount = v.getChildCount();
        for (int x = 0; x < childcount; x++) {
            if (v.getChildAt(x) instanceof ViewGroup) {
                desabilitarTodosOsCampos((ViewGroup) v.getChildAt(x), desabilitar);
            } else {
                v.getChildAt(x).setEnabled(!desabilitar);
            }
        }
    }

    /**
     * JPEG at quality 80 with Base64.DEFAULT, which inserts line breaks; verifyFields decodes it
     * with the same flag.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    @Override
    public boolean onBackPressed() {
        boolean handle = false;
        // The overlay is visible only in crop mode, so a back press there closes the crop and is
        // consumed; otherwise false leaves the press to the caller.
        if (overlay.getVisibility() == View.VISIBLE) {
            hideImageCrop();
            handle = true;
        }
        return handle;
    }

    @TextChange(R.id.descricao)
    void changeDescricao(TextView tv, CharSequence text) {
        // Only an emptied description clears the register; other text reaches the register in
        // OnNextPage.
        if (text.length() == 0) {
            register.setDescricao(null);
        }
    }
}
