/*
 * Drives the information screen in Robolectric. Each test logs in, seeds unsent reports in the
 * local store where needed, and opens the screen from the home menu. It then checks the screen's
 * labels, the sync button against StubServer, the language flags, logout and the unit list. home()
 * waits out and dismisses the alert from the login sync, so each later Host.until(Host::alert,
 * ...) waits for an alert the test itself causes. pendente writes Cadastro rows straight to the
 * database, and StubServer.cadastros() holds what reached the server.
 */
package com.lanvivik.booksso.ui.informacoes;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanvivik.booksso.Host;
import com.lanvivik.booksso.R;
import com.lanvivik.booksso.bean.Cadastro;
import com.lanvivik.booksso.bean.SubareaCondInsegura;
import com.lanvivik.booksso.bean.SubareaRH;
import com.lanvivik.booksso.bean.SubconjuntoCondInsegura;
import com.lanvivik.booksso.bean.UltimaAtualizacao;
import com.lanvivik.booksso.bean.equipamento.EquipamentoCondInsegura;
import com.lanvivik.booksso.bean.funcionario.Funcionario;
import com.lanvivik.booksso.bean.usuario.Usuario;
import com.lanvivik.booksso.ui.login.LoginActivity_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InformacoesJobsTest {

    @Rule
    public final TestRule standIn = Host.standIn();

    @Test
    public void informationShowsTheUserAndPendingCountsAndItsSyncSendsThem() throws Exception {
        Activity home = home();
        // Seeding after home() keeps the login sync from sending these rows, so each pending label
        // below reads 1.
        pendente("ATOINSEGURO");
        pendente("CONDICAOINSEGURA");
        // A row with a null type is counted under the reconnaissance label, so the three rows fill
        // the three labels once each.
        pendente(null);
        Activity info = informacoes(home);
        assertEquals("1.3.4", Host.text(info, R.id.versao));
        // The shown user id is the one home() logged in with.
        assertEquals("10001", Host.text(info, R.id.idUsuario));
        assertEquals("01/05/2024", Host.text(info, R.id.dataAtualizacao));
        assertEquals("1 ato inseguro pendente de envio.", Host.text(info, R.id.syncItens));
        assertEquals("1 condição insegura pendente de envio.", Host.text(info, R.id.syncItensCond));
        assertEquals("1 reconhecimento pendente de envio.", Host.text(info, R.id.syncItensRecog));
        Host.screen(info, "more-info");

        // Counting first turns the check into a delta: with N records already on the server, the
        // three pending rows make N + 3.
        int enviados = StubServer.cadastros().size();
        Host.tap(info, R.id.button_sync);
        String fim = Host.until(Host::alert, 60000);
        assertEquals(enviados + 3, StubServer.cadastros().size());
        // The final alert has to quote the last note number the server issued, followed by a
        // period.
        assertTrue(fim, fim.contains(StubServer.ultimoCodigoSap() + "."));
        assertEquals("Nenhum ato inseguro pendente de envio.", Host.text(info, R.id.syncItens));
        assertEquals("Nenhuma condição insegura pendente de envio.", Host.text(info, R.id.syncItensCond));
        assertEquals("Nenhum reconhecimento pendente de envio.", Host.text(info, R.id.syncItensRecog));
        // The alert is closed before the second sync, so the next wait reads that sync's message
        // rather than this one.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        Host.tap(info, R.id.button_sync);
        // With nothing left pending, the second sync ends with the plain completion message. The
        // employee table then holds 9 rows.
        assertEquals("Sincronização concluída.", Host.until(Host::alert, 60000));
        assertEquals(9, Funcionario.listAll(Funcionario.class).size());

        Host.tap(info, R.id.unidades);
        assertEquals(UnitsListActivity_.class, Host.next(10000).getClass());
    }

    @Test
    public void syncWithTheStandInDownShowsNoConnectionAndAKeptActIsSentLaterWithoutANoteNumber() throws Exception {
        Activity home = home();
        pendente("ATOINSEGURO");
        Activity info = informacoes(home);
        // The server is down before the tap, so the act stays stored and the alert carries the
        // connection-error text.
        StubServer.stop();
        Host.tap(info, R.id.button_sync);
        assertEquals(info.getString(R.string.erro_sincronizar_conexao), Host.until(Host::alert, 10000));

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        StubServer.start();
        Host.tap(info, R.id.button_sync);
        // Once the server is back, the kept act is sent. The alert is the plain completion
        // message, with no note number quoted.
        assertEquals("Sincronização concluída.", Host.until(Host::alert, 60000));
        // The newest record on the server is the seeded act, recognised by the "Pendente " + type
        // description that pendente sets.
        assertEquals("Pendente ATOINSEGURO", StubServer.cadastros().get(StubServer.cadastros().size() - 1)
                .get("descricaoEvento").getAsString());
        assertEquals("Nenhum ato inseguro pendente de envio.", Host.text(info, R.id.syncItens));
    }

    @Test
    public void aSyncWhoseDataFileCannotBeFetchedReportsAnError() throws Exception {
        Activity info = informacoes(home());
        // Only the named host is stopped and the main server stays up. The sync therefore fails on
        // the fetch, and the alert is the generic exception text rather than the connection one.
        StubServer.stop("sync-host.example");
        Host.tap(info, R.id.button_sync);
        assertEquals(info.getString(R.string.erro_sincronizar_exception), Host.until(Host::alert, 60000));
    }

    @Test
    public void flagsSwitchTheLanguage() throws Exception {
        Host.tap(informacoes(home()), R.id.spanishLanguage);
        // The label is read from whichever MoreInfoActivity_ is resumed after the tap, not from
        // the instance that was tapped.
        assertEquals("Ningún acto inseguro pendiente de envío.", Host.text(Host.resumed(MoreInfoActivity_.class), R.id.syncItens));
        Host.tap(Host.resumed(MoreInfoActivity_.class), R.id.portugueseLanguage);
        assertEquals("Nenhum ato inseguro pendente de envio.", Host.text(Host.resumed(MoreInfoActivity_.class), R.id.syncItens));
    }

    @Test
    public void leaveDeletesTheUserDataAndReturnsToLoginAsANewTask() throws Exception {
        Host.tap(informacoes(home()), R.id.button_sair);
        // Waits for the next intent the application started. It must be the login screen on a
        // cleared new task.
        Intent login = Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 10000);
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // Every user-related table must be empty afterwards: user, HR subareas, condition
        // subareas, equipment, subsets and last-update rows.
        assertTrue(Usuario.listAll(Usuario.class).isEmpty());
        assertTrue(SubareaRH.listAll(SubareaRH.class).isEmpty());
        assertTrue(SubareaCondInsegura.listAll(SubareaCondInsegura.class).isEmpty());
        assertTrue(EquipamentoCondInsegura.listAll(EquipamentoCondInsegura.class).isEmpty());
        assertTrue(SubconjuntoCondInsegura.listAll(SubconjuntoCondInsegura.class).isEmpty());
        assertTrue(UltimaAtualizacao.listAll(UltimaAtualizacao.class).isEmpty());
    }

    @Test
    public void unitListAddsAUnitWithItsRowsAndRemovesOne() throws Exception {
        Host.tap(informacoes(home()), R.id.unidades);
        Activity units = Host.next(10000);
        ListView lista = (ListView) units.findViewById(R.id.units);
        // The unit chosen at login is the first row of the list.
        assertEquals("Cervejaria Norte - Envase", ((SubareaRH) lista.getItemAtPosition(0)).getDescricao());

        Host.pickOnly(units, R.id.unity, "Brassagem");
        String area = "Cervejaria Norte - Brassagem";
        // The wait ends once the list shows 2 units and the added area's single subset row is
        // stored. Its 2 subareas and 2 equipment rows are then checked.
        Host.until(() -> lista.getCount() == 2 && SubconjuntoCondInsegura.find(SubconjuntoCondInsegura.class, "area = ?", area).size() == 1, 10000);
        assertEquals(2, SubareaCondInsegura.find(SubareaCondInsegura.class, "area = ?", area).size());
        assertEquals(2, EquipamentoCondInsegura.find(EquipamentoCondInsegura.class, "area = ?", area).size());

        // A click on row 0 asks for confirmation, and the dialog's positive button removes the
        // first unit.
        lista.performItemClick(null, 0, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Afterwards only the added unit remains. The subarea, equipment and subset totals (2, 2,
        // 1) equal what that area alone brought, so the removed unit's rows went with it.
        Host.until(() -> lista.getCount() == 1 && SubareaCondInsegura.listAll(SubareaCondInsegura.class).size() == 2, 10000);
        assertEquals(area, SubareaRH.listAll(SubareaRH.class).get(0).getDescricao());
        assertEquals(2, EquipamentoCondInsegura.listAll(EquipamentoCondInsegura.class).size());
        assertEquals(1, SubconjuntoCondInsegura.listAll(SubconjuntoCondInsegura.class).size());
    }

    /** Logs in 10001 and waits for the first sync, closing its alert. */
    private static Activity home() throws Exception {
        Activity home = Host.loginAd("10001", "senha123");
        Host.until(Host::alert, 60000);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        return home;
    }

    private static Activity informacoes(Activity home) throws Exception {
        // Opens the screen through the home activity's options menu and returns the activity that
        // this starts.
        shadowOf(home).clickMenuItem(R.id.menu_informacoes);
        return Host.next(10000);
    }

    /** A report stored on the device, as the report screens leave it when offline. */
    private static void pendente(String tipo) {
        Cadastro cadastro = new Cadastro();
        // The type decides which pending label counts the row. It is also copied into the event
        // description, so a test can find the row on the server.
        cadastro.setTipoCadastro(tipo);
        cadastro.setDataOcorrencia("10/05/2024");
        cadastro.setData("10/05/2024");
        cadastro.setHora("09:30");
        cadastro.setIdTurno(1);
        cadastro.setTjd_id(1);
        cadastro.setIdUnidade(101);
        cadastro.setUnidade_id("101");
        cadastro.setIdArea(1);
        cadastro.setAre_id("1");
        cadastro.setDescricaoUnidade("Cervejaria Norte - Envase");
        cadastro.setDescricaoEvento("Pendente " + tipo);
        // The row is saved locally only; nothing is sent until a sync runs.
        cadastro.save();
    }
}
