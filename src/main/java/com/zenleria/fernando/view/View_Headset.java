/*
 * Settings screen for reading SMS aloud. A spinner picks one of four read levels and saves the
 * position at once as the profile's VOICE value. A button runs a demo by opening View_Vocal with a
 * preset sender and message.
 */
package com.zenleria.fernando.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.zenleria.fernando.R;
import com.zenleria.fernando.bdd.Gestion_profil;
import com.zenleria.fernando.bdd.model.Model_profil;

public class View_Headset extends Activity {
	private Button btn_speech;
	private Gestion_profil gestion_profil;
	private Model_profil model_profil;
	private Spinner spinner_read_sms;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view__headset);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4DB6AC")));

		// Gestion_profil
		gestion_profil = new Gestion_profil(this);

		// Model_profil
		model_profil = gestion_profil.get();

		// Spinner
		spinner_read_sms = findViewById(R.id.spinner_read_sms);

		// Boutton
		btn_speech = findViewById(R.id.button_simulation);

		// Positions 0 to 3 are the VOICE values stored by the listener below.
		String[] objects = { "Ne rien lire", "Lire les sms des numéros du repertoire", "Lire les sms de ma liste d'amis",
				"Tout lire" };
		ArrayAdapter<String> adapter_sms = new ArrayAdapter<String>(this, R.layout.row_spinner_reas_sms, objects);
		spinner_read_sms.setAdapter(adapter_sms);
		spinner_read_sms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long idl) {

				model_profil.setVOICE(position);
				gestion_profil.modif(model_profil);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Setting the stored position after the listener is attached fires it once, which saves
		// the same value back.
		spinner_read_sms.setSelection(model_profil.getVOICE());

		btn_speech.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// The click restarts this screen and then launches the demo on top of it.
				startActivity(new Intent(getApplicationContext(), View_Headset.class));
				simulation();
			}
		});

	}

	public void simulation() {
		Intent lecture = new Intent(this, View_Vocal.class);
		// NEW_TASK with CLEAR_TASK clears any existing task for View_Vocal, so it starts as the
		// root of a fresh task.
		lecture.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// The numero, from and msg extras hold the demo's number label, sender name and text.
		lecture.putExtra("numero", "SIMULATION");
		lecture.putExtra("from", "Alex");
		lecture.putExtra("msg", "Va tu cherché le pain.");
		startActivity(lecture);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
