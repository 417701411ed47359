/*
 * Sends the system broadcasts Android would send on a Bluetooth connection, an incoming SMS, a
 * ringing call or an outgoing call. It then checks the effects: the counters and flag stored in
 * the profile, the SMS sent back, the activities started, the sounds played and the calls ended,
 * counted in Telecom.raccroches. Each case first sets the profile through profil; its first
 * argument matches the flag read back by getActiver. Going by the cases here, the next three set
 * how calls, SMS and reading are filtered. Every helper idles the main looper, so the receivers
 * have run before the asserts.
 */
package com.zenleria.fernando;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.zenleria.fernando.bdd.Gestion_ListeBlue;
import com.zenleria.fernando.bdd.Gestion_profil;
import com.zenleria.fernando.bdd.model.Model_profil;
import com.zenleria.fernando.view.View_Vocal;
import com.zenleria.fernando.view.View_Widget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the app does when Android tells it of a device, an SMS or a call. */
public class ReceiversTest extends Base {
    /**
     * Given in international form, as the sender of every SMS and the caller in every call here.
     */
    private static final String AMI = "+33622222222";

    private void recevoir_sms(String... parties) {
        Object[] pdus = new Object[parties.length];
        // Each part becomes its own PDU in one broadcast, so a multi-part SMS arrives as a single
        // intent, and the receiver must join the parts in order.
        for (int i = 0; i < parties.length; i++) pdus[i] = pdu(AMI, parties[i]);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", pdus);
        app.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the RINGING state is sent, with the caller's number as an extra.
     */
    private void sonner(String numero) {
        Intent appel = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        appel.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        appel.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, numero);
        app.sendBroadcast(appel);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void appeler(String numero) {
        // The number goes in with spaces, as typed, and must still match the users entry written
        // for 0633333333.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, numero));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void bluetooth(String action, String adresse) {
        BluetoothDevice appareil = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(adresse);
        app.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, appareil));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void un_appareil_bluetooth_de_la_liste_demarre_et_arrete_la_conduite() {
        profil(0, 0, 0, 0);
        new Gestion_ListeBlue(app).insert("00:11:22:33:44:55");
        bluetooth(BluetoothDevice.ACTION_ACL_CONNECTED, "66:77:88:99:AA:BB");
        assertEquals("a device that is not listed changes nothing", 0, new Gestion_profil(app).get().getActiver());
        // Connecting a listed device sets the flag to 1 and disconnecting it sets it back to 0, so
        // the flag follows the connection broadcasts directly.
        bluetooth(BluetoothDevice.ACTION_ACL_CONNECTED, "00:11:22:33:44:55");
        assertEquals(1, new Gestion_profil(app).get().getActiver());
        bluetooth(BluetoothDevice.ACTION_ACL_DISCONNECTED, "00:11:22:33:44:55");
        assertEquals(0, new Gestion_profil(app).get().getActiver());
    }

    @Test
    public void un_sms_bloque_en_conduite_recoit_la_reponse_et_est_lu() {
        Model_profil profil = profil(1, 0, 3, 3);
        // Joined, the two parts give 'Tu arrives quand ?', which the msg extra of the reading
        // screen must carry.
        recevoir_sms("Tu arrives ", "quand ?");
        assertEquals(AMI, sms_envoye().getDestinationAddress());
        // The reply is the profile's own text, not a fixed string.
        assertEquals(profil.getSMS(), sms_envoye().getText());
        Intent lecture = shadowOf(app).getNextStartedActivity();
        assertEquals(View_Vocal.class.getName(), lecture.getComponent().getClassName());
        assertEquals(AMI, lecture.getStringExtra("numero"));
        assertEquals("Tu arrives quand ?", lecture.getStringExtra("msg"));
        assertTrue("a blocked SMS makes no sound", lecteurs.isEmpty());
        // Both the total SMS count and the count for the current session go up by one.
        assertEquals(1, new Gestion_profil(app).get().getNUMBERSMS());
        assertEquals(1, new Gestion_profil(app).get().getNUMBERSMSTemp());
    }

