package com.lanvivik.booksso.ui.register;

import android.app.Activity;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvivik.booksso.R;
import com.lanvivik.booksso.bean.usuario.Usuario;
import com.lanvivik.booksso.ui.ToolbarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Abre em um WebView a página de solicitação de chamado.
 */
@EActivity(R.layout.activity_open_call)
public class OpenCall extends ToolbarActivity {

    /**
     * Opens the ticket page in a WebView; the query is Base64-encoded and given, URL-encoded, as
     * the iframe parameter.
     */
    private static final String URL = "http://portal.example/portalgenteaceite/maximo/solicitar-" +
            "chamado?iframe=";
    private static final String URL_ENCODE = "personId=%s&offeringItemNum=G" +
            "+SOLDEMONS&subareaRh=%s";

    @ViewById
    WebView webView;

    @Extra
    String subareaRh;

    @AfterViews
    void afterViews() {
        initToolbar();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        String query = String.format(URL_ENCODE, Usuario.findUnique().getIdUsuario(),
                subareaRh);
        // NO_WRAP keeps the Base64 text on one line, and Uri.encode escapes its '+', '/' and '=' so
        // the server reads the same text back from the query.
        String encodedQuery = Uri.encode(Base64.encodeToString(query.getBytes(), Base64.NO_WRAP));
        String finalURL = URL + encodedQuery;

        webView.loadUrl(finalURL);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after the activity has started finishing, so the result is set after the back
        // press has already been handled.
        setResult(Activity.RESULT_CANCELED);
    }
}
