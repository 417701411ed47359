/*
 * Shows one row per String array, label at index 0 and identifier at index 1, with a checkbox
 * whose state mirrors the friends table. getView asks Gestion_Friends.isExist to set the box, and
 * a click writes the change back through insert or del. So the table, not the adapter, keeps the
 * checked state across redraws.
 */
package com.zenleria.fernando.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenleria.fernando.R;
import com.zenleria.fernando.bdd.Gestion_Friends;

import java.util.ArrayList;

public class Adapter_Listes_Blanches extends ArrayAdapter<String[]> {
private final Context context;
private final ArrayList<String[]> values;
private Gestion_Friends gestion_friends;

public Adapter_Listes_Blanches(Context context, ArrayList<String[]> values) {
	// row_bluetooth only serves as the ArrayAdapter default layout; getView inflates row_white
	// itself.
	super(context, R.layout.row_bluetooth, values);
	this.context = context;
	this.values = values;

	gestion_friends=new Gestion_Friends(context);
}

@Override
public View getView(final int position, View convertView, ViewGroup parent) {
	LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	// A fresh row is inflated on each call, without using convertView, so every click listener is
	// bound to its own position and checkbox.
	View rowView = inflater.inflate(R.layout.row_white, parent, false);
	TextView textView = rowView.findViewById(R.id.label_chid);
	final CheckBox ck1=rowView.findViewById(R.id.checkBox1);

    String labels=values.get(position)[0];
    final String uiid=values.get(position)[1];
	textView.setText(labels);

    if(gestion_friends.isExist(uiid)){
        ck1.setChecked(true);
    }else {
        ck1.setChecked(false);
    }
 ck1.setOnClickListener(new View.OnClickListener() {
	
	public void onClick(View v) {
		if(ck1.isChecked()){
            gestion_friends.insert(values.get(position)[1]);
			
			}else{
            gestion_friends.del(values.get(position)[1]);
			}
		 
		
	}
});
	return rowView;
}
@Override
public int getCount() {
	return values.size();
}
@Override
public String[] getItem(int position) {
	return values.get(position);
}

@Override
public long getItemId(int position) {
	return position;
}

}
