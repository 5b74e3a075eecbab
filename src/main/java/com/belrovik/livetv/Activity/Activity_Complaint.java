/*
 * Lets a customer file a cable complaint. It reads the customer phone from the "phone" intent
 * extra, looks up the registered operator on a worker thread and fills the operator fields from
 * the first match. Complaint types come from the database and feed the spinner and, by position,
 * the SMS text. Submit validates the fields, checks the last-SMS time for the operator phone,
 * inserts a pending row in tb_Complaints and posts it on a worker thread. Success marks the row
 * synced and texts the operator; a rejected post, an error or no network deletes the row. Results
 * cross threads through the response field and the static fields, and each view change made from a
 * worker thread goes through runOnUiThread.
 */
package com.belrovik.livetv.Activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belrovik.livetv.R;
import com.belrovik.livetv.Sync_Utility.Sync;
import com.belrovik.livetv.Sync_Utility.SyncResponseDatatypes;
import com.belrovik.livetv.Utilities.Utility;
import com.belrovik.livetv.databases.DBTransactionFunctions;

import java.util.List;

public class Activity_Complaint extends AppCompatActivity {
    public EditText cust_phone, opt_phone, opt_name, cust_complaint;
    public Spinner complainttype;
    public TextView submit;
    public ImageView sync;
    /**
     * Written by the lookup worker thread and read by the runnables it posts to the UI thread;
     * each lookup overwrites it.
     */
    public SyncResponseDatatypes.SyncOperatorResponseData response = null;
    /**
     * Static, so one value is shared by every instance of this activity. opt_serverid holds the
     * matched operator's id, or "0" when none is registered, and goes into the row and the post.
     * cid is the selected complaint type id, and phone is the customer number from the intent.
     */
    public static String opt_serverid, cid, phone;
    /**
     * Index of the selected spinner entry, reused to read the type label from list for the SMS
     * text.
     */
    public static int pos;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        cust_phone = findViewById(R.id.customer_mobile);
        opt_phone = findViewById(R.id.operatorphone);
        opt_name = findViewById(R.id.operatorname);
        cust_complaint = findViewById(R.id.complainttext);
        submit = findViewById(R.id.txtcomplaintsubmit);
        sync = findViewById(R.id.sync);
        complainttype = findViewById(R.id.complainttype);
        phone = getIntent().getStringExtra("phone");
        cust_phone.setText(phone);
        // The same list backs the spinner and the SMS text, so spinner positions index it
        // directly.
        final List<String> list = DBTransactionFunctions.getComplaintType();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, list);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        complainttype.setAdapter(dataAdapter);
        complainttype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String type = list.get(position);
                // Turns the shown label into its stored id with a database lookup, so cid changes
                // only when a selection is reported.
                cid = DBTransactionFunctions.getComplaintID(type);
                pos = position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Runs the operator lookup again on demand. It matches the lookup at the end of onCreate
        // except for the order of steps in the no-match branch.
        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is turned on before the network check, so each branch below
                // turns it off again.
                Utility.ProgressManager(Activity_Complaint.this, "on", "Searching your cable operater");
                if (Utility.CheckNet(Activity_Complaint.this)) {
                    new Thread(new Runnable() {
                        public void run() {
                            // If the lookup returns null, isSuccess throws inside the try and the
                            // catch branch reports that no operator was found.
                            response = Sync.Operator_Search(phone);
                            try {
                                if (response.isSuccess()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Only the first record in response.data is used.
                                            opt_phone.setText(response.data.get(0).contact);
                                            opt_name.setText(response.data.get(0).display_name);
                                            opt_serverid = response.data.get(0).id;
                                            Utility.ProgressManager(Activity_Complaint.this, "off", "Searching your cable operater");

                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // "0" marks that no registered operator matched. The
                                            // user then types the name and phone by hand, and this
                                            // value is what the row and the post carry.
                                            opt_serverid="0";
                                            Utility.ProgressManager(Activity_Complaint.this, "off", "Searching your cable operater");
                                            Toast.makeText(Activity_Complaint.this, "No Registered Operators Found\nPlease enter your operator details", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                // On an error opt_serverid is left as it was, unlike the no-match
                                // branch, which sets it to "0".
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utility.ProgressManager(Activity_Complaint.this, "off", "Searching your cable operater");

                                    }
                                });
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(Activity_Complaint.this, "No Registered Operators Found\nPlease enter your operator details", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    }).start();
                } else {
                    // This code is already on the UI thread, so the runnable runs at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utility.ProgressManager(Activity_Complaint.this, "off", "Searching your cable operater");
                            Toast.makeText(Activity_Complaint.this, "No internet connection", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
        // The lookup also runs once automatically when the screen opens, using the customer phone
        // from the intent.
        Utility.ProgressManager(Activity_Complaint.this, "on", "Searching your cable operater");
        if (Utility.CheckNet(Activity_Complaint.this)) {
            new Thread(new Runnable() {
                public void run() {
                    response = Sync.Operator_Search(phone);
                    try {
                        if (response.isSuccess()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    opt_phone.setText(response.data.get(0).contact);
                                    opt_name.setText(response.data.get(0).display_name);
                                    opt_serverid = response.data.get(0).id;
                                    Utility.ProgressManager(Activity_Complaint.this, "off", "Searching your cable operater");

                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utility.ProgressManager(Activity_Complaint.this, "off", "Searching your cable operater");
                                    Toast.makeText(Activity_Complaint.this, "No Registered Operators Found\nPlease enter your operator details", Toast.LENGTH_LONG).show();
                                    opt_serverid="0";
                                }
                            });
                        }
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utility.ProgressManager(Activity_Complaint.this, "off", "Searching your cable operater");
                            }
                        });
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Activity_Complaint.this, "No Registered Operators Found\nPlease enter your operator details", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }).start();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utility.ProgressManager(Activity_Complaint.this, "off", "Searching your cable operater");
                    Toast.makeText(Activity_Complaint.this, "No internet connection", Toast.LENGTH_LONG).show();
                }
            });
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in this order: operator name, operator phone, customer
                // mobile, complaint. The first empty one is named in a toast and nothing is saved.
                // Only exactly empty text fails; spaces pass.
                if (opt_name.getText().toString().equals("")) {
                    Toast.makeText(Activity_Complaint.this, "Enter Operator Name", Toast.LENGTH_LONG).show();
                } else if (opt_phone.getText().toString().equals("")) {
                    Toast.makeText(Activity_Complaint.this, "Enter Operator Phone", Toast.LENGTH_LONG).show();
                } else if (cust_phone.getText().toString().equals("")) {
                    Toast.makeText(Activity_Complaint.this, "Enter Customer Mobile ", Toast.LENGTH_LONG).show();
                } else if (cust_complaint.getText().toString().equals("")) {
                    Toast.makeText(Activity_Complaint.this, "Enter Complaint", Toast.LENGTH_LONG).show();
                } else if (DBTransactionFunctions.CheckLast_SMS_Time(opt_phone.getText().toString())) {
                    // The row is saved before any network call, with sync_status "0" and
                    // created_timestamp in epoch milliseconds.
                    ContentValues cv = new ContentValues();
                    cv.put("customer_phone", cust_phone.getText().toString());
                    cv.put("operator_name", opt_name.getText().toString());
                    cv.put("operator_phone", opt_phone.getText().toString());
                    cv.put("operator_serverid", opt_serverid);
                    cv.put("complaint_typeid", cid);
                    cv.put("customer_complain_text", cust_complaint.getText().toString());
                    cv.put("created_timestamp", System.currentTimeMillis());
                    cv.put("sync_status", "0");
                    DBTransactionFunctions.DB_InsertRow("tb_Complaints", cv);
                    // Network work runs on a new thread, and the progress dialog is shown from it
                    // through runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utility.ProgressManager(Activity_Complaint.this, "on", "Please wait");
                                }
                            });
                            // CheckNet runs on the worker thread here, after the row is already
                            // saved.
                            if (Utility.CheckNet(Activity_Complaint.this)) {
                                try {
                                    // The post is given only opt_serverid, which is "0" when no
                                    // registered operator matched.
                                    SyncResponseDatatypes.SyncComplaintResponseData complaintResponse = Sync.postComplaintTable(opt_serverid);
                                    if (complaintResponse.isSuccess()) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Utility.ProgressManager(Activity_Complaint.this, "off", "Please wait");
                                                Toast.makeText(Activity_Complaint.this, "Complaint Registered", Toast.LENGTH_LONG).show();
                                                try {
                                                    // getComplaintID() with no arguments picks the row
                                                    // to update here and the row to delete in the
                                                    // failure branches, so it has to name the row
                                                    // inserted above.
                                                    String id = DBTransactionFunctions.getComplaintID();
                                                    ContentValues cv = new ContentValues();
                                                    cv.put("sync_status", "1");
                                                    // sync_status "1" marks the row as posted. A failure
                                                    // here is only logged, and the flow goes on to the
                                                    // SMS.
                                                    DBTransactionFunctions.UpdateSyncStatus("tb_Complaints", cv, "Id", id);
                                                } catch (Exception e) {
                                                    try {
                                                        e.printStackTrace();
                                                    } catch (Exception e1) {
                                                        e1.printStackTrace();
                                                    }
                                                }
                                                try {
                                                    // The SMS goes to the operator phone typed on the
                                                    // form, and only after a successful post. For
                                                    // example, type "No signal", text "Blank screen" and
                                                    // customer 12345 give "Cbl-issue-No signal\nBlank
                                                    // screen\nP:12345". A send failure is only logged.
                                                    SmsManager smsManager = SmsManager.getDefault();
                                                    smsManager.sendTextMessage(opt_phone.getText().toString(), null, "Cbl-issue-" + list.get(pos) + "\n" + cust_complaint.getText().toString() + "\nP:" + cust_phone.getText().toString(), null, null);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // Navigation to Activity_TV happens whether or not
                                                // the SMS went out.
                                                Intent intent = new Intent(Activity_Complaint.this, Activity_TV.class);
                                                startActivity(intent);
                                                Activity_Complaint.this.finish();

                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Utility.ProgressManager(Activity_Complaint.this, "off", "Please wait");
                                                // A rejected post is reported as a duplicate and the
                                                // local row is removed.
                                                Toast.makeText(Activity_Complaint.this, "Complaint already exists", Toast.LENGTH_LONG).show();
                                                String id = DBTransactionFunctions.getComplaintID();
                                                DBTransactionFunctions.DB_DeleteRow("tb_Complaints", "Id=?", new String[]{id});
                                            }
                                        });
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utility.ProgressManager(Activity_Complaint.this, "off", "Please wait");
                                            // No answer or an unreadable one: not registered, and
                                            // the row is removed as when offline.
                                            Toast.makeText(Activity_Complaint.this, "Complaint not registered. Please try again later", Toast.LENGTH_LONG).show();
                                            String id = DBTransactionFunctions.getComplaintID();
                                            DBTransactionFunctions.DB_DeleteRow("tb_Complaints", "Id=?", new String[]{id});
                                        }
                                    });
                                }

                            } else {
                                // Without a connection the row inserted above is deleted, so the
                                // complaint is not kept for a later post and the user must submit
                                // again.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utility.ProgressManager(Activity_Complaint.this, "off", "Please wait");
                                        Toast.makeText(Activity_Complaint.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                                        String id = DBTransactionFunctions.getComplaintID();
                                        DBTransactionFunctions.DB_DeleteRow("tb_Complaints", "Id=?", new String[]{id});
                                    }
                                });

                            }
                        }
                    }).start();

                } else {
                    Toast.makeText(Activity_Complaint.this, "Complaint has been registered past one hour.Please try again later", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity and finishes this screen.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();


    }
}
