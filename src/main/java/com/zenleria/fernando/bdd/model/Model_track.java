/*
 * Holds one table_track row in memory as plain values set by a seven-argument constructor and
 * changed through setters. The fields have package access, so classes in this package can read or
 * change them without the accessors.
 */
package com.zenleria.fernando.bdd.model;

public class Model_track {
    int ID = 0;
    String HDEBUT = "";
    String HFIN = "";
    int ACT = 0;
    int DST = 0;
    int NUMBERTELTemp = 0;
    int NUMBERSMSTemp = 0;

    public int getNUMBERSMSTemp() {
        return NUMBERSMSTemp;
    }

    public void setNUMBERSMSTemp(int NUMBERSMSTemp) {
        this.NUMBERSMSTemp = NUMBERSMSTemp;
    }

    public int getNUMBERTELTemp() {
        return NUMBERTELTemp;
    }

    public void setNUMBERTELTemp(int NUMBERTELTemp) {
        this.NUMBERTELTemp = NUMBERTELTemp;
    }

    /**
     * HDEBUT and HFIN may be null here, as their columns allow. The last two ints are stored in
     * the NUMBERTELTemp and NUMBERSMSTemp fields.
     */
    public Model_track(int ID, String HDEBUT, String HFIN, int ACT, int DST, int NUMBERTELTemp, int NUMBERSMSTemp) {
        this.ID = ID;
        this.HDEBUT = HDEBUT;
        this.HFIN = HFIN;
        this.ACT = ACT;
        this.DST = DST;
        this.NUMBERTELTemp = NUMBERTELTemp;
        this.NUMBERSMSTemp = NUMBERSMSTemp;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getHDEBUT() {
        return HDEBUT;
    }

    public void setHDEBUT(String HDEBUT) {
        this.HDEBUT = HDEBUT;
    }

    public String getHFIN() {
        return HFIN;
    }

    public void setHFIN(String HFIN) {
        this.HFIN = HFIN;
    }

    public int getACT() {
        return ACT;
    }

    public void setACT(int ACT) {
        this.ACT = ACT;
    }

    public int getDST() {
        return DST;
    }

    public void setDST(int DST) {
        this.DST = DST;
    }
}
