/*
 * Shows the splash layout, applies any locale stored in the sync preferences, then after a delay
 * routes to login or the main screen and closes itself. The routing runs as a runnable posted on
 * the activity's handler. If a user record is found, the main screen opens with isFirstSession set
 * to false. Clearing that handler in onDestroy keeps a destroyed splash from starting the next
 * screen.
 */
package com.lanvivik.booksso.ui.splash;

import android.app.Activity;
import android.os.Handler;

import com.lanvivik.booksso.R;
import com.lanvivik.booksso.bean.usuario.Usuario;
import com.lanvivik.booksso.preferences.SyncPrefs_;
import com.lanvivik.booksso.ui.MainActivity_;
import com.lanvivik.booksso.ui.login.LoginActivity_;
import com.lanvivik.booksso.util.LocationUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_splash)
public class SplashActivity extends Activity {
    /**
     * Milliseconds the splash stays visible before routing, passed as the delay to iniciarApp.
     */
    private static final int DELAY_SPLASH = 2000;
    @Pref
    SyncPrefs_ syncPrefs;

    /** Holds the pending routing, which onDestroy drops if the splash goes away first. */
    private final Handler handler = new Handler();

    @AfterViews
    void afterViews() {
        iniciarApp(DELAY_SPLASH);
    }

    @UiThread
    void iniciarApp(int delay) {
        // An empty stored locale means none was chosen, so the device locale is left as it is.
        if (!"".equals(syncPrefs.locale().get()))
            LocationUtils.setLocale(getApplicationContext(), null, syncPrefs, syncPrefs.locale().get());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Usuario.findUnique() == null)
                    LoginActivity_.intent(SplashActivity.this).start();
                else
                    MainActivity_.intent(SplashActivity.this).isFirstSession(false).start();
                // Finishing removes the splash from the back stack, so pressing back from the next
                // screen does not return here.
                finish();
            }
        }, delay);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler, including the
        // routing runnable.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
