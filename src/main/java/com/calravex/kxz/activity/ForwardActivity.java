package com.calravex.kxz.activity;

import android.content.Intent;
import android.os.Bundle;

import com.calravex.kxz.base.MyBaseActivity;

/**
 * The task entries live on MainActivity, so this brings it back to the front and closes.
 */
public class ForwardActivity extends MyBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
