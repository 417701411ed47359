/*
 * Reads each phone row of the contacts provider, name and number, sorted by name. It normalises
 * each number and hands the list of {name, number} pairs to Adapter_Listes_Blanches.
 */
package com.zenleria.fernando.view;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.zenleria.fernando.adapter.Adapter_Listes_Blanches;

import java.util.ArrayList;

/**
 * Friends list: the phone's contacts that have a number, ticked when their number is in
 * table_friends.
 */
public class View_Listes_Blanches extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String[]> contacts = new ArrayList<String[]>();
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
				null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Normalisation drops spaces and dots and turns +33 into 0, e.g. "+33 6 12 34 56
				// 78" becomes "0612345678"; replace acts on every occurrence, not only a prefix.
				String numero = cursor.getString(1).replace(" ", "").replace("+33", "0").replace(".", "");
				contacts.add(new String[]{cursor.getString(0), numero});
			}
			cursor.close();
		}
		setListAdapter(new Adapter_Listes_Blanches(this, contacts));
	}
}
