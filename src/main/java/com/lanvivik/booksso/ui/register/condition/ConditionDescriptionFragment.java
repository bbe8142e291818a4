/*
 * Collects a register's description, its direct and indirect superiors and an optional photo, and
 * writes them into the shared register object. Each superior field opens a search selector
 * activity, and the picked employee or free text comes back through an annotated result handler.
 * Picking a direct superior also looks up that employee's own supervisor locally to fill the
 * indirect field. A photo comes from the camera or the gallery and is decoded off the UI thread,
 * downsampled and rotated by EXIF. It is then shown in a crop mode that locks the form until it is
 * saved as Base64 JPEG or dismissed with back.
 */
package com.lanvivik.booksso.ui.register.condition;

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
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.edmodo.cropper.CropImageView;
import com.lanvivik.booksso.R;
import com.lanvivik.booksso.bean.funcionario.Funcionario;
import com.lanvivik.booksso.integration.bean.busca.ResultadoBusca;
import com.lanvivik.booksso.integration.bean.busca.TipoBusca;
import com.lanvivik.booksso.integration.service.volley.BuscaFuncionarioListener;
import com.lanvivik.booksso.integration.service.volley.VolleyRequest;
import com.lanvivik.booksso.toolbox.BackListener;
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
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.SupposeBackground;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

/**
 * Implements BackListener so a back press can close crop mode, and BuscaFuncionarioListener to
 * receive manager search results.
 */
@EFragment(R.layout.fragment_condition_description)
public class ConditionDescriptionFragment extends BaseFormularioFragment implements BackListener, BuscaFuncionarioListener {

    /**
     * Permission request codes matched in onRequestPermissionsResult; a grant for either one
     * retries takePhoto.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL = 101;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 102;
    @ViewById
    EditText superior_direto;

    @ViewById
    EditText superior_indireto;

    /**
     * Employee last picked in the direct superior selector; written only by resultSupDireto.
     */
    private Funcionario supervisorObject;

    private Funcionario gerenteObject;

    /**
     * Request codes routed by the manual onActivityResult switch; they differ from 5 and 6, which
     * the annotated result handlers use.
     */
    private static final int SELECT_PICTURE = 1;
    private static final int TAKE_PICTURE = 2;

    /**
     * File Uri handed to the camera as EXTRA_OUTPUT; the TAKE_PICTURE branch reads the image back
     * from it, not from the result intent, so it must still be set when the camera returns.
     */
    private Uri mImageUri;
    File photo;

    /**
     * With trim = true, text made only of spaces fails validation just like empty text.
     */
    @NotEmpty(messageResId = R.string.validacao_campo_vazio, trim = true)
    @ViewById
    EditText description;

    @ViewById
    Button addPhoto;

    @ViewById
    ImageView preview;

    @ViewById
    Button salvarFoto;

    @ViewById
    CropImageView cropImageView;

    @ViewById
    View overlay;

    @ViewById
    ViewGroup form;

    @ViewById
    LockableScrollView scroll;

    public static final int RESULT_OK = Activity.RESULT_OK;

    private final int RC_SUPERVISOR_DIRETO = 5;
    private final int RC_SUPERVISOR_INDIRETO = 6;

    @Bean
    VolleyRequest mVolleyRequest;
    @AfterViews
    void afterViews(){
        // Built after view injection so the validator can find the annotated description field;
        // the listener decides what happens on success or failure.
        mValidator = new Validator(this);
        mValidator.setValidationListener(mValidationListener);
    }

