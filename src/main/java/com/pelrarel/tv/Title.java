/*
 * Shows the title layout as a splash screen for about one second, then opens Activity_Webview with
 * the extra "first" set to "yes" and closes itself. The wait runs on a background thread in 100 ms
 * steps, so the UI thread stays free while the splash is shown.
 */
package com.pelrarel.tv;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)

public class Title extends Activity {

    private boolean _active = true;
    private int _splashTime = 1000;//1 second;
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, so the title bar is removed
        // first on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.title);
        Thread splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    // With _splashTime at 1000, the loop sleeps ten times for 100 ms each, unless
                    // _active becomes false.
                    while(_active && (waited < _splashTime)) {
                        sleep(100);
                        if(_active) {
                            waited += 100;
                        }
                    }
                } catch(InterruptedException e) {
                    // do nothing
                } finally {
                    // The finally block opens the next screen even if the sleep is interrupted,
                    // and finish() keeps Back from returning to the splash.
                    Intent i = new Intent() ;
        			i.setClass(getBaseContext(), Activity_Webview.class) ;
        			i.putExtra("first", "yes");
        			startActivity(i) ;
                    finish();
     
                }
            }
        };

        splashTread.start();
    }
 
}
