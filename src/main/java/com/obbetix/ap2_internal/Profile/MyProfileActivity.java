/*
 * Reads the stored user_detail JSON string once in onCreate and copies five of its fields into
 * text views. It then wires the edit button and the back bar. Nothing here rereads the preference
 * later, so a user_detail that changes while this screen stays open only shows once the activity
 * is created again.
 */
package com.obbetix.ap2_internal.Profile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obbetix.ap2_internal.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's profile from the stored user_detail; the button opens the edit form.
 */
public class MyProfileActivity extends AppCompatActivity {
    /**
     * Stays "" when nothing is stored, because that is the getString default, and the check below
     * then skips parsing entirely.
     */
    String user_detail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myprofile);

        // The preferences file name comes from R.string.shared, the same resource SettingActivity
        // uses, so both screens see one file.
        SharedPreferences sharedPref = getSharedPreferences(getResources().getString(R.string.shared), MODE_PRIVATE);
        user_detail = sharedPref.getString("user_detail", "");
        if (!user_detail.equals("")) {
            try {
                // Each getString throws JSONException when its key is missing, which stops the
                // remaining lines. For example, if "unit_name" is absent, name and nip are set,
                // but unit, division and member_qrcode keep their layout text.
                JSONObject reader = new JSONObject(user_detail);
                ((TextView) findViewById(R.id.name)).setText(reader.getString("name"));
                ((TextView) findViewById(R.id.nip)).setText(reader.getString("nip"));
                ((TextView) findViewById(R.id.unit)).setText(reader.getString("unit_name"));
                ((TextView) findViewById(R.id.division)).setText(reader.getString("organization_name"));
                ((TextView) findViewById(R.id.member_qrcode)).setText(reader.getString("member_qrcode"));
            } catch (JSONException e) {
                // A parse error only prints the stack trace; the listeners below are still wired.
                e.printStackTrace();
            }
        }

        ((Button) findViewById(R.id.ubah_profile)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished, so going back from the edit form returns here,
                // showing the values read at creation.
                startActivity(new Intent(MyProfileActivity.this, UbahProfileActivity.class));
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
