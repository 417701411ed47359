/*
 * Shows the number-check fragment and waits for a broadcast with action SmsMessage.intent.MAIN.
 * When that broadcast comes, the number in its get_num extra becomes the new profile through
 * Controleur_connexion, the home screen opens and this screen closes. The receiver is registered
 * in onCreate and unregistered in onDestroy, so it listens only while the activity exists.
 */
package com.zenleria.fernando.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenleria.fernando.controleur.Controleur_connexion;
import com.zenleria.fernando.controleur.Controleur_verification_numero;

/**
 * First-run screen: the number check, then the profile once Receiver_SMS has seen the
 * verification SMS come back.
 */
public class View_Intro extends AppCompatActivity {

	private BroadcastReceiver receiver_verification = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			new Controleur_connexion(View_Intro.this).nouvelle_connection(intent.getStringExtra("get_num"));
			startActivity(new Intent(View_Intro.this, View_Accueil.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment itself; adding it again would
		// stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, new Controleur_verification_numero()).commit();
		}
		registerReceiver(receiver_verification, new IntentFilter("SmsMessage.intent.MAIN"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver_verification);
		super.onDestroy();
	}
}
