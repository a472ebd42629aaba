/*
 * Caches the host Activity from the onAttach overloads so that subclasses can call
 * getHostActivity. On platforms newer than Lollipop MR1, only the Context overload stores it.
 * getHostActivity falls back to getActivity when nothing was cached.
 */
package kdev.drabdulwahid.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
    private Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Newer platforms deliver the host through onAttach(Context)
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }
        this.activity = activity;
    }

    /**
     * Returns the cached host if there is one. Otherwise it defers to getActivity, which gives
     * null while the fragment is not attached.
     */
    protected Activity getHostActivity() {
        if (this.activity != null) return this.activity;

        return getActivity();
    }
}
