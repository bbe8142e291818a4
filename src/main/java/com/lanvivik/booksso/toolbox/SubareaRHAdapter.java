/*
 * An ArrayAdapter for SubareaRH that lets the superclass inflate or recycle each row, then
 * replaces the row's text1 label with the item's description.
 */
package com.lanvivik.booksso.toolbox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanvivik.booksso.bean.SubareaRH;

import java.util.List;

public class SubareaRHAdapter extends ArrayAdapter<SubareaRH> {

    public SubareaRHAdapter(Context context, int resource, List<SubareaRH> objects) {
        // The layout resource must contain a TextView with id android.R.id.text1.
        super(context, resource, android.R.id.text1, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getDescricao());
        return view;
    }
}
