/*
 * Full-screen screen shown over the lock screen that reads an incoming message through
 * Assistant_Touch and passes finger-count taps to it. The sender, message and number arrive as
 * intent extras. The assistant exists only when a number is given, and a background thread then
 * waits five seconds before calling Read_SMS(0). Each later tap calls Read_SMS with the number of
 * fingers used, and onDestroy cancels the pending reading and dismisses the assistant.
 */
package com.zenleria.fernando.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenleria.fernando.R;
import com.zenleria.fernando.controleur.Assistant_Touch;

public class View_Touch extends AppCompatActivity {
    ImageView icontouch ;
    private AudioManager audioManager;
    private String from="",msg="",numero="";
    private Assistant_Touch assistant_touch;
    /**
     * Highest pointer count seen in the current gesture; it is reset to 0 when the last finger
     * lifts.
     */
    private int doigts = 0;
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

        // Without a number no assistant is created, so taps are consumed but do nothing.
        if(numero!=null) {
            assistant_touch =new Assistant_Touch(this,from,numero,msg);
            thread_to = new Thread() {
                @Override
                public void run() {
                    try {
                        // wait needs the monitor of the object it is called on, here the thread
                        // itself; wait(5000) is a five-second delay that interrupt can cut short.
                        synchronized (this) {
                            wait(5000);
                            // Runs on the background thread, not on the UI thread.
                            assistant_touch.Read_SMS(0);
                        }
                    } catch (InterruptedException ex) {
                    }
                }
            };

            thread_to.start();

        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap counts the most fingers down at once, and is handed on when the last one lifts.
        doigts = Math.max(doigts, event.getPointerCount());
        // ACTION_UP comes only when the last finger lifts: two fingers down then lifted one by one
        // gives one ACTION_POINTER_UP, which is ignored, and then Read_SMS(2).
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (assistant_touch != null) {
                assistant_touch.Read_SMS(doigts);
            }
            doigts = 0;
        }
        // Returning true consumes every event so that the later events of the gesture keep
        // arriving here.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // thread_to is set in the same branch as assistant_touch, so it is non-null whenever this
        // check passes.
        if (assistant_touch != null) {
            thread_to.interrupt();
            assistant_touch.dismiss();
        }
    }


}
