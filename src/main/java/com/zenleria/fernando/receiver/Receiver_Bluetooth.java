/*
 * Reacts to Bluetooth link events once at least one profile is stored. When a device connects and
 * its address is in the saved Bluetooth list, it calls activation(1) on Controleur_connexion. When
 * such a device disconnects, it calls desactivation(1) and turns the speakerphone on. The helpers
 * and the saved list are rebuilt from the context on every broadcast.
 */
package com.zenleria.fernando.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.zenleria.fernando.bdd.Gestion_ListeBlue;
import com.zenleria.fernando.bdd.Gestion_profil;
import com.zenleria.fernando.bdd.model.Model_listblue;
import com.zenleria.fernando.controleur.Controleur_connexion;

import java.util.ArrayList;

public class Receiver_Bluetooth extends BroadcastReceiver {

	private Controleur_connexion gestion_connexion;
	private AudioManager audioManager;
	/**
	 * Two device slots, chosen through connected[0] at each event.
	 */
	private BluetoothDevice[] mBluetoothDevice = new BluetoothDevice[2];
	private Gestion_profil gestion_profil;
	private boolean[] connected = { false, false };
	private Gestion_ListeBlue gestion_listeBlue;
	private ArrayList<Model_listblue> model_listblue = new ArrayList<Model_listblue>();

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		gestion_connexion = new Controleur_connexion(context);
		gestion_listeBlue = new Gestion_ListeBlue(context);
		gestion_profil = new Gestion_profil(context);
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// The list is loaded before the action is checked; the disconnect branch loads it again
		// before matching.
		model_listblue = gestion_listeBlue.Listes();
		
			if (gestion_profil.Count() > 0) {
				if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
					// The slot is 1 when connected[0] is true and 0 otherwise. The device carried
					// by the broadcast is stored there before matching.
					int i = connected[0] ? 1 : 0;
					mBluetoothDevice[i] = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					if (gestion_listeBlue.Count() > 0) {
						for (Model_listblue appareil : model_listblue) {
							// Addresses are compared ignoring case, so "aa:bb:cc:dd:ee:ff" stored
							// matches "AA:BB:CC:DD:EE:FF" from the device. Each matching entry
							// triggers the call, so a duplicate entry calls activation twice.
							if (appareil.getUiid().equalsIgnoreCase(
									mBluetoothDevice[i].getAddress())) {
								gestion_connexion.activation(1);
							}
						}
					}

				}
				if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
					int i = connected[0] ? 1 : 0;
					mBluetoothDevice[i] = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					if (gestion_listeBlue.Count() > 0) {
						model_listblue = gestion_listeBlue.Listes();
						for (Model_listblue appareil : model_listblue) {
							if (appareil.getUiid().equalsIgnoreCase(
									mBluetoothDevice[i].getAddress())) {
								gestion_connexion.desactivation(1);
								// The speakerphone is switched on right after deactivation, for
								// each matched entry.
								audioManager.setSpeakerphoneOn(true);
							}
						}
					}
				}
			}
		

	}
}
