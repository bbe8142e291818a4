/*
 * Robolectric tests of the home screen's jobs against StubServer: the first sync after login, the
 * report-type buttons and the menu, the anonymous user's reduced screen, an unreachable server, an
 * expired session, and the unit-list flow for a user with no sub-area. Each test logs in through
 * Host and waits for the alert or the started screen that ends the sync. It then checks the Sugar
 * tables, the requests StubServer recorded, or the intents the app started.
 */
package com.lanvivik.booksso.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.lanvivik.booksso.Host;
import com.lanvivik.booksso.R;
import com.lanvivik.booksso.bean.Cadastro;
import com.lanvivik.booksso.bean.SubareaCondInsegura;
import com.lanvivik.booksso.bean.SubareaRH;
import com.lanvivik.booksso.bean.SubconjuntoCondInsegura;
import com.lanvivik.booksso.bean.UltimaAtualizacao;
import com.lanvivik.booksso.bean.UnidadeCondicaoResponse;
import com.lanvivik.booksso.bean.area.Area;
import com.lanvivik.booksso.bean.area.item.AreaItem;
import com.lanvivik.booksso.bean.atoinseguro.AtoInseguro;
import com.lanvivik.booksso.bean.bloco.BlocoDpo;
import com.lanvivik.booksso.bean.bloco.BlocoVpo;
import com.lanvivik.booksso.bean.detalhe.Detail;
import com.lanvivik.booksso.bean.equipamento.Equipamento;
import com.lanvivik.booksso.bean.equipamento.EquipamentoCondInsegura;
import com.lanvivik.booksso.bean.funcionario.Funcionario;
import com.lanvivik.booksso.bean.objetocausador.ObjetoCausador;
import com.lanvivik.booksso.bean.register.Register;
import com.lanvivik.booksso.bean.turno.Turno;
import com.lanvivik.booksso.bean.unidade.Unidade;
import com.lanvivik.booksso.bean.usuario.Usuario;
import com.lanvivik.booksso.ui.informacoes.MoreInfoActivity_;
import com.lanvivik.booksso.ui.informacoes.UnitsListActivity_;
import com.lanvivik.booksso.ui.login.LoginActivity_;
import com.lanvivik.booksso.ui.register.RegisterActivity_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The NATIVE graphics mode lets Host.screen draw real pixels into the saved PNGs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest {

    /**
     * StubServer runs for every test, and a test may stop it early, as the unreachable case does.
     */
    @Rule
    public final TestRule standIn = Host.standIn();

    @Test
    public void firstSyncStoresTheStandInDataAndSendsPendingReports() throws Exception {
        // A report saved locally before login acts as the pending report that the first sync must
        // send.
        Cadastro pendente = new Cadastro();
        pendente.setTipoCadastro("CONDICAOINSEGURA");
        pendente.setDataOcorrencia("10/05/2024");
        pendente.setHora("09:30");
        pendente.setDescricaoUnidade("Cervejaria Norte - Envase");
        pendente.setDescricaoEvento("Vazamento na enchedora");
        pendente.save();
        // The count is taken before login so the checks below look at exactly one new report,
        // whatever StubServer already held.
        int enviados = StubServer.cadastros().size();

        Activity home = Host.loginAd("10001", "senha123");
        // The sync ends with an alert, and the 60 s limit leaves room for all the downloads.
        String fim = Host.until(Host::alert, 60000);
        Host.screen(home, "home-after-sync");

        // The first dialog shown is the sync's progress dialog; its text is the last step it
        // displayed.
        MaterialDialog progresso = (MaterialDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals(home.getString(R.string.salvando_funcionarios), progresso.getContentView().getText().toString());
        assertEquals(enviados + 1, StubServer.cadastros().size());
        assertEquals("Vazamento na enchedora", StubServer.cadastros().get(enviados).get("descricaoEvento").getAsString());
        // The success message ends with the note number StubServer handed out most recently.
        assertTrue(fim, fim.endsWith("Nota(s) número " + StubServer.ultimoCodigoSap() + "."));
        assertEquals(home.getString(R.string.alert_title_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Reports are deleted locally once they are sent.
        assertTrue(Cadastro.listAll(Cadastro.class).isEmpty());

        UltimaAtualizacao ultima = UltimaAtualizacao.findUnique();
        assertEquals("2024-05-01", new SimpleDateFormat("yyyy-MM-dd").format(ultima.getGeralAtoInseguro()));
        assertNotNull(ultima.getTokenExpiracao());
        assertEquals(4, UnidadeCondicaoResponse.listAll(UnidadeCondicaoResponse.class).size());
        // The trust-position flag and sub-area 101 come from the role-detail data for this user.
        assertTrue(Detail.findUnique().isCargoConfianca());
        assertEquals("101", Detail.findUnique().getSubAreaRH());
        assertEquals("Cervejaria Norte - Envase", SubareaRH.listAll(SubareaRH.class).get(0).getDescricao());
        // block 2 of 2 of sub-area 101: subarea 1103, equipment 2103/2104, subsets 3103/3104
        assertEquals(1, SubareaCondInsegura.find(SubareaCondInsegura.class, "sin_id = ?", "1103").size());
        assertEquals(1, EquipamentoCondInsegura.find(EquipamentoCondInsegura.class, "eqp_id = ?", "2104").size());
        assertEquals(1, SubconjuntoCondInsegura.find(SubconjuntoCondInsegura.class, "sci_id = ?", "3104").size());
        // Four in total, so block 1 also stored two, which shows that both blocks are kept and not
        // only the last one.
        assertEquals(4, EquipamentoCondInsegura.listAll(EquipamentoCondInsegura.class).size());

        List<Area> areas = Area.listAll(Area.class);
        assertEquals(4, areas.size());
        List<AreaItem> itens = areas.get(0).getList();
        assertEquals("SUBAREA", itens.get(0).getTipo());
        assertEquals("LINHA", itens.get(3).getTipo());
        // Each count matches the rows StubServer serves for that table.
        assertEquals(8, AtoInseguro.listAll(AtoInseguro.class).size());
        assertEquals(2, BlocoDpo.listAll(BlocoDpo.class).size());
        assertEquals(2, BlocoVpo.listAll(BlocoVpo.class).size());
        assertEquals(3, Equipamento.listAll(Equipamento.class).size());
        assertEquals(3, ObjetoCausador.listAll(ObjetoCausador.class).size());
        assertEquals(3, Turno.listAll(Turno.class).size());
        assertEquals(5, Unidade.listAll(Unidade.class).size());
        assertEquals(9, Funcionario.listAll(Funcionario.class).size());
    }

    @Test
    public void homeButtonsOpenTheReportTypesAndTheMenuOpensInformation() throws Exception {
        Activity home = Host.loginAd("10002", "abc456");
        Host.until(Host::alert, 60000);
        // Index tipo - 1 pairs atoInseguro with type 1, condicaoInsegura with 2 and reconhecimento
        // with 3.
        int[] botoes = {R.id.atoInseguro, R.id.condicaoInsegura, R.id.reconhecimento};
        for (int tipo = 1; tipo <= 3; tipo++) {
            Host.tap(home, botoes[tipo - 1]);
            // getNextStartedActivity removes the intent it returns, so each pass reads the intent
            // that its own tap started.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(RegisterActivity_.class.getName(), intent.getComponent().getClassName());
            assertEquals(tipo, ((Register) intent.getSerializableExtra("register")).getRegisterType());
        }
        // The information menu item must open MoreInfoActivity_.
        shadowOf(home).clickMenuItem(R.id.menu_informacoes);
        assertEquals(MoreInfoActivity_.class, Host.next(10000).getClass());
    }

    @Test
    public void anAnonymousUserHasNoConditionButtonAndTheSyncSkipsTheUnitsList() throws Exception {
        Activity home = loginAnonimo();
        Host.until(Host::alert, 60000);
        // INVISIBLE rather than GONE, so the button's space stays in the layout.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.layoutCondicaoInsegura).getVisibility());
        // String.valueOf on a JSON string element gives its quoted JSON text, so the session value
        // is wrapped in quotes before comparing.
        String sessao = "\"" + UltimaAtualizacao.findUnique().getTokenExpiracao() + "\"";
        boolean listou = false, detalhou = false;
        for (JsonObject r : StubServer.requisicoes()) {
            // Only requests carrying this session's tokenExpiracao count; a missing field gives
            // "null", which never matches.
            if (sessao.equals(String.valueOf(r.get("tokenExpiracao")))) {
                listou |= "listaUnidadeCondInsegura".equals(r.get("Method").getAsString());
                detalhou |= "detalheUsuarioCargoConfianca".equals(r.get("Method").getAsString());
            }
        }
        // The role detail is still fetched, but the unit list is not.
        assertTrue(detalhou);
        assertFalse(listou);
    }

    @Test
    public void withTheStandInUnreachableAFirstSessionAsksForInternetAndOkCloses() throws Exception {
        Host.launch();
        Activity login = Host.next(10000);
        // Stopped once the login screen is up, so the login and the sync that follow find no
        // server.
        StubServer.stop();
        Activity home = loginAnonimo(login);
        assertEquals(home.getString(R.string.conecte_a_internet), Host.until(Host::alert, 10000));
        // Pressing OK on that alert must finish the home screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void anExpiredSessionDeletesTheUserAndReturnsToLogin() throws Exception {
        Host.loginAd("10009", "expira9");
        // The app starts LoginActivity_ by itself once it finds the session expired; the sync has
        // up to 60 s to get there.
        Intent intent = Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 60000);
        assertEquals(LoginActivity_.class.getName(), intent.getComponent().getClassName());
        // The flags are compared exactly: a new task that clears the old one, with no other flag
        // set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        // Both the user row and the last-update row must be gone.
        assertTrue(Usuario.listAll(Usuario.class).isEmpty());
        assertTrue(UltimaAtualizacao.listAll(UltimaAtualizacao.class).isEmpty());
    }

    @Test
    public void aUserWithNoSubareaIsTakenToTheUnitListWhichRefusesBackWhileEmpty() throws Exception {
        Host.launch();
        Activity login = Host.next(10000);
        Host.type(login, R.id.userID, "20002");
        Host.tap(login, R.id.login);
        Activity cpf = Host.next(10000);
        // A CPF user logs in with the birth date and CPF typed as digits only.
        Host.type(cpf, R.id.dataNascimento, "01121990");
        Host.type(cpf, R.id.cpf, "98765432100");
        Host.tap(cpf, R.id.login);
        Activity home = Host.next(10000);
        // The home screen opens first, then the sync opens the unit list.
        Activity units = Host.next(60000);
        assertEquals(UnitsListActivity_.class, units.getClass());
        Host.until(Host::alert, 60000);
        // Going back while the list has no unit must be refused.
        units.onBackPressed();
        String semUnidade = units.getString(R.string.sem_unidade_condicao);
        // Waits for this particular message, because the sync's alert could still be the latest
        // one.
        Host.until(() -> semUnidade.equals(Host.alert()), 10000);
        assertFalse(units.isFinishing());

        // a sync from the information screen opens the list again; once a unit is added, its next sync does not
        shadowOf(home).clickMenuItem(R.id.menu_informacoes);
        Activity info = Host.next(10000);
        // Dismissing the latest alert makes Host.alert return null until a new alert shows.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // A sync started from the information screen opens the unit list again while there is
        // still no unit.
        Host.tap(info, R.id.button_sync);
        units = Host.next(60000);
        Host.until(Host::alert, 60000);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Searching for "Brassagem" must leave one row, which is picked and handed back to the
        // list.
        Host.pickOnly(units, R.id.unity, "Brassagem");
        // Adding the unit stores one SubareaRH row.
        Host.until(() -> SubareaRH.listAll(SubareaRH.class).size() == 1, 10000);
        // Clears the intents started earlier so the final check sees only what this sync starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Host.tap(info, R.id.button_sync);
        Host.until(Host::alert, 60000);
        // With a unit stored, the sync must not start any screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Launches the app and logs in anonymously from the login screen that opens.
     */
    private static Activity loginAnonimo() throws Exception {
        Host.launch();
        return loginAnonimo(Host.next(10000));
    }

    /**
     * Ticks the anonymous option, taps login and returns the screen that opens next.
     */
    private static Activity loginAnonimo(Activity login) throws Exception {
        Host.tap(login, R.id.anonimo);
        Host.tap(login, R.id.login);
        return Host.next(10000);
    }
}
