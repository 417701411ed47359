/*
 * Sends SMS through the default SmsManager and, for an incoming message, applies two filters
 * through Controleur_filtre. One filter decides on an automatic reply carrying the profile's SMS
 * text; the other decides on opening a reading assistant. The two checks are independent, so a
 * number can get both, either or neither.
 */
package com.zenleria.fernando.controleur;

import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.zenleria.fernando.bdd.Gestion_profil;
import com.zenleria.fernando.view.View_Touch;
import com.zenleria.fernando.view.View_Vocal;

public class Controleur_sms {
    private Context context;
    private Gestion_profil gestion_profil;

    public Controleur_sms(Context context) {
        this.context = context;
        this.gestion_profil = new Gestion_profil(context);
    }

    /**
     * No service centre and no sent or delivery intents are passed, so the caller learns nothing
     * of the outcome.
     */
    public void send_sms(String numero, String text) {
        SmsManager.getDefault().sendTextMessage(numero, null, text, null, null);
    }

    public void fernando_sms_alert_voice(String numero, boolean vocal, String nom_contact, String msg) {
        Controleur_filtre controleur_filtre = new Controleur_filtre(context);
        if (controleur_filtre.filtre_sms(numero)) {
            send_sms(numero, gestion_profil.get().getSMS());
        }
        if (controleur_filtre.filtre_read_sms(numero)) {
            Intent lecture = new Intent(context, vocal ? View_Vocal.class : View_Touch.class);
            // startActivity from a Context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK; setting it lets this work whatever context was passed in.
            lecture.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            lecture.putExtra("numero", numero);
            lecture.putExtra("from", nom_contact);
            lecture.putExtra("msg", msg);
            context.startActivity(lecture);
        }
    }
}
