/*
 * Settings screen for the SMS text stored in the profile, which also shows whether any Bluetooth
 * entries are saved. The profile is read once into mode_model, and both buttons change that same
 * object and save it through modif_text: the first saves the typed text, the second resets it to a
 * fixed default and shows the default in the field.
 */
package com.zenleria.fernando.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenleria.fernando.R;
import com.zenleria.fernando.bdd.Gestion_ListeBlue;
import com.zenleria.fernando.bdd.Gestion_profil;
import com.zenleria.fernando.bdd.model.Model_profil;

public class View_Parametre extends Activity {
    private EditText editTextSMS;
    private Gestion_profil mode_manager;
    private Model_profil mode_model;
    private Gestion_ListeBlue listeBlue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_parametre_layout);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4DB6AC")));

        Button buttonSMS = findViewById(R.id.buttonValid_bluetooth);
        Button textViewDefaut = findViewById(R.id.buttonNo_Kit);
        editTextSMS = findViewById(R.id.editTextSMS);
        ImageView img_bluetooth = findViewById(R.id.imageView_bluetooth);

        mode_manager = new Gestion_profil(this);
        listeBlue=new Gestion_ListeBlue(this);
        // One shared copy serves both click handlers, so a reset followed by a save updates the
        // same record.
        mode_model = mode_manager.get();

        // The field starts with the stored message so the user edits the current value.
        editTextSMS.setText(mode_model.getSMS());

        buttonSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String SMSTEMPTXT=editTextSMS.getText().toString();

                // Only a fully empty field is rejected; text made only of spaces is saved, since
                // nothing trims it.
                if(!SMSTEMPTXT.isEmpty()) {
                    mode_model.setSMS(SMSTEMPTXT);
                    mode_manager.modif_text(mode_model);
                    Toast.makeText(getApplicationContext(), "Votre message est sauvegardé", Toast.LENGTH_LONG).show();
                }else
                {
                    Toast.makeText(getApplicationContext(), "Attention votre message est vide", Toast.LENGTH_LONG).show();
                }
            }
        });


        // The icon is chosen once at creation, so entries added elsewhere show only after the
        // screen is reopened.
        if (listeBlue.Count()==0)
            img_bluetooth.setImageResource(R.drawable.no_bluetooth);
        else
            img_bluetooth.setImageResource(R.drawable.ic_menu_bluetooth);

        textViewDefaut.setOnClickListener(new Button.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The default is written to the model, the field and storage alike, so the screen
                // matches what is saved.
                mode_model.setSMS("Je conduis et je ne peux etre dérangé actuellement");
                editTextSMS.setText(mode_model.getSMS());
                mode_manager.modif_text(mode_model);
                Toast.makeText(getBaseContext(), "Le SMS est bien modifié", Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
