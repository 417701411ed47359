// Stand-in for the online database's DatabaseReference: a path in FirebaseDatabase's in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase base;
    private final List<String> chemin;

    DatabaseReference(FirebaseDatabase base, List<String> chemin) {
        this.base = base;
        this.chemin = chemin;
    }

    /**
     * Unlike Firebase, characters such as '.', '#' or '$' are not rejected.
     */
    public DatabaseReference child(String chemin_enfant) {
        List<String> suite = new ArrayList<>(chemin);
        for (String cle : chemin_enfant.split("/")) {
            if (!cle.isEmpty()) suite.add(cle);
        }
        return new DatabaseReference(base, suite);
    }

    public void setValue(Object valeur) {
        base.ecrire(chemin, valeur);
    }

    public void removeValue() {
        base.ecrire(chemin, null);
    }

    public void updateChildren(Map<String, Object> valeurs) {
        for (Map.Entry<String, Object> e : valeurs.entrySet()) {
            child(e.getKey()).setValue(e.getValue());
        }
    }

    public void addValueEventListener(ValueEventListener ecouteur) {
        synchronized (base) {
            base.ecouteurs.add(new Object[]{chemin, ecouteur});
        }
        // Fires at once on this thread, unlike Firebase, which delivers later on the main thread.
        ecouteur.onDataChange(instantane());
    }

    public void removeEventListener(ValueEventListener ecouteur) {
        synchronized (base) {
            base.ecouteurs.removeIf(e -> e[1] == ecouteur);
        }
    }

    public void addListenerForSingleValueEvent(ValueEventListener ecouteur) {
        ecouteur.onDataChange(instantane());
    }

    DataSnapshot instantane() {
        return new DataSnapshot(chemin.isEmpty() ? null : chemin.get(chemin.size() - 1), base.lire(chemin));
    }
}
