/*
 * Starts the service-backed search screen directly, with an intent that names the service method,
 * its arguments and the class each row is read into. Each test then types a term and checks both
 * the rows shown and the object returned to the caller. Rows come from the server after typing, so
 * the tests wait up to 20000 ms for the list adapter to be set. Clicking a row puts the picked
 * object into the result intent under SERIALIZABLE_EXTRA.
 */
package com.lanvivik.booksso.ui.register;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.lanvivik.booksso.Host;
import com.lanvivik.booksso.R;
import com.lanvivik.booksso.integration.bean.condicaoAto.EquipamentoCondicaoResponse;
import com.lanvivik.booksso.integration.bean.condicaoAto.FuncionarioAtoResponse;
import com.lanvivik.booksso.integration.service.volley.Methods;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchServiceSelectorTest extends RegisterJobs {

    @Test
    public void typedTextIsSearchedOnTheServiceAfterAPauseAndThePickedRowReturns() throws Exception {
        Activity search = Host.start(SearchServiceSelector_.intent(RuntimeEnvironment.getApplication())
                .method(Methods.EQUIPAMENTO).args(new String[]{"", "1101"})
                .targetClass(EquipamentoCondicaoResponse.class).titleActivity("Equipamento").get());
        Host.type(search, R.id.campoTexto, "ench");
        ListView list = (ListView) search.findViewById(R.id.listResults);
        // The main looper is advanced by 900 ms after typing, and the list still has no adapter.
        // So results do not appear that soon after a keystroke.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(list.getAdapter());
        Host.until(() -> list.getAdapter() != null, 20000);
        assertEquals(Arrays.asList("Enchedora"), rows(search));

        list.performItemClick(null, 0, 0);
        // The returned object is the equipment row itself. It carries the id 2101 as well as the
        // text Enchedora.
        EquipamentoCondicaoResponse picked = (EquipamentoCondicaoResponse) shadowOf(search).getResultIntent()
                .getSerializableExtra(SearchServiceSelector.SERIALIZABLE_EXTRA);
        assertEquals("2101 Enchedora", picked.getIdEquipamento() + " " + picked.getDescricao());
    }

    @Test
    public void employeeSearchOnTheServiceListsAndReturnsTheEmployee() throws Exception {
        // The employee search is given four arguments, and only the second one is non-empty here.
        Activity search = Host.start(SearchServiceSelector_.intent(RuntimeEnvironment.getApplication())
                .method(Methods.FUNCIONARIO).args(new String[]{"", "1", "", ""})
                .targetClass(FuncionarioAtoResponse.class).titleActivity("Funcionário").get());
        Host.type(search, R.id.campoTexto, "luc");
        ListView list = (ListView) search.findViewById(R.id.listResults);
        Host.until(() -> list.getAdapter() != null, 20000);
        assertEquals(Arrays.asList("Lucas Almeida"), rows(search));

        list.performItemClick(null, 0, 0);
        FuncionarioAtoResponse picked = (FuncionarioAtoResponse) shadowOf(search).getResultIntent()
                .getSerializableExtra(SearchServiceSelector.SERIALIZABLE_EXTRA);
        // One picked row carries three ids: employee 7001, supervisor 6101 and manager 6001.
        assertEquals("7001 6101 6001", picked.getIdFuncionario() + " " + picked.getIdSupervisor() + " " + picked.getIdGerente());
    }
}
