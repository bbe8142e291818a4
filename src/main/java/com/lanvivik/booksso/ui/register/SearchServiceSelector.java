/*
 * Runs a search screen that queries a web service as the user types and hands the chosen item back
 * to the calling activity. Launch extras supply a request template, its arguments, the result
 * class and a confirm mode. afterViews URL-encodes the arguments. Each keystroke of three or more
 * characters then rewrites args[0] and schedules a search that fires only if the text is unchanged
 * one second later. VolleyRequest reports back through buscaConcluida or falhaBusca, where the raw
 * map results become targetClass beans, labelled by getBasedObject in Adapter. Picking a row or
 * the menu action finishes with a result.
 */
package com.lanvivik.booksso.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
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
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.lanvivik.booksso.R;
import com.lanvivik.booksso.bean.UnidadeCondicaoResponse;
import com.lanvivik.booksso.integration.bean.condicaoAto.EquipamentoCondicaoResponse;
import com.lanvivik.booksso.integration.bean.condicaoAto.FuncionarioAtoResponse;
import com.lanvivik.booksso.integration.bean.condicaoAto.GerenteCondicaoResponse;
import com.lanvivik.booksso.integration.bean.condicaoAto.SubareaCondicaoResponse;
import com.lanvivik.booksso.integration.bean.condicaoAto.SubconjuntoCondicaoResponse;
import com.lanvivik.booksso.integration.bean.condicaoAto.SupervisorCondicaoResponse;
import com.lanvivik.booksso.integration.service.volley.BuscaServiceListener;
import com.lanvivik.booksso.integration.service.volley.Methods;
import com.lanvivik.booksso.integration.service.volley.VolleyRequest;
import com.lanvivik.booksso.ui.ToolbarActivity;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;

@OptionsMenu(R.menu.menu_search_selector)
@SuppressWarnings("rawtypes")
@EActivity(R.layout.activity_search_selector)
public class SearchServiceSelector extends ToolbarActivity implements BuscaServiceListener {

    /**
     * Last row clicked; itemClick sets it just before the activity finishes with it as the result.
     */
    private Object itemSelecionado;
    /**
     * Result extra key under which itemClick places the chosen item, but only when that item is
     * Serializable.
     */
    public static final String SERIALIZABLE_EXTRA = "SERIALIZABLE_EXTRA";
    /**
     * Serves twice: as the Volley tag used to cancel pending searches, and as the result extra key
     * for the typed text in confirm mode.
     */
    public static final String SEARCH_TAG = "SEARCH_TAG";


    /**
     * Supplies the request template whose getMethod string is filled by String.format with the
     * entries of args.
     */
    @Extra
    Methods method;
    /**
     * Format arguments for the template; args[0] is overwritten with the encoded search text on
     * each qualifying keystroke, while any other entries keep their encoded launch values.
     */
    @Extra
    String args[];
    /**
     * Seeds args[0] only when no args extra is given.
     */
    @Extra
    String texto;
    /**
     * Selects which branch of updateObjects builds the result beans, and is passed along to the
     * request.
     */
    @Extra
    Class targetClass;
    /**
     * When true, the menu action is labelled Confirmar and returns the typed text instead of
     * cancelling.
     */
    @Extra
    boolean isConfirm;

    @Extra String titleActivity;

    @ViewById(R.id.campoTexto)
    EditText campoTexto;

    @ViewById(R.id.empty)
    View empty;

    @Bean
    VolleyRequest mVolleyRequest;

    @ViewById(R.id.listResults)
    ListView listResults;

    private Menu menu;

    /**
     * Most recent text that scheduled a search; a delayed run fires only when its own text still
     * equals this, then clears it to empty.
     */
    private String textOld;

    /**
     * Clock time in milliseconds of the last qualifying keystroke, narrowed to int by the cast in
     * textChanged.
     */
    private int lastPress;

