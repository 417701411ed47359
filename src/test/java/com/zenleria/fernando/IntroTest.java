/*
 * Drives the first-run screen View_Intro through Robolectric. A number is typed and the verify
 * button is clicked, and the test checks the verification SMS that goes out. It then feeds that
 * same text back as an incoming SMS broadcast from the number. The app must then store a local
 * profile under the number in national form, write a users entry online and move on to
 * View_Accueil. An empty number must give an error toast and send no SMS.
 */
package com.zenleria.fernando;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zenleria.fernando.bdd.Gestion_profil;
import com.zenleria.fernando.view.View_Accueil;
import com.zenleria.fernando.view.View_Intro;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run number check. */
public class IntroTest extends Base {

    /**
     * The activity runs its full setup lifecycle before any view is touched, and the verify button
     * is clicked once here, so a caller that clicks again makes a second request.
     */
    private View_Intro ouvrir(String numero) {
        View_Intro intro = Robolectric.buildActivity(View_Intro.class).setup().get();
        ((EditText) intro.findViewById(R.id.editTextnumero)).setText(numero);
        intro.findViewById(R.id.buttonverified).performClick();
        return intro;
    }

    @Test
    public void le_sms_de_verification_revient_et_cree_le_profil() {
        View_Intro intro = ouvrir("+33 6 12 34 56 78");
        String texte = sms_envoye().getText();
        intro.findViewById(R.id.buttonverified).performClick();
        // A second click must give different text, so the code is drawn for each request. The text
        // sent back below is the one from the second SMS, and the app must accept it.
        assertNotEquals("each request draws its own code", texte, sms_envoye().getText());
        texte = sms_envoye().getText();
        // '+33 6 12 34 56 78' must reach 0612345678: the +33 prefix becomes 0 and the spaces are
        // dropped.
        assertEquals("0612345678", sms_envoye().getDestinationAddress());
        assertTrue(texte.startsWith("Fernando vérification :"));
        assertEquals(View.VISIBLE, intro.findViewById(R.id.textViewlabelconf).getVisibility());

        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The reply comes from the international form +33612345678 while the profile holds
        // 0612345678, so the receiver must treat both forms as the same number.
        sms.putExtra("pdus", new Object[]{pdu("+33612345678", texte)});
        app.sendBroadcast(sms);
        // Broadcast receivers run on the main looper, so it is idled before their effects are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("0612345678", new Gestion_profil(app).get().getUIID());
        assertEquals(0, en_ligne("users/" + cle("0612345678")));
        assertEquals(View_Accueil.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void un_numero_vide_est_refuse() {
        ouvrir("");
        assertEquals("Erreur, vous avez attribuez aucun numéro", ShadowToast.getTextOfLatestToast());
        assertNull(sms_envoye());
    }
}
