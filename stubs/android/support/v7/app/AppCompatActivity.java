/*
 * Stand-in for the support library's AppCompatActivity, which cannot be had here under this name:
 * a plain Activity whose a() hands the calls the screens make on their action bar to the
 * platform's action bar.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
    public a a() {
        return new a(getActionBar());
    }
}
