/*
 * Robolectric tests of the two SMS-reading screens: View_Vocal, with speech in and out, and
 * View_Touch, with speech out and finger taps in. Each test opens a screen with the extras
 * Controleur_sms passes and waits for the first spoken text. It then feeds end-of-speech events,
 * speech results or multi-finger taps. Finally it checks what is spoken, which call starts, and
 * what SMS or online entry results. Real sleeps bound each wait because the screens time their
 * steps on other threads.
 */
package com.zenleria.fernando;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;

import com.zenleria.fernando.bdd.Gestion_ListeBlue;
import com.zenleria.fernando.view.View_Touch;
import com.zenleria.fernando.view.View_Vocal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The voice and touch assistants that read an SMS aloud. */
public class AssistantsTest extends Base {
    private static final String AMI = "+33622222222";

    /**
     * The extra keys numero, from and msg match those Controleur_sms.fernando_sms_alert_voice puts
     * on its intent.
     */
    private <T extends Activity> T ouvrir(Class<T> ecran, String numero) {
        Intent intent = new Intent(app, ecran).putExtra("numero", numero).putExtra("from", "Alex").putExtra("msg", "Tu arrives quand ?");
        return Robolectric.buildActivity(ecran, intent).setup().get();
    }

    /** The screen speaks first after 5 s, from its own thread. */
    private static ShadowTextToSpeech attendre_la_parole() throws InterruptedException {
        // The last TextToSpeech created is taken as the screen's own.
        ShadowTextToSpeech voix = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Polls every 100 ms for up to 100 rounds, about 10 s, which covers the 5 s delay with
        // room to spare.
        for (int i = 0; i < 100 && voix.getLastSpokenText() == null; i++) Thread.sleep(100);
        // Let that thread finish its step before the test goes on.
        Thread.sleep(300);
        return voix;
    }

