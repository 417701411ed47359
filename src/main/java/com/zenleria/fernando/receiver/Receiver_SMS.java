/*
 * Rebuilds an incoming SMS from its PDUs and routes it by setup state. With no stored profile, it
 * looks in the text for the verification code saved in the "verification" preferences. On a match,
 * it broadcasts the sender's number to this app. With a profile and the mode on, it logs an
 * analytics event and passes the message to Controleur_sms for the voice alert. It also raises and
 * saves the SMS counters, and plays the notification sound when filtre_sms returns false.
 */
package com.zenleria.fernando.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SmsMessage;

import com.amplitude.api.Amplitude;
import com.zenleria.fernando.bdd.Gestion_profil;
import com.zenleria.fernando.bdd.model.Model_profil;
import com.zenleria.fernando.controleur.Controleur_connexion;
import com.zenleria.fernando.controleur.Controleur_filtre;
import com.zenleria.fernando.controleur.Controleur_sms;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Receiver_SMS extends BroadcastReceiver {
	private String from, msg;
	private Controleur_sms controleur_sms;
	private Controleur_filtre controleur_filtre;
	private Controleur_connexion controleur_connexion;
	@Override
	public void onReceive(final Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		SmsMessage[] msgs = null;
		final Gestion_profil mode_manager = new Gestion_profil(context);
		controleur_sms = new Controleur_sms(context);
		controleur_filtre = new Controleur_filtre(context);

		final Model_profil mode_model = mode_manager.get();

		if (bundle != null) {
			// The "pdus" extra holds one byte array per message part.
			final Object[] pdus = (Object[]) bundle.get("pdus");
			if (pdus != null) {
				msgs = new SmsMessage[pdus.length];

				for (int i = 0; i < msgs.length; i++) {
					msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				}

				// Un SMS long arrive en plusieurs parties, mises bout à bout
				msg = "";
				for (SmsMessage message : msgs) {
					// from is overwritten for each part, so it ends as the last part's sender.
					from = message.getOriginatingAddress();
					msg = msg + message.getMessageBody();
				}

				/**************************************************************************************
				 											CONFIGURATION DE BASE
				 **************************************************************************************/

				if (mode_manager.Count() == 0) {
					// Le code que Controleur_verification_numero a envoyé
					String base64 = context.getSharedPreferences("verification", Context.MODE_PRIVATE).getString("code", null);

					// The code must follow the fixed prefix directly, but other text may surround
					// it. With no saved code, nothing is sent.
					if (base64 != null && msg.contains("Fernando vérification :" + base64)) {
						Intent in = new Intent("SmsMessage.intent.MAIN").putExtra(
								"get_num", from);
						// setPackage limits delivery to receivers inside this app.
						in.setPackage(context.getPackageName());
						context.sendBroadcast(in);
					}

				}else {

					String name_contact = "";

					if (mode_model.getActiver() == 1) {

						name_contact = controleur_filtre.getContactName(context, from);
						JSONObject eventProperties = new JSONObject();
						/*Amplitude*/
						try {
							eventProperties.put("NUMERO", from);
						} catch (JSONException e) {}
						Amplitude.getInstance().logEvent("FILTRAGE_SMS", eventProperties);

							// Every message gets the voice alert and the counter update while the
							// mode is on, before the filter is consulted. The alert receives the
							// joined text of all parts.
							controleur_sms.fernando_sms_alert_voice(from, true, name_contact, msg);
							mode_model.setNUMBERSMS(mode_model.getNUMBERSMS()+1);
							mode_model.setNUMBERSMSTemp(mode_model.getNUMBERSMSTemp()+1);
							mode_manager.modif(mode_model);
						// The sound plays only for senders the filter does not accept.
						if(controleur_filtre.filtre_sms(from) == false){
							MediaPlayer mp= MediaPlayer.create(context, Settings.System.DEFAULT_NOTIFICATION_URI);
							// Releasing on completion frees the player, since no reference to it
							// is kept.
							mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer player) {
									player.release();
								}
							});
							mp.start();}
					}


				}
			}
		}

	}

}
