/*
 * Robolectric tests of the home screen on top of Base. Each test builds View_Accueil fully and
 * drives it through its button, spinners or navigation drawer. It then checks the effects on the
 * ringer, the local profile and trip tables, the in-memory online tree, sent SMS, notifications
 * and started activities. The first test walks a whole start-then-stop cycle; the others check
 * that filter choices persist on a new screen and that each menu entry opens the right screen.
 */
package com.zenleria.fernando;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenleria.fernando.bdd.Gestion_Trackeur;
import com.zenleria.fernando.bdd.Gestion_profil;
import com.zenleria.fernando.bdd.model.Model_profil;
import com.zenleria.fernando.view.View_Accueil;
import com.zenleria.fernando.view.View_Accueil_Light;
import com.zenleria.fernando.view.View_Headset;
import com.zenleria.fernando.view.View_Listes_Blanches;
import com.zenleria.fernando.view.View_Listes_Bluetooth;
import com.zenleria.fernando.view.View_Listes_Reseau;
import com.zenleria.fernando.view.View_Parametre;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: driving mode, the filters and the drawer. */
public class AccueilTest extends Base {

    /**
     * setup runs create, start, postCreate, resume and visible, so views and listeners are ready
     * for clicks.
     */
    private View_Accueil accueil() {
        return Robolectric.buildActivity(View_Accueil.class).setup().get();
    }

    private static String texte(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void demarrer_puis_stopper_la_conduite() {
        profil(0, 0, 0, 0);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        View_Accueil accueil = accueil();

        accueil.findViewById(R.id.button_demarrer).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(1, new Gestion_profil(app).get().getActiver());
        // The users node under the own key holds 1 after starting and 0 after stopping.
        assertEquals(1, en_ligne("users/" + cle(MOI)));
        // A trip row whose end time is still "0000" is the open trip; stopping must fill it in, as
        // checked below.
        assertEquals("0000", new Gestion_Trackeur(app).LastTrack().getHFIN());
        Notification en_cours = shadowOf(notifications).getNotification(1);
        assertEquals("Fernando est en cours", texte(en_cours));
        // The notification's PendingIntent is unwrapped to check which screen a tap opens.
        Intent ouverture = shadowOf(en_cours.contentIntent).getSavedIntent();
        assertEquals(View_Accueil_Light.class.getName(), ouverture.getComponent().getClassName());
        View_Accueil light = Robolectric.buildActivity(View_Accueil_Light.class, ouverture).setup().get();
        assertEquals("Stopper", ((TextView) light.findViewById(R.id.button_demarrer)).getText().toString());
        assertEquals("Stopper", ((TextView) accueil.findViewById(R.id.button_demarrer)).getText().toString());

        // While driving, one SMS was missed and a caller asked to be called back.
        Model_profil profil = new Gestion_profil(app).get();
        // The temporary missed-SMS counter set here is what the stop notification reports as " SMS
        // manqués :1".
        profil.setNUMBERSMSTemp(1);
        new Gestion_profil(app).modif(profil);
        // The callback request is stored under the caller's key, yet the SMS checked below goes to
        // the plain number, so stopping has to turn the key back into the number.
        en_ligne_ecrire("rappel/" + cle(MOI), cle("+41791234567"));

        accueil.findViewById(R.id.button_demarrer).performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(0, new Gestion_profil(app).get().getActiver());
        assertEquals(0, en_ligne("users/" + cle(MOI)));
        assertNotEquals("0000", new Gestion_Trackeur(app).LastTrack().getHFIN());
        // preparer empties the tree, so this one start-stop cycle leaves a single entry under
        // track, and the first value is that trip.
        Map<?, ?> track = (Map<?, ?>) ((Map<?, ?>) en_ligne("track")).values().iterator().next();
        assertEquals(cle(MOI), track.get("Numero"));
        assertEquals("+41791234567", sms_envoye().getDestinationAddress());
        assertEquals("Votre correspondant est de nouveau disponible", sms_envoye().getText());
        // The request is removed once answered, and notification 1 (driving) gives way to
        // notification 2 (missed SMS).
        assertNull(en_ligne("rappel/" + cle(MOI)));
        assertNull(shadowOf(notifications).getNotification(1));
        assertEquals(" SMS manqués :1", texte(shadowOf(notifications).getNotification(2)));
    }

    @Test
    public void les_filtres_sont_gardes_et_les_compteurs_montres() {
        Model_profil profil = profil(0, 0, 0, 0);
        // These counters, 4 and 5, must appear as text on the screen rebuilt below.
        profil.setNUMBERSMS(4);
        profil.setNUMBERTEL(5);
        new Gestion_profil(app).modif(profil);
        View_Accueil accueil = accueil();
        accueil.findViewById(R.id.button_demarrer).performClick();
        ((Spinner) accueil.findViewById(R.id.spinner_call)).setSelection(2);
        ((Spinner) accueil.findViewById(R.id.spinner_read_sms)).setSelection(3);
        // Spinner selection callbacks are posted to the main looper; idling it runs them, so the
        // profile is saved before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        profil = new Gestion_profil(app).get();
        assertEquals(2, profil.getFILTREAPPEL());
        assertEquals(3, profil.getFILTRESMS());
        assertEquals("changing a filter keeps driving mode on", 1, profil.getActiver());

        // A fresh screen must restore both selections and show the counters from the stored
        // profile.
        accueil = accueil();
        assertEquals(2, ((Spinner) accueil.findViewById(R.id.spinner_call)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) accueil.findViewById(R.id.spinner_read_sms)).getSelectedItemPosition());
        assertEquals("4", ((TextView) accueil.findViewById(R.id.textViewsms)).getText().toString());
        assertEquals("5", ((TextView) accueil.findViewById(R.id.textViewappels)).getText().toString());
    }

    @Test
    public void le_menu_ouvre_chaque_ecran_et_l_aide() {
        profil(0, 0, 0, 0);
        View_Accueil accueil = accueil();
        ShadowActivity ecran = shadowOf(accueil);
        NavigationView menu = accueil.findViewById(R.id.nav_view);
        // ids and vues are parallel arrays: the entry at index i must open the screen at the same
        // index, and getNextStartedActivity returns started intents in order.
        int[] ids = {R.id.Listes_Blanches, R.id.Listes_Bluetooth, R.id.Listes_reseau, R.id.sms_voice, R.id.parametre};
        Class<?>[] vues = {View_Listes_Blanches.class, View_Listes_Bluetooth.class, View_Listes_Reseau.class,
                View_Headset.class, View_Parametre.class};
        for (int i = 0; i < ids.length; i++) {
            menu.getMenu().performIdentifierAction(ids[i], 0);
            assertEquals(vues[i].getName(), ecran.getNextStartedActivity().getComponent().getClassName());
        }
        // Help starts two choosers in turn; each carries its real intent in EXTRA_INTENT, the
        // first addressed by URI data, the second by an EXTRA_EMAIL array.
        menu.getMenu().performIdentifierAction(R.id.help, 0);
        Intent courriel = ecran.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@mail.example", courriel.getData().getSchemeSpecificPart());
        Intent envoi = ecran.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@mail.example", envoi.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
