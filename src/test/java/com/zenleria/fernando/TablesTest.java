/*
 * Tests the local tables and the controllers directly, without screens. It covers the friends and
 * Bluetooth tables, the session tracker and the temporary SMS table, and the profile update that
 * changes only the text. It traces the four choices of each filter over a small set of contacts.
 * It also checks the public calls of Controleur_connexion, which count the contacts with a users
 * entry, look up names and post the setup notification.
 */
package com.zenleria.fernando;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.zenleria.fernando.bdd.Gestion_Friends;
import com.zenleria.fernando.bdd.Gestion_ListeBlue;
import com.zenleria.fernando.bdd.Gestion_Temporaire_SMS;
import com.zenleria.fernando.bdd.Gestion_Trackeur;
import com.zenleria.fernando.bdd.Gestion_profil;
import com.zenleria.fernando.bdd.model.Model_profil;
import com.zenleria.fernando.bdd.model.Model_temporaire_sms;
import com.zenleria.fernando.bdd.model.Model_track;
import com.zenleria.fernando.controleur.Controleur_connexion;
import com.zenleria.fernando.controleur.Controleur_filtre;
import com.zenleria.fernando.view.View_Intro;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local tables, the filters and the public calls, with the rules that the screens rest on. */
public class TablesTest extends Base {

    @Test
    public void les_listes_d_amis_et_bluetooth() {
        Gestion_Friends amis = new Gestion_Friends(app);
        assertNull("an empty table lists null", amis.Listes());
        amis.insert("0622222222");
        // Duplicates are kept: two inserts of the same number give a count of 2 and a second row,
        // and del removes both.
        amis.insert("0622222222");
        assertEquals(2, amis.Count());
        assertEquals("0622222222", amis.Listes().get(1).getNumero());
        amis.del("0622222222");
        assertEquals(0, amis.Count());

        Gestion_ListeBlue bleus = new Gestion_ListeBlue(app);
        assertNull(bleus.Listes());
        bleus.insert("aa:bb:cc:dd:ee:ff");
        // Lookup ignores case, yet the address is stored as given, in lower case here, and del
        // with upper case still removes it.
        assertTrue("addresses match whatever their case", bleus.isExist("AA:BB:CC:DD:EE:FF"));
        assertEquals("aa:bb:cc:dd:ee:ff", bleus.Listes().get(0).getUiid());
        bleus.del("AA:BB:CC:DD:EE:FF");
        assertEquals(0, bleus.Count());
    }

    @Test
    public void les_sessions_et_les_sms_temporaires() {
        Gestion_Trackeur track = new Gestion_Trackeur(app);
        // With no session yet, LastTrack is null and LastID is 0.
        assertNull(track.LastTrack());
        assertEquals(0, track.LastID());
        track.insertDebut("0800", 0);
        track.insertFin("0830", 0, 1, 2);
        track.insertDebut("0900", 1);
        // insertFin completes the row started just before it with the end time and both counters.
        // The second session, only started, still shows HFIN 0000, and LastID is 2 after two
        // starts.
        Model_track premiere = track.Listes().get(0);
        assertEquals("0830", premiere.getHFIN());
        assertEquals(1, premiere.getNUMBERTELTemp());
        assertEquals(2, premiere.getNUMBERSMSTemp());
        assertEquals("0000", track.LastTrack().getHFIN());
        assertEquals(2, track.LastID());

        Gestion_Temporaire_SMS temporaire = new Gestion_Temporaire_SMS(app);
        temporaire.insert(new Model_temporaire_sms(0, "0800", "0622222222"));
        temporaire.insert(new Model_temporaire_sms(0, "0900", "0622222222"));
        assertEquals("the newest row of the number", "0900", temporaire.getnum("0622222222").getHENVOIE());
        assertNull(temporaire.getnum("0644444444"));
        assertEquals(2, temporaire.Listes().size());
        // delete takes no argument and empties the whole table.
        temporaire.delete();
        assertEquals(0, temporaire.Count());
    }

    @Test
    public void le_texte_seul_change_avec_modif_text() {
        Model_profil profil = profil(1, 2, 3, 1);
        profil.setSMS("Nouveau texte");
        profil.setActiver(0);
        // modif_text writes only the text: the flag set to 0 on the model is not saved, and it
        // reads back as 1.
        new Gestion_profil(app).modif_text(profil);
        assertEquals("Nouveau texte", new Gestion_profil(app).get().getSMS());
        assertEquals(1, new Gestion_profil(app).get().getActiver());
    }

    @Test
    public void les_quatre_choix_de_chaque_filtre() {
        // Sam has no phone row, and Max's number is his second one.
        Contacts.liste = new String[][]{{"0", "Sam", null}, {"1", "Alex", "+33 6 22 22 22 22"}, {"2", "Lou", "0644444444"},
                {"3", "Max", "0677777777"}, {"3", "Max", "0666666666"}};
        new Gestion_Friends(app).insert("0644444444");
        String[] numeros = {"0622222222", "0644444444", "0655555555", "0666666666"};
        // For each choice, the answer for a contact, a friend who is a contact, a stranger, and a contact.
        boolean[][] bloque = {{false, false, false, false}, {false, false, true, false}, {true, false, true, true}, {true, true, true, true}};
        for (int choix = 0; choix < 4; choix++) {
            // The same choice goes into all three filter slots, and a new Controleur_filtre is
            // built after each profile is written.
            profil(1, choix, choix, choix);
            Controleur_filtre filtre = new Controleur_filtre(app);
            for (int i = 0; i < numeros.length; i++) {
                assertEquals("call " + choix + " " + numeros[i], bloque[choix][i], filtre.filtre_call(numeros[i]));
                assertEquals("sms " + choix + " " + numeros[i], bloque[choix][i], filtre.filtre_sms(numeros[i]));
                // Choice 0 reads nothing and 3 reads everything, while 1 and 2 read just the
                // numbers they let through. With choice 1 that is Alex, Lou and Max's second
                // number, but not the stranger.
                boolean lu = choix == 3 || (choix != 0 && !bloque[choix][i]);
                assertEquals("read " + choix + " " + numeros[i], lu, filtre.filtre_read_sms(numeros[i]));
            }
        }
    }

    @Test
    public void les_appels_publics_du_controleur() {
        profil(0, 0, 0, 0);
        Contacts.liste = new String[][]{{"1", "Alex", "+33 6 22 22 22 22"}, {"2", "Lou", "0644444444"}, {"3", "Max", "0677777777"},
                {"4", "Noé", "+41791234567"}};
        en_ligne_ecrire("users/" + cle("0622222222"), 1);
        en_ligne_ecrire("users/" + cle("0644444444"), 0);
        // A number whose key has no padding to drop.
        en_ligne_ecrire("users/" + cle("+41791234567"), 0);
        Controleur_connexion connexion = new Controleur_connexion(app);
        connexion.getContact_Fernando();
        // Alex, Lou and Noé have users entries, whatever their value, and Max has none, so 3 is
        // written under fernandiens/<own key>.
        assertEquals(3, en_ligne("fernandiens/" + cle(MOI)));

        assertEquals("Lou", new Controleur_filtre(app).getContactName(app, "0644444444"));
        // An unknown number gives null, not the number itself.
        assertNull(new Controleur_filtre(app).getContactName(app, "0699999999"));

        connexion.notification_new();
        // The notification is read back by id 1, and tapping it must open View_Intro.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Attention, Fernando n'est pas configuré", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(View_Intro.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
