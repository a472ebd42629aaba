// Stand-in for the Android support library's FragmentActivity (not the real library): an Activity
// whose fragment manager follows its lifecycle.
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;

public class FragmentActivity extends Activity {
    private final FragmentManager fragments = new FragmentManager(this, null);

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the library, fragments saved in savedInstanceState are not recreated here.
        fragments.dispatch(1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.dispatch(3);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        fragments.dispatch(4);
    }

    @Override
    protected void onPause() {
        fragments.dispatch(3);
        super.onPause();
    }

    @Override
    protected void onStop() {
        fragments.dispatch(2);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        fragments.dispatch(0);
        super.onDestroy();
    }
}
