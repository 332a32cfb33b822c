/*
 * Hands the "app" string extra to Util.newApp and then closes at once.
 */
package br.com.galdavio.android.antifurtow.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.com.galdavio.android.antifurtow.R;
import br.com.galdavio.android.antifurtow.util.Util;

public class NewAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app);

        String app = getIntent().getExtras().getString("app");
        // Without an "app" value, only finish runs.
        if (app != null) {

            Util.newApp(this, app);
        }
        finish();
    }
}
