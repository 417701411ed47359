/*
 * Holds one table_temp_track row in memory: an integer ID and two strings, HENVOIE and NUM, set by
 * the constructor and exposed through getters and setters without any checks.
 */
package com.zenleria.fernando.bdd.model;

public class Model_temporaire_sms {
    int ID = 0;
    String HENVOIE = "HENVOIE";
    String NUM = "NUM";

    public Model_temporaire_sms(int ID, String HENVOIE, String NUM) {
        this.ID = ID;
        this.HENVOIE = HENVOIE;
        this.NUM = NUM;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getHENVOIE() {
        return HENVOIE;
    }

    public void setHENVOIE(String HENVOIE) {
        this.HENVOIE = HENVOIE;
    }

    public String getNUM() {
        return NUM;
    }

    public void setNUM(String NUM) {
        this.NUM = NUM;
    }
}
