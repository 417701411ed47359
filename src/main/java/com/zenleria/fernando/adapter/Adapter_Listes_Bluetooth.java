/*
 * Shows one row per String array, name at index 0 and identifier at index 1, with a Bluetooth icon
 * and a checkbox tied to table_blue through Gestion_ListeBlue. The box is set from isExist on the
 * identifier, and a click passes that same identifier to insert or del. Checking a row adds its
 * stored entry and unchecking removes it.
 */
package com.zenleria.fernando.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenleria.fernando.R;
import com.zenleria.fernando.bdd.Gestion_ListeBlue;

import java.util.ArrayList;

public class Adapter_Listes_Bluetooth extends ArrayAdapter<String[]> {
private final Context context;
private final ArrayList<String[]> values;
private Gestion_ListeBlue gestion_listeBlue;

public Adapter_Listes_Bluetooth(Context context, ArrayList<String[]> values) {
	super(context, R.layout.row_bluetooth, values);
	this.context = context;
	this.values = values;

	gestion_listeBlue=new Gestion_ListeBlue(context);
}

@Override
public View getView(final int position, View convertView, ViewGroup parent) {
	LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	// Each call inflates a new row, so the click listener below captures this row's position and
	// checkbox.
	View rowView = inflater.inflate(R.layout.row_bluetooth, parent, false);
	TextView textView = rowView.findViewById(R.id.label_chid);
	textView.setText(values.get(position)[0]);
	final CheckBox ck1=rowView.findViewById(R.id.checkBox1);
	ImageView imageView = rowView
			.findViewById(R.id.icon_connected);
imageView.setImageResource(R.drawable.ic_menu_bluetooth);

	
	if(gestion_listeBlue.isExist(values.get(position)[1])){
		ck1.setChecked(true);
	}else {
		ck1.setChecked(false);
	}
 ck1.setOnClickListener(new View.OnClickListener() {
	
	public void onClick(View v) {
		// By the time onClick runs, the checkbox has already toggled, so checked means the user
		// has just selected it.
		if(ck1.isChecked()){
			gestion_listeBlue.insert(values.get(position)[1]);
			
			}else{
				gestion_listeBlue.del(values.get(position)[1]);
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
