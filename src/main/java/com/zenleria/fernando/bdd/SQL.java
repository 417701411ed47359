/*
 * Defines the SQLite schema of the app's local database as five tables, each keyed by an
 * autoincrement ID. String constants are concatenated into CREATE TABLE statements. Android's open
 * helper calls onCreate once, when the database file is first made. It calls onUpgrade when the
 * stored version is lower than the one passed to the constructor, and that path drops every table
 * and rebuilds it, so stored rows do not survive a version change.
 */
package com.zenleria.fernando.bdd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQL extends SQLiteOpenHelper {

    /**
     * The version argument drives upgrades: opening a database recorded at version 1 with version
     * 2 here runs onUpgrade once before the database is handed out.
     */
    public SQL(Context context, String name, SQLiteDatabase.CursorFactory factory,
               int version) {
        super(context, name, factory, version);
    }

    /**
     * The CREATE statements lack IF NOT EXISTS, so this may only run on an empty database, as the
     * helper does on first creation.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_BDD_TABLE);
         db.execSQL(CREATE_BDD_TABLE_BLUE);
        db.execSQL(CREATE_BDD_TABLE_friends);
        db.execSQL(CREATE_BDD_TABLE_Track);
        db.execSQL(CREATE_BDD_TABLE_temp_track);


    }

    /**
     * Both version numbers are ignored: any increase, whether 1 to 2 or 1 to 5, wipes all five
     * tables instead of migrating their rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MODE + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BLUE + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Friend + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Track + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_temp_track + ";");
        // Recreating only after every DROP matters, since each CREATE would fail on a table that
        // still exists.
        onCreate(db);
    }

    /**
     * Column constants for table_mode. The Java names do not always match the column text: Activer
     * is column MODE and VOICE is column FILTREGPS.
     */
    private static final String TABLE_MODE = "table_mode";
    private static final String ID = "ID";
    private static final String Activer = "MODE";
    private static final String SMS = "SMS";
    private static final String URGENT = "URGENT";
    private static final String NUMBERTEL = "NUMBERTEL";
    private static final String NUMBERSMS = "NUMBERSMS";
    private static final String VOICE = "FILTREGPS";
    private static final String UIID = "UIID";
    private static final String FILTREAPPEL = "FILTREAPPEL";
    private static final String FILTRESMS = "FILTRESMS";
    private static final String NUMBERTELTemp = "NUMBERTELTemp";
    private static final String NUMBERSMSTemp = "NUMBERSMSTemp";
    private static final String RINGTONE = "RINGTONE";

    /**
     * Every column is NOT NULL, so an insert must supply all twelve non-key values or SQLite
     * rejects the row.
     */
    private static final String CREATE_BDD_TABLE = "CREATE TABLE " + TABLE_MODE + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + URGENT + " INTEGER NOT NULL, " + Activer + " INTEGER NOT NULL, "
            + UIID + " TEXT NOT NULL, "
            + FILTREAPPEL + " TEXT NOT NULL, "
            + FILTRESMS + " TEXT NOT NULL, "
            + VOICE + " TEXT NOT NULL, "
            + SMS + " TEXT NOT NULL, "
            + NUMBERTEL + " INTEGER NOT NULL, "
            + NUMBERTELTemp + " INTEGER NOT NULL, "
            + NUMBERSMSTemp + " INTEGER  NOT NULL, "
            + NUMBERSMS + " INTEGER NOT NULL,"
            + RINGTONE + " INTEGER NOT NULL);";


    private static final String TABLE_BLUE = "table_blue";
    private static final String ID_BLUE = "ID";
    private static final String NAME_BLUE = "NAME";
    private static final String UIID_BLUE = "UIID";

    private static final String CREATE_BDD_TABLE_BLUE = "CREATE TABLE " + TABLE_BLUE + " ("
            + ID_BLUE + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + NAME_BLUE + " TEXT NOT NULL,"
            + UIID_BLUE + " TEXT NOT NULL);";


    private static final String TABLE_Friend = "table_friends";
    private static final String ID_Friend = "ID";
    private static final String NAME_Friend = "NAME";

    private static final String CREATE_BDD_TABLE_friends = "CREATE TABLE " + TABLE_Friend + " ("
            + ID_Friend + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + NAME_Friend + " TEXT NOT NULL);";


    private static final String TABLE_Track = "table_track";
    private static final String HDEBUT = "HDEBUT";
    private static final String HFIN = "HFIN";
    private static final String DST = "DST";
    private static final String ACT = "ACT";

    /**
     * Reuses the ID, NUMBERTEL and NUMBERSMS constants for its own columns. Unlike table_mode,
     * every non-key column here allows NULL, so partial rows are accepted.
     */
    private static final String CREATE_BDD_TABLE_Track = "CREATE TABLE " + TABLE_Track + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + HDEBUT + " TEXT NULL, "
            + HFIN + " TEXT NULL, "
            + ACT + " INTEGER NULL, "
            + DST + " INTEGER NULL, "
            + NUMBERTEL + " INTEGER  NULL, "
            + NUMBERSMS + " INTEGER NULL);";

    private static final String TABLE_temp_track = "table_temp_track";
    private static final String HENVOIE = "HENVOIE";
    private static final String NUM = "NUM";

    /**
     * Both non-key columns are NOT NULL text, so each row needs both an HENVOIE and a NUM value.
     */
    private static final String CREATE_BDD_TABLE_temp_track = "CREATE TABLE " + TABLE_temp_track + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + HENVOIE + " TEXT NOT NULL,"
            + NUM + " TEXT NOT NULL);";
}