    @Test
    public void un_sms_permis_en_conduite_sonne_sans_reponse_ni_lecture() {
        profil(1, 0, 0, 0);
        recevoir_sms("Bonjour");
        assertNull(sms_envoye());
        assertNull(shadowOf(app).getNextStartedActivity());
        // With the SMS choice at 0 the message plays a sound: the first recorded player has
        // started, and there is no reply and no reading screen.
        assertEquals(ShadowMediaPlayer.State.STARTED, lecteurs.get(0).getState());
        assertEquals(1, new Gestion_profil(app).get().getNUMBERSMS());
    }

    @Test
    public void un_appel_bloque_en_conduite_est_coupe_et_recoit_la_reponse() {
        Model_profil profil = profil(1, 3, 0, 0);
        sonner(AMI);
        // The ringing call is ended once, the caller gets the profile's text, and both call
        // counters go up by one.
        assertEquals(1, Telecom.raccroches);
        assertEquals(AMI, sms_envoye().getDestinationAddress());
        assertEquals(profil.getSMS(), sms_envoye().getText());
        assertEquals(1, new Gestion_profil(app).get().getNUMBERTEL());
        assertEquals(1, new Gestion_profil(app).get().getNUMBERTELTemp());
    }

    @Test
    public void un_appel_permis_en_conduite_sonne() {
        profil(1, 0, 0, 0);
        sonner(AMI);
        assertEquals(0, Telecom.raccroches);
        assertNull(sms_envoye());
        assertEquals(ShadowMediaPlayer.State.STARTED, lecteurs.get(0).getState());
        assertEquals(1, new Gestion_profil(app).get().getNUMBERTELTemp());
    }

    @Test
    public void appeler_un_conducteur_ouvre_View_Widget_et_le_rappel_automatique() {
        profil(0, 0, 0, 0);
        // The callee has a users entry holding 1, so the outgoing call is ended and View_Widget
        // opens in its place.
        en_ligne_ecrire("users/" + cle("0633333333"), 1);
        appeler("06 33 33 33 33");
        assertEquals(1, Telecom.raccroches);
        Intent widget = shadowOf(app).getNextStartedActivity();
        assertEquals(View_Widget.class.getName(), widget.getComponent().getClassName());

        // The screen is built from the intent the receiver started, so it gets the same extras.
        View_Widget ecran = Robolectric.buildActivity(View_Widget.class, widget).setup().get();
        ecran.findViewById(R.id.buttonretour).performClick();
        assertTrue(ecran.isFinishing());
        // The back button must write nothing under rappel.
        assertNull(en_ligne("rappel"));
        ecran = Robolectric.buildActivity(View_Widget.class, widget).setup().get();
        ecran.findViewById(R.id.buttonrappelauto).performClick();
        // The automatic callback writes the caller's own key under rappel/<callee key>, then shows
        // a toast and finishes.
        assertEquals(cle(MOI), en_ligne("rappel/" + cle("0633333333")));
        assertEquals("Rappel automatique envoyé", ShadowToast.getTextOfLatestToast());
        assertTrue(ecran.isFinishing());
    }

    @Test
    public void appeler_quand_meme_laisse_passer_un_seul_appel() {
        profil(0, 0, 0, 0);
        en_ligne_ecrire("users/" + cle("0633333333"), 1);
        // The number keeps its spaces in the extra, and the dialer URI below carries it unchanged.
        Intent intent = new Intent(app, View_Widget.class).putExtra("numero", "06 33 33 33 33");
        View_Widget ecran = Robolectric.buildActivity(View_Widget.class, intent).setup().get();
        ecran.findViewById(R.id.buttoncall).performClick();
        Intent numeroteur = shadowOf(ecran).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, numeroteur.getAction());
        assertEquals("tel:06 33 33 33 33", numeroteur.getData().toString());

        // Right after the call-anyway button, one outgoing call goes through and URGENT reads 0
        // afterwards. The next call is ended again, so the pass covers a single call.
        appeler("06 33 33 33 33");
        assertEquals(0, Telecom.raccroches);
        assertEquals(0, new Gestion_profil(app).get().getURGENT());
        appeler("06 33 33 33 33");
        assertEquals("the next call is ended again", 1, Telecom.raccroches);
    }
}
