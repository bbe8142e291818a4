/*
 * Drives the recognition report as a user would, under Robolectric, using the helpers in
 * RegisterJobs. Each test logs in as 10001 and opens the report from home. It fills fields through
 * search screens and list dialogs, then checks either the screen or what StubServer recorded. The
 * first and last tests save a whole report and read back the logged envelope and the stored
 * params, so they only pass once a save has been accepted. The middle two stop before saving and
 * check only screen state. fillInfo fills the first page, and that must happen before Next leads
 * to the people, description and photo page.
 */
package com.lanvivik.booksso.ui.register;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.lanvivik.booksso.Host;
import com.lanvivik.booksso.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RecognitionJobsTest extends RegisterJobs {

    @Test
    public void recognitionIsFilledAndSentWithItsDescription() throws Exception {
        Activity register = fillInfo();
        Host.screen(register, "recognition-1-info");
        Host.tap(register, R.id.nextButton);

        pick(register, R.id.supervisorReconhecimento, "per", "João Pereira");
        pick(register, R.id.employeeReconhecimento, "bea", "Beatriz Souza");
        Host.tap(register, R.id.checkReconhecimento);
        Host.type(register, R.id.descriptionReconhecimento, "Parou a linha ao ver o risco");
        // With camera false, the add-photo dialog is answered with its neutral button. A 400 by
        // 300 PNG in the cache is then returned as the gallery pick. The footer must hide before
        // the crop is saved.
        photo(register, R.id.addPhotoReconhecimento, R.id.salvarFotoReconhecimento, false);
        Host.screen(register, "recognition-2-specify-photo");
        Host.tap(register, R.id.previewReconhecimento);
        // Tapping the preview offers to change or remove the photo, on the positive and neutral
        // buttons. The negative button closes the dialog and keeps the photo, which is why imagem
        // is still expected in the sent params.
        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Alterar Remover", offer.getActionButton(DialogAction.POSITIVE).getText() + " "
                + offer.getActionButton(DialogAction.NEUTRAL).getText());
        button(DialogAction.NEGATIVE);
        Host.tap(register, R.id.nextButton);

        // The save goes out over the network to StubServer. So the test waits up to 20000 ms for
        // the success alert before reading anything the server recorded.
        assertEquals("Registro salvo com sucesso.", Host.until(Host::alert, 20000));
        // requisicoes copies every envelope StubServer received at the report service, in arrival
        // order, so the last one is this save.
        List<JsonObject> envelopes = StubServer.requisicoes();
        assertEquals(Arrays.asList("Salvar", "ReconhecimentoService"),
                fields(envelopes.get(envelopes.size() - 1), "Method", "Service"));
        // StubServer keeps params only for a save it accepted. With no tipoCadastro, it requires
        // data, hora, tjd_id, unidade_id and are_id to be non-blank and not "0". So a stored body
        // already proves those fields went out.
        JsonObject sent = stored();
        // The date is built from today's clock, so the expectation holds on any day.
        // quem_reportou_id is 10001, the personal number that open logs in with. unidade and
        // usu_nome are the unit and employee picked earlier.
        assertEquals(Arrays.asList(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), "101",
                "Cervejaria Norte - Envase", "1", "12", "3", "7002", "Beatriz Souza", "10001", "1",
                "Parou a linha ao ver o risco"),
                fields(sent, "data", "unidade_id", "unidade", "are_id", "subarea_id", "tjd_id", "usu_id", "usu_nome",
                        "quem_reportou_id", "usu_terceiro", "descricao_evento"));
        // The picture was written as a PNG, so finding JPEG bytes here shows the app re-encoded
        // the crop before Base64-encoding it into imagem.
        assertJpeg(sent.get("imagem").getAsString());
        // The register screen is only expected to finish after the success alert is dismissed.
        ok();
        assertTrue(register.isFinishing());
    }

    @Test
    public void aPickedSubareaLeavesTheLineToBeChosenAndTheChosenLineIsKept() throws Exception {
        Activity register = open(R.id.reconhecimento);
        pick(register, R.id.unityReconhecimento, "env", "Cervejaria Norte - Envase");
        choose(register, R.id.areaReconhecimento, "Envase");
        choose(register, R.id.subAreaReconhecimento, "Rotulagem");
        // After a subarea is picked, the line field is still blank, so the user has to choose a
        // line themselves.
        assertEquals("", Host.text(register, R.id.lineReconhecimento));
        choose(register, R.id.lineReconhecimento, "Linha 2");
        // Reads the line from the activity's register model, so this checks that the choice was
        // stored and not just displayed.
        assertEquals("Linha 2", ((RegisterActivity) register).register.getLinha().getDescricao());
    }

    @Test
    public void employeeSearchAfterANextWithoutEmployeeListsTheChosenSupervisorsPeople() throws Exception {
        Activity register = open(R.id.reconhecimento);
        ((ViewPager) register.findViewById(R.id.pager)).setCurrentItem(1);
        pick(register, R.id.supervisorReconhecimento, "per", "João Pereira");
        // Next with no employee is refused with an alert. The alert has to be dismissed with ok
        // before the screen accepts more taps.
        Host.tap(register, R.id.nextButton);
        assertEquals("Preencha o campo Funcionário.", Host.alert());
        ok();
        // After the refused Next, a search for "bea" must still list only the chosen supervisor's
        // people; here that is just Beatriz Souza.
        assertEquals(Arrays.asList("Beatriz Souza"), rows(search(register, R.id.employeeReconhecimento, "bea")));
    }

    @Test
    public void aSharedPhotoIsCroppedAndOnceRemovedIsNotSent() throws Exception {
        Activity register = fillInfo();
        Host.tap(register, R.id.nextButton);
        pick(register, R.id.employeeReconhecimento, "bea", "Beatriz Souza");
        // sharedPhoto registers the Share provider, whose rows give only a name and a size, with
        // no data column. The gallery result is a content Uri, so the picture can only be read
        // through the provider's openFile.
        sharedPhoto(register, R.id.addPhotoReconhecimento, R.id.salvarFotoReconhecimento);
        assertEquals(View.VISIBLE, register.findViewById(R.id.previewReconhecimento).getVisibility());
        Host.tap(register, R.id.previewReconhecimento);
        // The neutral button of the preview dialog is the "Remover" action, as the first test
        // asserts.
        button(DialogAction.NEUTRAL);
        Host.tap(register, R.id.nextButton);
        assertEquals("Registro salvo com sucesso.", Host.until(Host::alert, 20000));
        assertEquals("Beatriz Souza", stored().get("usu_nome").getAsString());
        // usu_nome is checked first so that the stored body is known to be this report before the
        // missing imagem is taken as meaningful.
        assertFalse("the removed photo is not sent", stored().has("imagem"));
    }

    /** Opens a recognition and fills its first page. */
    private Activity fillInfo() throws Exception {
        Activity register = open(R.id.reconhecimento);
        // The unit is found by typing "env" into a search screen. Area, subarea, line and shift
        // are picked from list dialogs by their exact text. choose clicks nothing when no item
        // matches, so a misspelled name leaves the field empty instead of failing here.
        pick(register, R.id.unityReconhecimento, "env", "Cervejaria Norte - Envase");
        choose(register, R.id.areaReconhecimento, "Envase");
        choose(register, R.id.subAreaReconhecimento, "Rotulagem");
        choose(register, R.id.lineReconhecimento, "Linha 2");
        choose(register, R.id.shiftReconhecimento, "Turno C");
        return register;
    }
}
