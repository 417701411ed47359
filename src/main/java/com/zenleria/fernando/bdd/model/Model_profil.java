/*
 * Plain in-memory holder for one profile, with one field per non-key column of the table_mode
 * schema plus its ID. Each field is read and written through a getter and setter pair. Nothing
 * here validates or touches the database; values pass through unchanged, so any non-null rule
 * comes from the table's NOT NULL columns, not from this class.
 */
package com.zenleria.fernando.bdd.model;

public class Model_profil {
    /**
     * These initial values never survive construction, because the only constructor assigns all
     * thirteen fields.
     */
    private int ID = 0;
    private int Activer = 0;
    private String SMS = "SMS";
    private int URGENT = 0;
    private int NUMBERTEL = 0;
    private int NUMBERSMS = 0;
    private int VOICE = 0;
    private String UIID = "";
    private int FILTREAPPEL = 0;
    private int FILTRESMS = 0;
    private int NUMBERTELTemp = 0;
    private int NUMBERSMSTemp = 0;
    private int ringtone=0;

    public int getRingtone() {
        return ringtone;
    }

    public void setRingtone(int ringtone) {
        this.ringtone = ringtone;
    }

    public int getVOICE() {
        return VOICE;
    }

    public void setVOICE(int VOICE) {
        this.VOICE = VOICE;
    }

    public int getURGENT() {
        return URGENT;
    }

    public void setURGENT(int URGENT) {
        this.URGENT = URGENT;
    }

    public String getUIID() {
        return UIID;
    }

    /**
     * There is no null check here; a null UIID would be refused by the NOT NULL UIID column if
     * stored unchanged.
     */
    public void setUIID(String UIID) {
        this.UIID = UIID;
    }

    public int getFILTREAPPEL() {
        return FILTREAPPEL;
    }

    public void setFILTREAPPEL(int FILTREAPPEL) {
        this.FILTREAPPEL = FILTREAPPEL;
    }

    public int getFILTRESMS() {
        return FILTRESMS;
    }

    public void setFILTRESMS(int FILTRESMS) {
        this.FILTRESMS = FILTRESMS;
    }

    public int getNUMBERTELTemp() {
        return NUMBERTELTemp;
    }

    public void setNUMBERTELTemp(int NUMBERTELTemp) {
        this.NUMBERTELTemp = NUMBERTELTemp;
    }

    public int getNUMBERSMSTemp() {
        return NUMBERSMSTemp;
    }

    public void setNUMBERSMSTemp(int NUMBERSMSTemp) {
        this.NUMBERSMSTemp = NUMBERSMSTemp;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getActiver() {
        return Activer;
    }

    public void setActiver(int Activer) {
        this.Activer = Activer;
    }

    public String getSMS() {
        return SMS;
    }

    public void setSMS(String SMS) {
        this.SMS = SMS;
    }

    public int getNUMBERTEL() {
        return NUMBERTEL;
    }

    public void setNUMBERTEL(int NUMBERTEL) {
        this.NUMBERTEL = NUMBERTEL;
    }

    public int getNUMBERSMS() {
        return NUMBERSMS;
    }

    public void setNUMBERSMS(int NUMBERSMS) {
        this.NUMBERSMS = NUMBERSMS;
    }

    /**
     * Parameters follow this class's field order, not the column order of table_mode. Eleven of
     * them are int, so swapping two, such as NUMBERTEL and NUMBERSMS, compiles and silently stores
     * the values in the wrong fields.
     */
    public Model_profil(int ID, int Activer, String SMS, int URGENT, int NUMBERTEL, int NUMBERSMS,int VOICE, String UIID,
                        int FILTREAPPEL, int FILTRESMS, int NUMBERTELTemp, int NUMBERSMSTemp, int ringtone) {
        this.ID = ID;
        this.Activer = Activer;
        this.SMS = SMS;
        this.URGENT = URGENT;
        this.NUMBERTEL = NUMBERTEL;
        this.NUMBERSMS = NUMBERSMS;
        this.VOICE=VOICE;
        this.UIID = UIID;
        this.FILTREAPPEL = FILTREAPPEL;
        this.FILTRESMS = FILTRESMS;
        this.NUMBERTELTemp = NUMBERTELTemp;
        this.NUMBERSMSTemp = NUMBERSMSTemp;
        this.ringtone=ringtone;
    }
}
