package com.belrovik.livetv.Activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.belrovik.livetv.R;
import com.belrovik.livetv.databases.DBTransactionFunctions;

/**
 * Plays the YouTube video or live stream whose id arrives in the "id" extra, in a WebView. Closing
 * it stamps end_time on the view row that the list opened.
 */
public class You_Tube_View extends AppCompatActivity {
    public WebView player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        player = findViewById(R.id.player);
        // The YouTube embed player needs JavaScript to play.
        player.getSettings().setJavaScriptEnabled(true);
        // The id is pasted into the path as is: kdz0000002b gives
        // .../embed/kdz0000002b?autoplay=1.
        player.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("id") + "?autoplay=1");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ContentValues cv = new ContentValues();
        cv.put("end_time", System.currentTimeMillis());
        // Only the back button stamps end_time. Leaving any other way leaves the row at its
        // earlier value.
        DBTransactionFunctions.DB_UpdateRow("tb_tvViews", cv, "Id=?", new String[]{DBTransactionFunctions.getviewID()});
    }
}
