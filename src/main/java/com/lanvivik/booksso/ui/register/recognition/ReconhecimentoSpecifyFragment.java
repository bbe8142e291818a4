/*
 * Drives one page of a recognition form: the user picks an employee, a direct supervisor and an
 * indirect manager through a search screen, writes a description, marks the third-party flag and
 * may attach a cropped photo, and every choice is copied into the shared register object from the
 * base form. Picking an employee looks up that employee's supervisor and manager in the local
 * database and fills those fields too. The photo path runs from the add dialog to the camera or
 * gallery, then to background decoding, then to a crop overlay on the UI thread, and last to a
 * JPEG Base64 string saved on the register. The supervisorObject and gerenteObject fields are set
 * for a moment around each programmatic setText, so that the text-change handlers can tell a fill
 * by code from a user edit, which clears the register ids. OnNextPage checks the employee field
 * before handing off to the base class.
 */
package com.lanvivik.booksso.ui.register.recognition;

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
 * Fragment whose layout and view bindings are generated by AndroidAnnotations; the register, the
 * footer, the dialogs and the validation listener it uses come from BaseFormularioFragment.
 */
@EFragment(R.layout.fragment_recog_specify)
public class ReconhecimentoSpecifyFragment extends BaseFormularioFragment implements
        BuscaFuncionarioListener, BackListener {

    private static final long UNIDADE_JACAREI = 260;

    /**
     * Request codes for the camera and gallery results, which the overridden onActivityResult
     * routes by hand instead of through an annotation.
     */
    private static final int TAKE_PICTURE = 1;
    private static final int SELECT_PICTURE = 2;

    /**
     * Request codes for runtime permissions; onRequestPermissionsResult retries takePhoto for both
     * of them.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL = 101;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 102;

    /**
     * Mirrors Activity.RESULT_OK so that the result handlers can compare resultCode without a
     * qualifier.
     */
    public static final int RESULT_OK = Activity.RESULT_OK;

    private static final int RC_ATO_INSEGURO = 100;
    private static final int RC_FUNCIONARIO = 35;
    private static final int RC_SUPERVISOR_DIRETO = 50;

    private static final int RC_SUPERVISOR_INDIRETO = 60;

    /**
     * Crop widget shown together with the overlay and the save button while a photo is being
     * framed; hidden again by hideImageCrop.
     */
    @ViewById
    CropImageView cropImageViewReconhecimento;
    @ViewById
    View overlayReconhecimento;
    @ViewById
    Button salvarFotoReconhecimento;

    @ViewById
    ViewGroup formReconhecimento;
    @ViewById
    LockableScrollView scrollReconhecimento;

    @ViewById
    ImageView previewReconhecimento;
    @ViewById
    Button addPhotoReconhecimento;

    /**
     * Saripaar rule that rejects an employee field that is empty after trimming; it is checked by
     * the Validator built in init.
     */
    @NotEmpty(trim = true, messageResId = R.string.validacao_campo_vazio)
    @ViewById
    EditText employeeReconhecimento;

    @ViewById
    EditText descriptionReconhecimento;

    @ViewById
    EditText supervisorReconhecimento;
    @ViewById
    EditText managerReconhecimento;

    @Bean
    VolleyRequest mVolleyRequest;

    /**
     * Loaded in init; verifyFields and OnNextPage query Detail again into locals of the same name
     * instead of reading this field.
     */
    private Detail detail;
    private AutoCompleteAdapter adapter;
    /**
     * Whether the current user is anonymous; it is passed to every search screen and stops
     * verifyTipoUnidade from reading the unit type.
     */
    private boolean anonimo;
    /**
     * Target file URI handed to the camera; onActivityResult reads it back, because the camera
     * result intent is not used for TAKE_PICTURE.
     */
    private Uri mImageUri;
    private String tipoUnidade;

    /**
     * Non-null only while a supervisor chosen by code or by the user is being written into the
     * field, so that changeSupervisor leaves the register alone; the lookup helpers reset it to
     * null afterwards.
     */
    private Funcionario supervisorObject;
    private Funcionario gerenteObject;
    private Funcionario func;

    public ViewGroup getFormReconhecimento() {
        return formReconhecimento;
    }

    @AfterViews
    protected void init() {

        detail = Detail.findUnique();

        anonimo = Usuario.findUnique().isAnonimo();

        verifyFields();

        verifyTipoUnidade();

        mValidator = new Validator(this);
        mValidator.setValidationListener(mValidationListener);
    }

    private void verifyFields() {

        // Marks the employee field as required in its hint only when the Detail settings demand
        // it.
        Detail detail = Detail.findUnique();
        if (detail != null) {

            if (detail.isFuncionarioObrigatorio()) {
                employeeReconhecimento.setHint("Nome Funcionario *");
            }

        }

        // Restores a photo already on the register by decoding the Base64 string back to a bitmap,
        // so that returning to this page shows the preview in place of the add button.
        if (!StringUtils.isEmpty(register.getFoto64())) {
            byte[] img = Base64.decode(register.getFoto64().getBytes(), Base64.DEFAULT);
            previewReconhecimento.setImageBitmap(BitmapFactory.decodeByteArray(img, 0, img.length));
            previewReconhecimento.setVisibility(ImageView.VISIBLE);
            addPhotoReconhecimento.setVisibility(Button.GONE);
        }
    }

    void verifyTipoUnidade() {

        // The unit type is taken from the register only the first time and only for a user who is
        // not anonymous; any exception, such as a register without a unit, is printed and ignored.
        try {

            if (tipoUnidade == null) {

                if (!anonimo && register.getUnidade().getTipo() != null) {
                    tipoUnidade = register.getUnidade().getTipo();
                }

            } else {
                if (!tipoUnidade.equals(register.getUnidade().getTipo())) {

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Click(R.id.employeeReconhecimento)
    void abrirFuncionario() {

        // A supervisor id on the register narrows the employee search ahead of a manager id; for
        // example an idSupervisor of "12" gives the conditions {"nome", "func filter supervisor",
        // "id_supervisor = 12"}.
        String filterSupervisor = null, filterGerente = null;

        if (register.getIdSupervisor() != null) {
            filterSupervisor = register.getIdSupervisor();
        }
        if (register.getIdGerente() != null) {
            filterGerente = register.getIdGerente();
        }

        String[] conditions = null;
        if (filterSupervisor != null) {
            conditions = new String[]{"nome", "func filter supervisor",
                    "id_supervisor = "
                            + filterSupervisor};

        } else if (filterGerente != null) {
            conditions = new String[]{"nome", "func filter gerente",
                    "id_gerente = " + filterGerente

            };
        } else {
            conditions = new String[]{"nome"};
        }

        // Opens the search screen, seeded with the current field text, and waits for
        // RC_FUNCIONARIO; the result comes back in resultFuncionario.
        SearchDatabaseSelector_
                .intent(this)
                .selector(
                        new SearchDatabaseSelector.EditSelector(Funcionario.class, conditions))
                .titleActivity(getString(R.string.funcionario))
                .texto(employeeReconhecimento.getText().toString()).normalize(true)
                .isConfirm(true).anonimo(anonimo).startForResult(RC_FUNCIONARIO);

    }

    @Click(R.id.supervisorReconhecimento)
    void abrirSupDireto() {

        // The supervisor search is narrowed only by a manager id already on the register; with no
        // manager id, the conditions carry no clause.
        String filterGerente = null;

        if (register.getIdGerente() != null) {
            filterGerente = register.getIdGerente();
        }

        String[] conditions = null;

        if (filterGerente != null) {
            conditions = new String[]{"nome", "sup filter gerente",
                    "id_gerente = " + filterGerente

            };
        } else {

            conditions = new String[]{"nome", "sup no filter"
            };
        }

        SearchDatabaseSelector_
                .intent(this)
                .selector(
                        new SearchDatabaseSelector.EditSelector(Funcionario.class, conditions))
                .titleActivity(getString(R.string.nome_superior_direto))
                .texto(supervisorReconhecimento.getText().toString())
                .normalize(true).isConfirm(true).anonimo(anonimo)
                .startForResult(RC_SUPERVISOR_DIRETO);

    }

    @Click(R.id.managerReconhecimento)
    void abrirSupIndireto() {

        // The manager search is never filtered by the other fields.
        SearchDatabaseSelector_
                .intent(this)
                .selector(
                        new SearchDatabaseSelector.EditSelector(Funcionario.class, new String[]{
                                "nome", "ger no filter"}))
                .titleActivity(getString(R.string.nome_superior_indireto))
                .texto(managerReconhecimento.getText().toString()).normalize(true)
                .isConfirm(true).anonimo(anonimo)
                .startForResult(RC_SUPERVISOR_INDIRETO);
    }

    @OnActivityResult(RC_FUNCIONARIO)
    void resultFuncionario(int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {

            if (data != null) {

                // A SERIALIZABLE_EXTRA holds a chosen database record; otherwise the screen
                // returned free text typed by the user, held in STRING_EXTRA.
                if (data.hasExtra("SERIALIZABLE_EXTRA")) {

                    func = (Funcionario) data.getSerializableExtra("SERIALIZABLE_EXTRA");
                    register
                            .setNomeFuncionario(func.getNome());

                    register.setIdFuncionario(func
                            .getIdFuncionario());

                    employeeReconhecimento.setText(func.getNome());

                    // Shows the not-found text in the supervisor and manager fields when the
                    // register has no id for them; the lookups below then overwrite that text with
                    // a name if the employee's ids match a local record.
                    if (register.getIdSupervisor() == null) {
                        supervisorReconhecimento.setText(R.string.func_nao_encontrado);
                    }

                    if (register.getIdGerente() == null) {
                        managerReconhecimento.setText(R.string.func_nao_encontrado);
                    }

                    buscaSupervisorById(func.getIdSupervisor());

                    buscaGerenteById(func.getIdGerente());


                } else {

                    // Free text keeps the typed name but drops any earlier employee id, because
                    // the name no longer refers to a known record.
                    String texto = data
                            .getStringExtra("STRING_EXTRA");
                    if (!StringUtils.isEmpty(texto)) {
                        employeeReconhecimento.setText(texto);

                        register.setNomeFuncionario(texto);

                        register.setIdFuncionario(null);
                    }
                }

            }
        }
    }

    @OnActivityResult(RC_SUPERVISOR_DIRETO)
    void resultSupDireto(int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {

            if (data != null) {

                if (data.hasExtra("SERIALIZABLE_EXTRA")) {

                    supervisorObject = (Funcionario) data
                            .getSerializableExtra("SERIALIZABLE_EXTRA");

                    register.setNomeSupervisor(supervisorObject.getNome());
                    register.setIdSupervisor(supervisorObject.getIdFuncionario());

                    // supervisorObject is still set here, so this setText shows its name.
                    supervisorReconhecimento.setText(supervisorObject.getNome());

                    // With no employee chosen, the supervisor's own manager becomes the register's
                    // manager; otherwise the manager id stays as the employee pick set it, though
                    // buscaGerenteById below can still overwrite it.
                    if (register.getIdFuncionario() == null) {

                        register.setIdGerente(supervisorObject.getIdGerente());
                    }

                    buscaGerenteById(supervisorObject.getIdGerente());

                } else {

                    String texto = data
                            .getStringExtra("STRING_EXTRA");
                    if (!StringUtils.isEmpty(texto)) {
                        // setText runs before the register setters, because changeSupervisor
                        // clears the supervisor id and name when supervisorObject is null; setting
                        // the name afterwards keeps the typed text on the register.
                        supervisorReconhecimento.setText(texto);

                        register.setNomeSupervisor(texto);
                        register.setIdSupervisor(null);
                    }

                }
            }
        }

    }

    @OnActivityResult(RC_SUPERVISOR_INDIRETO)
    void resultSupIndireto(int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {

            if (data != null) {


                if (data.hasExtra("SERIALIZABLE_EXTRA")) {

                    // gerenteObject stays set after this pick, so the setText below and later
                    // edits of the manager field do not clear the register until a lookup helper
                    // resets it.
                    gerenteObject = (Funcionario) data
                            .getSerializableExtra("SERIALIZABLE_EXTRA");


                    register.setNomeGerente(gerenteObject.getNome());

                    register.setIdGerente(gerenteObject.getIdFuncionario());


                    managerReconhecimento.setText(gerenteObject.getNome());

                } else {
                    String texto = data
                            .getStringExtra("STRING_EXTRA");
                    if (!StringUtils.isEmpty(texto)) {
                        // As with the supervisor, the text is set first so that the name written
                        // afterwards survives changeGerente clearing the register.
                        managerReconhecimento.setText(texto);

                        register.setNomeGerente(texto);
                        register.setIdGerente(null);
                    }
                }


            }
        }
    }

    /**
     * Finds the supervisor by id in the local Funcionario table and takes the first match; a null
     * or empty id, or no match, leaves the register and the field unchanged.
     */
    void buscaSupervisorById(String idSupervisor) {

        if ((idSupervisor != null) && !idSupervisor.equalsIgnoreCase("")) {

            List<Funcionario> funcs = Funcionario.find(Funcionario.class, "id_funcionario = ?"
                    , idSupervisor);

            if(funcs.size() > 0 ){
                // Assigned before setText so that changeSupervisor sees a non-null object and
                // keeps the id and name just written.
                supervisorObject = funcs.get(0);

                register.setNomeSupervisor(supervisorObject.getNome());
                register.setIdSupervisor(String.valueOf(supervisorObject.getIdFuncionario()));
                supervisorReconhecimento.setText(supervisorObject.getNome());

            }

            // Reset even when nothing matched, so that later user edits to the field clear the
            // register again.
            supervisorObject = null;


        }
    }

    /**
     * Same lookup as buscaSupervisorById, for the manager field, with gerenteObject guarding
     * changeGerente during the setText.
     */
    void buscaGerenteById(String idGerente) {

        if ((idGerente != null) && !idGerente.equalsIgnoreCase("")) {

            List<Funcionario> funcs = Funcionario.find(Funcionario.class, "id_funcionario = ?"
                    , idGerente );

            if(funcs.size() > 0 ){
                gerenteObject = funcs.get(0);

                register.setNomeGerente(gerenteObject.getNome());
                register.setIdGerente(String.valueOf(gerenteObject.getIdFuncionario()));
                managerReconhecimento.setText(gerenteObject.getNome());

            }

            gerenteObject = null;
        }
    }

    @Override
    public boolean OnNextPage() {

        // Stays false whenever an alert is shown, so the page does not advance; true only when the
        // base class accepts the page.
        boolean ok = false;

        Detail detail = Detail.findUnique();

        // First check, applied only when the settings mark the employee as required; the
        // comparison does not trim, so a field of spaces passes here.
        if (detail != null && detail.isFuncionarioObrigatorio() && employeeReconhecimento.getText().
                toString().equalsIgnoreCase("")) {

            Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(
                    getActivity(),
                    "Aviso",
                    "Campo Nome Funcionário * deve ser preenchido",
                    true,
                    null);

        } else {

            // Copies the id of the selected supervisor. The lookup helpers null supervisorObject
            // after use, so this runs only after a pick from the supervisor list.
            if (supervisorObject != null) {
                register.setIdSupervisor(supervisorObject.getIdFuncionario());
            }

            // Second check, applied regardless of the settings; the description is copied to the
            // register only on this path, right before the base class moves on.
            if (employeeReconhecimento.getText() != null
                    && !"".equals(employeeReconhecimento.getText().toString())) {
                register.setDescricao(descriptionReconhecimento.getText()
                        .toString());
                ok = super.OnNextPage();
            } else {
                Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(
                        getActivity(),
                        getString(R.string.alert_title_error),
                        getString(R.string.validacao_campo_funcionario), true,
                        null);
            }


        }

        return ok;
    }

    @Override
    public void buscaConcluida(TipoBusca tipo,
                               Collection<ResultadoBusca> resultados) {
        // Takes the first search result only; the supervisor id is turned into a String because
        // the register stores ids as text.
        if (tipo == TipoBusca.TIPO_SUPERVISOR) {
            List<ResultadoBusca> objectList = new ArrayList<ResultadoBusca>(
                    resultados);
            ResultadoBusca resultadoBusca = objectList.get(0);
            register.setNomeSupervisor(resultadoBusca.getNomeSupervisor());
            register.setIdSupervisor(String
                    .valueOf(resultadoBusca.getIdSupervisor()));
            supervisorReconhecimento.setText(resultadoBusca.getNomeSupervisor());

            // After filling the supervisor, it refreshes the manager name from the local table
            // when a manager id is already known.
            if (register.getIdGerente() != null) {
                buscaGerenteById(register.getIdGerente());
            }

        } else if (tipo == TipoBusca.TIPO_GERENTE) {

            List<ResultadoBusca> objectList = new ArrayList<ResultadoBusca>(
                    resultados);
            ResultadoBusca resultadoBusca = objectList.get(0);
            register.setNomeGerente(resultadoBusca.getNomeGerente());
            register.setIdGerente(String.valueOf(resultadoBusca.getIdGerente()));
            managerReconhecimento.setText(resultadoBusca.getNomeGerente());

        }
    }

    @Override
    public void falhaBusca() {
        Log.v("RecongSpecifyFragment", "Erro ao buscar supervisor/gerente");
    }

    @TextChange(R.id.employeeReconhecimento)
    void changeFuncionario(TextView tv, CharSequence text) {

        // Clearing the employee field drops both the id and the name; any other edit leaves them
        // as they were.
        if (text.length() == 0) {
            register.setIdFuncionario(null);
            register.setNomeFuncionario(null);
        }
    }

    @CheckedChange(R.id.checkReconhecimento)
    void changeIsTerceiro(boolean isChecked) {
        // Stored as an integer flag: 1 when checked, 0 when not.
        register.setIsTerceiro(isChecked ? 1 : 0);
    }

    @TextChange(R.id.supervisorReconhecimento)
    void changeSupervisor(TextView tv, CharSequence text) {

        // Any edit made while no supervisor object is held, typing included, clears the supervisor
        // on the register; fills by code avoid this by setting supervisorObject first.
        if (supervisorObject == null) {
            register.setIdSupervisor(null);
            register.setNomeSupervisor(null);
        }

    }

    @TextChange(R.id.managerReconhecimento)
    void changeGerente(TextView tv, CharSequence text) {

        if (gerenteObject == null) {
            register.setIdGerente(null);
            register.setNomeGerente(null);
        }

    }

    @TextChange(R.id.descriptionReconhecimento)
    void changeDescricao(TextView tv, CharSequence text) {

        // Only an empty description is cleared here; non-empty text is read from the field in
        // OnNextPage.
        if (text.length() == 0) {
            register.setDescricao(null);
        }
    }

    @Click(R.id.previewReconhecimento)
    void onClickImage() {

        // Dialog for an existing photo: change reopens the source picker, remove clears the photo
        // everywhere, and cancel does nothing more.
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
                        // Removal clears the Base64 on the register as well as the preview and the
                        // crop image, and shows the add button again.
                        register.setFoto64(null);
                        previewReconhecimento.setImageBitmap(null);
                        previewReconhecimento.setVisibility(ImageView.GONE);
                        addPhotoReconhecimento.setVisibility(Button.VISIBLE);

                        cropImageViewReconhecimento.setImageBitmap(null);
                        hideImageCrop();

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }

                }).cancelable(true).show();

    }

    @Click(R.id.addPhotoReconhecimento)
    void addPhoto() {
        // Lets the user choose the camera or the gallery as the photo source.
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.adicionar_imagem))
                .positiveText("Câmera")
                .neutralText("Galeria")
                .callback(
                        new MaterialDialog.ButtonCallback() {

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                takePhoto();
                            }

                            @Override
                            public void onNeutral(MaterialDialog dialog) {

                                takeImage();
                            }
                        }).cancelable(true).show();
    }

    @Click(R.id.salvarFotoReconhecimento)
    void salvarFoto() {

        // Encodes the cropped region, not the full decoded photo, shows it as the preview and
        // closes the crop overlay.
        Bitmap bitmap = cropImageViewReconhecimento.getCroppedImage();

        register.setFoto64(encodeTobase64(bitmap));
        previewReconhecimento.setImageBitmap(bitmap);
        previewReconhecimento.setVisibility(ImageView.VISIBLE);
        addPhotoReconhecimento.setVisibility(Button.GONE);
        hideImageCrop();

        // Scrolls only after the layout pass that follows the visibility changes, so that the new
        // preview is in view.
        scrollReconhecimento.post(new Runnable() {
            @Override
            public void run() {
                scrollReconhecimento.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @UiThread
    void hideImageCrop() {
        cropImageViewReconhecimento.setVisibility(CropImageView.GONE);

        overlayReconhecimento.setVisibility(View.GONE);
        salvarFotoReconhecimento.setVisibility(Button.GONE);

        scrollReconhecimento.setScrollingEnabled(true);
        desabilitarTodosOsCampos(scrollReconhecimento, false);
        setFooterVisibility(View.VISIBLE);
    }

    /**
     * Temporary file the camera writes into; its URI is kept in mImageUri.
     */
    File photo;

    private void takePhoto() {

        // pede a permissao pra poder tirar fotos
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA);

        // Without camera permission, it asks for it and stops; onRequestPermissionsResult calls
        // takePhoto again once the permission is granted.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);
        } else {

            Intent cameraIntent = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                // Creating the file through createTempFile reserves a unique name; the empty file
                // is then deleted so that only its URI goes to the camera, which writes the
                // picture there.
                photo = createTemporaryFile("picture", ".jpg");
                photo.delete();
                mImageUri = Uri.fromFile(photo);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                startActivityForResult(cameraIntent, TAKE_PICTURE);

            } catch (Exception e) {
                Log.v("takePhoto", "Can't create file to take picture!");
            }
        }
    }

    private File createTemporaryFile(String part, String ext) throws Exception {

        // The files go in a hidden .temp folder at the root of external storage; the folder is
        // created on first use.
        File externalDir = Environment.getExternalStorageDirectory();
        File tempDir = new File(externalDir.getAbsolutePath() + "/.temp/");

        // sem permissao pra escrever no SD, pede a permissao e aborta
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Asks for write permission and throws, so that takePhoto stops here; the retry comes from
        // onRequestPermissionsResult.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL);
            throw new Exception();
        } else {

            if (!tempDir.exists()) {
                tempDir.mkdir();
            }
            return File.createTempFile(part, ext, tempDir);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Both grants lead back into takePhoto, which checks both permissions again; a first photo
        // may need two rounds of prompts, first for the camera and then for storage.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
                return;
            }
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
                return;
            }
        }
    }

    private void takeImage() {
        // Asks the system for any image content through a chooser; the picked URI arrives in
        // onActivityResult as SELECT_PICTURE.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Escolha imagem ..."),
                SELECT_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both photo sources end in processarFoto: the camera through the file URI saved before
        // launch, the gallery through the URI on the result intent.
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
     * Runs off the UI thread. The decoding happens here, and cropping is handed back to the UI
     * thread. An IOException is logged and shown to the user as the photo error alert.
     */
    @Background
    protected void processarFoto(Uri uri) {

        // The progress dialog is hidden on each path: in the null branch directly, and otherwise
        // in the finally block.
        showDialog("Obtendo foto");

        if (uri == null) {
            hideDialog();
            showAlertPhotoError();
        } else {
            try {

                // cortarFoto is queued to the UI thread, so it runs after the bitmap has been
                // decoded here.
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
        Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(
                getActivity(), getString(R.string.alert_title_error),
                getString(R.string.url_photo_error), true, null);
    }

    @UiThread
    protected void cortarFoto(Bitmap foto) {

        scrollReconhecimento.setScrollingEnabled(false);
        desabilitarTodosOsCampos(scrollReconhecimento, true);
        setFooterVisibility(View.GONE);
        overlayReconhecimento.setVisibility(View.VISIBLE);
        salvarFotoReconhecimento.setVisibility(View.VISIBLE);

        cropImageViewReconhecimento.setImageBitmap(foto);
        cropImageViewReconhecimento.setVisibility(CropImageView.VISIBLE);

        // alterna a visibilidade para forcar o redesenho do recorte
        cropImageViewReconhecimento.post(new Runnable() {
            @Override
            public void run() {
                cropImageViewReconhecimento.setVisibility(CropImageView.GONE);
                cropImageViewReconhecimento.setVisibility(CropImageView.VISIBLE);
            }
        });

    }

    @SupposeBackground
    protected Bitmap getBitmapFromUri(Uri uri) throws IOException {

        // Obtem o FileDescriptor da foto
        ParcelFileDescriptor parcelFileDescriptor = getActivity()
                .getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor
                .getFileDescriptor();

        // Primeiro le apenas as dimensoes da imagem
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode fills only outWidth and outHeight and
        // allocates no pixels.
        opts.inJustDecodeBounds = true;
        Rect outRect = new Rect();
        BitmapFactory.decodeFileDescriptor(fileDescriptor, outRect, opts);

        // calcula o fator de escala pra alcancar o tamanho desejado
        int scaleFactor = Math.max(opts.outWidth / 800, opts.outHeight / 800);
        if (scaleFactor == 0)
            scaleFactor = 1;

        // abre o bitmap nas dimensoes desejadas
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = scaleFactor;
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor,
                null, opts);

        parcelFileDescriptor.close();

        // Orientation correction needs a real file path for reading EXIF; URIs that resolve to no
        // path are returned unrotated.
        if (getPath(uri) != null) {
            image = corrigirOrientacao(image, getPath(uri));
        }

        return image;
    }

    /**
     * Resolves the URI to a file path through the MediaStore DATA column. When the resolver
     * returns no cursor, the raw URI path is used instead. When the cursor is empty or has no such
     * column, the result is null.
     */
    private String getPath(Uri uri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(
                uri, proj, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index = cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA);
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

    private Bitmap corrigirOrientacao(Bitmap bitmap, String path) {

        // Starts as the input bitmap, so that an EXIF read error returns the image unrotated.
        Bitmap rotated = bitmap;

        try {
            ExifInterface ei = new ExifInterface(path);
            // A file without an orientation tag counts as normal, which keeps the identity matrix.
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90.0F);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180.0F);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270.0F);
                    break;

                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    break;

            }
            // Runs for every orientation; with the identity matrix this still creates a bitmap of
            // the same size, and with 90 or 270 degrees the width and height swap.
            rotated = Bitmap.createBitmap(rotated, 0, 0, rotated.getWidth(), rotated.getHeight(), matrix, true);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotated;
    }

    /**
     * Walks the view tree depth first and enables or disables only the leaf views, never the
     * ViewGroups themselves; desabilitar true disables them.
     */
    private void desabilitarTodosOsCampos(ViewGroup v, boolean desabilitar) {

        int childcount = v.getChildCount();
        for (int i = 0; i < childcount; i++) {

            if (v.getChildAt(i) instanceof ViewGroup) {
                desabilitarTodosOsCampos((ViewGroup) v.getChildAt(i),
                        desabilitar);
            } else {
                v.getChildAt(i).setEnabled(!desabilitar);
            }
        }
    }

    /**
     * Compresses at JPEG quality 80 and encodes with Base64.DEFAULT, the same flag verifyFields
     * uses to decode the stored photo.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    @Override
    public boolean onBackPressed() {

        if (overlayReconhecimento.getVisibility() == View.VISIBLE) {
            hideImageCrop();
            return true;
        }

        return false;
    }

}
