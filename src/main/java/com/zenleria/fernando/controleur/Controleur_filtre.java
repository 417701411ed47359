/*
 * Decides from the saved profile whether a number is filtered for SMS, for calls or for SMS
 * reading. Each setting chooses a source: 0 never, 1 the phone contacts, 2 the list from
 * Gestion_Friends, 3 always. Both lookups return true when the number is absent, so filtre matches
 * unknown numbers, and filtre_read_sms, which negates them, matches known ones. The profile is
 * read once in the constructor, so later settings changes need a new instance.
 */
package com.zenleria.fernando.controleur;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;

import com.zenleria.fernando.bdd.Gestion_Friends;
import com.zenleria.fernando.bdd.Gestion_profil;
import com.zenleria.fernando.bdd.model.Model_Friends;
import com.zenleria.fernando.bdd.model.Model_profil;

import java.util.ArrayList;

public class Controleur_filtre {
    private Context context;
    private Gestion_Friends gestion_friends;
    private Gestion_profil gestion_profil;
    private Model_profil model_profil;
    private ArrayList<Model_Friends> list_friend;

    public Controleur_filtre(Context context) {
        this.context = context;
        this.gestion_friends = new Gestion_Friends(this.context);
        this.gestion_profil = new Gestion_profil(this.context);
        this.model_profil = this.gestion_profil.get();

    }

    public boolean filtre_sms(String Numero) {
        return filtre(this.model_profil.getFILTRESMS(), Numero);
    }

    /**
     * Example: with VOICE at 1 and a number found in the contacts, getContacts returns false and
     * this method returns true. A VOICE value outside 0 to 3 returns false.
     */
    public boolean filtre_read_sms(String Numero) {
        boolean result = false;
        switch (this.model_profil.getVOICE()) {
            case 0:
                result = false;
                break;
            case 1:
                // contacts du telephone
                result = !getContacts(Numero);
                break;
            case 2:
                // liste blanche
                result = !get_listes_blanches(Numero);
                break;
            case 3:
                result = true;
                break;
        }
        return result;
    }

    public boolean filtre_call(String Numero) {
        return filtre(this.model_profil.getFILTREAPPEL(), Numero);
    }

    /**
     * Example: with choix at 2 and a number missing from the list, the result is true. Values
     * outside 0 to 3 return false.
     */
    private boolean filtre(int choix, String Numero) {
        boolean result = false;
        switch (choix) {
            case 0:
                result = false;
                break;
            case 1:
                // contacts du telephone
                result = getContacts(Numero);
                break;
            case 2:
                // liste blanche
                result = get_listes_blanches(Numero);
                break;
            case 3:
                result = true;
                break;
        }
        return result;
    }

    /**
     * Only the incoming number is normalised. Stored numbers are compared as they are, ignoring
     * case, and a null list counts as absent. Every entry is scanned, and any match gives false.
     */
    @NonNull
    private Boolean get_listes_blanches(String m_numero) {
        String numero = m_numero.replace(" ", "").replace("+33", "0").replace(".", "").replace(" ", "");
        Boolean absent = true;
        this.list_friend = this.gestion_friends.Listes();
        if (this.list_friend != null) {
            for (Model_Friends lst_f : this.list_friend) {
                if (lst_f.getNumero().equalsIgnoreCase(numero)) {
                    absent = false;
                }
            }
        }
        return absent;
    }


    /**
     * Looks for a single number across all contacts and returns true when it is absent. An empty
     * contact table raises an exception on the first read, and true is returned.
     */
    public Boolean getContacts(String m_numero) {

        String numero = m_numero.replace(" ", "").replace("+33", "0").replace(".", "").replace(" ", "");
        boolean absent = true;
        Cursor cursor = null;
        try {
            Uri PhoneCONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String Phone_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
            String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;

            String _ID = ContactsContract.Contacts._ID;
            String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;


            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(
                    ContactsContract.Contacts.CONTENT_URI,
                    null,
                    null,
                    null,
                    DISPLAY_NAME + " ASC");


            int hasphoneNumberIdx = cursor.getColumnIndex(
                    ContactsContract.Contacts.HAS_PHONE_NUMBER);
            contentResolver = context.getContentResolver();

            cursor.moveToFirst();
            do {
                String contact_id = cursor.getString(cursor.getColumnIndex(_ID));
                cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));
                int hasPhoneNumber = Integer.parseInt(cursor.getString(hasphoneNumberIdx));

                if (hasPhoneNumber > 0) {

                    Cursor phoneCursor = contentResolver.query(PhoneCONTENT_URI, null,
                            Phone_CONTACT_ID + " = ?", new String[]{contact_id},
                            null);
                    // Every number of the contact is compared, and a contact without one is passed over.
                    while (phoneCursor.moveToNext()) {
                        String c_numero = phoneCursor.getString(phoneCursor.getColumnIndex(NUMBER)).replace(" ", "").replace("+33", "0").replace(".", "").replace(" ", "");
                        if (numero.equalsIgnoreCase(c_numero)) {
                            absent = false;
                        }
                    }

                    phoneCursor.close();
                }
            } while (cursor.moveToNext());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return absent;

    }

    /**
     * The platform phone lookup matches the number as given. Returns the first matching name, or
     * null when there is no row or the cursor is null.
     */
    public String getContactName(Context context, String phoneNumber) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String contactName = null;
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return contactName;
    }

}
