package com.zenleria.fernando.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zenleria.fernando.bdd.Gestion_profil;
import com.zenleria.fernando.bdd.model.Model_profil;
import com.zenleria.fernando.controleur.Controleur_connexion;
import com.zenleria.fernando.controleur.Controleur_filtre;
import com.zenleria.fernando.controleur.Controleur_sms;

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
	public void onReceive(Context context, Intent intent) {

	}

	private void discocall(Context context) {

	}

}
