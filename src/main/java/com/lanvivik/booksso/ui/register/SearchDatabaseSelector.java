/*
 * A search screen for picking one record from a local database table through the Sugar ORM query
 * builder. The caller passes an EditSelector giving the table class and condition strings. Typing
 * three or more characters builds a LIKE query on the first condition's column, adding the other
 * entries as extra conditions or choosing a fixed employee join query by name. Results reach the
 * list through setAdapter or setAdapterFunc, which drop any list whose text no longer matches the
 * latest search. Tapping a row returns it in the result intent and finishes; the action menu item
 * returns the typed text or cancels.
 */
package com.lanvivik.booksso.ui.register;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvivik.booksso.R;
import com.lanvivik.booksso.bean.SubareaCondInsegura;
import com.lanvivik.booksso.bean.SubconjuntoCondInsegura;
import com.lanvivik.booksso.bean.UnidadeCondicaoResponse;
import com.lanvivik.booksso.bean.atoinseguro.AtoInseguro;
import com.lanvivik.booksso.bean.equipamento.Equipamento;
import com.lanvivik.booksso.bean.equipamento.EquipamentoCondInsegura;
import com.lanvivik.booksso.bean.funcionario.Funcionario;
import com.lanvivik.booksso.bean.unidade.Unidade;
import com.lanvivik.booksso.ui.ToolbarActivity;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.io.Serializable;
import java.text.Normalizer;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_search_selector)
@OptionsMenu(R.menu.menu_search_selector)
public class SearchDatabaseSelector extends ToolbarActivity {

    /**
     * Result extra key for the text in campoTexto, filled on item click when needFromDB is false
     * and on confirm.
     */
    public static final String STRING_EXTRA = "STRING_EXTRA";
    /**
     * Result extra key for the tapped item, filled only when that item is Serializable.
     */
    public static final String SERIALIZABLE_EXTRA = "SERIALIZABLE_EXTRA";

    @ViewById
    EditText campoTexto;

    @ViewById
    ListView listResults;

    @ViewById
    View empty;

    @Extra
    String texto;

    @Extra
    String filterSupervisor;

    @Extra
    String filterGerente;

    @Extra
    boolean isConfirm;

    /**
     * Defaults to true, so item clicks return only the object unless the caller turns this off.
     */
    @Extra
    boolean needFromDB = true;

    @Extra
    boolean normalize;

    /**
     * When set, the whole table is listed on open and again whenever the text drops below three
     * characters.
     */
    @Extra
    boolean cargaInicial;

    /**
     * When set, textChanged runs no query at all.
     */
    @Extra
    boolean anonimo;

    /**
     * Required: afterViews finishes the activity at once without it.
     */
    @Extra
    EditSelector selector;

    @Extra
    String titleActivity;

    private static final String SEARCH_TASK = "search_task";

    /**
     * Text the list must currently match; each setAdapter call compares against it to drop results
     * of an older query.
     */
    private CharSequence search;
    private Object itemSelecionado;
    private Menu menu;


