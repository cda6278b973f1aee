/*
 * Shows the splash layout for 3.5 seconds, then opens MainActivity and closes itself.
 */
package quavevio.msc.frt.com.cukurdizimuzikleri.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import quavevio.msc.frt.com.cukurdizimuzikleri.R;

public class SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before MainActivity opens.
     */
    private final static int SP_TIME = 3500;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        init();
    }

    private void init() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back during the delay finishes the splash, and then nothing opens.
                if (!isFinishing()) openActivity();
            }
        },SP_TIME);
    }

    private void openActivity() {
        Intent intent = new Intent(SplashActivity.this,MainActivity.class);
        startActivity(intent);
        // Removes the splash from the back stack, so Back from MainActivity does not return here.
        finish();
    }

}
