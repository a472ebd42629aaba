// Stand-in for the Android support library's AppCompatActivity (not the real library): the support
// action bar is the framework one (a Toolbar set through Activity.setActionBar).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {
    public ActionBar getSupportActionBar() {
        // New each call; the library reuses one.
        return getActionBar() == null ? null : new ActionBar() {
        };
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public boolean onSupportNavigateUp() {
        return super.onNavigateUp();
    }

    @Override
    public boolean onNavigateUp() {
        return onSupportNavigateUp();
    }
}
