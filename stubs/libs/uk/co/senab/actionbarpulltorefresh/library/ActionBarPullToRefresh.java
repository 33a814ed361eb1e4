// Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh), which is not served by any registry here.
// It holds only the members this app calls.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/** Builder that wires pullable views and a refresh listener to a PullToRefreshLayout. */
public final class ActionBarPullToRefresh {
    private ActionBarPullToRefresh() {}

    public static SetupWizard from(Activity activity) {
        return new SetupWizard(activity);
    }

    /** Collects the settings; setup() applies them to the layout. */
    public static final class SetupWizard {
        private final Activity mActivity;
        private final List<View> mPullable = new ArrayList<>();
        private OnRefreshListener mListener;

        private SetupWizard(Activity activity) {
            mActivity = activity;
        }

        public SetupWizard theseChildrenArePullable(View... views) {
            for (View v : views) if (v != null) mPullable.add(v);
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            mListener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            layout.setListener(mListener);
            for (View v : mPullable) layout.addPullable(v);
        }
    }
}
