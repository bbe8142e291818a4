/*
 * Checks where the splash screen leads on launch: to login when no user is stored, and to home
 * when a Usuario with an id was saved before launch.
 */
package com.lanvivik.booksso.ui.splash;

import android.app.Activity;

import com.lanvivik.booksso.Host;
import com.lanvivik.booksso.bean.usuario.Usuario;
import com.lanvivik.booksso.ui.MainActivity_;
import com.lanvivik.booksso.ui.login.LoginActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void withNoUserTheSplashOpensLogin() throws Exception {
        Activity splash = Host.launch();
        assertEquals(SplashActivity_.class, splash.getClass());
        assertEquals(LoginActivity_.class, Host.next(10000).getClass());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withAStoredUserTheSplashOpensHome() throws Exception {
        Usuario usuario = new Usuario();
        usuario.setIdUsuario("12345");
        // The user is saved before Host.launch, so the splash finds a stored user when it starts.
        usuario.save();
        Host.launch();
        assertEquals(MainActivity_.class, Host.next(10000).getClass());
    }
}
