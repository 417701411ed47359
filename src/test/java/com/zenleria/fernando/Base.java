/*
 * Common Robolectric setup for the tests that extend it. Before each test, preparer resets shared
 * state: the in-memory online tree and its listeners, media playback, the last sent SMS, the
 * hang-up counter and the contacts list. It then registers a fake contacts provider. Helpers
 * create and tune the profile, turn a number into its online key, read and write the online tree,
 * fetch the last sent SMS and build incoming SMS PDUs. Telecom and Contacts are fakes whose static
 * fields tests set or read.
 */
package com.zenleria.fernando;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.util.Base64;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zenleria.fernando.bdd.Gestion_profil;
import com.zenleria.fernando.bdd.model.Model_profil;
import com.zenleria.fernando.controleur.Controleur_connexion;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelecomManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a clean online database, playable media, the host's contacts, SMS in and
 * out, and the profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Base.Telecom.class)
public abstract class Base {
    protected static final String MOI = "0611111111";
    protected Application app;
    protected final List<ShadowMediaPlayer> lecteurs = new ArrayList<>();

    @Before
    public void preparer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // One in-memory tree lives for the whole process: each test starts from an empty one.
        Field ecouteurs = FirebaseDatabase.class.getDeclaredField("ecouteurs");
        ecouteurs.setAccessible(true);
        ((List<?>) ecouteurs.get(FirebaseDatabase.getInstance())).clear();
        FirebaseDatabase.getInstance().getReference().removeValue();
        // Every media source reports a 1000 ms duration and no preparation delay, so any sound the
        // app loads can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lecteurs.add(shadow));
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        Telecom.raccroches = 0;
        // Tests that need contacts fill liste afterwards; the provider reads it at query time.
        Contacts.liste = new String[0][];
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** The profile that the number check creates, then changed by the test. */
    protected Model_profil profil(int mode, int filtre_appel, int filtre_sms, int voice) {
        Gestion_profil gestion_profil = new Gestion_profil(app);
        // The first call in a test creates the profile the way the number check does; later calls
        // reuse it.
        if (gestion_profil.Count() == 0) new Controleur_connexion(app).nouvelle_connection(MOI);
        Model_profil profil = gestion_profil.get();
        profil.setActiver(mode);
        profil.setFILTREAPPEL(filtre_appel);
        profil.setFILTRESMS(filtre_sms);
        profil.setVOICE(voice);
        gestion_profil.modif(profil);
        return profil;
    }

    /**
     * Encodes the number's bytes in Base64, trims the newline DEFAULT adds and removes a "==" pad.
     * MOI is 10 bytes, whose 16-character encoding ends in "==", so its key has 14 characters.
     */
    protected static String cle(String numero) {
        return Base64.encodeToString(numero.getBytes(), Base64.DEFAULT).trim().replace("==", "");
    }

    protected static Object en_ligne(String chemin) {
        final Object[] valeur = {null};
        FirebaseDatabase.getInstance().getReference().child(chemin).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                valeur[0] = dataSnapshot.exists() ? dataSnapshot.getValue(Object.class) : null;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Only a callback delivered before addListenerForSingleValueEvent returns is seen here;
        // otherwise the result is null, the same as for a missing node.
        return valeur[0];
    }

    protected static void en_ligne_ecrire(String chemin, Object valeur) {
        FirebaseDatabase.getInstance().getReference().child(chemin).setValue(valeur);
    }

    protected static ShadowSmsManager.TextSmsParams sms_envoye() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** A received SMS as the radio hands it on: a GSM SMS-DELIVER PDU, text in UCS-2. */
    protected static byte[] pdu(String de, String texte) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        String chiffres = de.replace("+", "");
        // SMSC length 0, then first octet 0x04 for SMS-DELIVER, then the sender's digit count.
        pdu.write(0x00);
        pdu.write(0x04);
        pdu.write(chiffres.length());
        // Type of address: 0x91 for an international number written with +, 0x81 otherwise.
        pdu.write(de.startsWith("+") ? 0x91 : 0x81);
        // Digits are packed two per byte, low nibble first, with F padding an odd count.
        // "33622222222" has 11 digits, so its last pair "2F" is written as 0xF2; "06" becomes
        // 0x60.
        String pair = chiffres.length() % 2 == 0 ? chiffres : chiffres + "F";
        for (int i = 0; i < pair.length(); i += 2) {
            pdu.write(Integer.parseInt("" + pair.charAt(i + 1) + pair.charAt(i), 16));
        }
        // Protocol identifier 0, then data coding 0x08 for UCS-2; a fixed seven-byte field follows
        // before the user data length.
        pdu.write(0x00);
        pdu.write(0x08);
        pdu.write(new byte[]{0x62, 0x21, 0x71, 0x00, 0x00, 0x00, 0x00}, 0, 7);
        byte[] ud = texte.getBytes(StandardCharsets.UTF_16BE);
        // With UCS-2 this length counts octets, two per character, so the text must stay within
        // 127 characters for it to fit in one byte.
        pdu.write(ud.length);
        pdu.write(ud, 0, ud.length);
        return pdu.toByteArray();
    }

    /** Ends the current call, as the phone does on TelecomManager.endCall. */
    @Implements(TelecomManager.class)
    public static class Telecom extends ShadowTelecomManager {
        static int raccroches;

        @Implementation
        @Override
        public boolean endCall() {
            raccroches++;
            return true;
        }
    }

    /** The phone's contacts, each {id, name, number}, as the contacts provider serves them; no number, no phone row. */
    public static class Contacts extends ContentProvider {
        static String[][] liste;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String chemin = uri.getPath();
            String[] colonnes = {"_id", "contact_id", "display_name", "has_phone_number", "data1"};
            // The caller's projection is honoured; without one, the five default columns are used.
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : colonnes);
            for (String[] c : liste) {
                // Lookup URIs match the number in the last path segment, and /contacts paths keep
                // every contact. Any other path, such as a phone data query, keeps contacts that
                // have a number, narrowed to the id in args[0] when args are given; && binds
                // tighter than ||.
                boolean garde = chemin.startsWith("/phone_lookup/") ? uri.getLastPathSegment().equals(c[2])
                        : chemin.startsWith("/contacts") || c[2] != null && (args == null || args[0].equals(c[0]));
                if (!garde) continue;
                Object[] ligne = new Object[cursor.getColumnCount()];
                for (int i = 0; i < ligne.length; i++) {
                    String colonne = cursor.getColumnName(i);
                    // Columns map by name; any column not named here, such as _id or contact_id,
                    // gets the id.
                    ligne[i] = colonne.equals("display_name") ? c[1] : colonne.equals("data1") ? c[2]
                            : colonne.equals("has_phone_number") ? "1" : c[0];
                }
                cursor.addRow(ligne);
            }
            // sortOrder is ignored: rows come back in the order of liste.
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
