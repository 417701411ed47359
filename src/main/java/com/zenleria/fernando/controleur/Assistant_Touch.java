/*
 * Drives a finger-tap conversation that reads one incoming SMS aloud and lets the user reply. Each
 * tap count passed to Read_SMS advances a step kept in Parcour_i. Text-to-speech callbacks set
 * isRead while an utterance plays, so taps during speech are ignored, and onDone closes the
 * activity once the step reaches 5. A voice reply path exists only when the recognizer was
 * created; it feeds the recognized text back into the same steps through onEndOfSpeech and
 * onResults. A timer thread closes everything after 20 seconds unless the first tap after the
 * announcement interrupts it, and the context must be an Activity because several methods cast it
 * to one.
 */
package com.zenleria.fernando.controleur;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.zenleria.fernando.bdd.Gestion_ListeBlue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own utterance listener, TTS init listener and recognition listener, so all engine
 * callbacks land on this one instance and share its fields.
 */
public class Assistant_Touch extends UtteranceProgressListener implements TextToSpeech.OnInitListener, RecognitionListener {
    private static final String TAG = "Assistant";
    /**
     * Number of entries in Gestion_ListeBlue, read once in the constructor; zero means the
     * recognizer is never created, so voice replies are not offered.
     */
    private int appareils_listes=0;
    /**
     * Reply text to send. In the tactile path it is the finger count as text, and in the voice
     * path the first recognized phrase; empty means no reply has been chosen yet.
     */
    private String actionAnswer = "";
    /**
     * Current step of Read_SMS: 0 announce, 1 read, 2 choose reply mode, 3 confirm choice, 4 send
     * or reread, 5 finished, 6 listening for a voice reply.
     */
    private int Parcour_i = 0;
    private int msg_send = 0;
    /**
     * Timer that closes the screen after 20 seconds; it is started in step 0 and interrupted in
     * step 1 and by dismiss.
     */
    private final Thread thread;
    /**
     * True between onStart and onDone of an utterance; Read_SMS does nothing while it is set.
     */
    private boolean isRead = false;
    private String numero, nom_contact, msg;
    private TextToSpeech textToSpeech;
    private SpeechRecognizer speechRecognizer;
    private Intent intent;
    private Context context;
    private AudioManager audioManager;
    private MediaPlayer player;
    private Gestion_ListeBlue gestion_listeBlue;

