/*
 * Runs the register wizard: a ViewPager of pages that RegisterAdapter builds from the Register's
 * type, with next and back buttons. Next asks the current page through OnRegisterPageChange
 * whether it may leave, then advances, or on the last page sends register to the web service in
 * the background with a progress dialog followed by a success or error dialog. register is the
 * shared state: pages read and write its validation list, and mCurrentPos tells them which page is
 * current. The success dialog gets a listener that finishes the activity, as does the second
 * dialog after an unhandled error.
 */
package com.lanvivik.booksso.ui.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lanvivik.booksso.R;
import com.lanvivik.booksso.bean.UltimaAtualizacao;
import com.lanvivik.booksso.bean.register.Register;
import com.lanvivik.booksso.integration.bean.BaseResponse;
import com.lanvivik.booksso.integration.bean.Status;
import com.lanvivik.booksso.integration.exception.ServerException;
import com.lanvivik.booksso.integration.service.mapper.book.BookServiceMapper;
import com.lanvivik.booksso.integration.service.mapper.book.Methods;
import com.lanvivik.booksso.toolbox.BackListener;
import com.lanvivik.booksso.ui.ToolbarActivity;
import com.lanvivik.booksso.util.Utils;

import java.net.URL;
import java.net.URLConnection;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.NonConfigurationInstance;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_register)
public class RegisterActivity extends ToolbarActivity implements ViewPager.OnPageChangeListener {

    private RegisterAdapter mAdapter;
    /**
     * RECONHECIMENTO registers are sent to SERVICE_RECONHECIMENTO with Methods.SALVAR, the other
     * types to SERVICE with Methods.REGISTER.
     */
    private static final String SERVICE = "MobileService";
    private static final String SERVICE_RECONHECIMENTO = "ReconhecimentoService";

    @ViewById
    ViewPager pager;

    @ViewById
    ViewGroup footer;

    /**
     * Kept across configuration changes through NonConfigurationInstance and also written to saved
     * state, so its values and validation list survive recreation.
     */
    @Extra
    @NonConfigurationInstance
    Register register;

    /**
     * Read by BaseFormularioFragment to find its validation entry; kept in step by toNextPage,
     * toPreviousPage and onPageSelected.
     */
    public int mCurrentPos;

    @Bean
    BookServiceMapper mBookServiceMapper;

    private MaterialDialog progressDialog;


