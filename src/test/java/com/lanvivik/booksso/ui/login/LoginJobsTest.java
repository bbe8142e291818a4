/*
 * Exercises the login flow in Robolectric. The id screen sends each id to one of three credential
 * screens (password, CPF or document), and each of these ends at home. abrirLogin launches the app
 * and takes the next activity. credencial also stores the login screen in the static field login,
 * so assertHome can check that it is finishing. alerta waits for each refusal and dismisses it, so
 * the next wait sees a fresh alert. The flag test samples the flag's centre pixel to tell the
 * grey, inactive flag apart.
 */
package com.lanvivik.booksso.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvivik.booksso.Host;
import com.lanvivik.booksso.R;
import com.lanvivik.booksso.bean.usuario.Usuario;
import com.lanvivik.booksso.preferences.SyncPrefs_;
import com.lanvivik.booksso.ui.MainActivity_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Rule
    public final TestRule standIn = Host.standIn();

    @Test
    public void loginByIdOpensTheCredentialScreenOfTheUserTypeWithTheId() throws Exception {
        Activity login = abrirLogin();
        View campo = login.findViewById(R.id.userID);
        Host.tap(login, R.id.login);
        // An empty id is refused with the fill-in message before any lookup.
        assertEquals(login.getString(R.string.preencha_campo_id), alerta());
        Host.type(login, R.id.userID, "99999");
        Host.tap(login, R.id.login);
        assertEquals("Número pessoal não encontrado.", alerta());
        // After a not-found answer the id field takes input again.
        assertTrue(campo.isEnabled());

        // Spaces are stripped before the lookup, so " 100 01" is looked up and shown as 10001.
        // Each of the three ids maps to its own credential screen.
        String[] ids = {" 100 01", "200 01", "3000 1 "};
        Class<?>[] telas = {LoginSenhaActivity_.class, LoginCpfActivity_.class, LoginDocActivity_.class};
        for (int i = 0; i < ids.length; i++) {
            Host.type(login, R.id.userID, ids[i]);
            Host.tap(login, R.id.login);
            Activity tela = Host.next(10000);
            assertEquals(telas[i], tela.getClass());
            assertEquals(ids[i].replace(" ", ""), Host.text(tela, R.id.userID));
            // While a credential screen is open, the id field stays disabled.
            assertFalse(campo.isEnabled());
            // A cancelled result sent back to the login screen, run by idling the main looper,
            // enables the field again.
            shadowOf(login).receiveResult(tela.getIntent(), Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(campo.isEnabled());
        }
        login.finish();
        // A fresh start shows the last id exactly as typed, spaces kept, not the cleaned form.
        assertEquals("3000 1 ", Host.text(abrirLogin(), R.id.userID));
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensHomeAsANewTask() throws Exception {
        Activity senha = credencial("10001");
        TextView passwd = (TextView) senha.findViewById(R.id.passwd);
        // Each tap on show_password toggles between plain and masked text.
        Host.tap(senha, R.id.show_password);
        assertFalse(passwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        Host.tap(senha, R.id.show_password);
        assertTrue(passwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        Host.tap(senha, R.id.login);
        assertEquals(senha.getString(R.string.preencha_campo_senha), alerta());
        Host.type(senha, R.id.passwd, "errada");
        Host.tap(senha, R.id.login);
        assertEquals(senha.getString(R.string.senha_invalida), alerta());
        // A wrong password must leave the screen ready for a retry.
        assertLivre(senha, R.id.passwd);
        Host.type(senha, R.id.passwd, "senha123");
        Host.tap(senha, R.id.login);
        assertHome("10001");
    }

    @Test
    public void cpfScreenMasksTheFieldsAndRightValuesOpenHome() throws Exception {
        Activity cpf = credencial("20001");
        Host.type(cpf, R.id.dataNascimento, "01011990");
        Host.tap(cpf, R.id.login);
        assertEquals(cpf.getString(R.string.preencha_campos), alerta());
        // Only digits are typed. The masks add the separators, as the two reads below show.
        Host.type(cpf, R.id.cpf, "12345678909");
        assertEquals("01/01/1990", Host.text(cpf, R.id.dataNascimento));
        assertEquals("123.456.789-09", Host.text(cpf, R.id.cpf));
        Host.tap(cpf, R.id.login);
        // A valid CPF with the wrong birth date is refused as an invalid employee.
        assertEquals(cpf.getString(R.string.funcionario_invalido), alerta());
        assertLivre(cpf, R.id.cpf);
        Host.type(cpf, R.id.dataNascimento, "15031985");
        Host.tap(cpf, R.id.login);
        assertHome("20001");
    }

    @Test
    public void docScreenMasksTheDateOnlyAndRightValuesOpenHome() throws Exception {
        Activity doc = credencial("30001");
        Host.type(doc, R.id.dataNascimento, "20071979");
        Host.tap(doc, R.id.login);
        assertEquals(doc.getString(R.string.preencha_campos), alerta());
        // The document field has no mask: its value reads back exactly as typed.
        Host.type(doc, R.id.doc, "RG7654321");
        assertEquals("20/07/1979", Host.text(doc, R.id.dataNascimento));
        assertEquals("RG7654321", Host.text(doc, R.id.doc));
        Host.tap(doc, R.id.login);
        assertEquals(doc.getString(R.string.funcionario_invalido), alerta());
        assertLivre(doc, R.id.doc);
        Host.type(doc, R.id.doc, "RG1234567");
        Host.tap(doc, R.id.login);
        assertHome("30001");
    }

    @Test
    public void aSecondTapWhileTheIdIsCheckedOpensNoSecondScreen() throws Exception {
        Activity login = abrirLogin();
        Host.type(login, R.id.userID, "10001");
        // Two real touches come back to back. The second lands while the id is still being
        // checked, and the view ignores it.
        toque(login.findViewById(R.id.login));
        toque(login.findViewById(R.id.login));
        assertEquals(LoginSenhaActivity_.class, Host.next(10000).getClass());
        // One second plus a looper idle gives a late second start time to appear. None does, and
        // the id field stays disabled.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.findViewById(R.id.userID).isEnabled());
    }

    @Test
    public void anonymousLoginOpensHomeWithoutTheUnsafeConditionButton() throws Exception {
        Activity login = abrirLogin();
        Host.tap(login, R.id.anonimo);
        // Choosing anonymous disables the id field, so login goes ahead without an id.
        assertFalse(login.findViewById(R.id.userID).isEnabled());
        Host.tap(login, R.id.login);
        Activity home = Host.next(10000);
        assertEquals(MainActivity_.class, home.getClass());
        assertTrue(Usuario.findUnique().isAnonimo());
        // An anonymous user's home hides the unsafe condition entry as INVISIBLE.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.layoutCondicaoInsegura).getVisibility());
        // Waits for the alert of the sync that home starts, so the test ends after it.
        Host.until(Host::alert, 60000);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void flagsSwitchTheLanguageAndTheNextStartKeepsIt() throws Exception {
        Activity login = abrirLogin();
        Host.tap(login, R.id.spanishLanguage);
        login = Host.resumed(LoginActivity_.class);
        assertEquals("Anónimo", Host.text(login, R.id.anonimo));
        assertTrue(cinza(login, R.id.portugueseLanguage));
        assertFalse(cinza(login, R.id.spanishLanguage));
        // The chosen language is stored as "es" in SyncPrefs_.
        assertEquals("es", new SyncPrefs_(login).locale().get());

        login.finish();
        // A new process starts in the phone's language; the splash must apply the stored one.
        RuntimeEnvironment.setQualifiers("pt-rBR");
        login = abrirLogin();
        assertEquals("Anónimo", Host.text(login, R.id.anonimo));

        Host.tap(login, R.id.portugueseLanguage);
        login = Host.resumed(LoginActivity_.class);
        assertEquals("Anônimo", Host.text(login, R.id.anonimo));
        assertTrue(cinza(login, R.id.spanishLanguage));
        assertFalse(cinza(login, R.id.portugueseLanguage));
        // Portuguese is stored as "br", not "pt".
        assertEquals("br", new SyncPrefs_(login).locale().get());
    }

    @Test
    public void afterALoginTheNextStartGoesStraightToHome() throws Exception {
        Host.loginAd("10002", "abc456");
        Host.until(Host::alert, 60000);
        // After a login, a new launch skips the login screen. The splash starts home and finishes
        // itself.
        Activity splash = Host.launch();
        assertEquals(MainActivity_.class, Host.next(10000).getClass());
        assertTrue(splash.isFinishing());
    }

    private static Activity abrirLogin() throws Exception {
        // Host.launch starts the splash, and the login screen is the activity that the splash
        // starts next.
        Host.launch();
        return Host.next(10000);
    }

    /** The login screen that opened the credential screen. */
    private static Activity login;

    private static Activity credencial(String id) throws Exception {
        // Kept in the static field so assertHome can check that this screen finished.
        login = abrirLogin();
        Host.type(login, R.id.userID, id);
        Host.tap(login, R.id.login);
        return Host.next(10000);
    }

    private static void assertHome(String id) throws Exception {
        Activity home = Host.next(10000);
        assertEquals(MainActivity_.class, home.getClass());
        // Home must open on a cleared new task, with the first-session extra set, and with the
        // logged-in user stored as the only Usuario.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getIntent().getFlags());
        assertTrue(home.getIntent().getBooleanExtra(MainActivity_.IS_FIRST_SESSION_EXTRA, false));
        assertEquals(id, Usuario.findUnique().getIdUsuario());
        assertTrue(login.isFinishing());
        // Waits for the alert of the sync that the new home starts.
        Host.until(Host::alert, 60000);
    }

    /** After a refusal the screen takes input again: field and button on, progress bar hidden. */
    private static void assertLivre(Activity tela, int campo) {
        assertTrue(tela.findViewById(campo).isEnabled());
        assertTrue(tela.findViewById(R.id.login).isEnabled());
        assertEquals(View.GONE, tela.findViewById(R.id.progressBar).getVisibility());
    }

    /** A finger's tap, which the view ignores while it is disabled. */
    private static void toque(View view) {
        long agora = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for an alert, closes it and gives its message. */
    private static String alerta() throws Exception {
        String mensagem = Host.until(Host::alert, 30000);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        return mensagem;
    }

    private static boolean cinza(Activity activity, int id) {
        // The drawable has to be a BitmapDrawable, since the check reads raw pixels.
        Bitmap flag = ((BitmapDrawable) ((ImageButton) activity.findViewById(id)).getDrawable()).getBitmap();
        int pixel = flag.getPixel(flag.getWidth() / 2, flag.getHeight() / 2);
        // A pixel counts as grey when red, green and blue are equal. For example 0xFF808080 gives
        // 128, 128, 128 and counts, while any tinted centre does not.
        return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel);
    }
}
