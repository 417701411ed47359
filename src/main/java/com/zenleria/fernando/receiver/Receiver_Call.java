/*
 * Handles phone-state and outgoing-call broadcasts, and only while a profile exists. For a ringing
 * incoming call with the mode on, it raises the call counters. It then either hangs up and texts
 * the caller the profile's SMS when Controleur_filtre accepts the number, or plays the default
 * ringtone. For an outgoing call, unless the one-shot URGENT flag is set, it normalises the
 * dialled number and Base64-encodes it. It then looks that key up under users in Firebase, and a
 * stored value of 1 ends the call and opens View_Widget.
 */
package com.zenleria.fernando.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zenleria.fernando.bdd.Gestion_profil;
import com.zenleria.fernando.bdd.model.Model_profil;
import com.zenleria.fernando.controleur.Controleur_connexion;
import com.zenleria.fernando.controleur.Controleur_filtre;
import com.zenleria.fernando.controleur.Controleur_sms;
import com.zenleria.fernando.view.View_Widget;

public class Receiver_Call extends BroadcastReceiver {

	private static boolean incomming_call = false;
	private MediaPlayer player;
	private Controleur_filtre controleur_filtre;
	private Gestion_profil mode_manager;
	private Model_profil mode_model;
	private Controleur_sms controleur_sms;
	private Controleur_connexion controleur_connexion;
	private FirebaseDatabase database;
	private DatabaseReference mDatabase;

	@Override
	public void onReceive(final Context context, Intent intent) {
		mode_manager = new Gestion_profil(context);
		if (mode_manager.Count() > 0) {
			mode_model = mode_manager.get();

			if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
				String numero = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				// Only the RINGING state with a known number and getActiver() == 1 counts. Both
				// the total and the Temp counter go up by one and are saved before filtering.
				if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))
						&& numero != null && mode_model.getActiver() == 1) {
					mode_model.setNUMBERTEL(mode_model.getNUMBERTEL() + 1);
					mode_model.setNUMBERTELTemp(mode_model.getNUMBERTELTemp() + 1);
					mode_manager.modif(mode_model);
					controleur_filtre = new Controleur_filtre(context);
					// True means reject: the call is ended and the caller gets the profile's SMS
					// text.
					if (controleur_filtre.filtre_call(numero)) {
						discocall(context);
						controleur_sms = new Controleur_sms(context);
						controleur_sms.send_sms(numero, mode_model.getSMS());
					} else {
						// Driving mode silenced the ringer, so the call rings through the player.
						player = MediaPlayer.create(context, Settings.System.DEFAULT_RINGTONE_URI);
						player.start();
					}
				}
			} else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
				final String numero = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
				if (mode_model.getURGENT() == 1) {
					// View_Widget's call button lets this one call through.
					mode_model.setURGENT(0);
					mode_manager.modif(mode_model);
				} else {
					// Spaces and dots are stripped and the +33 prefix becomes 0, so "+33 1 23 45
					// 67 89" becomes "0123456789".
					String m_numero = numero.replace(" ", "").replace("+33", "0").replace(".", "").replace(" ", "");
					// Base64.DEFAULT ends with a newline, which trim() removes. A 10-digit number
					// gives 16 characters ending in "==", and dropping that padding leaves a
					// 14-character key.
					String base64 = Base64.encodeToString(m_numero.getBytes(), Base64.DEFAULT).trim().replace("==", "");
					database = FirebaseDatabase.getInstance();
					mDatabase = database.getReference();
					// The listener fires once and asynchronously, after onReceive has returned.
					// This is why context and numero are final.
					mDatabase.child("users").child(base64).addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot dataSnapshot) {
							if (dataSnapshot.exists() && dataSnapshot.getValue(Integer.class) == 1) {
								discocall(context);
								Intent widget = new Intent(context, View_Widget.class);
								// NEW_TASK is required to start an activity from a receiver's
								// context.
								widget.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								widget.putExtra("numero", numero);
								context.startActivity(widget);
							}
						}

						@Override
						public void onCancelled(DatabaseError databaseError) {
						}
					});
				}
			}
		}
	}

	/**
	 * Ends the current call through TelecomManager. It is used both to reject a filtered incoming
	 * call and to stop an outgoing one.
	 */
	private void discocall(Context context) {
		TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
		telecomManager.endCall();
	}

}
