/*
 * Calls Util.avaliar and finishes within onCreate, so the screen exists only to make that call.
 */
package br.com.galdavio.android.antifurtow.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.com.galdavio.android.antifurtow.R;
import br.com.galdavio.android.antifurtow.util.Util;

public class RateAppActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app);
        Util.avaliar(this);
        finish();
    }
}
