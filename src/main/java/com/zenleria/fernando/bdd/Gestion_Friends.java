/*
 * Wraps table_friends in fernando.db, a list of names. Each method opens the database through the
 * SQL helper, runs one query and closes its cursor. The white-list adapter uses isExist, insert
 * and del as a set keyed on NAME.
 */
package com.zenleria.fernando.bdd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenleria.fernando.bdd.model.Model_Friends;

import java.util.ArrayList;

public class Gestion_Friends {

	private SQL mabaseSQLite;
	private SQLiteDatabase bdd;
	private static final int VERSION_BDD = 2;
	private static final String Nom_BDD = "fernando.db";
	private static final String TABLE_Friend = "table_friends";
	private static final String ID_Friend = "ID";
	private static final String NAME_Friend="NAME";
	
	public Gestion_Friends(Context context){
		mabaseSQLite = new SQL(context, Nom_BDD, null, VERSION_BDD);
	}
	
	public int Count(){
		int nb=0;
		bdd = mabaseSQLite.getReadableDatabase();
		 Cursor c = bdd.query(TABLE_Friend, new String[] {ID_Friend}, "", null, null, null, null);
	
		 if (c.getCount() == 0) { c.close(); return 0; }
		 nb=c.getCount();
		 c.close();
		
		return nb;
	}

	/**
	 * Returns null rather than an empty list when no rows exist, so callers must test for null
	 * before iterating.
	 */
	public ArrayList<Model_Friends> Listes(){
		ArrayList<Model_Friends> Listes=null;
		bdd = mabaseSQLite.getReadableDatabase();
		Listes = new ArrayList<Model_Friends>();
	    Model_Friends m_model = null;
		 Cursor c = bdd.query(TABLE_Friend, new String[] {ID_Friend,NAME_Friend}, "", null, null, null, null);
	
		 if (c.getCount() == 0) { c.close(); bdd.close(); return null; }
		 c.moveToFirst();	 
		 for(int indice=0;indice<c.getCount();indice++)
		 {
	  // Column indexes follow the projection above: 0 is ID and 1 is NAME.
	  m_model = new Model_Friends(c.getInt(0),c.getString(1));
	  Listes.add(m_model);  
	 c.moveToNext();
		 }
		 c.close();
		 bdd.close();
	
		return Listes;
	}

	

	public Boolean isExist(String uiid){

		bdd = mabaseSQLite.getReadableDatabase();
		 // The raw value goes into LIKE, so any % or _ inside it acts as a wildcard.
		 Cursor c = bdd.query(TABLE_Friend, new String[] {ID_Friend}, NAME_Friend+" like ?", new String[]{uiid}, null, null, null);
	
		int nb=c.getCount();
		c.close();
		if(nb>0){
			return true;
		}else{
			return false;
		}
		
		
		
	}
/**
 * Nothing checks for an existing entry, so inserting one name twice stores two rows; del then
 * removes both, since it matches every row.
 */
public void insert(String Name){
		
		bdd = mabaseSQLite.getWritableDatabase();
		
		     ContentValues values = new ContentValues();
	
	
		
	
		values.put(NAME_Friend,Name);
	
	
		
	bdd.insert(TABLE_Friend,  null, values);
	
	 bdd.close();
	}

public void del(String name)
{
    bdd = mabaseSQLite.getWritableDatabase();
    bdd.delete(TABLE_Friend, NAME_Friend+" like ?", new String[]{name});
    bdd.close();
}

}
