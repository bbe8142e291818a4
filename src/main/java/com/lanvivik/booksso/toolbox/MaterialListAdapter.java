/*
 * Renders an array of arbitrary objects into a list, writing one text label per row into the
 * android.R.id.text1 view of the given row layout.
 */
package com.lanvivik.booksso.toolbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanvivik.booksso.bean.turno.Turno;

public class MaterialListAdapter extends ArrayAdapter<Object> {

	Object[] objects;
    LayoutInflater mInflater;
    int resource;
	
	public MaterialListAdapter(Context context, int resource, Object[] objects) {
		super(context, resource, objects);
		this.objects = objects;
        this.resource = resource;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		
		// Rows are inflated only when no recycled view is offered. The layout must contain a
		// TextView with id text1, or the setText call throws.
		if (convertView == null) {
			view = mInflater.inflate(resource, parent, false);
		} else {
			view = convertView;
		}
		((TextView)view.findViewById(android.R.id.text1)).setText(getDescriptionBasedObject(getItem(position)));
		
		return view;
	}
	
	/**
	 * Only Turno items get a label, taken from getDescricao(); any other object, including null,
	 * yields an empty string.
	 */
	private String getDescriptionBasedObject(Object object) {
		String description = "";
		if (object instanceof Turno) {
			description = ((Turno)object).getDescricao();
		}
		
		return description;
	}
}
