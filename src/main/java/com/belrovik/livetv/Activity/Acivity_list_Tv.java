/*
 * Shows the stored TV channels in a list with a live search box, records a view row when a channel
 * is opened, and then opens the player screen. onCreate loads the channels once from the database
 * into arrayList. searchedArray is the list bound to the adapter, so item clicks index into it. A
 * background thread posts pending view rows and deletes the synced ones. A one-shot Handler
 * refresh reloads both lists from the server after five minutes.
 */
package com.belrovik.livetv.Activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovik.livetv.Adapter.Adapter_tv_list;
import com.belrovik.livetv.R;
import com.belrovik.livetv.Sync_Utility.Sync;
import com.belrovik.livetv.databases.DBTransactionFunctions;
import com.belrovik.livetv.modelData;

import java.util.ArrayList;

public class Acivity_list_Tv extends AppCompatActivity {

	ListView tv;
	Adapter_tv_list adapter;
	private ArrayList<modelData> arrayList;
	private ArrayList<modelData> searchedArray;
	TextView search_x;
	/**
	 * Created in doTheAutoRefresh, which onCreate always calls, so it is set before onDestroy
	 * clears it.
	 */
	Handler h;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tvlist);
		tv = findViewById(R.id.list);

		final EditText search_tv = findViewById(R.id.search_tv);
		final TextView search_x = findViewById(R.id.search_x);

		arrayList = DBTransactionFunctions.getTVModel();
		// Both fields hold the same list object at first, not a copy; filtering later assigns a
		// new list to searchedArray and leaves arrayList whole.
		searchedArray = arrayList;
		adapter = new Adapter_tv_list(getApplicationContext(), searchedArray);
		tv.setAdapter(adapter);

		tv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(search_tv.getWindowToken(), 0);
				// Returning false leaves the touch unconsumed, so scrolling and item clicks still
				// work after the keyboard is hidden.
				return false;
			}

		});

		doTheAutoRefresh();

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only the views that the post marked synced are deleted. Views that failed to
				// post, or were added while it ran, stay for the next post.
				Sync.postViewlistTable(getApplicationContext());
				DBTransactionFunctions.DB_DeleteRow("tb_tvViews", "sync_status=?", new String[]{"1"});

			}
		}).start();

		search_x.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search_tv.setText("");
			}
		});

		tv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				ContentValues cv = new ContentValues();
				// position indexes searchedArray, the list the current adapter was built from, so
				// a click in a filtered list picks the filtered channel.
				cv.put("tvname", searchedArray.get(position).getTVname());
				// The new row starts with end_time "0" and sync_status "0", so the startup thread,
				// which deletes only status "1" rows, keeps it.
				cv.put("start_time", System.currentTimeMillis());
				cv.put("end_time", "0");
				cv.put("sync_status", "0");
				DBTransactionFunctions.DB_InsertRow("tb_tvViews", cv);
				Intent intent = new Intent(getApplicationContext(), You_Tube_View.class);
				intent.putExtra("id", searchedArray.get(position).getId());
				startActivity(intent);
				// Finishing removes the list from the back stack once the player is started.
				Acivity_list_Tv.this.finish();
			}
		});
		search_tv.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String searchText = search_tv.getText().toString().trim();
				searchedArray = new ArrayList<>();
				// A trimmed empty box restores the full list. Anything else is matched
				// case-insensitively as a substring, e.g. "news" keeps "Star News" and drops
				// "Sports 1".
				if (!"".equalsIgnoreCase(searchText)) {

					try {
						for (modelData dm : arrayList) {

							if (dm.getTVname().toLowerCase()
									.contains(
											searchText.toLowerCase())) {
								// Matches are copied into new modelData objects with the same name
								// and id, in arrayList order.
								searchedArray.add(new modelData(dm
										.getTVname(), dm.getId()));
								adapter = new Adapter_tv_list(getApplicationContext(), searchedArray);
								tv.setAdapter(adapter);
							}
						}
						adapter = new Adapter_tv_list(getApplicationContext(), searchedArray);
					} catch (Exception e) {
						e.printStackTrace();
						adapter = null;
					}
				} else {
					searchedArray = arrayList;
					adapter = new Adapter_tv_list(getApplicationContext(), searchedArray);
				}
				// Binds whichever adapter the branch left, so the final one for the complete match
				// list is what stays shown.
				tv.setAdapter(adapter);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back opens Activity_TV and finishes this screen instead of only returning.
		Intent intent = new Intent(this, Activity_TV.class);
		startActivity(intent);
		finish();


	}

	@Override
	protected void onDestroy() {
		// Drops the pending five-minute refresh so it cannot run after the activity is gone.
		h.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Refreshes the channel list once, 300000 ms (5 minutes) after onCreate, unless the list is
	 * destroyed first. The runnable does not repost itself, so it never repeats.
	 */
	private void doTheAutoRefresh() {

		// Create a new Handler
		h = new Handler();

// Define the code block to be executed
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The Handler was created on the main thread in onCreate, so this runnable,
				// including the Sync.GetLive_TV() call, runs on the main thread.
				try {
					{
						Sync.GetLive_TV();
						arrayList = DBTransactionFunctions.getTVModel();
						// searchedArray is reset to the full list so item positions match the new
						// adapter; text left in the search box is not reapplied.
						searchedArray = arrayList;
						adapter = new Adapter_tv_list(getApplicationContext(), searchedArray);
						tv.setAdapter(adapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 300000);

	}
}