    /**
     * Sends one down event and one up event with the given number of pointers, all at the origin.
     */
    private static void taper(Activity ecran, int doigts) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] proprietes = new MotionEvent.PointerProperties[doigts];
        MotionEvent.PointerCoords[] coordonnees = new MotionEvent.PointerCoords[doigts];
        for (int i = 0; i < doigts; i++) {
            proprietes[i] = new MotionEvent.PointerProperties();
            proprietes[i].id = i;
            coordonnees[i] = new MotionEvent.PointerCoords();
        }
        // For more than one finger the action is ACTION_POINTER_DOWN with the last pointer's index
        // shifted into the upper byte: three fingers give 0x05 | (2 << 8) = 0x0205.
        int action = doigts == 1 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_POINTER_DOWN | ((doigts - 1) << 8);
        ecran.dispatchTouchEvent(MotionEvent.obtain(t, t, action, doigts, proprietes, coordonnees, 0, 0, 1, 1, 0, 0, 0, 0));
        // The up event declares one pointer, so only the first entry of each array is read.
        ecran.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, proprietes, coordonnees, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void l_assistant_vocal_lit_le_sms_et_appelle_sur_oui() throws Exception {
        // Every test here sets mode 1, both filters 0 and voice 3.
        profil(1, 0, 0, 3);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        View_Vocal vocal = ouvrir(View_Vocal.class, AMI);
        ShadowTextToSpeech voix = attendre_la_parole();
        assertTrue(voix.getLastSpokenText().contains("Alex. Tu arrives quand ?"));

        // Signals end of speech with the TextToSpeech class name as utterance id, then idles the
        // main looper so work posted after it runs before the recognizer is fetched.
        voix.getUtteranceProgressListener().onDone(TextToSpeech.class.getName());
        shadowOf(Looper.getMainLooper()).idle();
        Bundle resultats = new Bundle();
        resultats.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("oui")));
        shadowOf(org.robolectric.shadows.ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(resultats);
        assertTrue(vocal.isFinishing());
        Intent appel = null;
        // The call intent may start after the screen finishes, so it is polled for up to 10 s in
        // 100 ms steps.
        for (int i = 0; i < 100 && appel == null; i++) {
            Thread.sleep(100);
            appel = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CALL, appel.getAction());
        assertEquals("tel:" + AMI, appel.getData().toString());
        assertEquals(1, ((Map<?, ?>) en_ligne("call_send/" + cle(MOI))).size());
    }

    @Test
    public void sans_reseau_l_assistant_vocal_le_dit_et_se_ferme() throws Exception {
        profil(1, 0, 0, 3);
        // A null active network makes the screen see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View_Vocal vocal = ouvrir(View_Vocal.class, AMI);
        ShadowTextToSpeech voix = attendre_la_parole();
        assertTrue(voix.getLastSpokenText().contains("Impossible d'établir une reconnaissance vocal"));
        voix.getUtteranceProgressListener().onDone(TextToSpeech.class.getName());
        assertTrue(vocal.isFinishing());
    }

    @Test
    public void sans_reponse_l_assistant_vocal_se_ferme_apres_20_s() throws Exception {
        profil(1, 0, 0, 3);
        View_Vocal vocal = ouvrir(View_Vocal.class, AMI);
        attendre_la_parole();
        // Up to 220 rounds of 100 ms, 22 s, to cover the 20 s timeout named by the test.
        for (int i = 0; i < 220 && !vocal.isFinishing(); i++) Thread.sleep(100);
        assertTrue(vocal.isFinishing());
    }

    /**
     * Shared dialogue: the question is spoken, one tap reads the message, a further tap follows, a
     * three-finger tap picks reply 3, and a last tap confirms it.
     */
    private void repondre_par_trois_doigts(String numero) throws Exception {
        profil(1, 0, 0, 3);
        View_Touch touch = ouvrir(View_Touch.class, numero);
        ShadowTextToSpeech voix = attendre_la_parole();
        assertTrue(voix.getLastSpokenText().contains("voulez vous le lire"));
        taper(touch, 1);
        assertTrue(voix.getLastSpokenText().startsWith("Tu arrives quand ?.Fin du message."));
        taper(touch, 1);
        taper(touch, 3);
        assertTrue(voix.getLastSpokenText().startsWith("Vous avez choisi 3"));
        taper(touch, 1);
        assertEquals("Message envoyé", voix.getLastSpokenText());
    }

    @Test
    public void l_assistant_tactile_envoie_la_reponse_choisie_aux_doigts() throws Exception {
        repondre_par_trois_doigts(AMI);
        assertEquals(AMI, sms_envoye().getDestinationAddress());
        assertEquals("3", sms_envoye().getText());
    }

    @Test
    public void la_simulation_tactile_n_envoie_rien() throws Exception {
        // "SIMULATION" as the number must run the same dialogue yet send nothing; preparer cleared
        // the last SMS, so null means none was sent.
        repondre_par_trois_doigts("SIMULATION");
        assertNull(sms_envoye());
    }

    @Test
    public void sans_reconnaissance_vocale_deux_doigts_relisent_meme_avec_un_appareil_liste() throws Exception {
        profil(1, 0, 0, 3);
        // Even with a device address stored in table_blue, the end of the message must still ask
        // for two fingers.
        new Gestion_ListeBlue(app).insert("00:11:22:33:44:55");
        View_Touch touch = ouvrir(View_Touch.class, AMI);
        ShadowTextToSpeech voix = attendre_la_parole();
        taper(touch, 1);
        assertTrue(voix.getLastSpokenText().endsWith("Posé 2 doigt pour relire"));
        taper(touch, 2);
        // Three utterances: the question, the message, and its second reading after the two-finger
        // tap.
        assertEquals("the message is read again", 3, voix.getSpokenTextList().size());
    }

    @Test
    public void fermer_un_assistant_avant_5_s_arrete_sa_lecture() throws Exception {
        profil(1, 0, 0, 3);
        // Each screen is destroyed right after setup, before its 5 s step, and the 6 s sleep lets
        // that step come due.
        Robolectric.buildActivity(View_Touch.class, new Intent(app, View_Touch.class).putExtra("numero", AMI)).setup().destroy();
        Robolectric.buildActivity(View_Vocal.class, new Intent(app, View_Vocal.class).putExtra("numero", AMI)).setup().destroy();
        Thread.sleep(6000);
        for (ShadowLog.LogItem ligne : ShadowLog.getLogs()) {
            assertFalse("nothing tries to speak on a closed screen", ligne.msg.startsWith("failed to queue text"));
        }
    }

    @Test
    public void un_toucher_avant_les_5_s_puis_zero_doigt_ferme_l_assistant_tactile() throws Exception {
        profil(1, 0, 0, 3);
        View_Touch touch = ouvrir(View_Touch.class, AMI);
        taper(touch, 1);
        // The question is spoken and heard to its end before the screen's own 5 s step comes.
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to 7 s for the screen to close on its own.
        for (int i = 0; i < 70 && !touch.isFinishing(); i++) Thread.sleep(100);
        assertTrue(touch.isFinishing());
    }
}
