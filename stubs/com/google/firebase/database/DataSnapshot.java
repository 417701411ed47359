// Stand-in for the online database's DataSnapshot: a key and the value read under it.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String cle;
    private final Object valeur;

    DataSnapshot(String cle, Object valeur) {
        this.cle = cle;
        this.valeur = valeur;
    }

    public boolean exists() {
        return valeur != null;
    }

    public String getKey() {
        return cle;
    }

    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> enfants = new ArrayList<>();
        if (valeur instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) valeur).entrySet()) {
                enfants.add(new DataSnapshot(e.getKey(), e.getValue()));
            }
        }
        return enfants;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        if (valeur instanceof Number && Number.class.isAssignableFrom(type)) {
            Number n = (Number) valeur;
            if (type == Integer.class) return (T) Integer.valueOf(n.intValue());
            if (type == Long.class) return (T) Long.valueOf(n.longValue());
            if (type == Double.class) return (T) Double.valueOf(n.doubleValue());
        }
        // A value of another type throws ClassCastException here, where Firebase throws
        // DatabaseException.
        return type.cast(valeur);
    }
}
