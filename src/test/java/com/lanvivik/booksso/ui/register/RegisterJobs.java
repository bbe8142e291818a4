package com.lanvivik.booksso.ui.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.lanvivik.booksso.Host;
import com.lanvivik.booksso.R;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the report job tests share: the stand-in, login to home, and driving pickers, lists and photos as a user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h720dp")
public abstract class RegisterJobs {

    protected Activity home;

    @Rule
    public final TestRule standIn = Host.standIn();

    /** Logs in from the launcher, waits for the first sync and taps the home button that opens a report. */
    protected Activity open(int button) throws Exception {
        // 10001 is the default login, the id later sent as quem_reportou_id.
        return open(button, "10001", "senha123");
    }

    protected Activity open(int button, String id, String senha) throws Exception {
        home = Host.loginAd(id, senha);
        // Waits up to 60 s for the first alert after login and dismisses it; until then the home
        // buttons sit under the alert.
        Host.until(Host::alert, 60000);
        ok();
        Host.tap(home, button);
        return Host.next(10000);
    }

    /** Taps a field that opens a search screen, types there, picks the row with that text and hands it back. */
    protected static void pick(Activity register, int field, String typed, String row) throws Exception {
        Activity search = search(register, field, typed);
        ListView list = (ListView) search.findViewById(R.id.listResults);
        // The row is matched by exact text among the rows the search lists.
        list.performItemClick(null, rows(search).indexOf(row), 0);
        // Robolectric does not pass a finished screen's result to its caller by itself, so back()
        // delivers it.
        back(register, search);
    }

    /** Taps a field that opens a search screen, types there and returns that screen. */
    protected static Activity search(Activity register, int field, String typed) throws Exception {
        Host.tap(register, field);
        Activity search = Host.next(10000);
        Host.type(search, R.id.campoTexto, typed);
        return search;
    }

    /** The rows the search screen shows. */
    protected static List<String> rows(Activity search) {
        ListView list = (ListView) search.findViewById(R.id.listResults);
        List<String> rows = new ArrayList<>();
        // The adapter stays null until the search answers, and then this gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Only the two search screen types are read; any other Activity fails the cast.
            rows.add(search instanceof SearchServiceSelector ? ((SearchServiceSelector) search).getBasedObject(row)
                    : ((SearchDatabaseSelector) search).getBasedObject(row));
        }
        return rows;
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    protected static void back(Activity register, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(register).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        // Runs the work posted on the main looper so the result is applied before the next step.
        idle();
    }

    /** Taps a field that opens a list dialog and picks the item with that text. */
    protected static void choose(Activity register, int field, String item) {
        Host.tap(register, field);
        ListView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared by their String.valueOf text.
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
            }
        }
        idle();
    }

    /** Clicks a button of the MaterialDialog on screen. */
    protected static void button(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
        idle();
    }

    /** The text of the MaterialDialog on screen, or null. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when there is no dialog or it is not showing.
        TextView content = dialog != null && dialog.isShowing() ? (TextView) dialog.findViewById(R.id.content) : null;
        return content == null ? null : content.getText().toString();
    }

    /** Clicks OK on the alert on screen. */
    protected static void ok() {
        // This is the latest AlertDialog, which is not the MaterialDialog that button() clicks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Adds a photo by camera or gallery, as a user answering the camera or gallery screen, and saves the crop. */
    protected static void photo(Activity register, int addPhoto, int save, boolean camera) throws Exception {
        photo(register, addPhoto, save, camera, false);
    }

    /** Adds a photo from the gallery that hands back a share's content Uri, and saves the crop. */
    protected static void sharedPhoto(Activity register, int addPhoto, int save) throws Exception {
        Robolectric.setupContentProvider(Share.class, Share.AUTHORITY);
        photo(register, addPhoto, save, false, true);
    }

    private static void photo(Activity register, int addPhoto, int save, boolean camera, boolean shared) throws Exception {
        // Granting both permissions first lets the app go straight to the camera or gallery
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.tap(register, addPhoto);
        // In the photo source dialog, positive is the camera and neutral is the gallery.
        button(camera ? DialogAction.POSITIVE : DialogAction.NEUTRAL);
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // With the camera, the app chooses the file in EXTRA_OUTPUT and the result carries no
        // data, so the picture is written where the app expects it. With the gallery, the file
        // lives in the cache dir and is returned as a Uri.
        File file = camera ? new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
                : new File(register.getCacheDir(), "galeria.png");
        // The picture is a solid 400x300 bitmap, written as a PNG.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 80, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(register).receiveResult(asked, Activity.RESULT_OK,
                camera ? null : new Intent().setData(shared ? Uri.parse("content://" + Share.AUTHORITY + "/" + file.getName())
                        : Uri.fromFile(file)));
        Host.until(() -> register.findViewById(R.id.footer).getVisibility() == View.GONE, 10000);
        Host.tap(register, save);
    }

    /** Taps the camera with camera and storage permission not given yet, allows each permission the screen
     *  then asks for, as a user answering the system prompts, and returns the screen the app starts, or null. */
    protected static Intent cameraAfterAllowing(Activity register, int addPhoto) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Both permissions are denied so the app has to request them.
        app.denyPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.tap(register, addPhoto);
        button(DialogAction.POSITIVE);
        // Each of the two rounds answers one request with a single GRANTED entry, as for a screen
        // that asks for one permission at a time.
        for (int prompt = 0; prompt < 2; prompt++) {
            ShadowActivity.PermissionsRequest asked = shadowOf(register).getLastRequestedPermission();
            app.grantPermissions(asked.requestedPermissions);
            ((FragmentActivity) register).onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            idle();
        }
        // Null when the app started nothing.
        return app.getNextStartedActivity();
    }

    /** A files app's share: its rows give a name and a size, as OpenableColumns, but no data column. */
    public static class Share extends ContentProvider {
        static final String AUTHORITY = "com.lanvivik.booksso.test.partilha";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // There is no data column, so the app can reach the bytes only through openFile.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{uri.getLastPathSegment(), file(uri).length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        private File file(Uri uri) {
            // The last path segment names a cache file; for example, .../partilha/galeria.png maps
            // to cacheDir/galeria.png.
            return new File(getContext().getCacheDir(), uri.getLastPathSegment());
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports image/png.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The last report the stand-in stored. */
    protected static JsonObject stored() {
        List<JsonObject> cadastros = StubServer.cadastros();
        // Throws when nothing has been stored yet.
        return cadastros.get(cadastros.size() - 1);
    }

    /** The values of those keys in a JSON object, as text. */
    protected static List<String> fields(JsonObject json, String... keys) {
        List<String> values = new ArrayList<>();
        for (String key : keys) {
            // A missing key gives null from Gson, so this throws.
            values.add(json.get(key).getAsString());
        }
        return values;
    }



    /** The Base64 text holds a JPEG picture. */
    protected static void assertJpeg(String base64) {
        byte[] jpeg = Base64.decode(base64, Base64.DEFAULT);
        // Masking with 0xFF undoes Java's byte sign extension: bytes -1 and -40 become 0xFF and
        // 0xD8, so the value is 0xFFD8, the JPEG start-of-image marker.
        assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
    }

    protected static void idle() {
        // Runs only the main looper tasks due now; delayed ones wait for time to advance.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
