/*
 * Switches the app between an active and an inactive state and mirrors each switch to Firebase.
 * activation saves the ringer mode in the local profile before silencing the phone, then sets the
 * user's flag to 1 under users, opens a local track and posts an ongoing notification;
 * desactivation undoes these steps, pushes the finished track under track, answers a pending
 * callback request and reports missed SMS and calls. Every key built from a phone number is the
 * Base64 of that number after spaces, dots and +33 are normalised, so the users, rappel, call_send
 * and fernandiens entries agree on one format. model_profil is shared state that several public
 * methods reload, while insert_track reads it as last loaded. getContact_Fernando keeps
 * contact_online in step with users and stores how many phone contacts appear there.
 */
package com.zenleria.fernando.controleur;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.telephony.SmsManager;
import android.util.Base64;

import com.amplitude.api.Amplitude;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zenleria.fernando.R;
import com.zenleria.fernando.bdd.Gestion_ListeBlue;
import com.zenleria.fernando.bdd.Gestion_Trackeur;
import com.zenleria.fernando.bdd.Gestion_profil;
import com.zenleria.fernando.bdd.model.Model_profil;
import com.zenleria.fernando.bdd.model.Model_track;
import com.zenleria.fernando.view.View_Accueil;
import com.zenleria.fernando.view.View_Accueil_Light;
import com.zenleria.fernando.view.View_Intro;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Controleur_connexion {
    private Context context;
    /**
     * Cached profile. It is null on a fresh instance until activation, desactivation,
     * insert_track_call_send or getContact_Fernando loads it, and insert_track depends on that
     * earlier load.
     */
    private Model_profil model_profil;
    private Gestion_profil gestion_profil;
    private Gestion_Trackeur mode_track;
    private Gestion_ListeBlue gestion_listeBlue;
    private NotificationManager mNotificationManager;
    private FirebaseDatabase database;
    private DatabaseReference mDatabase;
    /**
     * Maps decoded, normalised numbers from users to their 0 or 1 flag. Only the listener in
     * getContact_Fernando fills it and only getContacts reads it, so a count taken before the
     * first snapshot arrives finds no matches.
     */
    private HashMap<String, Integer> contact_online = new HashMap<>();
    private String TAG = "Fernando";

    /**
     * Opens the local helpers and the database root; no profile is read here.
     */
    public Controleur_connexion(Context context) {
        this.context = context;
        this.gestion_profil = new Gestion_profil(context);
        this.mode_track = new Gestion_Trackeur(context);
        this.gestion_listeBlue = new Gestion_ListeBlue(this.context);
        this.mDatabase = FirebaseDatabase.getInstance().getReference();
    }


    /**
     * Auto_Manu is passed unchanged to the tracker's start record.
     */
    public void activation(int Auto_Manu) {
        Amplitude.getInstance().logEvent("ACTIVATION");
        this.model_profil = this.gestion_profil.get();

        AudioManager audio_mngr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The current mode must be saved before the switch to silent, otherwise desactivation
        // would restore silent.
        this.model_profil.setRingtone(audio_mngr.getRingerMode());
        audio_mngr.setRingerMode(AudioManager.RINGER_MODE_SILENT);


        // Base64.DEFAULT ends its output with a newline, which trim removes. A 10-character number
        // encodes to 16 characters ending in ==, and replace drops them; lengths that leave a
        // single = keep it.
        final String base64 = Base64.encodeToString(this.model_profil.getUIID().getBytes(), Base64.DEFAULT).trim().replace("==", "");

        // users/<key> = 1 marks this number as active for other devices that read users.
        this.mDatabase.child("users").child(base64).setValue(1);

        model_profil.setActiver(1);
        // The missed SMS and call counters restart at zero for each session; desactivation reads
        // them for the track and for the report.
        model_profil.setNUMBERSMSTemp(0);
        model_profil.setNUMBERTELTemp(0);
        this.gestion_profil.modif(model_profil);
        // HHmm gives four digits, such as 0930 for half past nine, which insert_track later turns
        // into 09:30.
        SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
        String currentDateandTime = sdf.format(new Date());
        this.mode_track.insertDebut(currentDateandTime, Auto_Manu);

        // Posts the ongoing notification with id 1.
        notification_background();
    }

    public void desactivation(int Auto_Manu) {
        Amplitude.getInstance().logEvent("DESACTIVATION");

        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // cancelAll removes the ongoing notification and any earlier report before a new report
        // can be posted at the end.
        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }

        // Reloaded so that the counters incremented during the session are included.
        model_profil = this.gestion_profil.get();
        final String base64 = Base64.encodeToString(this.model_profil.getUIID().getBytes(), Base64.DEFAULT).trim().replace("==", "");

        this.mDatabase.child("users").child(base64).setValue(0);


        AudioManager audio_mngr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        model_profil.setActiver(0);
        // Restores the ringer mode that activation saved.
        audio_mngr.setRingerMode(model_profil.getRingtone());
        this.gestion_profil.modif(model_profil);

        SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
        String currentDateandTime = sdf.format(new Date());
        // The end record must be written before LastTrack is read, so that insert_track sends this
        // session's start and end together.
        this.mode_track.insertFin(currentDateandTime, Auto_Manu, this.model_profil.getNUMBERTELTemp(), this.model_profil.getNUMBERSMSTemp());

        insert_track(this.mode_track.LastTrack());

        // The UIID is normalised and encoded the same way as the destinataire in add_rappel, so a
        // request stored for this number is found.
        get_rappel(this.model_profil.getUIID());
        // The report is posted only when at least one counter is above zero.
        notifcation_fin();
    }


    /**
     * Registers a number as a new, inactive user: a users flag of 0 and a local profile holding
     * the default auto-reply text and the current ringer mode. For example, "+33 6 00 00 00 00" is
     * stored as "0600000000".
     */
    public void nouvelle_connection(String m_numero) {

        String numero = m_numero.replace(" ", "").replace("+33", "0").replace(".", "").replace(" ", "");
        byte[] data = numero.getBytes();
        final String base64 = Base64.encodeToString(data, Base64.DEFAULT).trim().replace("==", "");


        this.mDatabase.child("users").child(base64).setValue(0);


        AudioManager audio_mngr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        this.gestion_profil.insert(new Model_profil(0,
                0,
                "Je conduis et je ne peux pas lire mes SMS actuellement. Si c'est urgent appelez-moi !",
                0,
                0,
                0,
                0,
                numero,
                0,
                0,
                0,
                0,
                audio_mngr.getRingerMode()));

    }


    /**
     * Records that the emetteur wants to be told when the destinataire is available again.
     * rappel/<destinataire key> holds the emetteur's encoded number, and a second request for the
     * same destinataire overwrites the first, so only the latest one is kept.
     */
    public void add_rappel(String m_numero_destinataire, String m_numero_emetteur) {

        String numero_destinataire = m_numero_destinataire.replace(" ", "").replace("+33", "0").replace(".", "").replace(" ", "");
        String numero_emetteur = m_numero_emetteur.replace(" ", "").replace("+33", "0").replace(".", "").replace(" ", "");

        byte[] data_numero_destinataire = numero_destinataire.getBytes();
        byte[] data_numero_emetteur = numero_emetteur.getBytes();

        final String base64_numero_destinataire = Base64.encodeToString(data_numero_destinataire, Base64.DEFAULT).trim().replace("==", "");
        final String base64_numero_emetteur = Base64.encodeToString(data_numero_emetteur, Base64.DEFAULT).trim().replace("==", "");

        this.mDatabase.child("rappel").child(base64_numero_destinataire).setValue(base64_numero_emetteur);

    }


    /**
     * Reads once rather than keeping a listener. When an entry exists, the SMS goes to the stored
     * emetteur number; a missing entry or a cancelled read does nothing.
     */
    public void get_rappel(String p_numero_destinataire) {
        final String m_numero_destinataire = p_numero_destinataire.replace(" ", "").replace("+33", "0").replace(".", "").replace(" ", "");
        final String numero_destinataire = Base64.encodeToString(m_numero_destinataire.getBytes(), Base64.DEFAULT).trim().replace("==", "");
        this.mDatabase.child("rappel").child(numero_destinataire).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            String num = dataSnapshot.getValue(String.class);

                            // The number is stored in Base64 without "=="; decode reads it with or without padding.
                            final byte[] data = Base64.decode(num, Base64.DEFAULT);

                            final String decode_num = new String(data);
                            SmsManager.getDefault().sendTextMessage(decode_num, null, "Votre correspondant est de nouveau disponible", null, null);
                            // Removing the entry after sending makes the notice go out once per
                            // request.
                            mDatabase.child("rappel").child(numero_destinataire).removeValue();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                }
        );


    }

    /**
     * Writes call_send/<user key>/<HHmm> = 1. Two calls within the same minute share one key, so
     * only one entry appears for that minute.
     */
    public void insert_track_call_send() {
        model_profil = this.gestion_profil.get();
        final String base64 = Base64.encodeToString(this.model_profil.getUIID().getBytes(), Base64.DEFAULT).trim().replace("==", "");

        SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
        String currentDateandTime = sdf.format(new Date());
        this.mDatabase.child("call_send").child(base64).child(currentDateandTime).setValue(1);

    }

    /**
     * Builds one record from the given track, today's date and the paired hands-free devices, and
     * writes it under track/<epoch millis>, so each call adds a new child. The user key comes from
     * this.model_profil, not from the track.
     */
    public void insert_track(Model_track track) {

        Calendar calFrom = Calendar.getInstance();
        int jour = calFrom.get(Calendar.DAY_OF_MONTH);
        int mois = calFrom.get(Calendar.MONTH);
        // Calendar.MONTH counts from zero, so one is added.
        mois = mois + 1;
        int annee = calFrom.get(Calendar.YEAR);
        // The date is day/month/year with no zero padding, so single-digit values stay one
        // character.
        String dateday = jour + "/" + mois + "/" + annee;

        final String base64 = Base64.encodeToString(this.model_profil.getUIID().getBytes(), Base64.DEFAULT).trim().replace("==", "");

        HashMap<String, Object> result = new HashMap<>();
        result.put("Numero", base64);
        // Inserts a colon before the last two digits, so 0930 becomes 09:30; this expects at least
        // two characters.
        result.put("Heure_debut", new StringBuilder(track.getHDEBUT()).insert(track.getHDEBUT().length() - 2, ":").toString());
        result.put("Heure_fin", new StringBuilder(track.getHFIN()).insert(track.getHFIN().length() - 2, ":").toString());
        result.put("Nombre_SMS", track.getNUMBERSMSTemp());
        result.put("Version", 2);


        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Get a set of currently paired devices
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        String Device_string = "";
        for (BluetoothDevice bt : pairedDevices) {

            // Only devices whose class is hands-free are kept, each name followed by ";". Two kits
            // named A and B give "A;B;", and none gives an empty string.
            if (bt.getBluetoothClass().getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE) {
                Device_string = Device_string + bt.getName() + ";";
            }

        }


        result.put("Bluetooth_Scan", Device_string);
        result.put("Date", dateday);

        Map<String, Object> childUpdates = new HashMap<>();
        // A millisecond timestamp key keeps records from separate calls apart.
        childUpdates.put("/track/" + new Date().getTime(), result);

        // updateChildren writes only the given path and leaves the other track entries in place.
        this.mDatabase.updateChildren(childUpdates);
    }

    /**
     * Android 5.0 (Lollipop) and later get the white icon; earlier versions get the black one.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_blanc : R.drawable.ic_noir;
    }

    /**
     * Ongoing notification with id 1 that opens View_Accueil_Light above its parent stack.
     * notification_new uses the same id, so whichever is posted last replaces the other.
     */
    public void notification_background() {
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(getNotificationIcon())
                        .setLargeIcon(largeIcon)
                        .setContentTitle("Fernando")
                        .setContentText("Fernando est en cours");

        Intent resultIntent = new Intent(context, View_Accueil_Light.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(View_Accueil_Light.class);
        stackBuilder.addNextIntent(resultIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and updates it
        // rather than creating another.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        mBuilder.setContentIntent(resultPendingIntent);

        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(1, mBuilder.build());

    }

    /**
     * Warning notification that opens View_Intro; it shares id 1 with the ongoing notification.
     */
    public void notification_new() {
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(getNotificationIcon())
                        .setLargeIcon(largeIcon)
                        .setContentTitle("Fernando")
                        .setContentText("Attention, Fernando n'est pas configuré");

        Intent resultIntent = new Intent(context, View_Intro.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(View_Intro.class);
        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        mBuilder.setContentIntent(resultPendingIntent);

        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(1, mBuilder.build());

    }

    /**
     * Builds the driving report from the saved counters. For example, 2 missed SMS and 0 calls
     * give " SMS manqués :2", while both at zero post nothing.
     */
    private void notifcation_fin() {
        String msg_notif = "";
        model_profil = this.gestion_profil.get();
        if (model_profil.getNUMBERSMSTemp() > 0 || model_profil.getNUMBERTELTemp() > 0) {

            if (model_profil.getNUMBERSMSTemp() > 0) {
                msg_notif = msg_notif + " SMS manqués :" + model_profil.getNUMBERSMSTemp();
            }

            if (model_profil.getNUMBERTELTemp() > 0) {
                msg_notif = msg_notif + " Appels manqués :" + model_profil.getNUMBERTELTemp();
            }

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(this.getNotificationIcon())
                            .setContentTitle("Rapport de conduite")
                            .setContentText(msg_notif);


            Intent resultIntent = new Intent(context, View_Accueil.class);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(View_Accueil.class);

            stackBuilder.addNextIntent(resultIntent);

            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );

            mBuilder.setContentIntent(resultPendingIntent);

            mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 2 keeps the report separate from the id 1 notifications.
            mNotificationManager.notify(2, mBuilder.build());
        }
    }

    /**
     * Counts phone contacts that have at least one normalised number present in contact_online;
     * keys flagged 0 count as well as those flagged 1. Contacts are read in name order, and the
     * numbers of each contact are queried separately. Any exception, such as an empty contact
     * table making the first getString fail, ends the scan, and the count so far is returned.
     */
    public int getContacts() {
        int Total_fernandien = 0;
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
                // HAS_PHONE_NUMBER is read as a string and parsed to an int.
                int hasPhoneNumber = Integer.parseInt(cursor.getString(hasphoneNumberIdx));

                if (hasPhoneNumber > 0) {

                    Cursor phoneCursor = contentResolver.query(PhoneCONTENT_URI, null,
                            Phone_CONTACT_ID + " = ?", new String[]{contact_id},
                            null);
                    // The contact counts once when any of its numbers is online.
                    while (phoneCursor.moveToNext()) {
                        String numero = phoneCursor.getString(phoneCursor.getColumnIndex(NUMBER)).replace(" ", "").replace("+33", "0").replace(".", "").replace(" ", "");
                        if (contact_online.containsKey(numero)) {
                            Total_fernandien++;
                            break;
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
        return Total_fernandien;

    }

    /**
     * Attaches a standing listener to users, so the code runs again on every change. Each call to
     * this method attaches one more listener.
     */
    public void getContact_Fernando() {
        model_profil = this.gestion_profil.get();
        final String base64 = Base64.encodeToString(this.model_profil.getUIID().getBytes(), Base64.DEFAULT).trim().replace("==", "");
        this.mDatabase = FirebaseDatabase.getInstance().getReference();
        this.mDatabase.child("users").addValueEventListener(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            // Clearing first makes numbers removed from users disappear from the
                            // map.
                            contact_online.clear();
                            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                final byte[] data = Base64.decode(postSnapshot.getKey(), Base64.DEFAULT);

                                final String decode_num = new String(data);

                                contact_online.put(decode_num, postSnapshot.getValue(Integer.class));

                            }

                            // Counted inside the callback, so the stored value reflects this
                            // snapshot.
                            mDatabase.child("fernandiens").child(base64).setValue(getContacts());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                }
        );
    }
}
