/*
 * Shows two radio buttons, preselected from the stored "language" value, and writes the new value
 * the moment either one is clicked. There is no separate save step. The language field only holds
 * the value read at creation, and later clicks do not update it.
 */
package com.obbetix.ap2_internal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Chooses the language, "id" or "en", kept as the preference "language". Home reads it again in
 * onResume, so the choice shows on return.
 */
public class SettingActivity extends AppCompatActivity {
    String language = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        final SharedPreferences sharedPref = getSharedPreferences(getResources().getString(R.string.shared), MODE_PRIVATE);
        // With nothing stored, the default is "id".
        language = sharedPref.getString("language", "id");

        RadioButton language_id = (RadioButton) findViewById(R.id.language_id);
        RadioButton language_en = (RadioButton) findViewById(R.id.language_en);
        // Only the exact value "en" checks language_en; any other stored value, including the
        // default, checks language_id.
        if (language.equals("en")) {
            language_en.setChecked(true);
        } else {
            language_id.setChecked(true);
        }

        language_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes synchronously before the click returns, so leaving through back
                // right afterwards keeps the choice. Its boolean result is not checked.
                sharedPref.edit().putString("language", "id").commit();
            }
        });

        language_en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPref.edit().putString("language", "en").commit();
            }
        });

        ((RelativeLayout) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
