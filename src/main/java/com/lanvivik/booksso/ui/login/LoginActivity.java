/*
 * This is the first login screen. It restores the last typed user ID and lets the user switch the
 * app language between Portuguese and Spanish. It then either signs in anonymously or asks the
 * service mapper, on a background thread, what kind of user the ID belongs to. The answer picks
 * one of three follow-up screens, each started for a result with its own request code.
 * changeStateButton toggles the ID field, the button, the switch and the progress bar as one unit.
 * A lock made before the server check is undone by a second call from showError or from a
 * cancelled follow-up screen, and flipping the anonymous switch toggles the form too.
 */
package com.lanvivik.booksso.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvivik.booksso.BuildConfig;
import com.lanvivik.booksso.R;
import com.lanvivik.booksso.bean.usuario.UserType;
import com.lanvivik.booksso.bean.usuario.Usuario;
import com.lanvivik.booksso.integration.exception.ServerException;
import com.lanvivik.booksso.integration.service.mapper.ambev.AmbevServiceMapper;
import com.lanvivik.booksso.preferences.SyncPrefs_;
import com.lanvivik.booksso.ui.MainActivity_;
import com.lanvivik.booksso.util.DrawableUtils;
import com.lanvivik.booksso.util.LocationUtils;
import com.lanvivik.booksso.util.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.StringUtils;
import org.springframework.web.client.HttpClientErrorException;

@EActivity(R.layout.activity_login)
public class LoginActivity extends Activity {

    /**
     * The three request codes only tell the follow-up screens apart; onActivityResult treats a
     * cancel from any of them the same way.
     */
    private static final int RC_LOGIN_SENHA = 100;
    private static final int RC_LOGIN_CPF = 200;
    private static final int RC_LOGIN_DOC = 300;

    @ViewById
    EditText userID;

    @ViewById
    Button login;

    @ViewById
    ProgressBar progressBar;

    /**
     * Holds loginAttempt, which is rewritten after each edit of the ID field and read back in
     * afterViews, so a reopened screen shows the last ID typed.
     */
    @Pref
    SyncPrefs_ syncPrefs;

    @ViewById
    ImageButton portugueseLanguage, spanishLanguage;

    @ViewById
    TextView version;

    /**
     * When checked, login() skips the ID check entirely and signs in anonymously.
     */
    @ViewById
    SwitchCompat anonimo;

    @Bean
    AmbevServiceMapper mAmbevServiceMapper;