    public Assistant_Touch(Context context, String nom_contact, String numero, String msg) {
        this.context = context;
        this.msg = msg;
        this.nom_contact = nom_contact;
        this.numero = numero;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Speaker output is the default; the Bluetooth check below may switch to a headset once
        // its proxy connects.
        audioManager.setSpeakerphoneOn(true);
        isBluetooth_Connected();
        gestion_listeBlue = new Gestion_ListeBlue(context);
        appareils_listes = gestion_listeBlue.Count();
        textToSpeech = new TextToSpeech(context, this);
        textToSpeech.setOnUtteranceProgressListener(this);
        // The recognizer is only created when recognition exists and at least one device is
        // listed. Calls on speechRecognizer elsewhere are gated on it being there for that
        // reason.
        if (SpeechRecognizer.isRecognitionAvailable(context) && appareils_listes > 0) {
            intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,
                    Locale.getDefault().toString());

            if (!intent.hasExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE)) {
                intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                        "com.dummy");
            }
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
            speechRecognizer.setRecognitionListener(this);
        }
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
        // wait() on the thread's own monitor acts as a 20-second sleep that interrupt() cuts
        // short; an interrupt skips the sound, dismiss and finish and is otherwise silent.
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    synchronized (this) {
                        wait(20000);
                        player.start();
                        dismiss();
                        ((Activity) context).finish();
                    }
                } catch (InterruptedException ex) {

                }

            }
        };
    }

    /**
     * Asks for the headset profile proxy asynchronously, so routing is decided in the callback
     * after the constructor has returned; nothing happens when the adapter is missing or off.
     */
    private void isBluetooth_Connected() {
        final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null && btAdapter.isEnabled()) {
            // Devices still connecting count as present, so audio is moved to SCO even before the
            // link is fully up.
            final int[] states = {BluetoothHeadset.STATE_CONNECTED, BluetoothHeadset.STATE_CONNECTING};
            BluetoothProfile.ServiceListener listener = new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int i, BluetoothProfile bluetoothProfile) {
                    switch (i) {
                        case BluetoothProfile.HEADSET:
                            List<BluetoothDevice> headsetDevices = bluetoothProfile.getDevicesMatchingConnectionStates(states);
                            if (!headsetDevices.isEmpty()) {
                                Log.e("Head", headsetDevices.size() + "");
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
                    // The proxy is only needed for this one query and is closed right after it.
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
     * Releases speech output and input on the UI thread and restores speaker output. The timer is
     * interrupted straight away, before that runnable has run. Afterwards textToSpeech can no
     * longer speak.
     */
    public void dismiss() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (audioManager.isBluetoothScoOn()) {
                    audioManager.stopBluetoothSco();
                }
                audioManager.setSpeakerphoneOn(true);
                textToSpeech.stop();
                textToSpeech.shutdown();
                if (speechRecognizer != null) {
                    speechRecognizer.stopListening();
                    speechRecognizer.destroy();
                }
            }
        });
        thread.interrupt();
    }

    /**
     * Advances the dialogue by one step for a tap with n fingers; n == 0 means leave. Example: at
     * step 2, n = 1 goes to step 3. There, n = 3 records "3" as the reply. Then at step 4, n = 1
     * sends "3" to numero and ends at step 5.
     */
    public void Read_SMS(int n) {
        if (!isRead) {
            switch (Parcour_i) {
                case 0:
                    actionAnswer = "";
                    // Step 0 is reached only once because Parcour_i never returns to 0, so the
                    // thread is never started twice, which Thread would reject.
                    thread.start();
                    if (nom_contact != null)
                        speakOut("Vous avez reçu un message de " + nom_contact + ", voulez vous le lire ?");
                    else
                        speakOut("Vous avez reçu un message de " + numero + ",voulez vous le lire ?");
                    Parcour_i = 1;
                    break;
                case 1:
                    player.start();
                    actionAnswer = "";
                    // Any tap after the announcement stops the 20-second timer, so from here on
                    // the screen closes through step 5 rather than by time.
                    thread.interrupt();
                    // Zero fingers moves to step 5, the end, and closes the activity below.
                    if (n != 0) {
                        if (speechRecognizer != null) {
                            speakOut(msg + ".Fin du message. Posé 1 doigt pour une réponse tactile, Posé 2 doigt pour une réponse vocal, Posé 3 doigt pour relire");
                        } else {
                            speakOut(msg + ".Fin du message. Posé 1 doigt pour une réponse tactile, Posé 2 doigt pour relire");
                        }
                        Parcour_i = 2;
                    } else
                        Parcour_i = 5;
                    break;

                case 2:
                    if (n == 1) {
                        player.start();
                        speakOut("Votre réponse correspon au nombre de doigt sur l'écran");
                        Parcour_i = 3;
                    } else if (n == 2) {
                        if (speechRecognizer != null) {
                            actionAnswer = "";
                            Parcour_i = 6;
                            startListening();
                        } else {
                            // Setting step 1 before recursing makes the nested call reread the
                            // message; isRead is still false because nothing has been spoken yet
                            // in this call.
                            Parcour_i = 1;
                            Read_SMS(1);
                        }
                    } else if (n != 0) {
                        Parcour_i = 1;
                        Read_SMS(1);
                    } else {
                        Parcour_i = 5;
                    }
                    break;

                case 3:
                    player.start();
                    // An empty answer means the tactile path, so the finger count becomes the
                    // reply; a voice answer stored by onResults is kept as it is.
                    if (actionAnswer.isEmpty()) {
                        speakOut("Vous avez choisi " + n + ", Voulez vous l'envoyé ? ");
                        actionAnswer = Integer.toString(n);
                    } else {
                        speakOut("Vous avez choisi " + actionAnswer + ", Voulez vous l'envoyé ? ");
                    }
                    Parcour_i = 4;
                    break;

                case 4:
                    player.start();
                    if (n == 1) {
                        speakOut("Message envoyé");
                        // The literal number SIMULATION runs the whole dialogue without sending
                        // anything; numero must not be null here.
                        if (!numero.equalsIgnoreCase("SIMULATION")) {
                            Controleur_sms controleur_sms = new Controleur_sms(context);
                            controleur_sms.send_sms(numero, actionAnswer);
                        }
                        Parcour_i = 5;
                    } else if (n != 0) {
                        Parcour_i = 1;
                        Read_SMS(1);
                    } else {
                        Parcour_i = 5;
                    }
                    break;
                case 6:
                    // A tap while listening only stops the recognizer; the step then moves on
                    // through onEndOfSpeech and onResults.
                    stopListening();
                    break;

                default:
                    break;
            }
            // Zero fingers speaks nothing, so no onDone follows to close the screen: it closes here.
            if (n == 0 && Parcour_i == 5) {
                ((Activity) context).finish();
                dismiss();
            }
        }
    }

    /**
     * Speaks msg in place of anything queued; a queue failure is only logged, and no onStart or
     * onDone follows it, so isRead stays false.
     */
    public void speakOut(String msg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Both overloads pass an utterance id, which the onStart/onDone callbacks, and so the
            // isRead gating, rely on. QUEUE_FLUSH drops any utterance still pending.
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
        isRead = true;
        Log.d(TAG, "onstart");
    }

    @Override
    public void onDone(String s) {
        isRead = false;
        if (Parcour_i == 5) {
            ((Activity) context).finish();
            dismiss();
        }
    }

    @Override
    public void onError(String s) {
        Log.d(TAG, "onerror");
    }

    /**
     * Lets the caller see which step the dialogue is on.
     */
    public int getParcour_i() {
        return Parcour_i;
    }

    /*
     *
     * Speech Recognition
     *
     */

    public void startListening() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                speechRecognizer.stopListening();
                try {
                    speechRecognizer.startListening(intent);
                } catch (Exception exception) {
                }
            }
        });
    }

    private void stopListening() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                speechRecognizer.stopListening();
            }
        });
    }

    @Override
    public void onReadyForSpeech(Bundle bundle) {
        Log.d(TAG, "readyforspeech");
    }

    @Override
    public void onBeginningOfSpeech() {
        Log.d(TAG, "beginningofspeech");
    }

    @Override
    public void onRmsChanged(float v) {

    }

    @Override
    public void onBufferReceived(byte[] bytes) {
        Log.d(TAG, "bufferreceived");
    }

    @Override
    public void onEndOfSpeech() {
        // Moving to step 3 here makes the Read_SMS call from onResults confirm the spoken reply
        // instead of treating it as a tap while listening.
        Parcour_i = 3;
        Log.d(TAG, "endofspeech");
    }

    @Override
    public void onError(int i) {
        Log.d("SPEECH", "onError: " + i);
        switch (i) {
            case SpeechRecognizer.ERROR_AUDIO:
                Log.d(TAG, "ERROR_AUDIO");
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                Log.d(TAG, "ERROR_CLIENT");
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                Log.d(TAG, "ERROR_INSUFFICIENT_PERMISSIONS");
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                Log.d(TAG, "ERROR_NETWORK");
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                Log.d(TAG, "ERROR_NETWORK_TIMEOUT");
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                Log.d(TAG, "ERROR_RECOGNIZER_BUSY");
                break;
            case SpeechRecognizer.ERROR_SERVER:
                Log.d(TAG, "ERROR_SERVER");
                break;
            default:
                Log.d(TAG, "ERROR_UNKNOWN");
                break;
        }
    }

    @Override
    public void onResults(Bundle results) {
        // The first hypothesis becomes the reply, and Read_SMS(1) runs step 3 with it, asking
        // whether to send it; Read_SMS ignores the call while an utterance is playing.
        ArrayList<String> res = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION); // list of strings
        Log.i(TAG, "res: '" + res.get(0) + "'.");
        actionAnswer = res.get(0);
        Read_SMS(1);
    }

    @Override
    public void onPartialResults(Bundle bundle) {

    }

    @Override
    public void onEvent(int i, Bundle bundle) {

    }
}
