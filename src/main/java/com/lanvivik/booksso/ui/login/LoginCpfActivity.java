/*
 * This is the second login step for IDs the server classed as USUARIO_CPF. The ID from the extra
 * is displayed, and the birth date and cpf fields get input masks. Both values go to the service
 * mapper on a background thread, together with the ID and USUARIO_CPF. A true result clears the
 * task and opens the main screen as a first session, while false or an exception shows an alert.
 * changeStateProgress flips the two fields, the button and the progress bar together, so the form
 * is locked after an odd number of calls and unlocked after an even number.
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

@EActivity(R.layout.activity_login_cpf)
public class LoginCpfActivity extends Activity {
    @ViewById
    EditText userID, dataNascimento, cpf;

    @ViewById
    ProgressBar progressBar;

    @ViewById
    Button login;

    /**
     * The cleaned ID passed by LoginActivity. It is the value sent to the server, while userID
     * only displays it.
     */
    @Extra
    String id;

    @Bean
    AmbevServiceMapper mAmbevServiceMapper;

    @AfterViews
    void afterViews() {
        userID.setText(id);
        // Attaches a formatting watcher built from the pattern. The field's text, including
        // anything the watcher inserts, is what authenticate sends.
        dataNascimento.addTextChangedListener(MascaraEditText.insert("##/##/####", "##/##/####",
                dataNascimento));

        cpf.addTextChangedListener(MascaraEditText.insert("###.###.###-##", "###.###.###-##", cpf));
    }

    @Click(R.id.login)
    void login() {

        // Locks the form before validating, and the count of toggles then decides the end state.
        // With an empty field, this call plus showError's make two, so the form unlocks. With both
        // fields filled, this call, the one below and the one in authenticate make three, leaving
        // the form locked; a failure adds showError's fourth and unlocks it.
        changeStateProgress();

        // Only emptiness is checked, so a partly typed date or cpf is sent as typed.
        if (!TextUtils.isEmpty(dataNascimento.getText()) &&
                 !TextUtils.isEmpty(cpf.getText())) {
            authenticate();
            // Runs right after authenticate is handed to the background thread, not after it
            // finishes.
            changeStateProgress();
        } else {
            showError(getString(R.string.preencha_campos));
        }
    }

    @Background
    void authenticate() {
        try {

            changeStateProgress();

            // The request carries the extra ID, the date and cpf text, and USUARIO_CPF.
            if(mAmbevServiceMapper.authenticateMobile(id,
                    dataNascimento.getText().toString(),
                    cpf.getText().toString(),
                    UserType.USUARIO_CPF)) {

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
            // Unexpected errors are logged and shown as servidor_indisponivel here, not
            // erro_sem_conexao as on the first screen.
            showError(getString(R.string.servidor_indisponivel));
        }
    }

    @UiThread
    void abrirHome() {
        BaseKillActivity.killActivities(this);

        // NEW_TASK together with CLEAR_TASK empties the current task before the main screen
        // starts, so Back cannot reach the login screens.
        MainActivity_.intent(this)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .isFirstSession(true)
                .start();
        finish();
    }

    @UiThread
    void showError(String error) {

        // Supplies the extra toggle that unlocks the form after a failure or an empty field.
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

        // Each colour follows the state before the flip: enabled fields turn gray as they lock,
        // and disabled ones turn white.
        dataNascimento.setBackgroundResource(!dataNascimento.isEnabled() ?
                android.R.color.white : android.R.color.darker_gray);
        cpf.setBackgroundResource(!cpf.isEnabled() ?
                android.R.color.white : android.R.color.darker_gray);

        // Visibility is read from cpf alone, so it stays right only while all flipped views share
        // one enabled state.
        progressBar.setVisibility(!cpf.isEnabled() ?
                View.GONE : View.VISIBLE);

        dataNascimento.setEnabled(!dataNascimento.isEnabled());
        cpf.setEnabled(!cpf.isEnabled());
        login.setEnabled(!login.isEnabled());
    }

}
