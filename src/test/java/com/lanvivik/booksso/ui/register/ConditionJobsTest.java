/*
 * Tests the unsafe condition register screen with RegisterJobs helpers. It includes the paths
 * where a chosen unit cannot be registered on the screen: a portal ticket page, a tip dialog, or
 * an offer to change the unit list. The note number is read from StubServer.ultimoCodigoSap(),
 * either in the save message or, for a record kept offline, in the sync message on the information
 * screen. fillInfo fills the first page through four picks, each narrowing the next list.
 */
package com.lanvivik.booksso.ui.register;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.JsonObject;
import com.lanvivik.booksso.Host;
import com.lanvivik.booksso.R;
import com.lanvivik.booksso.ui.informacoes.UnitsListActivity_;

import org.junit.Test;

import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConditionJobsTest extends RegisterJobs {

    @Test
    public void unsafeConditionIsFilledAndSentWithItsNoteNumber() throws Exception {
        Activity register = fillInfo();
        Host.screen(register, "condition-1-info");
        Host.tap(register, R.id.nextButton);

        pick(register, R.id.superior_direto, "per", "João Pereira");
        pick(register, R.id.superior_indireto, "car", "Carlos Mendes");
        Host.type(register, R.id.description, "Vazamento na válvula");
        Host.screen(register, "condition-2-description");
        photo(register, R.id.add_photo, R.id.salvar_foto, true);
        Host.tap(register, R.id.nextButton);

        String message = Host.until(Host::alert, 20000);
        // An online save quotes the note number at once and asks for the place to be tagged.
        assertEquals("Registro salvo com sucesso. Nota número " + StubServer.ultimoCodigoSap()
                + "\nIdentifique o local com a etiqueta da nota.", message);
        JsonObject sent = stored();
        // The expected values pair up in order with the field names, ids and descriptions alike.
        assertEquals(Arrays.asList("CONDICAOINSEGURA", "Cervejaria Norte - Envase", "1101", "Linha de Envase 1", "2101",
                "Enchedora", "3102", "Esteira de saída", "João Pereira", "Carlos Mendes", "Vazamento na válvula"),
                fields(sent, "tipoCadastro", "descricaoUnidade", "idSubArea", "descricaoSubArea", "idEquipamento",
                        "descricaoEquipamento", "idSubConjunto", "descricaoSubConjunto", "nomeSupervisor", "nomeGerente",
                        "descricaoEvento"));
        assertJpeg(sent.get("foto").getAsString());
        ok();
        assertTrue(register.isFinishing());
    }

    @Test
    public void nonSupUnitOpensTheTicketScreenOrTheTip() throws Exception {
        Activity register = open(R.id.condicaoInsegura);
        pick(register, R.id.unity, "sul", "Centro de Distribuição Sul");
        // This unit opens the ticket screen instead of the form.
        Activity call = Host.next(10000);
        // The query value is Base64 with NO_WRAP, so it stays on one line. It is then URI-encoded
        // and carries the person id, an offering code and subarea 103.
        assertEquals("http://portal.example/portalgenteaceite/maximo/solicitar-chamado?iframe=" + Uri.encode(Base64.encodeToString(
                "personId=10001&offeringItemNum=G+SOLDEMONS&subareaRh=103".getBytes(), Base64.NO_WRAP)),
                shadowOf((WebView) call.findViewById(R.id.webView)).getLastLoadedUrl());
        // The unit field is cleared after the redirect.
        assertEquals("", Host.text(register, R.id.unity));

        StubServer.stop();
        // With the server down, the same pick shows the tip dialog instead of the ticket page.
        pick(register, R.id.unity, "sul", "Centro de Distribuição Sul");
        assertEquals("Para esta unidade, a condição insegura deve ser registrada por meio de um chamado no portal.",
                Host.until(RegisterJobs::dialogText, 10000));
    }

    @Test
    public void nonSupUnitShowsTheTipWhenTheServiceHasCallsDisabled() throws Exception {
        // Logged in as 10002, the same unit gives the tip dialog at once, and the field is still
        // cleared.
        Activity register = open(R.id.condicaoInsegura, "10002", "abc456");
        pick(register, R.id.unity, "sul", "Centro de Distribuição Sul");
        assertEquals("Para esta unidade, a condição insegura deve ser registrada por meio de um chamado no portal.",
                Host.until(RegisterJobs::dialogText, 10000));
        assertEquals("", Host.text(register, R.id.unity));
    }

    @Test
    public void unsyncedSupUnitOffersToChangeTheUnitList() throws Exception {
        Activity register = open(R.id.condicaoInsegura);
        pick(register, R.id.unity, "bras", "Cervejaria Norte - Brassagem");
        // A unit missing from the device's list offers to change the list. Accepting opens
        // UnitsListActivity_ and clears the field.
        assertEquals("Esta unidade não está sincronizada no aparelho. Deseja alterar a lista de unidades?",
                dialogText());
        button(DialogAction.POSITIVE);
        assertEquals(UnitsListActivity_.class, Host.next(10000).getClass());
        assertEquals("", Host.text(register, R.id.unity));
    }

    @Test
    public void offlineConditionIsKeptCountedAndSentOnTheNextSyncWithoutItsRemovedPhoto() throws Exception {
        Activity register = fillInfo();
        Host.tap(register, R.id.nextButton);
        Host.type(register, R.id.description, "Piso molhado");
        photo(register, R.id.add_photo, R.id.salvar_foto, false);
        Host.tap(register, R.id.preview);
        button(DialogAction.NEUTRAL);
        // The server is stopped just before the send, so the record is kept locally and the
        // message defers the note number.
        StubServer.stop();
        Host.tap(register, R.id.nextButton);
        assertEquals("Registro salvo com sucesso. O número da nota será informado após a sincronização.",
                Host.until(Host::alert, 20000));
        ok();

        // home is the home activity that RegisterJobs keeps. Its menu opens the information
        // screen, where the kept record is counted.
        shadowOf(home).clickMenuItem(R.id.menu_informacoes);
        Activity info = Host.next(10000);
        assertEquals("1 condição insegura pendente de envio.", Host.text(info, R.id.syncItensCond));
        StubServer.start();
        Host.tap(info, R.id.button_sync);
        // The sync quotes the issued number in its plural form, "Nota(s) número".
        assertTrue(Host.until(Host::alert, 60000).contains("Nota(s) número " + StubServer.ultimoCodigoSap() + "."));
        assertEquals("Piso molhado", stored().get("descricaoEvento").getAsString());
        assertFalse("the removed photo is not sent", stored().has("foto"));
    }

    @Test
    public void cameraTappedBeforeItsPermissionsOpensOnceTheyAreAllowed() throws Exception {
        Activity register = open(R.id.condicaoInsegura);
        ((ViewPager) register.findViewById(R.id.pager)).setCurrentItem(1);
        // cameraAfterAllowing returns the intent started once the permissions are granted. A null
        // is mapped to a null action, so the assertion reports it instead of throwing.
        Intent started = cameraAfterAllowing(register, R.id.add_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started == null ? null : started.getAction());
    }

    @Test
    public void aChosenDirectSupervisorIsKeptWithItsId() throws Exception {
        Activity register = open(R.id.condicaoInsegura);
        ((ViewPager) register.findViewById(R.id.pager)).setCurrentItem(1);
        // The indirect supervisor is picked first, so the later direct pick must not lose its own
        // id.
        pick(register, R.id.superior_indireto, "men", "Carlos Mendes");
        pick(register, R.id.superior_direto, "per", "João Pereira");
        // The screen's register object has to hold the direct supervisor's name and id 6101.
        assertEquals(Arrays.asList("João Pereira", "6101"), Arrays.asList(((RegisterActivity) register).register
                .getNomeSupervisor(), ((RegisterActivity) register).register.getIdSupervisor()));
    }

    @Test
    public void aSharedPhotoIsCropped() throws Exception {
        Activity register = open(R.id.condicaoInsegura);
        ((ViewPager) register.findViewById(R.id.pager)).setCurrentItem(1);
        // A shared photo goes through cropping, and the preview then shows.
        sharedPhoto(register, R.id.add_photo, R.id.salvar_foto);
        assertEquals(View.VISIBLE, register.findViewById(R.id.preview).getVisibility());
    }

    private Activity fillInfo() throws Exception {
        Activity register = open(R.id.condicaoInsegura);
        // Each pick narrows the next list: unit, then subarea, then equipment, then subset.
        pick(register, R.id.unity, "env", "Cervejaria Norte - Envase");
        pick(register, R.id.subArea, "Envase 1", "Linha de Envase 1");
        pick(register, R.id.equipamento, "enc", "Enchedora");
        pick(register, R.id.subconjunto, "est", "Esteira de saída");
        return register;
    }
}
