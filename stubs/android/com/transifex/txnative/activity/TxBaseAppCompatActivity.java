// Stand-in for Transifex Native's TxBaseAppCompatActivity (SDK not served here): an AppCompatActivity whose base context goes through TxNative.wrap.
package com.transifex.txnative.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.transifex.txnative.TxNative;

public class TxBaseAppCompatActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(TxNative.wrap(newBase));
    }
}
