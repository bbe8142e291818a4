/*
 * This is the second login step for IDs the server classed as USUARIO_TERCEIRO. It works like the
 * cpf screen, but the document field is free text with no mask, and the type sent is
 * USUARIO_TERCEIRO. The date and document text go to the service mapper on a background thread. A
 * true result clears the task and opens the main screen, while false or an exception shows an
 * alert. changeStateProgress flips both fields, the button and the progress bar in one step, so
 * the form's final state depends on how many times it runs.
 */
package com.lanvivik.booksso.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.lanvivik.booksso.R;
import com.lanvivik.booksso.bean.usuario.UserType;
import com.lanvivik.booksso.integration.exception.ServerException;
import com.lanvivik.booksso.integration.service.mapper.ambev.AmbevServiceMapper;
import com.lanvivik.booksso.toolbox.MascaraEditText;
import com.lanvivik.booksso.ui.BaseKillActivity;
import com.lanvivik.booksso.ui.MainActivity_;
import com.lanvivik.booksso.util.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.web.client.HttpClientErrorException;

@EActivity(R.layout.activity_login_doc)
public class LoginDocActivity extends Activity {

    @ViewById
    EditText userID, dataNascimento, doc;

    @ViewById
    ProgressBar progressBar;

    @ViewById
    Button login;

    /**
     * The cleaned ID from LoginActivity; this value, not the userID text, is sent to the server.
     */
    @Extra
    String id;

    @Bean
    AmbevServiceMapper mAmbevServiceMapper;

    @AfterViews
    void afterViews() {
        userID.setText(id);
        // Only the birth date gets a mask; doc is sent exactly as typed.
        dataNascimento.addTextChangedListener(MascaraEditText.insert("##/##/####", "##/##/####",
                dataNascimento));

    }

    @Click(R.id.login)
    void login() {

        // Toggle count: empty fields give this call plus showError's, so the form unlocks. Filled
        // fields give this call, the one below and the one in authenticate, so the form stays
        // locked until home opens, and a failure adds showError's call to unlock it.
        changeStateProgress();

        if (!TextUtils.isEmpty(dataNascimento.getText()) &&
                 !TextUtils.isEmpty(doc.getText())) {
            authenticate();
            // Runs as soon as authenticate is queued on the background thread, not when it
            // returns.
            changeStateProgress();
        } else {

            showError(getString(R.string.preencha_campos));

        }
    }

    @Background
    void authenticate() {
        try {

            changeStateProgress();

            // Sends the extra ID, the date text, the document text and USUARIO_TERCEIRO.
            if(mAmbevServiceMapper.authenticateMobile(id,
                    dataNascimento.getText().toString(),
                    doc.getText().toString(),
                    UserType.USUARIO_TERCEIRO)) {

                abrirHome();

            } else {
                // A refusal without an error status gets the same message as a ServerException.
                showError(getString(R.string.funcionario_invalido));
            }

        } catch (ServerException e) {
            showError(getString(R.string.funcionario_invalido));
        } catch (HttpClientErrorException e) {
            showError(getString(R.string.servidor_indisponivel));
        } catch (Exception e) {
            e.printStackTrace();
            // Unexpected errors are logged and reported as servidor_indisponivel.
            showError(getString(R.string.servidor_indisponivel));
        }
    }

    @UiThread
    void abrirHome() {
        BaseKillActivity.killActivities(this);

        // CLEAR_TASK with NEW_TASK removes the login screens from the task, and finish() also ends
        // this one.
        MainActivity_.intent(this)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .isFirstSession(true)
                .start();
        finish();
    }

    @UiThread
    void showError(String error) {

        // Provides the even toggle that re-enables the form for another try.
        changeStateProgress();

        Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(
                this,
                getString(R.string.alert_title_error),
                error,
                true,
                null);
    }

    @UiThread
    void changeStateProgress() {

        // Colours come from the state before the flip: gray when locking, white when unlocking.
        dataNascimento.setBackgroundResource(!dataNascimento.isEnabled() ?
                android.R.color.white : android.R.color.darker_gray);
        doc.setBackgroundResource(!doc.isEnabled() ?
                android.R.color.white : android.R.color.darker_gray);

        // The bar's visibility is keyed to doc alone and relies on all flipped views staying in
        // the same enabled state.
        progressBar.setVisibility(!doc.isEnabled() ?
                View.GONE : View.VISIBLE);

        dataNascimento.setEnabled(!dataNascimento.isEnabled());
        doc.setEnabled(!doc.isEnabled());
        login.setEnabled(!login.isEnabled());
    }

}