    @AfterViews
    void afterViews() {
        initToolbar();
        mAdapter = new RegisterAdapter(getSupportFragmentManager(), register, this);
        pager.setAdapter(mAdapter);
        pager.addOnPageChangeListener(this);

        // An unlisted register type leaves the title unchanged.
        if (register.getRegisterType() == Register.ATO_INSEGURO) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_ato_inseguro));
        } else if (register.getRegisterType() == Register.CONDICAO_INSEGURA) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_cond_insegura));
        } else if(register.getRegisterType() == Register.RECONHECIMENTO) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_reconhecimento));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under "IS_REGISTER" and read back under the same key in onRestoreInstanceState;
        // the two keys must match.
        outState.putSerializable("IS_REGISTER", register);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        register = (Register) savedInstanceState.getSerializable("IS_REGISTER");
    }

    @Click(R.id.nextButton)
    public void toNextPage() {

        // Also called by BaseFormularioFragment after validation succeeds, so one tap on a page
        // that validates runs this twice: first OnNextPage returns false, the second call passes.
        mCurrentPos = pager.getCurrentItem();
        if (!(mAdapter.getItem(mCurrentPos) instanceof OnRegisterPageChange)
                || ((OnRegisterPageChange) mAdapter.getItem(mCurrentPos)).OnNextPage()) {
            // Pages before the last just advance; on the last page the send path depends on
            // register type.
            if (mCurrentPos < pager.getAdapter().getCount() - 1) {

                pager.setCurrentItem(mCurrentPos + 1);

            } else if (register.getRegisterType() == Register.RECONHECIMENTO) {
                enviar(Methods.SALVAR, SERVICE_RECONHECIMENTO);
            } else {
                enviar(Methods.REGISTER, SERVICE);
            }
        }
    }

    @Click(R.id.backButton)
    void toPreviousPage() {
        mCurrentPos = pager.getCurrentItem();
        if (mCurrentPos > 0) {
            pager.setCurrentItem(mCurrentPos - 1);
            // Inserts false at the page now shown so it is validated again before it can be left;
            // later entries shift up, e.g. [true, false] going back from page 1 becomes [false,
            // true, false].
            register.getMValidation().add(pager.getCurrentItem(), false);
        } else {
            // On the first page, back acts like the system back key, so the current fragment may
            // consume it first.
            onBackPressed();
        }
    }

    @Background
    /**
     * Método que chama o web service para salvar ou enviar o registro.
     */
    void enviar(Methods methods, String nomeService) {
        showProgress();
        try {
            String tokenExpiracao = UltimaAtualizacao.findUnique().getTokenExpiracao();
            BaseResponse response = mBookServiceMapper.enviaCadastro(register,
                    tokenExpiracao, methods, nomeService);

            // A null response counts as success with no note number; a status other than OK shows
            // the response message through alertException.
            if (response != null) {
                if (response.getStatus() != null && response.getStatus() == Status.OK) {
                    showSuccessMessage(response.getCodigoSap());
                } else {
                    alertException(response.getMessage());
                }
            } else {
                showSuccessMessage("");
            }
        } catch (ServerException se) {
            showMessage(se.getMessage());
        } catch (Exception e) {
            alertException("Sistema Indisponível. Tente novamente mais tarde.");
        } finally {
            // Posted on every path, including after an exception.
            hideDialog();
        }
    }

    /**
     * Método que exibe uma mensagem não tratada do web service.
     * Ao confirmar, exibe em seguida a mensagem de sucesso.
     */

    @UiThread
    void alertException(String mensagem) {
        // Two non-cancelable dialogs in a row: the error text, then after OK a dialog with the
        // question_save text whose OK finishes the activity.
        new AlertDialog.Builder(RegisterActivity.this)
                .setTitle(getString(R.string.alert_title_error))
                .setMessage(mensagem)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.alert_button_ok), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new AlertDialog.Builder(RegisterActivity.this)
                                .setTitle(getString(R.string.alert_title_success))
                                .setMessage(getString(R.string.question_save))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.alert_button_ok),
                                        onClickListenerSuccessMessage)
                                .show();
                    }
                })
                .show();
    }

    DialogInterface.OnClickListener onClickListenerSuccessMessage = new
            DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            };

    /**
     * Exibe o dialog de sucesso do envio.
     */
    @UiThread
    void showSuccessMessage(String codigoSap) {

        // A null code is treated as empty, which selects the pending-sync wording below.
        if(codigoSap == null){
            codigoSap= "";
        }

        String msgSucesso;

        // Only CONDICAO_INSEGURA gets the note-number text: code "123" gives the sucesso_envio_ato
        // string plus " Nota número 123", a newline and the pendente_etiqueta string; an empty
        // code appends a space and the pendente_sincronismo string.
        if(register.getRegisterType() == Register.CONDICAO_INSEGURA){
            msgSucesso = getString(R.string.sucesso_envio_ato);
            if(!"".equals(codigoSap)){
                msgSucesso= msgSucesso.
                        concat(" Nota número ").
                        concat(codigoSap).
                        concat("\n").
                        concat(getString(R.string.sucesso_envio_pendente_etiqueta));
            }else{
                msgSucesso= msgSucesso.
                        concat(" ").
                        concat(getString(R.string.sucesso_envio_pendente_sincronismo));
            }
        }else{
            msgSucesso = getString(R.string.sucesso_envio_condicao);
        }

        Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(
                RegisterActivity.this,
                getString(R.string.alert_title_success),
                msgSucesso,
                false,
                onClickListenerSuccessMessage);
    }

    @UiThread
    void hideDialog() {
        // Relies on showProgress having run first, as it is the only place progressDialog is set.
        progressDialog.dismiss();
    }

    @UiThread
    void  showProgress() {
        String msg = "";
        // Any other register type gets a progress dialog with empty text.
        if(register.getRegisterType() == Register.ATO_INSEGURO){
            msg = getString(R.string.enviando_ato);
        }
        else if(register.getRegisterType() == Register.CONDICAO_INSEGURA){
            msg = getString(R.string.enviando_condicao);
        }
        else if(register.getRegisterType() == Register.RECONHECIMENTO){
            msg = getString(R.string.enviando_reconhecimento);
        }
        progressDialog = new MaterialDialog.Builder(
                this)
                .content(msg)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    @UiThread
    void showMessage(String msg) {

        // Passes no listener, unlike showSuccessMessage, whose listener finishes the activity.
        Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(
                RegisterActivity.this,
                getString(R.string.alert_title_error),
                msg,
                false,
                null);

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPos = position;
        // Caso seja a última página ele altera o texto do botão.
        if (position == pager.getAdapter().getCount() - 1) {
            Button btn = (Button) findViewById(R.id.nextButton);
            btn.setText(getString(R.string.concluir));
        } else {
            Button btn = (Button) findViewById(R.id.nextButton);
            btn.setText(getString(R.string.proximo));
        }
    }

    /**
     * Returns true only when a connection to the fixed host opens within timeout milliseconds; any
     * exception, a timeout included, yields false.
     */
    private boolean verificarConexao(int timeout) {
        boolean possuiConexao = false;
        try {
            URL url = new URL("http://portal.example/booksso");
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(timeout);
            connection.connect();
            possuiConexao = true;
        } catch (Exception e) {
        }
        return possuiConexao;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBackPressed() {
        // A current page implementing BackListener can consume back by returning true; otherwise
        // the default back handling runs.
        if (!(mAdapter.getItem(mCurrentPos) instanceof BackListener) ||
                !((BackListener) mAdapter.getItem(mCurrentPos)).onBackPressed())
            super.onBackPressed();
    }

    /**
     * Implemented by pages that gate leaving: true lets toNextPage advance or send, false keeps
     * the current page.
     */
    public interface OnRegisterPageChange {
        boolean OnNextPage();
    }


}
