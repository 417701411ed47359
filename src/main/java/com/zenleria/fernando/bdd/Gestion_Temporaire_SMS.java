/*
 * Keeps a scratch log in table_temp_track of fernando.db, each row pairing a number NUM with a
 * HENVOIE string. insert appends rows, getnum reads back the newest one for a given number, and
 * delete empties the table. Every method opens its own handle through the SQL helper and closes
 * its cursor before returning.
 */
package com.zenleria.fernando.bdd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenleria.fernando.bdd.model.Model_temporaire_sms;

import java.util.ArrayList;

public class Gestion_Temporaire_SMS 
{
	private SQL mabaseSQLite;
	private SQLiteDatabase bdd;
	private static final int VERSION_BDD = 2;
	private static final String Nom_BDD = "fernando.db";
	private static final String TABLE_temp_track = "table_temp_track";
	private static final String ID = "ID";
	private static final String NUM="NUM"; 

	private static final String HENVOIE = "HENVOIE"; 

	
	public Gestion_Temporaire_SMS(Context context){
		mabaseSQLite = new SQL(context, Nom_BDD, null, VERSION_BDD);
	}
	
	public int Count(){
		int nb=0;
		bdd = mabaseSQLite.getReadableDatabase();
		 Cursor c = bdd.query(TABLE_temp_track, new String[] {ID}, "", null, null, null, null);
	
		 if (c.getCount() == 0) { c.close(); return 0; }
		 nb=c.getCount();
		 c.close();
		
		return nb;
	}

    /**
     * Sorting by ID descending makes the first cursor row the matching row with the highest ID;
     * with rows 2 and 5 matching, row 5 is returned. Null comes back when nothing matches.
     */
    public Model_temporaire_sms getnum(String m_NUM){
        Model_temporaire_sms m_model = null;
        bdd = mabaseSQLite.getReadableDatabase();
        Cursor c = bdd.query(TABLE_temp_track, new String[] {ID,HENVOIE,NUM},NUM +" LIKE ?",new String[]{m_NUM}, null, null, ID +" DESC");

        if(c.getCount()!=0) {
            c.moveToFirst();
            m_model = new Model_temporaire_sms(c.getInt(0), c.getString(1), c.getString(2));
        }
        c.close();
        bdd.close();
        return m_model;
    }


    public ArrayList<Model_temporaire_sms> Listes(){
		ArrayList<Model_temporaire_sms> Listes=null;
		bdd = mabaseSQLite.getReadableDatabase();
		Listes = new ArrayList<Model_temporaire_sms>();
		Model_temporaire_sms m_model = null;
		 Cursor c = bdd.query(TABLE_temp_track, new String[] {ID,HENVOIE,NUM}, "", null, null, null, null);
	
		 // An empty table yields null rather than an empty list.
		 if (c.getCount() == 0) { c.close(); bdd.close(); return null; }
		 c.moveToFirst();	 
		 for(int indice=0;indice<c.getCount();indice++)
		 {
	  m_model = new Model_temporaire_sms(c.getInt(0),c.getString(1),c.getString(2));
	  
	  Listes.add(m_model);  
	 c.moveToNext();
		 }
		 c.close();
		 bdd.close();
	
		return Listes;
	}

    public void delete(){

        bdd = mabaseSQLite.getWritableDatabase();
        // The where clause "1" is true for every row, so this clears the whole table.
        bdd.delete(TABLE_temp_track, "1", null);
        bdd.close();
    }

	public void insert(Model_temporaire_sms m_model){
		
		bdd = mabaseSQLite.getWritableDatabase();
		
		     ContentValues values = new ContentValues();
	
	

		// ID is not written and is left to the database to assign.
		values.put(HENVOIE,m_model.getHENVOIE());

		values.put(NUM,m_model.getNUM());
	
		
	bdd.insert(TABLE_temp_track,  null, values);
	
	 bdd.close();
	}
	
}
