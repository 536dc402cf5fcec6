/*
 * Stand-in for the support library's action bar, as AppCompatActivity.a() returns it: each call
 * goes to the platform's android.app.ActionBar.
 */
package android.support.v7.app;

import android.app.ActionBar;

public class a {
    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Shows the up arrow. */
    public void b(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** Enables the home button. */
    public void a(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }

    public void a(CharSequence title) {
        actionBar.setTitle(title);
    }
}
