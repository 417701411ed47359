/*
 * Full-screen screen shown over the lock screen that reads an incoming message aloud through
 * Assistant_Vocal. It reuses the touch screen's layout and takes the sender, message and number
 * from intent extras. The assistant is created only when a number is present, and a background
 * thread calls Read_SMS after a five-second wait. No touch input is handled here.
 */
package com.zenleria.fernando.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenleria.fernando.R;
import com.zenleria.fernando.controleur.Assistant_Vocal;

public class View_Vocal extends Activity {
    ImageView icontouch ;
    private AudioManager audioManager;
    private String from="",msg="",numero="";
    private Assistant_Vocal assistant_vocal;
    private Thread thread_to;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.activity_view__touch);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        from=getIntent().getStringExtra("from");
        msg=getIntent().getStringExtra("msg");
        numero=getIntent().getStringExtra("numero");

        icontouch=findViewById(R.id.imageView_icon_touch);
        audioManager=(AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Without a number, neither the assistant nor the delay thread exists, and onDestroy skips
        // the cleanup.
        if(numero!=null) {
            assistant_vocal =new Assistant_Vocal(this,from,numero,msg);
            thread_to = new Thread() {
                @Override
                public void run() {
                    try {
                        // Synchronizing on the thread object gives wait the monitor it needs;
                        // interrupt ends the wait early with an exception that skips the reading.
                        synchronized (this) {
                            wait(5000);
                            assistant_vocal.Read_SMS();
                        }
                    } catch (InterruptedException ex) {
                    }
                }
            };

            thread_to.start();
        }
    }


    @Override
    public void onDestroy() {

        // The assistant and its delayed reading are stopped before the activity finishes tearing
        // down.
        if (assistant_vocal != null) {
            // thread_to is non-null here because it is created together with assistant_vocal.
            thread_to.interrupt();
            assistant_vocal.dismiss();
        }
        super.onDestroy();
    }

}
