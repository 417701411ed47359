/*
 * Small screen offering three actions for the phone number passed in the "numero" extra: go back,
 * dial the number or send an automatic callback request. When the "sms" extra is 1, the call
 * button is hidden. Dialing first sets URGENT to 1 in the stored profile, and the callback request
 * passes the number and the profile's UIID to Controleur_connexion.add_rappel; each action closes
 * the screen.
 */
package com.zenleria.fernando.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zenleria.fernando.R;
import com.zenleria.fernando.bdd.Gestion_profil;
import com.zenleria.fernando.bdd.model.Model_profil;
import com.zenleria.fernando.controleur.Controleur_connexion;

public class View_Widget extends Activity {
    Button retour,call,rappelauto;
    /**
     * One-element holder for the target number, replaced in onCreate with the value from the
     * extras.
     */
    private String []phonenumber={""};
    Controleur_connexion controleur_connexion ;
    Gestion_profil gestion_profil;
    Model_profil model_profil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setContentView(R.layout.view_widget_layout);

        controleur_connexion=new Controleur_connexion(this);
        gestion_profil=new Gestion_profil(this);
        // The profile is read once; the call handler changes and saves this same copy.
        model_profil=gestion_profil.get();

        Bundle bundle = getIntent().getExtras();
        phonenumber=new String[]{bundle.getString("numero")};


        retour=findViewById(R.id.buttonretour);
        call=findViewById(R.id.buttoncall);

        rappelauto=findViewById(R.id.buttonrappelauto);

        // INVISIBLE hides the button but keeps its space, so the other buttons do not move.
        if(bundle.getInt("sms",0)==1)
            call.setVisibility(View.INVISIBLE);

        retour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The urgent flag is saved before leaving, so it is already stored when the dialer
                // opens.
                model_profil.setURGENT(1);
                gestion_profil.modif(model_profil);

                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phonenumber[0]));
                startActivity(intent);
                finish();
            }
        });

        rappelauto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request carries the target number and the local profile's UIID, then the
                // screen closes right after the toast.
                controleur_connexion.add_rappel(phonenumber[0],model_profil.getUIID());
                Toast.makeText(getBaseContext(), "Rappel automatique envoyé", Toast.LENGTH_LONG).show();
                finish();

            }
        });


    }

}
