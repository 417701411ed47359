/*
 * Lists the phone's contacts in an expandable list with two groups: contacts with a number found
 * among the keys under "users" in the Firebase database, and all other contacts. onCreate reads
 * the local friends list, starts the lookup and records a visit by writing the base64-encoded
 * profile id under "View_Reseau". getContact_Fernando fills contact_online from the database, or
 * leaves it empty when offline, and then calls getContacts. getContacts reads the contacts
 * provider, normalises each number, sorts the contact into s_on or s_off and binds a new adapter.
 * The listener kept in ecouteur_users is detached in onDestroy.
 */
package com.zenleria.fernando.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.NavUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zenleria.fernando.R;
import com.zenleria.fernando.adapter.adapter_listes_expensable;
import com.zenleria.fernando.bdd.Gestion_Friends;
import com.zenleria.fernando.bdd.Gestion_profil;
import com.zenleria.fernando.bdd.model.Model_Friends;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class View_Listes_Reseau extends Activity {

    private FirebaseDatabase database;
    private ExpandableListView ExpandList;
    ListView listView;
    private Gestion_Friends gestion_friends;
    private ArrayList<Model_Friends> arrayList_model;
    private adapter_listes_expensable listAdapter;
    private List<String> listDataHeader;
    HashMap<String, ArrayList<String[]>> listDataChild;
    /**
     * Rows are {name, number, value}: in s_on the value is the Integer stored for that number
     * under "users", in s_off it is always "-1".
     */
    private ArrayList<String[]> s_on=new ArrayList<>();
    private ArrayList<String[]> s_off=new ArrayList<>();
    /**
     * Maps a decoded phone number to the Integer stored for it; only the database listener writes
     * it.
     */
    private HashMap<String,Integer> contact_online=new HashMap<>();
    private DatabaseReference mDatabase;
    /**
     * Kept so onDestroy can detach the listener; it stays null when the screen opened offline.
     */
    private ValueEventListener ecouteur_users;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_listes_reseau_layout);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4DB6AC")));

        listView=findViewById(R.id.listViewfriend);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        ExpandList =findViewById(R.id.expandableListView_reseau);
        gestion_friends=new Gestion_Friends(this);

        Gestion_profil gestion_profil=new Gestion_profil(this);
        arrayList_model=gestion_friends.Listes();
        getContact_Fernando();

        // Base64.DEFAULT ends the output with a newline, which trim removes, and the replace drops
        // only a double pad: "abcd" gives "YWJjZA==\n" and becomes "YWJjZA", while "ab" gives
        // "YWI=\n" and keeps "YWI=".
        String uii= Base64.encodeToString(gestion_profil.get().getUIID().getBytes(), Base64.DEFAULT).trim().replace("==","");
        // The key is the current time in milliseconds, so two writes in the same millisecond share
        // one key and the later one wins.
        mDatabase.child("View_Reseau").child(""+ (new Date()).getTime() ).setValue(uii);

    }


    /**
     * May run many times, once per database change, so it rebuilds both groups and the adapter
     * from scratch on every call.
     */
    public void getContacts() {
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, ArrayList<String[]>>();
        // Without clearing, each rebuild would append every contact again to the reused lists.
        s_on.clear();
        s_off.clear();

        Uri PhoneCONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String Phone_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
        String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;
        String _ID = ContactsContract.Contacts._ID;
        String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
        String HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;


        Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI ;

        Cursor cursor =null;
        try {
            // Sorting by display name keeps each group in alphabetical order, since rows are
            // appended in cursor order.
            cursor = getContentResolver().query(CONTENT_URI, null,null, null, DISPLAY_NAME+" ASC");
            int hasphoneNumberIdx = cursor.getColumnIndex(HAS_PHONE_NUMBER);
            ContentResolver cr = this.getContentResolver();
            String contact_id="" ;
            String numero="" ;
            // An empty cursor makes the first getString throw, which the catch absorbs, and the
            // finally block then shows two empty groups; a null cursor skips the binding entirely.
            cursor.moveToFirst();
            do {
                contact_id = cursor.getString(cursor.getColumnIndex(_ID));
                String name = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));

                // The column holds text such as "0" or "1"; contacts without a phone number appear
                // in neither group.
                int hasPhoneNumber = Integer.parseInt(cursor.getString(hasphoneNumberIdx));
                if (hasPhoneNumber > 0) {
                    // One row per contact, online when any of its numbers is: the numbers are read
                    // until one is online or none is left.
                    Cursor phoneCursor = cr.query(PhoneCONTENT_URI,null,Phone_CONTACT_ID + " = ?",new String[] {contact_id}, null);

                    phoneCursor.moveToFirst();
                    do {
                        numero = phoneCursor.getString(phoneCursor.getColumnIndex(NUMBER));
                        // normalise the number to the national format used as key online
                        numero=numero.replace(" ","");

                        // Spaces are removed first so the prefix match works: "+33 6 12 34 56 78"
                        // becomes "+33612345678", then "0612345678".
                        numero=numero.replace("+33","0");
                        numero=numero.replace(".","");
                        numero=numero.replace(" ","");
                    } while (!contact_online.containsKey(numero) && phoneCursor.moveToNext());

                    // Checked again because the loop ends either on a match or on the last row.
                    if(contact_online.containsKey(numero))
                    {
                            s_on.add(new String[] {name,numero,Integer.toString(contact_online.get(numero)) });

                    }else
                    {
                            s_off.add(new String[] {name,numero,Integer.toString(-1)});
                    }
                    phoneCursor.close();

                } }while (cursor.moveToNext());

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {

            if (cursor != null) {
                cursor.close();
                // Group order matters: index 0 is the online group and index 1 the offline one,
                // and the put and expandGroup calls below use the same indices.
                listDataHeader.add("Fernandiens");
                listDataHeader.add("A Protéger");

                listDataChild.put(listDataHeader.get(0),s_on);
                listDataChild.put(listDataHeader.get(1),s_off);
                // A new adapter replaces the previous one each time, so the shown list always
                // matches the latest data.
                listAdapter = new adapter_listes_expensable(this, listDataHeader, listDataChild);
                ExpandList.setAdapter(listAdapter);
                ExpandList.expandGroup(0);
                ExpandList.expandGroup(1);

            }
        }

    }


    /**
     * When online, this registers a persistent listener, so every change under "users" rebuilds
     * the list until the screen is destroyed. Each call adds another listener. When offline,
     * contact_online stays empty and every contact lands in "A Protéger".
     */
    public void getContact_Fernando()
    {
        if(isConnectedInternet(this))
        {
            // Points again at the database root, the same reference onDestroy uses to detach the
            // "users" listener.
            mDatabase = FirebaseDatabase.getInstance().getReference();
            mDatabase.child("users").addValueEventListener(ecouteur_users = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // When "users" does not exist, contact_online keeps its previous contents and
                    // the list is not rebuilt, so on the first load nothing is shown.
                    if(dataSnapshot.exists())
                    {

                        // keys are the base64-encoded phone numbers without "=="; a number no
                        // longer under "users" leaves the online group
                        contact_online.clear();
                        for(DataSnapshot x:dataSnapshot.getChildren())
                        {
                            // decode reads the key as it is, with or without padding. Example: "YWJjZA"
                            // decodes to "abcd".
                            byte []data = Base64.decode(x.getKey(), Base64.DEFAULT);
                            String decode_num = new String(data);

                            // The value stored under each key becomes the third field of that
                            // contact's row in the online group.
                            contact_online.put(decode_num,x.getValue(Integer.class));

                        }

                        // Firebase delivers this callback on the main thread, so the list views
                        // can be updated directly.
                        getContacts();

                    }

                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });

        }else
        {
            // Offline, the list is built once with an empty map, which puts every contact in the
            // second group.
            getContacts();
        }

    }

    @Override
    protected void onDestroy() {
        if (ecouteur_users != null) {
            // mDatabase is the root in both assignments, so this targets the same "users" node the
            // listener was added to.
            mDatabase.child("users").removeEventListener(ecouteur_users);
        }
        super.onDestroy();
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


    /**
     * Returns true only when an active network exists and its state is CONNECTED; with no active
     * network, for example in airplane mode, it returns false.
     */
    public static boolean isConnectedInternet(Activity activity) {
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
        if (nInfo != null) {
            NetworkInfo.State n_State = nInfo.getState();
            if (n_State.compareTo(NetworkInfo.State.CONNECTED)==0) {
                connected = true;
            }
        }
        return connected;
    }



}
