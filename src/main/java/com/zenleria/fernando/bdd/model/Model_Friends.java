package com.zenleria.fernando.bdd.model;

/**
 * Holds one table_friends row. The NAME column holds the friend's normalised number.
 */
public class Model_Friends {
    int ID = 0;
    String numero = "";

    public Model_Friends(int ID, String numero) {
        this.ID = ID;
        this.numero = numero;
    }

    public String getNumero() {
        return numero;
    }
}
