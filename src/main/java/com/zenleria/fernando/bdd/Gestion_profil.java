/*
 * Reads and writes rows of table_mode in fernando.db through Model_profil. get returns the first
 * row the query yields, insert adds a row from a model, and modif or modif_text rewrite the row
 * whose ID equals the model's ID. Some constants differ from their column names: Activer maps to
 * MODE and VOICE to FILTREGPS.
 */
package com.zenleria.fernando.bdd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenleria.fernando.bdd.model.Model_profil;

public class Gestion_profil {
	private SQL mabaseSQLite;
	private SQLiteDatabase bdd;
	private static final int VERSION_BDD = 2;
	private static final String Nom_BDD = "fernando.db";
	private static final String TABLE_MODE = "table_mode";
	private static final String ID = "ID";
	private static final String URGENT="URGENT";
	private static final String Activer="MODE";
    private static final String SMS="SMS";
    private static final String NUMBERTEL="NUMBERTEL";
    private static final String UIID="UIID";
    private static final String NUMBERSMS="NUMBERSMS";
    private static final String VOICE="FILTREGPS";
    private static final String FILTREAPPEL="FILTREAPPEL";
    private static final String FILTRESMS="FILTRESMS";
    private static final String NUMBERSMSTemp="NUMBERSMSTemp";
    private static final String NUMBERTELTemp="NUMBERTELTemp";
    private static final String RINGTONE="RINGTONE";

	public Gestion_profil(Context context){
		mabaseSQLite = new SQL(context, Nom_BDD, null, VERSION_BDD);
	}
	
	public int Count(){
		int nb=0;
		bdd = mabaseSQLite.getReadableDatabase();
		 Cursor c = bdd.query(TABLE_MODE, new String[] {ID}, "", null, null, null, null);
	
		 if (c.getCount() <= 0) { c.close(); return 0; }
		 nb=c.getCount();
		 c.close();
		
		return nb;
	}

	public Model_profil get(){
		Model_profil m_model = null;
		bdd = mabaseSQLite.getReadableDatabase();
		
		 // Projection order sets the indexes below: 0 ID, 1 MODE, 2 SMS, 3 URGENT, 4 NUMBERTEL, 5
		 // NUMBERSMS, 6 FILTREGPS, 7 UIID, 8 FILTREAPPEL, 9 FILTRESMS, 10 NUMBERTELTemp, 11
		 // NUMBERSMSTemp, 12 RINGTONE. Changing this list means changing the constructor call to
		 // match.
		 Cursor c = bdd.query(TABLE_MODE, new String[] {ID,Activer,SMS,URGENT,NUMBERTEL,NUMBERSMS,VOICE,UIID,FILTREAPPEL,FILTRESMS,NUMBERTELTemp,NUMBERSMSTemp,RINGTONE}, null, null, null, null, null);
	
		 // No ordering is requested, so with several rows SQLite decides which comes first; with
		 // none, null is returned.
		 if(c.getCount()!=0){
			 c.moveToFirst();
			 // Only SMS and UIID are read as strings; every other column is read as an int.
			 m_model = new Model_profil(c.getInt(0),c.getInt(1),c.getString(2),c.getInt(3),c.getInt(4),c.getInt(5),c.getInt(6),c.getString(7),c.getInt(8),c.getInt(9),c.getInt(10),c.getInt(11),c.getInt(12));

			
	
			 bdd.close();
		 }
		 c.close();
		
return m_model;
	}
	
	public void insert(Model_profil m_model){
		
		bdd = mabaseSQLite.getWritableDatabase();
		
		     ContentValues values = new ContentValues();

	values.put(URGENT,m_model.getURGENT());
	

		values.put(Activer,m_model.getActiver());
		

		values.put(SMS,m_model.getSMS());
	

        values.put(UIID,m_model.getUIID());

        values.put(FILTREAPPEL,m_model.getFILTREAPPEL());
        values.put(FILTRESMS,m_model.getFILTRESMS());
        values.put(VOICE,m_model.getVOICE());

        values.put(NUMBERSMSTemp,m_model.getNUMBERSMSTemp());
        values.put(NUMBERTELTemp,m_model.getNUMBERTELTemp());
        values.put(NUMBERTEL,m_model.getNUMBERTEL());
        values.put(NUMBERSMS,m_model.getNUMBERSMS());
        values.put(RINGTONE,m_model.getRingtone());

	// Nothing stops a second insert, so calling this when Count already returns 1 leaves two rows.
	bdd.insert(TABLE_MODE,  null, values);
	
	 bdd.close();
	}

    public void modif(Model_profil m_model){

        bdd = mabaseSQLite.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(URGENT,m_model.getURGENT());


        values.put(Activer,m_model.getActiver());


        values.put(SMS,m_model.getSMS());

        values.put(NUMBERTEL,m_model.getNUMBERTEL());
        values.put(NUMBERSMS,m_model.getNUMBERSMS());
        values.put(UIID,m_model.getUIID());

        values.put(FILTREAPPEL,m_model.getFILTREAPPEL());
        values.put(FILTRESMS,m_model.getFILTRESMS());
        values.put(VOICE,m_model.getVOICE());

        values.put(NUMBERSMSTemp,m_model.getNUMBERSMSTemp());
        values.put(NUMBERTELTemp,m_model.getNUMBERTELTemp());

        values.put(RINGTONE,m_model.getRingtone());

        // The row is chosen by the model's ID, so a model built with an ID that is not in the
        // table changes nothing.
        bdd.update(TABLE_MODE,  values,ID+" = "+m_model.getID(), null);

        bdd.close();
    }


public void modif_text(Model_profil m_model){

	
	bdd = mabaseSQLite.getWritableDatabase();
	
	     ContentValues values = new ContentValues();

	
	// Only the SMS column is written; all other columns of that row keep their values.
	values.put(SMS,m_model.getSMS());

	

	
	bdd.update(TABLE_MODE,  values,ID+" = "+m_model.getID(), null);
	
	 bdd.close();
	}
}
