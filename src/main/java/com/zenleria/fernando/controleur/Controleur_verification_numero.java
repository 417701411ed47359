/*
 * Fragment where the user enters and verifies their number. On creation it writes "None" under
 * View_Verification/<creation time>; a tap on the button replaces that value with the typed text,
 * sends a verification SMS carrying a random code to the number and hides the keyboard.
 */
package com.zenleria.fernando.controleur;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zenleria.fernando.R;

import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;

public class Controleur_verification_numero extends Fragment {
    private FirebaseDatabase database;
    private DatabaseReference mDatabase;
    private String TAG = "Fernando";
    private HashMap<String, Object> result = new HashMap<>();
    /**
     * Fixed when the fragment is created, so every tap writes to the same child.
     */
    private Long time = new Date().getTime();
    private TextView labelconf;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.view_introduction, container, false);
        final EditText editText = v.findViewById(R.id.editTextnumero);
        Button buttonverified = v.findViewById(R.id.buttonverified);
        this.labelconf = v.findViewById(R.id.textViewlabelconf);
        this.mDatabase = FirebaseDatabase.getInstance().getReference();
        this.mDatabase.child("View_Verification").child(time + "").setValue("None");

        buttonverified.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {

                                                  mDatabase.child("View_Verification").child(time + "").setValue(editText.getText().toString());

                                                  setnum(editText.getText().toString());

                                                  // Hides the soft keyboard once the text has been
                                                  // sent.
                                                  InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                                  imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);

                                              }
                                          }

        );
        return v;
    }

    /**
     * Only spaces and +33 are normalised here, so "+33 6 00 00 00 00" becomes "0600000000" while
     * dots stay in.
     */
    void setnum(String numero_es) {

        if (!numero_es.isEmpty()) {
            String numero = numero_es.replace(" ", "").replace("+33", "0");
            SmsManager sms = SmsManager.getDefault();

            // Un code tiré au hasard, gardé jusqu'au retour du SMS, que Receiver_SMS compare
            byte[] alea = new byte[9];
            new SecureRandom().nextBytes(alea);
            // 9 bytes encode to 12 Base64 characters with no padding; DEFAULT also appends a
            // newline, which is kept in the stored code and in the SMS.
            String base64 = Base64.encodeToString(alea, Base64.DEFAULT);
            // The code is saved before the SMS goes out, so it is there when the reply arrives.
            getContext().getSharedPreferences("verification", Context.MODE_PRIVATE).edit().putString("code", base64).apply();
            sms.sendTextMessage(numero, null, "Fernando vérification :" + base64, null, null);
            // Shows the confirmation label.
            this.labelconf.setVisibility(View.VISIBLE);
        } else {
            // Empty input sends no SMS and stores no code.
            Toast.makeText(this.getContext(), "Erreur, vous avez attribuez aucun numéro", Toast.LENGTH_LONG).show();
        }

    }
}
