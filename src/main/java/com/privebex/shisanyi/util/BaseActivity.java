package com.privebex.shisanyi.util;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import j.i_2;

@i_2
public class BaseActivity extends AppCompatActivity {
    /**
     * System back goes through goBack, so a subclass overriding goBack changes both.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    public void goBack() {
        Log.e("privebex", "is commonBack");
        finish();
    }
}
