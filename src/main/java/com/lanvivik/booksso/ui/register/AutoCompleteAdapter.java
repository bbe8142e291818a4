/*
 * Feeds a filterable dropdown with ResultadoBusca rows, showing and matching on the name field
 * picked by the TipoBusca given at construction. Typed text goes to employeeFilter:
 * performFiltering builds a fresh list from the private copy resultados, and publishResults swaps
 * it into the adapter's own item list, which getView renders through getItem. For TipoBusca.TIPO
 * nothing is filtered and each row shows its loading message instead of a name.
 */
package com.lanvivik.booksso.ui.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.lanvivik.booksso.integration.bean.busca.ResultadoBusca;
import com.lanvivik.booksso.integration.bean.busca.TipoBusca;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteAdapter extends ArrayAdapter<ResultadoBusca> implements Filterable {
    /**
     * suggestions holds the latest filter output and is replaced, not reused, on each pass;
     * resultados is the unfiltered source.
     */
    private List<ResultadoBusca> resultados, suggestions;
    private Context mContext;
    private int resourceId;
    private LayoutInflater mInflater;
    private TipoBusca tipo;

    public AutoCompleteAdapter(Context context, int resourceId,
                               TipoBusca tipo, List<ResultadoBusca> objects) {
        super(context, resourceId, objects);
        mContext = context;
        this.resourceId = resourceId;
        this.tipo = tipo;
        // resultados is a copy of the list the ArrayAdapter holds, so clear() and add() in
        // publishResults leave the source that later filtering reads whole.
        this.resultados = new ArrayList<ResultadoBusca>(objects);
        mInflater = LayoutInflater.from(context);
        suggestions = new ArrayList<ResultadoBusca>();
        // With notify-on-change on, each clear() and add() in publishResults already notifies
        // observers, besides the explicit notifyDataSetChanged call.
        setNotifyOnChange(true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; the resourceId layout needs a TextView with
        // id android.R.id.text1 for the text to be set.
        View view = convertView;

        if (view == null) {
            view = mInflater.inflate(resourceId, parent, false);
        }
        TextView textView = (TextView) view.findViewById(android.R.id.text1);

        ResultadoBusca resultado = getItem(position);

        if (tipo == TipoBusca.TIPO_FUNCIONARIO)
            textView.setText(resultado.getNomeFuncionario());
        else if (tipo == TipoBusca.TIPO_GERENTE)
            textView.setText(resultado.getNomeGerente());
        else if (tipo == TipoBusca.TIPO_SUPERVISOR)
            textView.setText(resultado.getNomeSupervisor());
        else if (tipo == TipoBusca.TIPO)
            textView.setText(resultado.getMessageLoading());

        return view;
    }

    @Override
    public Filter getFilter() {
        // Replaces ArrayAdapter's default filter, so typed text is matched against the name from
        // getNameFromType rather than toString().
        return employeeFilter;
    }

    Filter employeeFilter = new Filter() {

        @Override
        public String convertResultToString(Object resultValue) {
            // Gives the text of a chosen suggestion; for TIPO this is the empty string from
            // getNameFromType.
            return getNameFromType(resultValue);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on the Filter's worker thread; only publishResults, on the UI thread, changes
            // the adapter's list.
            FilterResults filterResults;
            if (constraint != null) {
                // Each pass fills a new list, so a list already handed to publishResults is never
                // changed by a later pass.
                suggestions = new ArrayList<ResultadoBusca>();

                // The loading row is never filtered; each pass shows one copy of resultados.
                if (tipo.equals(TipoBusca.TIPO)) {
                    suggestions.addAll(resultados);
                } else {
                    suggestions.clear();
                    for (ResultadoBusca person : resultados) {
                        // Case-insensitive prefix match: constraint "ma" keeps "Maria" and
                        // "MARCOS" but not "Ana Maria".
                        if (getNameFromType(person).toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            suggestions.add(person);
                        }
                    }
                }
                filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
            } else {
                // A null constraint yields null values and count 0, so publishResults only
                // invalidates and leaves the list as it is.
                filterResults = new FilterResults();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            ArrayList<ResultadoBusca> filteredList = (ArrayList<ResultadoBusca>) results.values;
            // With zero matches the current items stay and observers are told the data is invalid;
            // otherwise the adapter list is replaced by the filtered one.
            if (results.count > 0) {
                clear();
                for (ResultadoBusca c : filteredList) {
                    add(c);
                }
                notifyDataSetChanged();

            } else {
                notifyDataSetInvalidated();
            }
        }
    };

    private String getNameFromType(Object object) {
        // Picks the name getter from tipo; any other tipo, TIPO included, gives an empty string.
        if (tipo == TipoBusca.TIPO_FUNCIONARIO)
            return ((ResultadoBusca) object).getNomeFuncionario();
        else if (tipo == TipoBusca.TIPO_GERENTE)
            return ((ResultadoBusca) object).getNomeGerente();
        else if (tipo == TipoBusca.TIPO_SUPERVISOR)
            return ((ResultadoBusca) object).getNomeSupervisor();
        else {
            return new String();
        }
    }
}
