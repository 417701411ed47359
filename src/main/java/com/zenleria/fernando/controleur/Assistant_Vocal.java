/*
 * Reads one incoming SMS aloud and then asks by voice whether to call the sender back. Read_SMS
 * speaks the text and starts a 20-second timer. When the utterance ends, onDone either starts the
 * speech recognizer or, without an active network, closes the screen. onResults places the call if
 * the first recognized phrase contains "oui" and the call permission is granted, then releases
 * everything through dismiss and finishes the activity. The context must be a View_Vocal activity,
 * since it is cast to one when the network is checked.
 */
package com.zenleria.fernando.controleur;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.amplitude.api.Amplitude;
import com.zenleria.fernando.bdd.Gestion_ListeBlue;
import com.zenleria.fernando.view.View_Vocal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * One instance receives the TTS init, utterance and recognition callbacks, so they all share the
 * recognizer, player and timer fields.
 */
public class Assistant_Vocal extends UtteranceProgressListener implements TextToSpeech.OnInitListener, RecognitionListener {
    private static final int VR_REQUEST = 999;
    public static final String TAG = null;
    private final String LOG_TAG = "SpeechRepeatActivity";
    private String numero, nom_contact, msg;
    private TextToSpeech textToSpeech;
    private Context context;
    private AudioManager audioManager;
    private Intent mSpeechRecognizerIntent;
    private SpeechRecognizer mSpeechRecognizer;
    private MediaPlayer player;
    private Gestion_ListeBlue gestion_listeBlue;
    /**
     * Timer that closes the screen after 20 seconds when no call has been placed; dismiss
     * interrupts it.
     */
    private Thread thread;