    @AfterViews
    void afterViews() {
        userID.setText(syncPrefs.loginAttempt().get());
        // Puts the cursor after the restored text so typing continues at its end.
        userID.setSelection(userID.getText().length());
        version.setText(BuildConfig.VERSION_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume rather than once, so the flags match the locale in effect whenever
        // the screen comes back.
        setupLanguageFlags();
    }

    private void setupLanguageFlags() {
        // With a Spanish locale, the Portuguese flag is grayed from its current bitmap and the
        // Spanish one is reset from resources. Any other language, Portuguese included, takes the
        // else branch and does the reverse.
        if (getResources().getConfiguration().locale.getLanguage().equals(LocationUtils.LOCATION_ES)) {
            portugueseLanguage.setImageBitmap(DrawableUtils.grayScale(((BitmapDrawable)portugueseLanguage.getDrawable()).getBitmap()));
            spanishLanguage.setImageDrawable(getResources().getDrawable(R.mipmap.spain));
        } else {
            spanishLanguage.setImageBitmap(DrawableUtils.grayScale(((BitmapDrawable)spanishLanguage.getDrawable()).getBitmap()));
            portugueseLanguage.setImageDrawable(getResources().getDrawable(R.mipmap.brazil));
        }
    }

    @Click
    void portugueseLanguage() {
        // Acts only when the language is neither LOCATION_BR nor LOCATION_PT, so tapping the flag
        // of the active language changes nothing.
        if (!getResources().getConfiguration().locale.getLanguage().equals(LocationUtils.LOCATION_BR) &&
            !getResources().getConfiguration().locale.getLanguage().equals(LocationUtils.LOCATION_PT)) {

            LocationUtils.setLocale(getApplicationContext(), this, syncPrefs, LocationUtils.LOCATION_BR);
            spanishLanguage.setImageBitmap(DrawableUtils.grayScale(((BitmapDrawable)spanishLanguage.getDrawable()).getBitmap()));
            portugueseLanguage.setImageDrawable(getResources().getDrawable(R.mipmap.brazil));
        }
    }

    @Click
    void spanishLanguage() {
        // The same guard for Spanish: a tap while LOCATION_ES is active is ignored.
        if (!getResources().getConfiguration().locale.getLanguage().equals(LocationUtils.LOCATION_ES)) {

            LocationUtils.setLocale(getApplicationContext(), this, syncPrefs, LocationUtils.LOCATION_ES);
            portugueseLanguage.setImageBitmap(DrawableUtils.grayScale(((BitmapDrawable)portugueseLanguage.getDrawable()).getBitmap()));
            spanishLanguage.setImageDrawable(getResources().getDrawable(R.mipmap.spain));
        }
    }

    @Click(R.id.login)
    void login() {

        if (!anonimo.isChecked()) {
            // Only an empty field is refused. An ID of spaces passes here and reaches the server
            // as an empty string once authorize strips them.
            if (!StringUtils.isEmpty(userID.getText())) {
                // Locked at once, so a second tap cannot start another check; changeStateButton
                // unlocks them with the field.
                login.setEnabled(false);
                anonimo.setEnabled(false);
                authorize();
            } else {
                showErrorValidate(getString(R.string.preencha_campo_id));
            }
        } else {
            logarAnonimo();
        }

    }

    @TextChange(R.id.userID)
    void onTextChangesUserID() {
        // Saves even partial input, so the stored value matches the field after each edit.
        syncPrefs.loginAttempt().put(userID.getText().toString());
    }

    @Background
    void authorize() {
        try {

            // This call is posted to the UI thread before any showError call from this method.
            // With the ID field still enabled, it locks the form: the field is grayed and
            // disabled, and the progress bar is shown. showError's own call later flips the form
            // back.
            changeStateButton();

            // Every space is removed, so "123 456" becomes "123456", and this cleaned value is
            // what the next screen receives.
            String id =  String.valueOf(userID.getText()).replaceAll(" ", "");

            // A null result fails at the switch with a NullPointerException, which the last catch
            // turns into the erro_sem_conexao alert.
            UserType userType = mAmbevServiceMapper.authorizeUser(id);

            // Each recognised type opens its screen with the cleaned ID; any other type opens
            // nothing and shows no alert.
            switch (userType) {

                case USUARIO_CPF:
                    LoginCpfActivity_.intent(this).id(id).startForResult(RC_LOGIN_CPF);
                    break;

                case USUARIO_AD:
                    LoginSenhaActivity_.intent(this).id(id).startForResult(RC_LOGIN_SENHA);
                    break;

                case USUARIO_TERCEIRO:
                    LoginDocActivity_.intent(this).id(id).startForResult(RC_LOGIN_DOC);
                    break;

                default:
                    break;
            }

        } catch (ServerException e) {

            // The server's own message is shown as is.
            showError(e.getMessage());

        } catch (HttpClientErrorException e) {
            showError(getString(R.string.servidor_indisponivel));
        } catch (Exception e) {
            // Any other failure is logged and reported as erro_sem_conexao.
            e.printStackTrace();
            showError(getString(R.string.erro_sem_conexao));
        }

    }

    /**
     * Stores a Usuario flagged as anonymous, opens the main screen as a first session, and closes
     * this screen so Back does not return to it.
     */
    public void logarAnonimo(){
        Usuario usuario_anonimo = new Usuario();

        usuario_anonimo.setAnonimo(true);
        usuario_anonimo.save();

        MainActivity_.intent(this).isFirstSession(true).start();
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A follow-up screen that finishes without setting a result, as on Back, reports
        // RESULT_CANCELED, and that case unlocks the form. Other results leave it as it is.
        if ((requestCode == RC_LOGIN_CPF ||
             requestCode == RC_LOGIN_SENHA ||
             requestCode == RC_LOGIN_DOC) &&
             resultCode == RESULT_CANCELED) {

            changeStateButton();

        }

    }

    /**
     * REUSE runs the body at once when the caller is already on the UI thread, instead of posting
     * it.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void showError(String error) {

        // Undoes the lock made in authorize, so the user can edit the ID and try again.
        changeStateButton();

        Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(
                this,
                getString(R.string.alert_title_error),
                error,
                true,
                null);
    }

    /**
     * Shows the same alert without the toggle, because nothing is locked when validation fails.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void showErrorValidate(String error) {
        Utils.alertWithContextAndTitleAndTextAndCancelableAndListener(
                this,
                getString(R.string.alert_title_error),
                error,
                true,
                null);
    }

    @CheckedChange(R.id.anonimo)
    void anonimoChange(CompoundButton buttonView, boolean isChecked) {
            // Checking the switch while the field is enabled grays and disables the field but
            // leaves the button and switch usable, since the progress bar stays hidden. Unchecking
            // flips the field back.
            changeStateButton();
    }

    @UiThread
    void changeStateButton() {

        // The colour follows the state before the flip: an enabled field turns gray as it is
        // disabled, and a disabled one turns white.
        userID.setBackgroundResource(!userID.isEnabled() ?
                android.R.color.white : android.R.color.darker_gray);

        // The bar shows only when this call disables the field and the anonymous switch is off,
        // that is, when a server check is starting.
        progressBar.setVisibility(!userID.isEnabled() || anonimo.isChecked() ? View.GONE :
                View.VISIBLE);

        userID.setEnabled(!userID.isEnabled());
        // The button and the switch stay locked while the progress bar shows a check in flight.
        login.setEnabled(progressBar.getVisibility() != View.VISIBLE);
        anonimo.setEnabled(login.isEnabled());
    }
}
