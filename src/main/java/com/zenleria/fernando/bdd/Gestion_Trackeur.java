/*
 * Records sessions in table_track of fernando.db as a start write followed by a finish write.
 * insertDebut appends a row holding HDEBUT and ACT with placeholder finish fields. insertFin later
 * fills HFIN, DST, NUMBERTEL and NUMBERSMS on the row with the highest ID, found by LastID. So a
 * start must be recorded before its finish, and LastTrack reads the newest row back.
 */
package com.zenleria.fernando.bdd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenleria.fernando.bdd.model.Model_track;

import java.util.ArrayList;

public class Gestion_Trackeur {

	
	
	private SQL mabaseSQLite;
	private SQLiteDatabase bdd;
	private static final int VERSION_BDD = 2;
	private static final String Nom_BDD = "fernando.db";
	private static final String TABLE_Track = "table_track";
	private static final String ID = "ID";
	private static final String HDEBUT="HDEBUT";
	private static final String HFIN="HFIN";
	private static final String ACT="ACT";
	private static final String DST="DST";
	private static final String NUMBERTEL="NUMBERTEL";
	private static final String NUMBERSMS="NUMBERSMS";
	
	public Gestion_Trackeur(Context context){
		mabaseSQLite = new SQL(context, Nom_BDD, null, VERSION_BDD);
	}
	
	public int Count(){
		int nb=0;
		bdd = mabaseSQLite.getReadableDatabase();
		 Cursor c = bdd.query(TABLE_Track, new String[] {ID}, "", null, null, null, null);
	
		 if (c.getCount() == 0) { c.close(); return 0; }
		 nb=c.getCount();
		 c.close();
		
		return nb;
	}

	public ArrayList<Model_track> Listes(){
		ArrayList<Model_track> Listes=null;
		bdd = mabaseSQLite.getReadableDatabase();
		Listes = new ArrayList<Model_track>();
		Model_track m_model = null;
		 // Columns come back as ID, HDEBUT, HFIN, ACT, DST, NUMBERTEL, NUMBERSMS, and the
		 // Model_track constructor takes them in that order: strings for the two times and ints
		 // for the rest.
		 Cursor c = bdd.query(TABLE_Track, new String[] {ID,HDEBUT,HFIN,ACT,DST,NUMBERTEL,NUMBERSMS}, null, null, null, null, null);
	
		 if (c.getCount() == 0) { c.close(); bdd.close(); return null; }
		 c.moveToFirst();	 
		 for(int indice=0;indice<c.getCount();indice++)
		 {
	  m_model = new Model_track(c.getInt(0),c.getString(1),c.getString(2),c.getInt(3),c.getInt(4),c.getInt(5),c.getInt(6));
	  
	  Listes.add(m_model);  
	 c.moveToNext();
		 }
		 c.close();
		 bdd.close();
	
		return Listes;
	}


    public Model_track LastTrack(){
        bdd = mabaseSQLite.getReadableDatabase();

        Model_track m_model = null;
        // Descending ID order puts the newest session first; an empty table returns null.
        Cursor c = bdd.query(TABLE_Track, new String[] {ID,HDEBUT,HFIN,ACT,DST,NUMBERTEL,NUMBERSMS}, null, null, null, null, ID+" Desc");

        if (c.getCount() == 0) { c.close(); return null; }
        c.moveToFirst();

            m_model = new Model_track(c.getInt(0),c.getString(1),c.getString(2),c.getInt(3),c.getInt(4),c.getInt(5),c.getInt(6));


            c.close();
            bdd.close();

        return m_model;
    }

    public int LastID(){
        int i=0;
        bdd = mabaseSQLite.getReadableDatabase();

        Cursor c = bdd.query(TABLE_Track, new String[] {ID}, null, null, null, null, ID+" Desc");

        // With no rows this returns 0, so a following insertFin targets ID 0.
        if (c.getCount() == 0) { c.close(); bdd.close(); return i; }
        c.moveToFirst();

        i=c.getInt(0);


        c.close();
        bdd.close();


        return i;
    }
	public void insertDebut(String m_debut,int m_ACT){

		bdd = mabaseSQLite.getWritableDatabase();
		
		     ContentValues values = new ContentValues();

		values.put(HDEBUT,m_debut);

		values.put(ACT,m_ACT);
		
        values.put(DST,0);

		// HFIN starts as "0000" and the counters as 0 until insertFin overwrites them.
		values.put(HFIN,"0000");

		values.put(NUMBERTEL,0);
		values.put(NUMBERSMS,0);
		
	bdd.insert(TABLE_Track,  null, values);
	
	 bdd.close();
	}
	
	public void insertFin(String m_fin,int m_DST,int m_tel,int m_sms){
		
		// LastID runs before the writable handle is opened because it reassigns and closes the
		// shared bdd field. With rows 3 and 4, it returns 4 and only row 4 is updated.
		int id=LastID();
		bdd = mabaseSQLite.getWritableDatabase();
		
		     ContentValues values = new ContentValues();

		values.put(HFIN,m_fin);

		values.put(DST,m_DST);

	
		values.put(NUMBERTEL,m_tel);
		values.put(NUMBERSMS,m_sms);

	
	
	
		
	bdd.update(TABLE_Track,  values,ID+" = "+id, null);
	
	 bdd.close();
	}	
	
}