    public Assistant_Vocal(Context _context, String nom_contact, String numero, String msg) {

        context = _context;
        this.msg = msg;
        this.nom_contact = nom_contact;
        this.numero = numero;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Routing to a headset is decided later in the proxy callback, after the constructor has
        // returned.
        isBluetooth_Connected();
        gestion_listeBlue = new Gestion_ListeBlue(context);
        PackageManager packManager = context.getPackageManager();
        packManager.queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
        mSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Specify the calling package to identify your application
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                context.getPackageName());
        // Up to two hypotheses are requested, though onResults reads only the first.
        mSpeechRecognizerIntent.putExtra(
                RecognizerIntent.EXTRA_MAX_RESULTS, 2);
        mSpeechRecognizer.setRecognitionListener(this);
        textToSpeech = new TextToSpeech(context, this);
        textToSpeech.setOnUtteranceProgressListener(this);
        try {
            AssetFileDescriptor afd = context.getAssets().openFd("sound.mp3");
            player = new MediaPlayer();
            // The asset lives inside the APK, so only its own section must be read
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // wait() on the thread's own monitor serves as a 20-second sleep; an interrupt from
        // dismiss skips the closing code.
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    synchronized (this) {
                        wait(20000);
                        dismiss();
                        ((Activity) context).finish();
                    }
                } catch (InterruptedException ex) {

                }

            }
        };
    }

    /**
     * Asks for the headset proxy asynchronously; if the adapter is missing or off, audio stays on
     * its current route.
     */
    private void isBluetooth_Connected() {
        final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null && btAdapter.isEnabled()) {
            final int[] states = {BluetoothHeadset.STATE_CONNECTED, BluetoothHeadset.STATE_CONNECTING};
            BluetoothProfile.ServiceListener listener = new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int i, BluetoothProfile bluetoothProfile) {
                    switch (i) {
                        case BluetoothProfile.HEADSET:
                            List<BluetoothDevice> headsetDevices = bluetoothProfile.getDevicesMatchingConnectionStates(states);
                            if (!headsetDevices.isEmpty()) {
                                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                audioManager.startBluetoothSco();
                                audioManager.setBluetoothScoOn(true);
                            } else {
                                audioManager.setSpeakerphoneOn(true);
                            }
                            break;
                        case BluetoothProfile.A2DP:
                            List<BluetoothDevice> headsetDevice = bluetoothProfile.getDevicesMatchingConnectionStates(states);
                            if (!headsetDevice.isEmpty()) {
                                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                audioManager.startBluetoothSco();
                                audioManager.setBluetoothScoOn(true);
                            } else {
                                audioManager.setSpeakerphoneOn(true);
                            }
                            break;
                        default:
                            break;
                    }
                    // The proxy is closed as soon as the one query is done.
                    btAdapter.closeProfileProxy(i, bluetoothProfile);
                }

                @Override
                public void onServiceDisconnected(int i) {

                }
            };
            btAdapter.getProfileProxy(context, listener, BluetoothProfile.HEADSET);
        }
    }

    /**
     * Runs the release on the UI thread, where the recognizer has to be used, and interrupts the
     * timer right away without waiting for that runnable.
     */
    public void dismiss() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After this the TTS engine, the recognizer and the player are released, so the
                // instance cannot speak or listen again.
                textToSpeech.shutdown();
                player.release();
                if (audioManager.isBluetoothScoOn()) {
                    audioManager.stopBluetoothSco();
                }
                audioManager.setSpeakerphoneOn(true);
                mSpeechRecognizer.destroy();
            }
        });
        thread.interrupt();
    }

    /**
     * Must run only once per instance because it starts the timer thread. Example: with
     * nom_contact null, the sender is read out as numero. With no active network, the closing
     * question is replaced by a notice, and onDone will then close the screen instead of
     * listening.
     */
    public void Read_SMS() {
        String end_msg = "Voulez vous l'appeller ? oui ou non";
        String type_contact;
        if (nom_contact != null)
            type_contact = nom_contact;
        else
            type_contact = numero;
        if (!isConnectedInternet((View_Vocal) context)) {
            end_msg = "Impossible d'établir une reconnaissance vocal, vos données internet son désactiver";
        }
        speakOut("Vous zaver reçu un message de " + type_contact + ". " + msg + ".Fin du message." + end_msg);
        thread.start();
    }

    /**
     * True only when an active network exists and reports CONNECTED; a connecting network or no
     * network gives false, since compareTo on the enum is 0 only for the same state.
     */
    public static boolean isConnectedInternet(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            NetworkInfo.State state = ni.getState();
            if (state.compareTo(NetworkInfo.State.CONNECTED) == 0) {
                return true;
            }
        }

        return false;
    }

    public void speakOut(String msg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Both overloads pass an utterance id, which onDone depends on to start listening.
            // QUEUE_FLUSH drops anything still queued.
            if (textToSpeech.speak(msg, TextToSpeech.QUEUE_FLUSH, null, this.getClass().getName()) != TextToSpeech.SUCCESS) {
                Log.e(TAG, "failed to queue text " + msg);
            }
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, this.getClass().getName());
            if (textToSpeech.speak(msg, TextToSpeech.QUEUE_FLUSH, params) != TextToSpeech.SUCCESS) {
                Log.e(TAG, "failed to queue text " + msg);
            }
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setLanguage(Locale.getDefault());
            textToSpeech.setPitch(-2.0f);
        } else {
            Log.e(TAG, "Initilization Failed!");
        }
    }

    @Override
    public void onStart(String s) {
    }

    @Override
    public void onDone(String s) {
        // The closing question has just been spoken, so listening starts now, but only with a
        // network, matching the notice Read_SMS spoke when there is none.
        if (isConnectedInternet((View_Vocal) context)) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
                }
            });
        } else {
            dismiss();
            ((Activity) context).finish();
        }

    }

    @Override
    public void onError(String s) {
        Log.d(TAG, "onerror");
    }

    @Override
    public void onReadyForSpeech(Bundle bundle) {

    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float v) {
    }

    @Override
    public void onBufferReceived(byte[] bytes) {

    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int i) {
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> speechResult = results
                .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Only the first hypothesis is checked, with a case-sensitive substring test, so "oui
        // merci" places the call while "Oui" does not; any other answer does nothing and the timer
        // closes the screen.
        if (speechResult != null && speechResult.size() > 0) {
            String command = speechResult.get(0);
            Log.e("Res", command);
            if (command.contains("oui") && ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) ==
                    PackageManager.PERMISSION_GRANTED) {
                // The call runs on its own thread so the activity can finish at once. It records
                // the call through Controleur_connexion, waits 5 seconds and checks the permission
                // again. It then logs APPEL to Amplitude and starts the call to numero.
                Thread thread_call = new Thread() {
                    @Override
                    public void run() {
                        try {
                            synchronized (this) {
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:" + numero));
                                Controleur_connexion controleur_connexion = new Controleur_connexion(context);
                                controleur_connexion.insert_track_call_send();
                                wait(5000);
                                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) ==
                                        PackageManager.PERMISSION_GRANTED) {
                                    Amplitude.getInstance().logEvent("APPEL");
                                    context.startActivity(callIntent);
                                }
                            }
                        } catch (InterruptedException ex) {

                        }
                    }
                };
                thread_call.start();
                // Release and finish happen right away, before the delayed call starts; the call
                // thread keeps running after the activity has finished.
                dismiss();
                ((Activity) context).finish();
            }
        }

    }

    @Override
    public void onPartialResults(Bundle bundle) {
    }

    @Override
    public void onEvent(int i, Bundle bundle) {
    }

}
