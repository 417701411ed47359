package com.zenleria.fernando.bdd.model;

/**
 * Holds one table_blue row: a listed Bluetooth device, matched on its address in UIID.
 */
public class Model_listblue {
    int ID = 0;
    String name = "";
    String uiid = "";

    public Model_listblue(int ID, String name, String uiid) {
        this.ID = ID;
        this.name = name;
        this.uiid = uiid;
    }

    public String getUiid() {
        return uiid;
    }
}
