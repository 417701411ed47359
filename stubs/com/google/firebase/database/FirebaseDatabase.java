// Stand-in for the online database (Firebase Realtime Database), which no registry here serves:
// one in-memory tree for the whole process, with only the members that the app calls.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    final Map<String, Object> racine = new LinkedHashMap<>();
    final List<Object[]> ecouteurs = new ArrayList<>();

    /**
     * Needs no FirebaseApp set up, unlike Firebase, and the one tree lasts for the whole process.
     */
    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    @SuppressWarnings("unchecked")
    synchronized Object lire(List<String> chemin) {
        Object noeud = racine;
        for (String cle : chemin) {
            if (!(noeud instanceof Map)) return null;
            noeud = ((Map<String, Object>) noeud).get(cle);
        }
        return noeud;
    }

    @SuppressWarnings("unchecked")
    void ecrire(List<String> chemin, Object valeur) {
        synchronized (this) {
            Map<String, Object> noeud = racine;
            for (int i = 0; i < chemin.size() - 1; i++) {
                Object suivant = noeud.get(chemin.get(i));
                if (!(suivant instanceof Map)) {
                    if (valeur == null) return;
                    suivant = new LinkedHashMap<String, Object>();
                    noeud.put(chemin.get(i), suivant);
                }
                noeud = (Map<String, Object>) suivant;
            }
            if (chemin.isEmpty()) {
                racine.clear();
                if (valeur instanceof Map) racine.putAll((Map<String, Object>) copie(valeur));
            } else if (valeur == null) {
                // A parent emptied this way stays as an empty map that exists() reports, while
                // Firebase drops empty nodes.
                noeud.remove(chemin.get(chemin.size() - 1));
            } else {
                noeud.put(chemin.get(chemin.size() - 1), copie(valeur));
            }
        }
        // Listeners fire on every write, changed or not.
        for (Object[] ecouteur : new ArrayList<>(ecouteurs)) {
            List<String> lieu = (List<String>) ecouteur[0];
            int n = Math.min(lieu.size(), chemin.size());
            if (lieu.subList(0, n).equals(chemin.subList(0, n))) {
                DatabaseReference ref = new DatabaseReference(this, lieu);
                ((ValueEventListener) ecouteur[1]).onDataChange(ref.instantane());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object copie(Object valeur) {
        if (!(valeur instanceof Map)) return valeur;
        Map<String, Object> resultat = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) valeur).entrySet()) {
            if (e.getValue() != null) resultat.put(e.getKey(), copie(e.getValue()));
        }
        return resultat;
    }
}
