/*
 * Checks the three list screens built from device data. View_Listes_Blanches shows the contacts
 * from Contacts.liste with a check box on each row, and the box adds the contact's number to the
 * friends table or removes it. View_Listes_Bluetooth does the same with paired devices and the
 * Bluetooth table. View_Listes_Reseau sorts contacts into two groups by whether they have an entry
 * under users in the online tree. Binding a row is also checked against Robolectric's CloseGuard
 * error count, so that it leaves nothing open.
 */
package com.zenleria.fernando;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenleria.fernando.bdd.Gestion_Friends;
import com.zenleria.fernando.bdd.Gestion_ListeBlue;
import com.zenleria.fernando.view.View_Listes_Blanches;
import com.zenleria.fernando.view.View_Listes_Bluetooth;
import com.zenleria.fernando.view.View_Listes_Reseau;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The friends list, the Bluetooth list and the network. */
public class ListesTest extends Base {

    /**
     * The adapter gets no recycled view and no parent, so each call gives a freshly bound row for
     * that position. Clicking its box works even though the row is never on screen.
     */
    private static CheckBox case_a_cocher(ListAdapter adapter, int position) {
        return adapter.getView(position, null, null).findViewById(R.id.checkBox1);
    }

    private static String libelle(ListAdapter adapter, int position) {
        return ((TextView) adapter.getView(position, null, null).findViewById(R.id.label_chid)).getText().toString();
    }

    @Test
    public void cocher_un_contact_le_met_dans_la_liste_d_amis() {
        profil(0, 0, 0, 0);
        Contacts.liste = new String[][]{{"1", "Alex", "+33 6 22.22.22.22"}, {"2", "Lou", "0644444444"}};
        ListAdapter adapter = Robolectric.buildActivity(View_Listes_Blanches.class).setup().get().getListAdapter();
        assertEquals("Alex", libelle(adapter, 0));
        // Counts the CloseGuard errors so far. Binding row 1 must add none, and any resource left
        // open during binding would raise the count.
        int ouverts = ShadowCloseGuard.getErrors().size();
        case_a_cocher(adapter, 1);
        assertEquals("binding a row leaves nothing open", ouverts, ShadowCloseGuard.getErrors().size());
        CheckBox alex = case_a_cocher(adapter, 0);
        alex.performClick();
        assertTrue(new Gestion_Friends(app).isExist("0622222222"));

        // A new activity reads the friends table again, so Alex's box comes back checked and Lou's
        // stays clear. A second click on Alex's box removes his number.
        adapter = Robolectric.buildActivity(View_Listes_Blanches.class).setup().get().getListAdapter();
        assertTrue(case_a_cocher(adapter, 0).isChecked());
        assertFalse(case_a_cocher(adapter, 1).isChecked());
        case_a_cocher(adapter, 0).performClick();
        assertFalse(new Gestion_Friends(app).isExist("0622222222"));
    }

    @Test
    public void cocher_un_appareil_appaire_le_met_dans_la_liste_bluetooth() {
        profil(0, 0, 0, 0);
        // Robolectric's shadows give a device at this address, a name and a set of bonded devices,
        // so the screen lists exactly one paired device.
        BluetoothDevice kit = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(kit).setName("Kit voiture");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(kit));
        ListAdapter adapter = Robolectric.buildActivity(View_Listes_Bluetooth.class).setup().get().getListAdapter();
        assertEquals("Kit voiture", libelle(adapter, 0));
        int ouverts = ShadowCloseGuard.getErrors().size();
        case_a_cocher(adapter, 0);
        assertEquals("binding a row leaves nothing open", ouverts, ShadowCloseGuard.getErrors().size());
        case_a_cocher(adapter, 0).performClick();
        // Checking the row stores the device's hardware address, not its name.
        assertTrue(new Gestion_ListeBlue(app).isExist("00:11:22:33:44:55"));
    }

    @Test
    public void le_reseau_separe_les_fernandiens_des_autres_et_note_l_ouverture() {
        profil(0, 0, 0, 0);
        Contacts.liste = new String[][]{{"1", "Alex", "+33 6 22 22 22 22"}, {"2", "Lou", "0644444444"}, {"3", "Noé", "+41791234567"}};
        en_ligne_ecrire("users/" + cle("0622222222"), 0);
        en_ligne_ecrire("users/" + cle("+41791234567"), 1);
        ActivityController<View_Listes_Reseau> ecran = Robolectric.buildActivity(View_Listes_Reseau.class).setup();
        ExpandableListView liste = ecran.get().findViewById(R.id.expandableListView_reseau);
        ExpandableListAdapter groupes = liste.getExpandableListAdapter();
        assertEquals("Fernandiens", groupes.getGroup(0));
        assertEquals("A Protéger", groupes.getGroup(1));
        // Alex's entry holds 0 and Noé's holds 1, yet both land in the first group, so the
        // presence of the key decides the group and not its value. Lou has no entry and lands in
        // the second group.
        assertEquals(2, groupes.getChildrenCount(0));
        View alex = groupes.getChildView(0, 0, false, null, null);
        assertEquals("Alex", ((TextView) alex).getText().toString());
        assertEquals("Lou", ((TextView) groupes.getChildView(1, 0, true, null, null)).getText().toString());
        // Opening the screen writes the user's own key under View_Reseau. Only the first value
        // there is checked, so this test does not fix the child key it sits under.
        assertEquals(cle(MOI), ((Map<?, ?>) en_ligne("View_Reseau")).values().iterator().next());

        // After destroy, a write under users must leave the adapter in place, so the screen has to
        // drop its online listener when it is destroyed. The in-memory tree calls listeners at
        // once on each write, so a leftover listener would replace the adapter straight away.
        ecran.destroy();
        en_ligne_ecrire("users/" + cle("0644444444"), 1);
        assertSame("a closed screen is no longer rebuilt", groupes, liste.getExpandableListAdapter());
    }
}
