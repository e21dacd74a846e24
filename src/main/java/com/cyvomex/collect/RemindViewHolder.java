/*
 * Caches the child views of one reminder row so RemindAdapter.getView can rebind a recycled row
 * without looking its views up again; the adapter fills these fields on first inflation.
 */
package com.cyvomex.collect;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RemindViewHolder {
	
	final RemindAdapter adapter;
	
	public RemindViewHolder(RemindAdapter adapter){
		this.adapter = adapter;
	}
	
	public TextView durationView;
	public ImageView iconView;
	public TextView timeView;
	public TextView contentView;
	public ImageView goView;
	
	public Button alterButton;
	public Button deleteButton;
	public LinearLayout container;
	public LinearLayout rightLayout;
}