    @Click(R.id.preview)
    void onClickImage(){
        // Edit dialog for the current photo: positive reopens the source chooser, neutral removes
        // the photo, negative only dismisses.
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.editar_imagem))
                .positiveText("Alterar")
                .neutralText("Remover")
                .negativeText("Cancelar")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        addPhoto();
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        // Removal clears the Base64 photo and both image views and brings the add
                        // button back; hideImageCrop also re-enables the form and footer.
                        register.setFoto64(null);
                        preview.setImageBitmap(null);
                        preview.setVisibility(View.GONE);
                        cropImageView.setImageBitmap(null);
                        addPhoto.setVisibility(View.VISIBLE);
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

    @Click(R.id.superior_direto)
    void abrirSupDireto(){
        String[] conditions;

        // The manager filter comes from the indirect field text unless the register already has a
        // manager id.
        String filterGerente = superior_indireto.getText().toString();
        // An id already on the register wins over the text typed in the indirect superior field.
        // The selector passes the value to its query as a parameter, so it goes in unquoted.
        if (register.getIdGerente() != null) filterGerente = register.getIdGerente();

        // The array holds a column name, a selector mode tag and, when filtered, a condition; with
        // a manager id of 42 the third item is "id_supervisor = 42". With no id and an empty field
        // the unfiltered mode is used.
        if(!"".equals(filterGerente)) conditions = new String[]{"nome",
                "sup filter gerente", "id_supervisor = " + filterGerente};
        else conditions = new String[]{"nome", "sup no filter"};

        // The current field text seeds the search; the selector's answer arrives in
        // resultSupDireto.
        SearchDatabaseSelector_.intent(this)
                .selector(new SearchDatabaseSelector.EditSelector(Funcionario.class, conditions))
                .titleActivity(getString(R.string.nome_superior_direto))
                .texto(superior_direto.getText().toString())
                .normalize(true)
                .isConfirm(true)
                .startForResult(RC_SUPERVISOR_DIRETO);
    }

    @OnActivityResult(RC_SUPERVISOR_DIRETO)
    void resultSupDireto(int resultCode, Intent data){
        // A cancelled selector or null data leaves the field and the register unchanged.
        if (resultCode == RESULT_OK && data != null) {

            // Two result shapes: a serialized Funcionario for a picked row, or STRING_EXTRA
            // holding text the user typed.
            if (data.hasExtra("SERIALIZABLE_EXTRA")) {
                supervisorObject = (Funcionario) data.getSerializableExtra("SERIALIZABLE_EXTRA");

                register.setNomeSupervisor(supervisorObject.getNome());
                register.setIdSupervisor(supervisorObject.getIdFuncionario());

                superior_direto.setText(supervisorObject.getNome());


                // The supervisor's own supervisor becomes the manager id only while the register
                // has no employee id.
                if (register.getIdFuncionario() == null) {
                    register.setIdGerente(supervisorObject.getIdSupervisor());
                }

                // The local lookup may then overwrite the manager name, id and indirect field
                // text; if nothing matches, they stay as they were.
                buscaGerenteById(supervisorObject.getIdSupervisor());

            } else {
                // Free text keeps the name but clears the id, so the id of an earlier pick is not
                // left on the register; empty text changes nothing.
                String texto = data.getStringExtra("STRING_EXTRA");
                if(!StringUtils.isEmpty(texto)){

                    superior_direto.setText(texto);

                    register.setNomeSupervisor(texto);
                    register.setIdSupervisor(null);
                }
            }

        }
    }

    @Click(R.id.superior_indireto)
    void abrirSupIndireto(){
        // The indirect superior search always runs unfiltered.
        SearchDatabaseSelector_.intent(this)
                .selector(new SearchDatabaseSelector.EditSelector(Funcionario.class, new String[]{"nome", "ger no filter"}))
                .titleActivity(getString(R.string.nome_superior_indireto))
                .texto(superior_indireto.getText().toString())
                .normalize(true)
                .isConfirm(true)
                .startForResult(RC_SUPERVISOR_INDIRETO);
    }

    @OnActivityResult(RC_SUPERVISOR_INDIRETO)
    void resultSupIndireto(int resultCode, Intent data){
        if (resultCode == RESULT_OK && data != null) {

            // Same two result shapes as the direct selector; a pick here sets only the manager
            // fields.
            if(data.hasExtra("SERIALIZABLE_EXTRA")){
                gerenteObject = (Funcionario) data.getSerializableExtra("SERIALIZABLE_EXTRA");

                register.setNomeGerente(gerenteObject.getNome());
                register.setIdGerente(gerenteObject.getIdFuncionario());

                superior_indireto.setText(gerenteObject.getNome());

            } else {
                String texto = data.getStringExtra("STRING_EXTRA");
                if(!StringUtils.isEmpty(texto)){
                    superior_indireto.setText(texto);
                    register.setNomeGerente(texto);
                    register.setIdGerente(null);
                }
            }


        }
    }

    @Override
    public boolean OnNextPage() {
        // The description is copied into the register here, before the base class moves on, since
        // typing alone only changes the EditText.
        register.setDescricao(description.getText().toString());
        return super.OnNextPage();
    }


    @Click(R.id.add_photo)
    void addPhoto(){
       // Positive starts the camera flow and neutral the gallery picker; both results return
       // through onActivityResult.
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



    @Click(R.id.salvar_foto)
    void salvarFoto(){
        // The cropped bitmap is stored as Base64 JPEG and also shown in the preview.
        Bitmap bitmap = cropImageView.getCroppedImage();
        register.setFoto64(encodeTobase64(bitmap));

        preview.setImageBitmap(bitmap);
        preview.setVisibility(View.VISIBLE);
        addPhoto.setVisibility(View.GONE);
        hideImageCrop();

        // Posted so the scroll runs after the preview's visibility change has been laid out,
        // bringing the end of the form into view.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Runs on the UI thread because dialog callbacks and the back press call it; it reverses each
     * change made by cortarFoto.
     */
    @UiThread
    void hideImageCrop(){
        cropImageView.setVisibility(View.GONE);
        overlay.setVisibility(View.GONE);
        salvarFoto.setVisibility(View.GONE);
        scroll.setScrollingEnabled(true);
        desabilitarTodosOsCampos(scroll, false);
        setFooterVisibility(View.VISIBLE);
    }

    private void takePhoto() {
        // Without camera permission it only asks; onRequestPermissionsResult calls takePhoto again
        // after a grant.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);
        }else{
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                // The temp file is deleted at once, so only its unique path is kept; the camera
                // app writes the image to that path.
                photo=createTemporaryFile("picture", ".jpg");
                photo.delete();
                mImageUri= Uri.fromFile(photo);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                startActivityForResult(cameraIntent, TAKE_PICTURE);
            } catch (Exception e) {
                Log.v("takePhoto", "Can't create file to take picture!");
            }
        }
    }

    private File createTemporaryFile(String part, String ext) throws Exception
    {
        // Target folder is ".temp" at the external storage root; mkdir creates only that last
        // level.
        File tempDir = Environment.getExternalStorageDirectory();
        tempDir = new File(tempDir.getAbsolutePath() + "/.temp/");

        // Missing write permission starts a request and aborts with a bare Exception, which
        // takePhoto catches.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL);
            throw new Exception();
        }

        if(!tempDir.exists())
        {
            tempDir.mkdir();
        }

        // createTempFile puts generated characters between prefix and suffix, giving a unique name
        // such as "picture" plus digits plus ".jpg".
        return File.createTempFile(part,ext,tempDir);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // A first photo can need two rounds, camera permission and then write permission, and each
        // grant re-runs takePhoto; an empty grantResults from a cancelled request does nothing.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
            }
            break;
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
            }
        }
    }


    private void takeImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Escolha imagem ..."), SELECT_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gallery branch reads the Uri from the result intent, and the camera branch reads
        // mImageUri; other request codes are ignored here.
        switch (requestCode){
            case SELECT_PICTURE:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    processarFoto(uri);
                }
                break;
            case TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    processarFoto(mImageUri);
                }
                break;
        }
    }


    /**
     * Runs off the UI thread so decoding does not block the screen; a null Uri or an IOException
     * shows the error alert, and the progress dialog is hidden on every path.
     */
    @Background
    protected void processarFoto(Uri uri){
        showDialog("Obtendo foto");
        if(uri == null){
            hideDialog();
            showAlertPhotoError();
        }else{
            try {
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
    protected void showAlertPhotoError(){
        Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(getActivity(),
                getString(R.string.alert_title_error), getString(R.string.url_photo_error), true, null);
    }

    @UiThread
    protected void cortarFoto(Bitmap foto){
        // Crop mode: scrolling locked, every leaf view in the form disabled, footer hidden,
        // overlay and save button shown over the form.
        scroll.setScrollingEnabled(false);
        desabilitarTodosOsCampos(scroll, true);
        setFooterVisibility(View.GONE);

        overlay.setVisibility(View.VISIBLE);
        salvarFoto.setVisibility(View.VISIBLE);
        cropImageView.setImageBitmap(foto);
        cropImageView.setVisibility(View.VISIBLE);
        // toggling the visibility makes the crop view lay itself out again
        cropImageView.post(new Runnable() {
            @Override
            public void run() {
                cropImageView.setVisibility(View.GONE);
                cropImageView.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Declared for background use only; processarFoto calls it from its background method.
     */
    @SupposeBackground
    protected Bitmap getBitmapFromUri(Uri uri) throws IOException {
        Bitmap image = null;

        ParcelFileDescriptor parcelFileDescriptor =
                getActivity().getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // First pass reads only the dimensions into opts, so no pixel memory is allocated before
        // the sample size is known.
        opts.inJustDecodeBounds = true;
        Rect outRect = new Rect();

        BitmapFactory.decodeFileDescriptor(fileDescriptor, outRect, opts);

        // subsample so that the decoded image is roughly 800 px on its larger side
        int scaleFactor = Math.max(opts.outWidth/800, opts.outHeight/800);

        // Images under 800 px on both sides give 0, which is raised to 1 so they decode at full
        // size.
        if (scaleFactor == 0) scaleFactor = 1;

        opts.inJustDecodeBounds = false;
        opts.inSampleSize = scaleFactor;

        image = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opts);

        parcelFileDescriptor.close();

        // EXIF rotation is applied only when the Uri can be mapped to a file path.
        if(getPath(uri) != null)image = corrigirOrientacao(image, getPath(uri));

        return image;
    }

    /**
     * Maps a Uri to a path through the DATA column; a null cursor falls back to the Uri's own
     * path, as for the camera's file Uri, while a row without the column gives null.
     */
    private String getPath(Uri uri){
        String res = null;
        String[] proj = { MediaStore.Images.Media.DATA };

        Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
        if(cursor!=null) {

            if (cursor.moveToFirst()) {
                // A provider without the data column gives no path.
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index != -1) res = cursor.getString(column_index);
            }
            cursor.close();

        } else res = uri.getPath();
        return res;
    }

    /**
     * Reads the EXIF orientation tag; only 90, 180 and 270 rotate, and other values, including
     * mirrored ones, keep the identity matrix.
     */
    private Bitmap corrigirOrientacao(Bitmap bitmap, String path){
        Bitmap corrigida = bitmap;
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

            // For 90 or 270 the sides swap: 816x612 becomes 612x816. If the EXIF read throws
            // IOException, the unrotated input is returned.
            corrigida = Bitmap.createBitmap(corrigida, 0, 0, corrigida.getWidth(), corrigida.getHeight(), matrix, true); // rotating bitmap
        }
        catch (IOException e){
            e.printStackTrace();
        }
        return corrigida;
    }

    /**
     * Recurses through nested groups and toggles only leaf views; groups themselves keep their
     * enabled state. True disables, false enables.
     */
    private void desabilitarTodosOsCampos(ViewGroup v, boolean desabilitar) {
        int childcount= v.getChildCount();
        for(int i=0; i< childcount ; ++i) {
            if(v.getChildAt(i) instanceof ViewGroup) {
                desabilitarTodosOsCampos((ViewGroup)v.getChildAt(i), desabilitar);
            } else {
                v.getChildAt(i).setEnabled(!desabilitar);
            }
        }
    }

    /**
     * JPEG at quality 80; Base64.DEFAULT wraps the output with line breaks.
     */
    public static String encodeTobase64(Bitmap image)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when it consumed the press by closing crop mode, detected by the
        // visible overlay; otherwise false.
        boolean back = false;

        if(overlay.getVisibility() == View.VISIBLE){
            hideImageCrop();
            back = true;
        }
        return back;
    }

    /**
     * Local lookup by employee id; a null or empty id returns at once, and of several matches the
     * first is used.
     */
    void buscaGerenteById(String idGerente){
        if(idGerente == null || idGerente.equalsIgnoreCase("")){
            return;
        }
        List<Funcionario> funcs = Funcionario.find(Funcionario.class, "id_funcionario = ?", idGerente);
        if(funcs.size() > 0){
            gerenteObject = funcs.get(0);
            register.setNomeGerente(gerenteObject.getNome());
            register.setIdGerente(String.valueOf(gerenteObject.getIdFuncionario()));

            superior_indireto.setText(gerenteObject.getNome());

        }
        // Cleared on every path, so after the call the manager lives only in the register and the
        // indirect field.
        gerenteObject = null;


    }

    @Override
    public void buscaConcluida(TipoBusca tipo, Collection<ResultadoBusca> resultados) {
        // Only manager results are handled, and only the first result of the collection fills the
        // register and the field.
        if (tipo == TipoBusca.TIPO_GERENTE){
            List<ResultadoBusca> resultadoBuscas = new ArrayList<ResultadoBusca>(resultados);
            ResultadoBusca resultadoBusca = resultadoBuscas.get(0);
            register.setNomeGerente(resultadoBusca.getNomeGerente());
            register.setIdGerente(String.valueOf(resultadoBusca.getIdGerente()));
            superior_indireto.setText(resultadoBusca.getNomeGerente());
        }
    }

    @Override
    public void falhaBusca() {
        // A failed search is only logged; fields and register are untouched.
        Log.v("ActSpecifyFragment", "Erro ao buscar gerente");
    }

    @TextChange(R.id.superior_direto)
    void changeSuperiorDireto(TextView tv, CharSequence text){
        // Emptying the field clears both name and id; text set by the result handlers is never
        // empty, so it does not reach this branch.
        if(text.length() == 0){
            register.setNomeSupervisor(null);
            register.setIdSupervisor(null);
        }
    }

    @TextChange(R.id.superior_indireto)
    void changeSuperiorIndireto(TextView tv, CharSequence text){
        // Same rule for the manager: an empty indirect field removes the manager name and id from
        // the register.
        if(text.length() == 0){
            register.setNomeGerente(null);
            register.setIdGerente(null);
        }
    }
}
