package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's AppCompatActivity, whose artifact is served without the
 * lifecycle artifacts it needs. It is a plain platform Activity and adds nothing.
 */
public class AppCompatActivity extends Activity {
}
