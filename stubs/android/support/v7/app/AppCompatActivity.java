/*
 * Stand-in for the support library's AppCompatActivity, which cannot be had here under this name:
 * a plain Activity whose support action bar is the platform's action bar, which takes the same
 * calls.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

/**
 * Extends plain Activity, unlike the support class, which extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