    @AfterViews
    void afterViews() {
        initToolbar();
        verifyTitle();

        listResults.setEmptyView(empty);

        // Without an args extra, the template gets a single argument taken from texto.
        if(ArrayUtils.isEmpty(args)) {
            args = new String[1];
            args[0] = texto;
        }

        // Runs after the fallback above so that texto is encoded too; later, getWithEncoder
        // replaces args[0] on each keystroke.
        updateArgsUrlEncoder();

        //abre o cursor e teclado
        campoTexto.requestFocus();
        // The keyboard request is posted 200 ms after focus is requested instead of being made
        // immediately.
        campoTexto.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(campoTexto, 0);
            }
        }, 200);

        textOld = "";
    }

    /**
     * Faz a chamada do serviço para listar o que digitou
     */
    @TextChange(R.id.campoTexto)
    void textChanged(TextView tv, final CharSequence text) {
        //cancela as buscas pendentes
        mVolleyRequest.cancelAll(SEARCH_TAG);

        //se tem 3 caracter ou mais
        if(text.length() > 2 && System.currentTimeMillis() > (lastPress - 200)){
            //verifica se tem algo preenchido no argumento
            if(method != null && !ArrayUtils.isEmpty(args)) {
                // Records this keystroke as the latest; an earlier pending run compares its own
                // text with this value and skips. Example: typing abc then abcd within a second
                // leaves textOld as abcd, so only the second run searches.
                textOld = text.toString();
                ((TextView)empty).setText(getString(R.string.buscando));
                lastPress = (int)System.currentTimeMillis();
                // Only the first argument tracks the typed text; URLEncoder turns a space into a
                // plus, so a b is sent as a+b.
                args[0] = getWithEncoder(text.toString());
                // text is the live field text, so the run keeps what was typed at this keystroke.
                final String typed = text.toString();
                //busca apenas se o texto nao mudou em 1 segundo
                Handler handler = new Handler();
                // Debounce step: the run executes one second later on this main-thread handler.
                // cancelAll above removes only Volley requests, not these runs, so the textOld
                // comparison is what drops stale ones.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // typed is the text of this keystroke, compared against the latest text
                        // stored in textOld.
                        if(typed.equals(textOld)) {
                            // Clearing marks this text as consumed, so a second pending run
                            // carrying the same text does not search again.
                            textOld = "";
                            // The Background annotation moves this call off the UI thread.
                            buscaServiceWs();
                        }
                    }
                }, 1000);
            }
        } else {
            ((TextView)empty).setText(getString(R.string.digite_busca));
        }

    }

    @Background
    void buscaServiceWs(){
        Log.v("buscaServiceWs", "Parametro de busca: "+ args[0]);
        // args is spread as varargs, so each format specifier in the template takes the next entry
        // in order; results come back to buscaConcluida or falhaBusca because this activity is the
        // listener.
        mVolleyRequest.buscaService(String.format(method.getMethod(), (Object[]) args), SEARCH_TAG, targetClass, this);
    }

    @ItemClick (R.id.listResults)
    void itemClick(Object item){
        itemSelecionado = item;
        Intent intent = new Intent();
        // A non-Serializable item still finishes with RESULT_OK, but the intent then carries no
        // SERIALIZABLE_EXTRA.
        if(itemSelecionado instanceof Serializable){
            intent.putExtra(SERIALIZABLE_EXTRA, (Serializable) itemSelecionado);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void buscaConcluida(List<Object> resultados) {
        // A fresh adapter replaces the previous results each time, and its rows come from
        // updateObjects rather than the raw list.
        ArrayAdapter<Object> adapter = new Adapter(this, android.R.layout.simple_list_item_1, updateObjects(resultados));
        listResults.setAdapter(adapter);

    }

    @Override
    public void falhaBusca() {
        Toast.makeText(this, "Falha na busca!", Toast.LENGTH_SHORT).show();
    }


    /**
     * Atualiza os argumentos do webservice fazendo o urlEncoding
     */
    private void updateArgsUrlEncoder(){
        // Encodes in place; every Java platform must support UTF-8, so the empty catch is not
        // reached in practice.
        try {
            for(int i = 0 ; i < args.length ; i++ ){
                args[i] = URLEncoder.encode(args[i], "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Recebe um texto que deve ser encodado para enviar ao ws
     */
    private String getWithEncoder(String text){
        // If encoding fails, the unencoded text is returned.
        String string = text;
        try {
            string = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            //mantem o texto original
        }
        return string;
    }

    /**
     * Retorna o texto baseado no objeto
     */
    public String getBasedObject(Object object){
        // Unrecognized types, and null (instanceof is false for null), yield an empty label.
        String texto = "";

        if(object instanceof UnidadeCondicaoResponse) {
            texto = ((UnidadeCondicaoResponse) object).getDescricao();
        } else if (object instanceof SubareaCondicaoResponse ) {
            texto = ((SubareaCondicaoResponse) object).getDescricao();
        } else if (object instanceof EquipamentoCondicaoResponse) {
            texto = ((EquipamentoCondicaoResponse) object).getDescricao();
        } else if (object instanceof SubconjuntoCondicaoResponse) {
            texto = ((SubconjuntoCondicaoResponse) object).getDescricao();
        } else if (object instanceof SupervisorCondicaoResponse) {
            texto = ((SupervisorCondicaoResponse) object).getNomeSupervisor();
        } else if (object instanceof GerenteCondicaoResponse) {
            texto = ((GerenteCondicaoResponse) object).getNome();
        } else if (object instanceof FuncionarioAtoResponse) {
            texto = ((FuncionarioAtoResponse) object).getNomeFuncionario();
        }

        return texto;
    }

    @OptionsItem(R.id.action)
    void acaoMenu(){
        // Confirm mode returns the raw, unencoded field text under SEARCH_TAG; otherwise the
        // action finishes with RESULT_CANCELED.
        if(isConfirm){
            Intent intent = new Intent();
            intent.putExtra(SEARCH_TAG, campoTexto.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Recria a lista de objetos com o que vem do webservice
     */
    @SuppressWarnings("unchecked")
    private List<Object> updateObjects(List<Object> objects){
        // Starts empty, so a null or empty response, or a targetClass with no matching branch,
        // produces an empty list.
        List<Object> resultado = new ArrayList<Object>();

        try {
            resultado = new ArrayList<>();

            // A null input becomes an empty list, so the loop runs zero times.
            if(CollectionUtils.isEmpty(objects)){
                objects = new ArrayList<>();
            }
            //variasveis utilizadas
            LinkedTreeMap<String, String> map;

            //Objeto resultante de cada iteracao, criado como generico para ser novamente castado
            Object obj;

            Type tokenType = getTypeToken(targetClass);

            //gera lista de objetos
            for ( int i = 0 ; i < objects.size() ; i++){
                //verifica qual é a classe esperada; como todos os itens chegam como mapa
                //e as chaves do json variam de acordo com o objeto,
                //esse algoritmo cria esta correspondencia do objeto para atribuir os atributos
                if(targetClass.equals(UnidadeCondicaoResponse.class)) {
                    //converte o item da lista em mapa
                    map = (LinkedTreeMap) objects.get(i);

                    //converte o mapa em um objto correlacionado
                    obj = new UnidadeCondicaoResponse();
                    ((UnidadeCondicaoResponse)obj).setMundo(map.get("MUNDO"));
                    ((UnidadeCondicaoResponse)obj).setDescricao(map.get("DESCRICAO"));
                    ((UnidadeCondicaoResponse)obj).setSubareaRH(map.get("SUBAREA_RH"));
                    // Each branch reads a fixed set of JSON keys whose spelling and case differ
                    // per response type, so a new target class needs its own branch listing its
                    // keys.
                    resultado.add(obj);
                } else if (targetClass.equals(SubareaCondicaoResponse.class)) {
                    //converte o item da lista em mapa
                    map = (LinkedTreeMap) objects.get(i);

                    //converte o mapa em um objto correlacionado
                    obj = new SubareaCondicaoResponse();
                    ((SubareaCondicaoResponse)obj).setIdSubarea(Long.parseLong(map.get("sin_id")));
                    ((SubareaCondicaoResponse)obj).setDescricao(map.get("sin_descricao_pt"));
                    // sin_id goes through Long.parseLong and must hold a decimal integer string;
                    // parseLong's NumberFormatException is not one of the exceptions caught below.
                    resultado.add(obj);
                } else if (targetClass.equals(EquipamentoCondicaoResponse.class)){
                    //converte o item da lista em mapa
                    map = (LinkedTreeMap) objects.get(i);

                    //converte o mapa em um objto correlacionado
                    obj = new EquipamentoCondicaoResponse();
                    ((EquipamentoCondicaoResponse)obj).setIdEquipamento(Long.parseLong(map.get("EQP_ID")));
                    ((EquipamentoCondicaoResponse)obj).setDescricao(map.get("EQP_DESCRICAO"));
                    // EQP_ID must likewise parse as a long.
                    resultado.add(obj);
                } else if (targetClass.equals(SubconjuntoCondicaoResponse.class)) {

                    //converte o item da lista em mapa
                    map = (LinkedTreeMap) objects.get(i);

                    //converte o mapa em um objto correlacionado
                    obj = new SubconjuntoCondicaoResponse();
                    ((SubconjuntoCondicaoResponse)obj).setIdEquipamento(Long.parseLong(map.get("equ_id")));
                    ((SubconjuntoCondicaoResponse)obj).setIdSubConjunto(Long.parseLong(map.get("sci_id")));
                    ((SubconjuntoCondicaoResponse)obj).setDescricao(map.get("sci_descricao_pt"));

                    // A subconjunto keeps its own id together with the id of its parent equipment,
                    // both parsed from the keys sci_id and equ_id.
                    resultado.add(obj);
                } else  if(targetClass.equals(SupervisorCondicaoResponse.class)) {
                    //converte o item da lista em mapa
                    map = (LinkedTreeMap) objects.get(i);

                    //converte o mapa em um objto correlacionado
                    obj = new SupervisorCondicaoResponse();
                    ((SupervisorCondicaoResponse)obj).setIdSupervisor(map.get("SUPERVISOR_ID"));
                    ((SupervisorCondicaoResponse)obj).setNomeSupervisor(map.get("SUPERVISOR_NOME"));
                    ((SupervisorCondicaoResponse)obj).setIdGerente(map.get("GERENTE_ID"));

                    // Supervisor ids stay strings; GERENTE_ID holds the same key that gerente
                    // results use.
                    resultado.add(obj);

                } else if(targetClass.equals(GerenteCondicaoResponse.class)){
                    //converte o item da lista em mapa
                    map = (LinkedTreeMap) objects.get(i);

                    //converte o mapa em um objto correlacionado
                    obj = new GerenteCondicaoResponse();
                    ((GerenteCondicaoResponse)obj).setIdGerente(map.get("GERENTE_ID"));
                    ((GerenteCondicaoResponse)obj).setNome(map.get("GERENTE_NOME"));
                    // Gerente ids are kept as strings, with no parsing.
                    resultado.add(obj);
                } else if(targetClass.equals(FuncionarioAtoResponse.class)){
                    //converte o item da lista em mapa
                    map = (LinkedTreeMap) objects.get(i);

                    //converte o mapa em um objto correlacionado
                    obj = new FuncionarioAtoResponse();
                    ((FuncionarioAtoResponse)obj).setIdFuncionario(map.get("FUNCIONARIO_ID"));
                    ((FuncionarioAtoResponse)obj).setNomeFuncionario(map.get("FUNCIONARIO_NOME"));
                    ((FuncionarioAtoResponse)obj).setIdSupervisor(map.get("SUPERVISOR_ID"));
                    ((FuncionarioAtoResponse)obj).setIdGerente(map.get("GERENTE_ID"));
                    // A funcionario carries its supervisor and gerente ids as strings, matching
                    // the keys of the supervisor and gerente results.
                    resultado.add(obj);
                }

            }
        } catch (JsonSyntaxException json){
            // On a JSON syntax error the user sees the failure toast, and whatever was converted
            // before the error is still returned.
            falhaBusca();
        }
        return resultado;
    }

    /**
     * Wraps target as the single type argument of a synthetic parameterized type.
     */
    private <T> Type getTypeToken(Class<T> target) {
        return new ParameterizedType(target);

    }

    /**
     * Minimal ParameterizedType: the raw type reported is Object, the sole type argument is the
     * wrapped type, and the owner is null.
     */
    private static class ParameterizedType implements java.lang.reflect.ParameterizedType {
        private Type type;

        private ParameterizedType(Type type) {
            this.type = type;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[] { type };
        }

        @Override
        public Type getRawType() {
            return Object.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only this method assigns the field.
        this.menu = menu;
        if (isConfirm) {
            // Relabels the action item in confirm mode; otherwise the title from the menu resource
            // stays.
            menu.findItem(R.id.action).setTitle("Confirmar");
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Renders each result as a single line of text through getBasedObject, so a row shows the
     * description or name field of its bean.
     */
    class Adapter extends ArrayAdapter<Object>{

        LayoutInflater mInflater;
        List<Object> listItens;
        int resource;

        public Adapter(Context context, int resource, List<Object> objects) {
            super(context, resource, objects);
            this.listItens = objects;
            this.resource = resource;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            //so cria a view se nao houver uma para reaproveitar
            if(convertView == null){
                // Inflates only when the list offers no recycled row; the resource given by
                // buscaConcluida is simple_list_item_1, whose TextView has the id text1 used
                // below.
                convertView = mInflater.inflate(resource, parent, false);
            }

            Object object = getItem(position);

            //pega o texto correto do objeto
            String texto = getBasedObject(object);

            //atualiza os campos
            ((TextView)convertView.findViewById(android.R.id.text1)).setText(texto);

            return convertView;
        }


    }

    private void verifyTitle(){
        // The title extra replaces the default title only when it is not empty.
        if (!titleActivity.equals("")){
            setTitle(titleActivity);
        }
    }
}
