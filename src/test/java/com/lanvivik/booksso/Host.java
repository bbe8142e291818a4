package com.lanvivik.booksso;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part, as a phone's launcher and activity manager would: starts the manifest's
 * launcher activity, brings up each screen the app starts, and saves what a screen shows.
 */
public final class Host {

    private Host() {
    }

    /** Starts the activity the manifest marks as MAIN/LAUNCHER. */
    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Throws when nothing is MAIN/LAUNCHER; if there are several, the first match wins.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return start(main);
    }

    /** Brings up the activity an intent names. */
    public static Activity start(Intent intent) throws Exception {
        // The intent must name its component; an implicit intent fails here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create through resume and makes the window visible, so the screen can be
        // drawn.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Idles the main looper until the app starts another screen, and brings that screen up. */
    public static Activity next(long timeoutMs) throws Exception {
        // Null until a start is recorded; each start is handed out once.
        Intent intent = until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), timeoutMs);
        return start(intent);
    }

    /** Runs the main looper, background work going on meanwhile, until the condition gives a value other than null or false. */
    public static <T> T until(Callable<T> condition, long timeoutMs) throws Exception {
        // Wall-clock deadline, checked only after each try.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Advances the looper clock 100 ms per round, so delayed posts come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = condition.call();
            // Null and Boolean.FALSE both mean keep waiting, so boolean conditions work too.
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // A short real sleep lets background threads move on.
            Thread.sleep(20);
        }
    }

    /** From the launcher, logs in as an AD user of the stand-in's data and returns the home screen it opens. */
    public static Activity loginAd(String id, String senha) throws Exception {
        launch();
        // Each next waits up to 10 s for the screen the previous step started.
        Activity login = next(10000);
        type(login, R.id.userID, id);
        tap(login, R.id.login);
        Activity senhaScreen = next(10000);
        type(senhaScreen, R.id.passwd, senha);
        tap(senhaScreen, R.id.login);
        return next(10000);
    }

    /** Starts the stand-in for the company servers before each test and stops it after. */
    public static TestRule standIn() {
        return new ExternalResource() {
            @Override
            protected void before() {
                StubServer.start();
            }

            @Override
            protected void after() {
                StubServer.stop();
            }
        };
    }

    /** Types the text into the view with that id one character at a time, as a keyboard does. */
    public static void type(Activity activity, int id, String text) {
        TextView view = (TextView) activity.findViewById(id);
        // Cleared first so text watchers see only the typed characters.
        view.setText("");
        for (char c : text.toCharArray()) {
            // One append per character fires the watchers per key, so masks format as on a phone.
            view.append(String.valueOf(c));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen of that class showing now (a new one if the old was recreated), or null. */
    public static Activity resumed(Class<? extends Activity> type) {
        // Idled first so pending lifecycle moves finish before the search.
        shadowOf(Looper.getMainLooper()).idle();
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            // A finishing screen is skipped, so a recreated one is found instead.
            if (type.isInstance(activity) && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /** Taps the field with that id, types into the search screen it opens for a result, picks the one row
     *  shown and hands the result back. */
    public static void pickOnly(Activity activity, int id, String typed) throws Exception {
        tap(activity, id);
        // The tapped field must start an activity for result, or busca is null.
        ShadowActivity.IntentForResult busca = shadowOf(activity).getNextStartedActivityForResult();
        Activity selector = start(busca.intent);
        type(selector, R.id.campoTexto, typed);
        ListView resultados = (ListView) selector.findViewById(R.id.listResults);
        // The search must narrow to exactly one row; otherwise this times out.
        until(() -> resultados.getCount() == 1, 10000);
        resultados.performItemClick(null, 0, 0);
        // The host delivers a result on close; here it is handed over by hand.
        shadowOf(activity).receiveResult(busca.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    /** Taps the view with that id. */
    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the alert on screen, or null while none shows. */
    public static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog stays the latest, so isShowing is checked too.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    /** Saves what the activity's window shows, running animations at their end, as target/screens/name.png. */
    public static File screen(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Ends drawable transitions so the image shows their final state.
        root.jumpDrawablesToCurrentState();
        // The decor view must already be laid out, since zero size makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
