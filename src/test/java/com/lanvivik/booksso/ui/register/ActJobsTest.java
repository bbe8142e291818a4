/*
 * Tests the unsafe act register screen with helpers from RegisterJobs (open, pick, choose, photo,
 * stored, fields, ok). The pager has two pages. nextButton checks the current page and moves on,
 * and on the last page it saves and sends. stored() gives the JSON the server last received, and
 * fields lists its values for the given names in order. fillInfo fills the first page and picks
 * the subarea before the line, because a later subarea pick clears the line.
 */
package com.lanvivik.booksso.ui.register;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.JsonObject;
import com.lanvivik.booksso.Host;
import com.lanvivik.booksso.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ActJobsTest extends RegisterJobs {

    @Test
    public void unsafeActIsFilledAndSent() throws Exception {
        Activity register = open(R.id.atoInseguro);
        // The date field starts at today's date, formatted dd/MM/yyyy.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), Host.text(register, R.id.date));
        fillInfo(register);
        Host.tap(register, R.id.date);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2024, 4, 10);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.tap(register, R.id.time);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(9, 30);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.screen(register, "act-1-info");
        Host.tap(register, R.id.nextButton);

        pick(register, R.id.supervisor, "per", "João Pereira");
        pick(register, R.id.manager, "car", "Carlos Mendes");
        pick(register, R.id.employee, "luc", "Lucas Almeida");
        // Choosing "outro" shows the specify field, which the next line fills.
        pick(register, R.id.unsafeAct, "out", "outro");
        Host.type(register, R.id.specify, "Sem capacete");
        // Each of these two taps turns on a flag that is sent as "1".
        Host.tap(register, R.id.third);
        Host.tap(register, R.id.orientado);
        Host.type(register, R.id.description, "Subiu na esteira sem trava");
        Host.screen(register, "act-2-specify");
        photo(register, R.id.addPhoto, R.id.salvarFoto, false);
        Host.tap(register, R.id.nextButton);

        assertEquals("Registro salvo com sucesso.", Host.until(Host::alert, 20000));
        JsonObject sent = stored();
        // The expected values pair up in order with the field names below. The ids come from the
        // records behind the names picked above.
        assertEquals(Arrays.asList("ATOINSEGURO", "10/05/2024", "09:30", "102", "2", "21", "22", "2", "2", "7001",
                "Lucas Almeida", "João Pereira", "6001", "Carlos Mendes", "Sem capacete", "Subiu na esteira sem trava",
                "1", "1"),
                fields(sent, "tipoCadastro", "dataOcorrencia", "hora", "idUnidade", "idArea", "idSubArea", "idLinha",
                        "idTurno", "idAtoInseguro", "idFuncionario", "nomeFuncionario", "nomeSupervisor", "idGerente",
                        "nomeGerente", "descricaoEspecifique", "descricaoEvento", "isTerceiro", "orientado"));
        // The photo travels as a string that must decode as a JPEG.
        assertJpeg(sent.get("foto").getAsString());
        // Confirming the success alert ends the screen.
        ok();
        assertTrue(register.isFinishing());
    }

    @Test
    public void emptyRequiredFieldAndUnspecifiedActBlockNext() throws Exception {
        Activity register = open(R.id.atoInseguro);
        ViewPager pager = (ViewPager) register.findViewById(R.id.pager);
        Host.tap(register, R.id.nextButton);
        // Next on an empty first page marks the area as required and stays on page 0.
        assertEquals("Campo obrigatório.", String.valueOf(((EditText) register.findViewById(R.id.area)).getError()));
        assertEquals(0, pager.getCurrentItem());

        pager.setCurrentItem(1);
        // The search for "não" returns a single act row.
        assertEquals(Arrays.asList("Não utilizou EPI (Obrigatório especifícar)"), rows(search(register, R.id.unsafeAct, "não")));
        pick(register, R.id.unsafeAct, "out", "outro");
        assertEquals(View.VISIBLE, register.findViewById(R.id.specify).getVisibility());
        Host.tap(register, R.id.nextButton);
        // An "outro" act with an empty specify field is stopped by an alert, and the pager stays
        // on page 1.
        assertEquals("Preencha o campo Especifique.", Host.alert());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void employeeSearchAfterAChosenSupervisorListsThatSupervisorsPeople() throws Exception {
        Activity register = open(R.id.atoInseguro);
        ((ViewPager) register.findViewById(R.id.pager)).setCurrentItem(1);
        pick(register, R.id.supervisor, "per", "João Pereira");
        // Once a supervisor is chosen, only that supervisor's people are listed: "luc" finds one
        // row, while "per" and "cam" find none.
        assertEquals(Arrays.asList("Lucas Almeida"), rows(search(register, R.id.employee, "luc")));
        assertEquals(Arrays.asList(), rows(search(register, R.id.employee, "per")));
        assertEquals(Arrays.asList(), rows(search(register, R.id.employee, "cam")));
    }

    @Test
    public void pickingASubareaClearsTheLinePickedBefore() throws Exception {
        Activity register = open(R.id.atoInseguro);
        pick(register, R.id.unity, "bras", "Cervejaria Norte - Brassagem");
        choose(register, R.id.area, "Brassagem");
        choose(register, R.id.line, "Linha de Brassagem");
        // Picking a subarea after the line clears the line. Next then marks the line as required.
        choose(register, R.id.subArea, "Mostura");
        assertEquals("", Host.text(register, R.id.line));
        Host.tap(register, R.id.nextButton);
        assertEquals("Campo obrigatório.", String.valueOf(((EditText) register.findViewById(R.id.line)).getError()));
    }

    @Test
    public void chosenSupervisorIsSentWithoutTheRemovedPhoto() throws Exception {
        Activity register = open(R.id.atoInseguro);
        fillInfo(register);
        Host.tap(register, R.id.nextButton);

        pick(register, R.id.supervisor, "per", "João Pereira");
        pick(register, R.id.unsafeAct, "post", "Postura inadequada");
        photo(register, R.id.addPhoto, R.id.salvarFoto, false);
        // Tapping the preview opens a dialog whose neutral button removes the photo, so the sent
        // record has no foto field.
        Host.tap(register, R.id.preview);
        button(DialogAction.NEUTRAL);
        Host.tap(register, R.id.nextButton);

        assertEquals("Registro salvo com sucesso.", Host.until(Host::alert, 20000));
        // The supervisor's id travels with the name.
        assertEquals(Arrays.asList("João Pereira", "6101"), fields(stored(), "nomeSupervisor", "idSupervisor"));
        assertFalse("the removed photo is not sent", stored().has("foto"));
    }

    @Test
    public void photoFromAGalleryThatGivesNoFilePathIsCropped() throws Exception {
        Activity register = open(R.id.atoInseguro);
        ((ViewPager) register.findViewById(R.id.pager)).setCurrentItem(1);
        // sharedPhoto supplies a picture without a file path. A visible preview shows that
        // cropping still yielded an image.
        sharedPhoto(register, R.id.addPhoto, R.id.salvarFoto);
        assertEquals(View.VISIBLE, register.findViewById(R.id.preview).getVisibility());
    }

    /** Fills an unsafe act's first page. */
    private static void fillInfo(Activity register) throws Exception {
        pick(register, R.id.unity, "bras", "Cervejaria Norte - Brassagem");
        choose(register, R.id.area, "Brassagem");
        choose(register, R.id.subArea, "Mostura");
        choose(register, R.id.line, "Linha de Brassagem");
        choose(register, R.id.shift, "Turno B");
    }
}
