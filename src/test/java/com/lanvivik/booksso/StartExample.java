package com.lanvivik.booksso;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


import static org.robolectric.Shadows.shadowOf;

/**
 * The start example: starts the stand-in for the company servers, launches the app from the
 * launcher under Robolectric, lets the splash route on, logs in with a user of the stand-in's data
 * and saves a PNG of each screen it reaches under target/screens/.
 * Run: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Rule
    public final TestRule standIn = Host.standIn();

    @Test
    public void start() throws Exception {
        // Taken before the splash routes on by itself.
        Activity splash = Host.launch();
        Host.screen(splash, "1-splash");
        // Each next waits up to 10 s for the screen the previous step started.
        Activity login = Host.next(10000);
        Host.screen(login, "2-login");
        Host.type(login, R.id.userID, "10001");
        Host.tap(login, R.id.login);
        Activity senha = Host.next(10000);
        Host.type(senha, R.id.passwd, "senha123");
        Host.screen(senha, "3-login-senha");
        Host.tap(senha, R.id.login);
        Activity home = Host.next(10000);
        // Waits up to 60 s for the alert that ends the sync, then prints its message.
        System.out.println("ALERT: " + Host.until(Host::alert, 60000));
        Host.screen(home, "4-home-after-sync");
    }

    @Test
    public void credentialScreens() throws Exception {
        Host.launch();
        Activity login = Host.next(10000);
        // 20001 leads to the CPF screen; 30001 below leads to the document screen.
        Host.type(login, R.id.userID, "20001");
        Host.tap(login, R.id.login);
        Activity cpf = Host.next(10000);
        Host.type(cpf, R.id.dataNascimento, "15031985");
        Host.type(cpf, R.id.cpf, "12345678909");
        Host.screen(cpf, "3-login-cpf");
        // Back does not deliver a result to login here, so the cancel is handed over by hand.
        cpf.onBackPressed();
        shadowOf(login).receiveResult(cpf.getIntent(), Activity.RESULT_CANCELED, null);
        Host.type(login, R.id.userID, "30001");
        Host.tap(login, R.id.login);
        Activity doc = Host.next(10000);
        Host.type(doc, R.id.dataNascimento, "20071979");
        Host.type(doc, R.id.doc, "RG1234567");
        Host.screen(doc, "3-login-doc");
    }
}
