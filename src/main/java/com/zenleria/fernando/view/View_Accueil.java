/*
 * Main screen. It shows whether the mode is on, the stored call and SMS totals, and two spinners
 * that set the call and SMS filter levels. All of these are read from and written back to the
 * stored profile through Gestion_profil. On first run, with no profile, init() opens View_Intro
 * and closes this screen. The start/stop button calls activation(0) or desactivation(0) on
 * Controleur_connexion and repaints through InterfaceOnOFF. A side drawer opens the list, headset
 * and settings screens, or mail choosers for help.
 */
package com.zenleria.fernando.view;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenleria.fernando.R;
import com.zenleria.fernando.bdd.Gestion_Trackeur;
import com.zenleria.fernando.bdd.Gestion_profil;
import com.zenleria.fernando.bdd.model.Model_profil;
import com.zenleria.fernando.controleur.Controleur_connexion;

public class View_Accueil extends AppCompatActivity implements
		NavigationView.OnNavigationItemSelectedListener {

	private Button button_demarrer;
	private Controleur_connexion gestion_connexion;
	private Gestion_profil gestion_profil;
	private Gestion_Trackeur mode_track;
	private Model_profil model_profil;
	private TextView smscounttemp, phonecounttemp;
	private Spinner spin_sms, spin_call;
	private ImageView imageViewback;
	DrawerLayout drawerLayout;
	private int targetSdkVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_accueil_layout);

		// The permission request is made first, before any layout work.
		this.getPermissionsGranted();
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
				toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();

		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		// Button
		button_demarrer = findViewById(R.id.button_demarrer);

		// TextView
		phonecounttemp = findViewById(R.id.textViewappels);
		smscounttemp = findViewById(R.id.textViewsms);

		// ImageView
		imageViewback = findViewById(R.id.imageViewback);

		// Spinner
		spin_sms = findViewById(R.id.spinner_read_sms);
		spin_call = findViewById(R.id.spinner_call);

		// Both spinners share these labels, so positions 0 to 3 mean the same level for calls and
		// for SMS. The position itself is what gets stored.
		String[] objects = { "Ne rien bloquer", "Bloquer les numéros inconnus", "Autoriser ma liste d'amis",
				                "Tout bloquer" };
		ArrayAdapter<String> adapter_sms = new ArrayAdapter<String>(this, R.layout.row_spinner_sms, objects);
		ArrayAdapter<String> adapter_call = new ArrayAdapter<String>(this, R.layout.row_spinner_call, objects);

		spin_sms.setAdapter(adapter_sms);
		spin_call.setAdapter(adapter_call);

		// The listeners use gestion_profil, which init() assigns further down. Spinner selection
		// callbacks arrive after onCreate returns.
		spin_call.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long idl) {

				// The profile is read fresh on each selection, so fields changed elsewhere are not
				// overwritten by an old copy.
				model_profil = gestion_profil.get();
				model_profil.setFILTREAPPEL(position);
				gestion_profil.modif(model_profil);

			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spin_sms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long idl) {

				model_profil = gestion_profil.get();
				model_profil.setFILTRESMS(position);
				gestion_profil.modif(model_profil);

			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		/**************************** CONNEXION INTERNET ************************/
		if (isConnectedInternet(this) == false)
			Toast.makeText(this,"Attention vos données ne sont pas accessibles, veuillez activer vos data", Toast.LENGTH_LONG)
					.show();

		// init() runs after the listeners are attached. Its setSelection calls therefore trigger
		// them, and they write the same stored values back.
		init();

		button_demarrer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				model_profil = gestion_profil.get();
				// The current flag picks the action. A value other than 0 or 1 does nothing. The
				// Bluetooth receiver passes 1 to these same calls; this button passes 0.
				if (model_profil.getActiver() == 0) {
					InterfaceOnOFF(1);
					gestion_connexion.activation(0);

				} else if (model_profil.getActiver() == 1) {
					InterfaceOnOFF(0);
					gestion_connexion.desactivation(0);

				}
			}
		});
	}

	/**
	 * A request is made only if SEND_SMS, RECEIVE_SMS or READ_CONTACTS is missing. It then asks
	 * for all six permissions together under request code 1.
	 */
	public void getPermissionsGranted() {
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this,
						Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this,
						Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			String[] list_permissions_needed = new String[]{
					Manifest.permission.PROCESS_OUTGOING_CALLS,
					Manifest.permission.CALL_PHONE,
					Manifest.permission.RECORD_AUDIO,
					Manifest.permission.READ_CONTACTS,
					Manifest.permission.RECEIVE_SMS,
					Manifest.permission.SEND_SMS};
			ActivityCompat.requestPermissions(this, list_permissions_needed, 1);
		}
		
		
		
	}

	private void init() {
		gestion_profil = new Gestion_profil(this);
		mode_track = new Gestion_Trackeur(this);

		/************
		 * PREMIERE CONNEXION A L'APPLICATION
		 ********************/
		if (gestion_profil.Count() < 1) {
			Intent home = new Intent(this, View_Intro.class);
			startActivity(home);
			// finish() removes this screen, so backing out of the intro does not return here.
			finish();
		} else {
			gestion_connexion = new Controleur_connexion(this);
			model_profil = gestion_profil.get();
			spin_call.setSelection(model_profil.getFILTREAPPEL());
			spin_sms.setSelection(model_profil.getFILTRESMS());
			// The screen shows the total counters, not the Temp ones the receivers also raise.
			smscounttemp.setText(Integer.toString(model_profil.getNUMBERSMS()));
			phonecounttemp.setText(Integer.toString(model_profil.getNUMBERTEL()));
			InterfaceOnOFF(model_profil.getActiver());

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		gestion_profil = new Gestion_profil(this);
		// Only with a profile: it clears this app's notifications and reruns init(). This makes
		// the counters and spinners show changes made by the receivers or other screens. Any
		// exception is swallowed.
		if (gestion_profil.Count() > 0) {
			
		try {
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		    mNotificationManager.cancelAll();
			init();
		} catch (Exception e) {
		}

		}

	}

	/**
	 * 1 shows the stop state and 0 the start state. Any other value leaves the button and
	 * background as they are.
	 */
	void InterfaceOnOFF(int PModeActiver) {
		if (PModeActiver == 1) {
			button_demarrer.setText("Stopper");
			button_demarrer.setBackgroundColor(Color.parseColor("#e95324"));
			imageViewback.setImageResource(R.drawable.backon);
		} else if (PModeActiver == 0) {
			button_demarrer.setText("Démarrer");
			button_demarrer.setBackgroundColor(Color.parseColor("#4DB6AC"));
			imageViewback.setImageResource(R.drawable.backoff);
		}

	}

	/***
	 * Permet de vérifier qu'une connexion est active
	 */
	public static boolean isConnectedInternet(Activity MonActivity) {

		ConnectivityManager cnt = (ConnectivityManager) MonActivity
				.getSystemService(CONNECTIVITY_SERVICE);

		final NetworkInfo reseau = cnt
				.getActiveNetworkInfo();

		if (reseau != null) {
			NetworkInfo.State net = reseau.getState();

			// compareTo returning 0 means the state is exactly CONNECTED. CONNECTING or any other
			// state returns false, as does having no active network.
			if (net.compareTo(NetworkInfo.State.CONNECTED) == 0) {
				return true;
			} else {
				return false;
			}

		}
		return false;
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		// Back closes an open drawer first and leaves the screen only when the drawer is shut.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		int id = item.getItemId();
		if (id == R.id.Listes_Blanches) {
			startActivity(new Intent(this, View_Listes_Blanches.class));
		} else if (id == R.id.Listes_Bluetooth) {
			startActivity(new Intent(this, View_Listes_Bluetooth.class));
		} else if (id == R.id.Listes_reseau) {
			startActivity(new Intent(this, View_Listes_Reseau.class));
		} else if (id == R.id.sms_voice) {
			startActivity(new Intent(this, View_Headset.class));
		} else if (id == R.id.parametre) {
			startActivity(new Intent(this, View_Parametre.class));
		} else if (id == R.id.help) {
			// Help starts two choosers in a row: a plain-text send with the address set, then a
			// mailto with the subject filled in. The second one opens on top.
			final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "contact@mail.example" });
			Intent mailer = Intent.createChooser(intent, null);
			startActivity(mailer);

			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
					"mailto","contact@mail.example", null));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[ARN] Fernando");

			startActivity(Intent.createChooser(emailIntent, "Envoyer email..."));



		} 

		// The drawer closes after any item, and returning true shows the item as selected.
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}
}