    @AfterViews
    void afterViews() {
        initToolbar();


        if (selector == null) {
            finish();
            return;
        }

        verifyTitle();
        verifyTextEmpty();


        listResults.setEmptyView(empty);
        campoTexto.requestFocus();
        campoTexto.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(campoTexto, 0);
            }
        }, 200);

        // search starts as "" here; otherwise it would still be null when setAdapter calls
        // toString on it.
        if (cargaInicial) {
            search = "";
            cargaInicial();
        }
    }

    private void cargaInicial() {
        List<Object> results;

        // condition[0] LIKE "%" matches any non-null value in that column, so the first load only
        // narrows by the extra entries.
        Select select = Select.from(selector.tableClass);
        Condition condition = Condition.prop(selector.condition[0]).like("%");

        // With a single entry the table is listed with no WHERE clause at all.
        if (selector.condition.length == 1) {
            results = select.list();
        } else {
            Condition[] allCondition = new Condition[selector.condition.length];
            allCondition[0] = condition;

            try {
                for (int i = 1; i < selector.condition.length; i++) {
                    // Each extra entry is split on spaces: one token is a bare property, three or
                    // more are column, operator and value. "status = em aberto" gives status eq
                    // "em aberto", the value's tokens joined back with single spaces. Two tokens,
                    // or an operator other than "=" or "like", leave that slot null.
                    String[] propertys = selector.condition[i].split(" ");
                    if (propertys.length == 1) {
                        allCondition[i] = Condition.prop(propertys[0]);
                    } else if (propertys.length > 2) {
                        String check = propertys[1];
                        String value = "";
                        for (int c = 2; c < propertys.length; c++) {
                            value = value.concat(propertys[c]);
                            if (c != propertys.length - 1) value = value.concat(" ");
                        }
                        if (check.equals("=")) {
                            allCondition[i] = Condition.prop(propertys[0]).eq(value);
                        } else if (check.equals("like")) {
                            allCondition[i] = Condition.prop(propertys[0]).like(value);
                        }
                    }

                }
            } catch (Exception e) {
                Log.e("Query", e.getMessage());
            } finally {
                // The query runs in finally, so it also runs after an exception, with whatever
                // conditions were built by then.
                results = select.where(allCondition).list();
            }
        }

        setAdapter(search, results);


    }

    @TextChange(R.id.campoTexto)
    void textChanged(TextView tv, CharSequence text) {
        // search changes on every keystroke, before any query, so results of earlier text are
        // rejected when they arrive.
        search = text;
        if (!anonimo) {
            // A query needs three or more characters: "ab" runs none, "abc" does.
            if (text.length() > 2 && selector.condition.length > 0) {
                searchForResult(text);

            } else if (cargaInicial) {
                cargaInicial();
            }
        }

    }

    void searchForResult(CharSequence text) {

        // NFD splits accented letters into base letter plus mark, and the marks are then stripped.
        // For example "ação" becomes "acao". search takes the same text, so setAdapter still
        // shows the results of the latest query.
        if (normalize) {
            text = Normalizer.normalize(text.toString(), Normalizer.Form.NFD);
            text = text.toString().replaceAll("[^\\p{ASCII}]", "");
            search = text;
        }

        // Words become a single ordered pattern: "joao silva" gives "%joao%silva%", matching both
        // words in that order with anything between. A single word "joao" gives "%joao%". A
        // trailing space is dropped by split, so "joao " is still one word.
        String[] palavras = text.toString().split(" ");
        Condition condition;

        if (palavras.length > 1) {
            String newText = "";
            for (int j = 0; j < palavras.length; j++)
                newText = newText + palavras[j] + "%";
            condition = Condition.prop(selector.condition[0]).like("%" + newText);
        } else {
            condition = Condition.prop(selector.condition[0]).like("%" + text + "%");
        }

        // With one entry the search is just the LIKE on condition[0], with no row limit.
        if (selector.condition.length == 1) {
            List<Object> results;
            Select select = Select.from(selector.tableClass);
            results = select.where(condition).list();
            setAdapter(text, results);

        } else if (selector.condition[1].equals("func filter supervisor")) {
            // The filter id is the third space-separated token of condition[2]. "id_supervisor =
            // 42" gives "42", which the query compares whole, so "142" does not match. Without a
            // condition[2] the value stays null and is passed as "null", which matches no id.
            String id_filter = null;
            if (selector.condition.length > 2) {
                String[] ex_filter = selector.condition[2].split(" ");
                id_filter = ex_filter[2];
            }

            // Lists employees whose name matches and whose supervisor's id equals the filter, at
            // most 20. These raw queries bind the whole text, so "joao silva" must appear as
            // written, unlike the word pattern above.
            List<Funcionario> resultsFunc = Funcionario.findWithQuery(Funcionario.class, "Select distinct f.id_funcionario , f.nome, f.id_supervisor, f.id_gerente " +
                    "from Funcionario f " +
                    "left join Funcionario s " +
                    "on s.id_funcionario = f.id_supervisor " +
                    "where f.nome like ? and s.id_funcionario = ? " +
                    "limit 20", "%" + text + "%", String.valueOf(id_filter));
            setAdapterFunc(text, resultsFunc);

        } else if (selector.condition[1].equals("func filter gerente")) {
            // Same id parsing as the supervisor branch, here compared against each employee's
            // gerente.
            String id_filter = null;
            if (selector.condition.length > 2) {
                String[] ex_filter = selector.condition[2].split(" ");
                id_filter = ex_filter[2];
            }

            List<Funcionario> resultsFunc = Funcionario.findWithQuery(Funcionario.class, "Select distinct f.id_funcionario , f.nome, f.id_supervisor, f.id_gerente " +
                    "from Funcionario f " +
                    "left join Funcionario g " +
                    "on g.id_funcionario = f.id_gerente " +
                    "where f.nome like ? and g.id_funcionario = ? " +
                    "limit 20", "%" + text + "%", String.valueOf(id_filter));
            setAdapterFunc(text, resultsFunc);

        } else if (selector.condition[1].equals("sup no filter")) {
            // Lists anyone who appears as some employee's supervisor, with no id filter, at most
            // 20.
            List<Funcionario> resultsFunc = Funcionario.findWithQuery(Funcionario.class, "SELECT distinct f.id_funcionario, f.nome, f.id_supervisor, f.id_gerente from Funcionario f " +
                    "where f.nome like ? and f.id_funcionario in (select distinct id_supervisor from Funcionario) " +
                    "limit 20", "%" + text + "%");
            setAdapterFunc(text, resultsFunc);

        } else if (selector.condition[1].equals("sup filter gerente")) {
            String id_filter = null;
            if (selector.condition.length > 2) {
                String[] ex_filter = selector.condition[2].split(" ");
                id_filter = ex_filter[2];
            }

            // Selects the supervisor rows themselves, whose own supervisor has the filter id;
            // distinct keeps one row per supervisor even though the join pairs them with each of
            // their employees.
            List<Funcionario> resultsFunc = Funcionario.findWithQuery(Funcionario.class, "Select distinct s.id_funcionario , s.nome, s.id_supervisor, s.id_gerente " +
                    "from Funcionario f " +
                    "left join Funcionario s " +
                    "on s.id_funcionario = f.id_supervisor " +
                    "left join Funcionario g " +
                    "on g.id_funcionario = s.id_supervisor " +
                    "where s.nome like ? and g.id_funcionario = ? " +
                    "limit 20", "%" + text + "%", String.valueOf(id_filter));
            setAdapterFunc(text, resultsFunc);

        } else if (selector.condition[1].equals("ger no filter")) {
            // Lists anyone who appears as some employee's gerente, at most 20.
            List<Funcionario> resultsFunc = Funcionario.findWithQuery(Funcionario.class, "SELECT distinct f.id_funcionario, f.nome, f.id_supervisor, f.id_gerente from Funcionario f " +
                    "where f.nome like ? and f.id_funcionario in (select distinct id_gerente from Funcionario) " +
                    "limit 20", "%" + text + "%");
            setAdapterFunc(text, resultsFunc);

        } else {

            // Any other condition[1] uses the same parser as cargaInicial, but here condition[0]
            // carries the typed text instead of "%".
            Condition[] allCondition = new Condition[selector.condition.length];
            allCondition[0] = condition;
            try {
                for (int i = 1; i < selector.condition.length; i++) {
                    String[] propertys = selector.condition[i].split(" ");
                    if (propertys.length == 1) {
                        allCondition[i] = Condition.prop(propertys[0]);
                    } else if (propertys.length > 2) {
                        String check = propertys[1];
                        String value = "";
                        for (int c = 2; c < propertys.length; c++) {
                            value = value.concat(propertys[c]);
                            if (c != propertys.length - 1) value = value.concat(" ");
                        }
                        if (check.equals("=")) {
                            allCondition[i] = Condition.prop(propertys[0]).eq(value);
                        } else if (check.equals("like")) {
                            allCondition[i] = Condition.prop(propertys[0]).like(value);
                        }
                    }

                }

            } catch (Exception e) {
                Log.e("Query", e.getMessage());
            } finally {
                List<Object> results;
                Select select = Select.from(selector.tableClass);
                results = select.where(allCondition).list();
                setAdapter(text, results);
            }
        }
    }

    @UiThread
    void setAdapter(CharSequence text, List<Object> results) {
        // Results are applied only if their text still equals search: if "abc" returns after the
        // user has typed "abcd", that list is discarded. A null list is ignored too.
        if (search.toString().equals(text.toString()) && results != null) {
            ArrayAdapter<Object> adapter = new Adapter(this, android.R.layout.simple_list_item_1, results);
            listResults.setAdapter(adapter);
        }
    }

    @UiThread
    void setAdapterFunc(CharSequence text, List<Funcionario> results) {
        // Same stale check as setAdapter, for the employee queries.
        if (search.toString().equals(text.toString()) && results != null) {
            ArrayAdapter<Funcionario> adapter = new AdapterFunc(this, android.R.layout.simple_list_item_1, results);
            listResults.setAdapter(adapter);
        }
    }

    @ItemClick(R.id.listResults)
    void itemClick(Object result) {
        itemSelecionado = result;
        //getString() para TextView getText().toString() para EditText
        campoTexto.setText(getBasedObject(result));
        campoTexto.setSelection(campoTexto.length());
        Intent intent = new Intent();
        // The text goes back only when needFromDB is false; by default the caller gets just the
        // object.
        if (!needFromDB) {
            intent.putExtra(STRING_EXTRA, campoTexto.getText().toString());
        }
        if (itemSelecionado instanceof Serializable) {
            intent.putExtra(SERIALIZABLE_EXTRA, (Serializable) itemSelecionado);
        }
        // RESULT_OK is sent even when the item is not Serializable and needFromDB is true, in
        // which case the intent carries no extras.
        setResult(RESULT_OK, intent);
        finish();
    }


    @OptionsItem(R.id.action)
    void cancelar() {
        // With isConfirm this item confirms, returning RESULT_OK with whatever is typed even if
        // nothing was chosen; otherwise it returns RESULT_CANCELED with no data.
        if (isConfirm) {
            Intent intent = new Intent();
            intent.putExtra(STRING_EXTRA, campoTexto.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The title changes only when isConfirm, matching cancelar, which then confirms instead of
        // cancelling.
        this.menu = menu;
        if (isConfirm) {
            menu.findItem(R.id.action).setTitle("Confirmar");
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Row labels come from getBasedObject, so each known bean shows its description or name
     * instead of toString.
     */
    class Adapter extends ArrayAdapter<Object> {

        int resource;
        LayoutInflater mInflater;
        List<Object> listItens;

        public Adapter(Context context, int resource, List<Object> objects) {
            super(context, resource, objects);

            this.listItens = objects;
            this.resource = resource;
            mInflater = LayoutInflater.from(context);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused; a new one is inflated only when none is supplied.
            if (null == convertView) {
                convertView = mInflater.inflate(resource, parent, false);
            }

            Object object = getItem(position);

            String texto = getBasedObject(object);

            ((TextView) convertView.findViewById(android.R.id.text1)).setText(texto);
            return convertView;
        }
    }

    /**
     * Same row binding as Adapter, typed for the employee query results, which getBasedObject
     * labels by name.
     */
    class AdapterFunc extends ArrayAdapter<Funcionario> {

        int resource;
        LayoutInflater mInflater;
        List<Funcionario> listItens;

        public AdapterFunc(Context context, int resource, List<Funcionario> objects) {
            super(context, resource, objects);

            this.listItens = objects;
            this.resource = resource;
            mInflater = LayoutInflater.from(context);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (null == convertView) {
                convertView = mInflater.inflate(resource, parent, false);
            }

            Object object = getItem(position);

            String texto = getBasedObject(object);

            ((TextView) convertView.findViewById(android.R.id.text1)).setText(texto);
            return convertView;
        }
    }

    /**
     * Maps each known bean type to its display text: getDescricao for the listed types and getNome
     * for Funcionario. Any other type, or null, gives "". Both adapters and itemClick rely on it.
     */
    public String getBasedObject(Object object) {
        String texto = "";
        if (object instanceof Unidade) texto = ((Unidade) object).getDescricao();
        else if (object instanceof UnidadeCondicaoResponse) texto = ((UnidadeCondicaoResponse) object).getDescricao();
        else if (object instanceof EquipamentoCondInsegura) texto = ((EquipamentoCondInsegura) object).getDescricao();
        else if (object instanceof SubconjuntoCondInsegura) texto = ((SubconjuntoCondInsegura) object).getDescricao();
        else if (object instanceof SubareaCondInsegura) texto = ((SubareaCondInsegura) object).getDescricao();
        else if (object instanceof AtoInseguro) texto = ((AtoInseguro) object).getDescricao();
        else if (object instanceof Equipamento) texto = ((Equipamento) object).getDescricao();
        else if (object instanceof Funcionario) texto = ((Funcionario) object).getNome();

        return texto;
    }


    /**
     * Serializable so it can travel as an intent extra. tableClass is the table queried by the
     * builder; condition[0] is the searched column, and later entries are either condition strings
     * or, at index 1, a named employee query mode.
     */
    public static class EditSelector implements Serializable {
        Class tableClass;
        String[] condition;

        public EditSelector() {

        }

        public EditSelector(Class tableClass, String[] condition) {
            this.tableClass = tableClass;
            this.condition = condition;
        }
    }

    private void verifyTitle() {
        // An empty title keeps the activity's default title.
        if (!titleActivity.equals("")) {
            setTitle(titleActivity);
        }
    }

    private void verifyTextEmpty() {
        // With a title, the empty-list text becomes the insira_busca prompt followed by the
        // lower-cased title.
        if (!titleActivity.equals("")) {
            TextView textEmpty = (TextView) findViewById(R.id.empty);
            textEmpty.setText(getString(R.string.insira_busca) + " " + titleActivity.toLowerCase());
        }
    }


}
