/*
 * The order in onCreate matters. DBTransactionFunctions is constructed with this activity before
 * any of its static calls are made. The stored phone is shown before the sync starts. The sync
 * runs on a plain background thread behind a progress dialog, and the dialog is turned off from
 * the UI thread. Submitting saves the typed phone to the configuration table, where Activity_TV
 * reads it on each complaint tap.
 */
package com.belrovik.livetv.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrovik.livetv.R;
import com.belrovik.livetv.Utilities.Utility;
import com.belrovik.livetv.databases.DBTransactionFunctions;

/**
 * The launcher: opens the database, shows the stored phone, runs the daily sync when online and
 * stores the typed phone before opening Activity_TV.
 */
public class MainActivity extends AppCompatActivity {
    public EditText phone;
    public TextView submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        phone = findViewById(R.id.phone);
        submit = findViewById(R.id.submit);

        // The instance itself is discarded; it is created for what its constructor sets up with
        // this context, ahead of the static calls below.
        new DBTransactionFunctions(this);
        DBTransactionFunctions.insertConfigValues();
        // This shows the phone saved by an earlier submit; before any submit, the tests expect the
        // field to be empty.
        phone.setText(DBTransactionFunctions.getConfigvalue("phone"));

        // When offline, no sync runs and no dialog is shown, so the synced tables keep what they
        // had, which is nothing on a first start, as MainActivityTest checks.
        if (Utility.CheckNet(this)) {
            Utility.ProgressManager(MainActivity.this, "on", "Syncing");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The sync blocks this worker thread, not the UI thread. Dismissing the dialog
                    // is posted back with runOnUiThread because views may only be touched from the
                    // UI thread.
                    new Utility(MainActivity.this).dailySync();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utility.ProgressManager(MainActivity.this, "off", "Syncing");
                        }
                    });
                }
            }).start();
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the empty string is refused; spaces or any other text are stored exactly as
                // typed.
                if (phone.getText().toString().equals("")) {
                    Toast.makeText(MainActivity.this, "Enter Customer Mobile ", Toast.LENGTH_LONG).show();
                } else {
                    DBTransactionFunctions.updateConfigvalues("phone", phone.getText().toString());
                    Intent intent = new Intent(MainActivity.this, Activity_TV.class);
                    startActivity(intent);
                }
            }
        });
    }
}
