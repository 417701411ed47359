/*
 * Starts the app as the launcher does and checks where it lands. With no profile, the launcher
 * screen finishes and opens View_Intro; after a number check, it shows the home screen with zeroed
 * counters. lancer and textes print the visible text of each screen reached, in layout order.
 */
package com.zenleria.fernando;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.zenleria.fernando.controleur.Controleur_connexion;
import com.zenleria.fernando.view.View_Intro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher activity of the manifest, opened as the launcher opens it. The README's
 * start command runs this class; it prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class DemarrageTest {

    private Activity lancer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The class comes from the manifest's launcher entry, so the test follows whatever
        // activity is declared there.
        Intent lanceur = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> classe = Class.forName(lanceur.getComponent().getClassName()).asSubclass(Activity.class);
        // As Android does, a screen that finishes in onCreate goes no further.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(classe, lanceur).create();
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        Activity activity = controller.get();
        // A finishing screen is not printed, since it will not be shown.
        if (!activity.isFinishing()) {
            System.out.println("Écran " + classe.getSimpleName() + " :" + textes(activity.getWindow().getDecorView()));
        }
        return activity;
    }

    /**
     * Walks the view tree depth-first, adding " [text]" for each shown TextView with text, so
     * buttons and labels appear in layout order.
     */
    private static String textes(View view) {
        String resultat = "";
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            resultat = " [" + ((TextView) view).getText() + "]";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                resultat += textes(((ViewGroup) view).getChildAt(i));
            }
        }
        return resultat;
    }

    @Test
    public void sans_profil_le_lanceur_ouvre_View_Intro() throws Exception {
        Activity accueil = lancer();
        Intent suivant = shadowOf(accueil).getNextStartedActivity();
        assertEquals(View_Intro.class.getName(), suivant.getComponent().getClassName());
        assertTrue(accueil.isFinishing());
        Activity intro = Robolectric.buildActivity(View_Intro.class, suivant).setup().get();
        System.out.println("Écran View_Intro :" + textes(intro.getWindow().getDecorView()));
    }

    @Test
    public void avec_profil_le_lanceur_montre_l_accueil_et_ses_compteurs() throws Exception {
        // Registers a profile from a number written with spaces, so the launcher goes straight to
        // the home screen.
        new Controleur_connexion(RuntimeEnvironment.getApplication()).nouvelle_connection("06 12 34 56 78");
        Activity accueil = lancer();
        // A new profile starts with both counters at 0 and driving mode off, shown as "Démarrer".
        assertEquals("0", ((TextView) accueil.findViewById(R.id.textViewsms)).getText().toString());
        assertEquals("0", ((TextView) accueil.findViewById(R.id.textViewappels)).getText().toString());
        assertEquals("Démarrer", ((TextView) accueil.findViewById(R.id.button_demarrer)).getText().toString());
    }
}
