/*
 * Both buttons start their screen without finishing this one. The channel list gets no extras. The
 * complaint screen gets the phone as a "phone" extra, read from the configuration table that
 * MainActivity writes before it opens this screen.
 */
package com.belrovik.livetv.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.belrovik.livetv.R;
import com.belrovik.livetv.databases.DBTransactionFunctions;

/**
 * Home: opens the channel list or the complaint screen for the stored phone.
 */
public class Activity_TV extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv);

        findViewById(R.id.livetv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_TV.this, Acivity_list_Tv.class));
            }
        });
        findViewById(R.id.complaint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_TV.this, Activity_Complaint.class);
                // The value is read at tap time, not in onCreate, so the extra carries whatever
                // phone is stored when the button is pressed.
                intent.putExtra("phone", DBTransactionFunctions.getConfigvalue("phone"));
                startActivity(intent);
            }
        });
    }
}
