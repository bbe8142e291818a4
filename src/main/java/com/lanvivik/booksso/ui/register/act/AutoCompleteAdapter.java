/*
 * Adapts search results for an autocomplete field, with the TipoBusca given at construction
 * choosing which name each row shows and each match uses. getFilter returns employeeFilter. Its
 * performFiltering builds a new suggestion list from the full copy held in resultados, matching
 * names by case-insensitive prefix, or keeping every result for TipoBusca.TIPO. Its publishResults
 * then replaces the adapter's visible items. getNameFromType supplies the name both for matching
 * and for the text placed in the field when a result is chosen.
 */
package com.lanvivik.booksso.ui.register.act;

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

public class AutoCompleteAdapter
        extends ArrayAdapter<ResultadoBusca> implements Filterable {

    private int resourceId;
    private List<ResultadoBusca> suggestions;
    private List<ResultadoBusca> resultados;
    private Context mContext;
    private LayoutInflater mInflater;
    private TipoBusca tipo;

    /**
     * tipo fixes the name getter for the adapter's whole lifetime.
     */
    public AutoCompleteAdapter(Context context, int textViewResourceId, TipoBusca tipo, List<ResultadoBusca> resultados) {
        super(context, textViewResourceId, resultados);
        this.mContext = context;
        this.resourceId = textViewResourceId;
        this.tipo = tipo;
        // The list passed to ArrayAdapter is edited by clear() and add() in publishResults, so
        // resultados keeps its own copy of the full data for later filtering.
        this.resultados = new ArrayList<ResultadoBusca>(resultados);
        this.mInflater = LayoutInflater.from(context);
        this.suggestions = new ArrayList<ResultadoBusca>();
        // With notify-on-change enabled, each clear and add in publishResults also notifies
        // observers.
        setNotifyOnChange(true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if(row == null) {
            // Rows are reused when possible; a new row inflates resourceId, which must contain a
            // TextView with id text1.
            row = mInflater.inflate(resourceId, parent, false);
        }

        TextView tv = (TextView) row.findViewById(android.R.id.text1);
        ResultadoBusca pessoa = getItem(position);
        if (tipo == TipoBusca.TIPO_FUNCIONARIO) {
            tv.setText(pessoa.getNomeFuncionario());
        } else if (tipo == TipoBusca.TIPO_GERENTE) {
            tv.setText(pessoa.getNomeGerente());
        } else if (tipo == TipoBusca.TIPO_SUPERVISOR) {
            tv.setText(pessoa.getNomeSupervisor());
        } else if (tipo == TipoBusca.TIPO) {
            tv.setText(pessoa.getMessageLoading());
        }
        return row;
    }

    @Override
    public Filter getFilter() {
        return employeeFilter;
    }

    Filter employeeFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            return getNameFromType(resultValue);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults;
            if (constraint != null) {
                if (!tipo.equals(TipoBusca.TIPO)) {
                    suggestions = new ArrayList<ResultadoBusca>();
                    for (ResultadoBusca resultado : resultados) {
                        // Both sides are lower-cased, so the constraint "jo" matches "João" and
                        // "jose" but not "Ajo", since only prefixes count.
                        if (getNameFromType(resultado).toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            suggestions.add(resultado);
                        }
                    }
                } else {
                    // For TIPO every result is suggested.
                    suggestions = new ArrayList<ResultadoBusca>(resultados);
                }

                filterResults = new FilterResults();
                // Each pass fills a new suggestions list, so the worker thread never changes a list
                // that publishResults is reading on the main thread.
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
            } else {
                // A null constraint gives count 0, so publishResults leaves the items in place and
                // only invalidates.
                filterResults = new FilterResults();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            ArrayList<ResultadoBusca> filteredList = (ArrayList<ResultadoBusca>) results.values;
            // With no matches the old items stay and observers are told the data is invalid;
            // otherwise the list is replaced item by item.
            if(results.count > 0) {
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


    private String getNameFromType(Object resultado) {
        if (tipo == TipoBusca.TIPO_FUNCIONARIO) {
            return ((ResultadoBusca) resultado).getNomeFuncionario();
        } else if (tipo == TipoBusca.TIPO_GERENTE) {
            return ((ResultadoBusca) resultado).getNomeGerente();
        } else if (tipo == TipoBusca.TIPO_SUPERVISOR) {
            return ((ResultadoBusca) resultado).getNomeSupervisor();
        }

        // TIPO and any unlisted type get an empty name here; filtering avoids this for TIPO by
        // keeping every result.
        return new String();
    }
}
