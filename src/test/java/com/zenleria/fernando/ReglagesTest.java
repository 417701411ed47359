/*
 * Checks the two settings screens. View_Headset saves the reading choice picked in its spinner to
 * the profile's VOICE field, shows it again when reopened, and its simulation button opens
 * View_Vocal with the number SIMULATION. View_Parametre saves the reply text unless it is empty,
 * and its no-kit button restores a default text.
 */
package com.zenleria.fernando;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.zenleria.fernando.bdd.Gestion_profil;
import com.zenleria.fernando.view.View_Headset;
import com.zenleria.fernando.view.View_Parametre;
import com.zenleria.fernando.view.View_Vocal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The voice reading settings and the automatic reply text. */
public class ReglagesTest extends Base {

    @Test
    public void le_filtre_de_lecture_est_garde_et_la_simulation_lit_un_sms() {
        profil(0, 0, 0, 0);
        View_Headset headset = Robolectric.buildActivity(View_Headset.class).setup().get();
        ((Spinner) headset.findViewById(R.id.spinner_read_sms)).setSelection(2);
        // The selection listener runs through the main looper, so the looper is idled before the
        // stored value is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, new Gestion_profil(app).get().getVOICE());

        // A new activity must read VOICE back and put the spinner at position 2.
        headset = Robolectric.buildActivity(View_Headset.class).setup().get();
        assertEquals(2, ((Spinner) headset.findViewById(R.id.spinner_read_sms)).getSelectedItemPosition());
        headset.findViewById(R.id.button_simulation).performClick();
        Intent vocal = shadowOf(headset).getNextStartedActivity();
        assertEquals(View_Vocal.class.getName(), vocal.getComponent().getClassName());
        assertEquals("SIMULATION", vocal.getStringExtra("numero"));
    }

    @Test
    public void le_texte_de_reponse_est_garde_sauf_vide_et_revient_au_defaut() {
        profil(0, 0, 0, 0);
        View_Parametre parametre = Robolectric.buildActivity(View_Parametre.class).setup().get();
        EditText texte = parametre.findViewById(R.id.editTextSMS);
        ImageView bluetooth = parametre.findViewById(R.id.imageView_bluetooth);
        // The Bluetooth icon starts as no_bluetooth, checked through the resource the drawable was
        // made from.
        assertEquals(R.drawable.no_bluetooth, shadowOf(bluetooth.getDrawable()).getCreatedFromResId());

        texte.setText("En route, je rappelle");
        parametre.findViewById(R.id.buttonValid_bluetooth).performClick();
        assertEquals("En route, je rappelle", new Gestion_profil(app).get().getSMS());
        assertEquals("Votre message est sauvegardé", ShadowToast.getTextOfLatestToast());

        // An empty text is refused with a warning toast, and the stored text stays the earlier
        // one.
        texte.setText("");
        parametre.findViewById(R.id.buttonValid_bluetooth).performClick();
        assertEquals("En route, je rappelle", new Gestion_profil(app).get().getSMS());
        assertEquals("Attention votre message est vide", ShadowToast.getTextOfLatestToast());

        // The no-kit button restores the default reply and also writes it back into the text
        // field, so the field and the profile agree.
        parametre.findViewById(R.id.buttonNo_Kit).performClick();
        assertEquals("Je conduis et je ne peux etre dérangé actuellement", new Gestion_profil(app).get().getSMS());
        assertEquals(new Gestion_profil(app).get().getSMS(), texte.getText().toString());
    }
}
