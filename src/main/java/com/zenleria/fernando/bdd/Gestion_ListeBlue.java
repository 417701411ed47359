/*
 * Stores Bluetooth entries in table_blue of fernando.db, opened through the SQL helper with the
 * same file name and version as the other Gestion classes here. Entries are keyed on UIID: the
 * Bluetooth adapter checks them with isExist and toggles them with insert and del.
 */
package com.zenleria.fernando.bdd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenleria.fernando.bdd.model.Model_listblue;

import java.util.ArrayList;

public class Gestion_ListeBlue {

	private SQL mabaseSQLite;
	private SQLiteDatabase bdd;
	private static final int VERSION_BDD = 2;
	private static final String Nom_BDD = "fernando.db";
	private static final String TABLE_BLUE = "table_blue";
	private static final String ID_BLUE = "ID";
	private static final String NAME_BLUE="NAME";
	private static final String UIID_BLUE="UIID";
	
	public Gestion_ListeBlue(Context context){
		mabaseSQLite = new SQL(context, Nom_BDD, null, VERSION_BDD);
	}
	
	public int Count(){
		int nb=0;
		bdd = mabaseSQLite.getReadableDatabase();
		 Cursor c = bdd.query(TABLE_BLUE, new String[] {ID_BLUE}, "", null, null, null, null);
	
		 if (c.getCount() == 0) { c.close(); return 0; }
		 nb=c.getCount();
		 c.close();
		
		return nb;
	}

	/**
	 * Returns null, not an empty list, on an empty table. Otherwise it returns one Model_listblue
	 * per row, built from ID, NAME and UIID in projection order.
	 */
	public ArrayList<Model_listblue> Listes(){
		ArrayList<Model_listblue> Listes=null;
		bdd = mabaseSQLite.getReadableDatabase();
		Listes = new ArrayList<Model_listblue>();
		Model_listblue m_model = null;
		 Cursor c = bdd.query(TABLE_BLUE, new String[] {ID_BLUE,NAME_BLUE,UIID_BLUE}, "", null, null, null, null);
	
		 if (c.getCount() == 0) { c.close(); bdd.close(); return null; }
		 c.moveToFirst();	 
		 for(int indice=0;indice<c.getCount();indice++)
		 {
	  m_model = new Model_listblue(c.getInt(0),c.getString(1),c.getString(2));
	  Listes.add(m_model);  
	 c.moveToNext();
		 }
		 c.close();
		 bdd.close();
	
		return Listes;
	}



public void insert(String Name){
		
		bdd = mabaseSQLite.getWritableDatabase();
		
		     ContentValues values = new ContentValues();

		// The one argument fills both NAME and UIID, so a row added here has the same name and
		// identifier.
		values.put(NAME_BLUE,Name);
		values.put(UIID_BLUE,Name);
	
	
		
	bdd.insert(TABLE_BLUE,  null, values);
	
	 bdd.close();
	}

	public Boolean isExist(String uiid){

		bdd = mabaseSQLite.getReadableDatabase();
		 Cursor c = bdd.query(TABLE_BLUE, new String[] {ID_BLUE}, UIID_BLUE+" like ?", new String[]{uiid}, null, null, null);
	
		int nb=c.getCount();
		c.close();
		if(nb>0){
			return true;
		}else{
			return false;
		}
		
		
		
	}

    /**
     * Deletes every row whose UIID matches by LIKE, the same test isExist uses, so duplicate
     * inserts are removed together.
     */
    public void del(String uiid)
    {
        bdd = mabaseSQLite.getWritableDatabase();
        bdd.delete(TABLE_BLUE, UIID_BLUE+" like ?", new String[]{uiid});
        bdd.close();
    }

	
}
