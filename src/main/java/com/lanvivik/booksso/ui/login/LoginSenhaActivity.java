/*
 * This is the password step for IDs the server classed as USUARIO_AD. The extra ID is displayed,
 * and on submit the ID and password go to the two-argument authenticateMobile on a background
 * thread. A true result clears the task and opens the main screen as a first session, while false
 * or an exception shows an alert. changeStateProgress flips only the password field, the button
 * and the progress bar, so the form's lock state follows how many times it has been called. A
 * switch lets the user reveal or hide the password.
 */
package com.lanvivik.booksso.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.lanvivik.booksso.R;
import com.lanvivik.booksso.integration.exception.ServerException;
import com.lanvivik.booksso.integration.service.mapper.ambev.AmbevServiceMapper;
import com.lanvivik.booksso.ui.BaseKillActivity;
import com.lanvivik.booksso.ui.MainActivity_;
import com.lanvivik.booksso.util.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.web.client.HttpClientErrorException;

@EActivity(R.layout.activity_login_senha)
public class LoginSenhaActivity extends Activity {

    @ViewById
    EditText userID, passwd;

    @ViewById
    ProgressBar progressBar;

    @ViewById
    Button login;

    /**
     * The cleaned ID from LoginActivity; the server receives this value together with the
     * password.
     */
    @Extra
    String id;

    @Bean
    AmbevServiceMapper mAmbevServiceMapper;

    @AfterViews
    void afterViews() {
        userID.setText(id);
    }

    @Click(R.id.login)
    void login() {

        // The toggle is counted: an empty password gives this call plus showError's, unlocking the
        // form. A filled one gives this call, the one below and authenticate's, so the form stays
        // locked, and a failure adds showError's call to unlock it.
        changeStateProgress();

        // A password of spaces is not empty and is sent unchanged.
        if (!TextUtils.isEmpty(passwd.getText())) {
            authenticate();
            // Queued right after authenticate starts in the background, not after it completes.
            changeStateProgress();
        } else {
            showError(getString(R.string.preencha_campo_senha));
        }
    }

    @Background
    void authenticate() {
        try {

            changeStateProgress();

            // Read on the background thread; unlike the ID, nothing is stripped from it.
            String pass =  passwd.getText().toString();

            if(mAmbevServiceMapper.authenticateMobile(id,
                    pass)) {

                abrirHome();

            } else {
                // A refusal without an error status gets the same message as a ServerException.
                showError(getString(R.string.senha_invalida));
            }

        } catch (ServerException e) {
            showError(getString(R.string.senha_invalida));
        } catch (HttpClientErrorException e) {
            showError(getString(R.string.servidor_indisponivel));
        } catch (Exception e) {
            e.printStackTrace();
            // Unexpected errors are logged and shown as servidor_indisponivel.
            showError(getString(R.string.servidor_indisponivel));
        }
    }

    @UiThread
    void abrirHome() {
        BaseKillActivity.killActivities(this);

        // NEW_TASK with CLEAR_TASK empties the task before the main screen starts, so Back cannot
        // reach any login screen.
        MainActivity_.intent(this)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .isFirstSession(true)
                .start();
        finish();
    }

    @UiThread
    void showError(String error) {

        // Gives the extra toggle that re-enables the password and button after a failure.
        changeStateProgress();

        Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(
                this,
                getString(R.string.alert_title_error),
                error,
                true,
                null);
    }

    @CheckedChange(R.id.show_password)
    void showPassword(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked){
            // Unchecked masks the characters; checked shows them as plain text.
            passwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        else{
            passwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Keeps the cursor after the last character when the display mode changes.
        passwd.setSelection(passwd.getText().length());
    }

    @UiThread
    void changeStateProgress() {

       // userID is never touched here; only the password field, the button and the bar change.
       passwd.setBackgroundResource(!passwd.isEnabled() ?
                android.R.color.white : android.R.color.darker_gray);

        // Visibility depends on passwd's state before the flip, so the bar appears exactly when
        // the field becomes locked.
        progressBar.setVisibility(!passwd.isEnabled() ?
                View.GONE : View.VISIBLE);

        passwd.setEnabled(!passwd.isEnabled());
        login.setEnabled(!login.isEnabled());
    }

}
