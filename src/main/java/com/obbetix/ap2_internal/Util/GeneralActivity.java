/*
 * Base activity that adds nothing to AppCompatActivity's creation, holding only a notification
 * count starting at zero.
 */
package com.obbetix.ap2_internal.Util;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class GeneralActivity extends AppCompatActivity {

    private int notif_count_value = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
