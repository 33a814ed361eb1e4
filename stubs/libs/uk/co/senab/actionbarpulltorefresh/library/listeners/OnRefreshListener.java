// Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh), which is not served by any registry here.
// It holds only the members this app calls.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

/** Told when the user pulled a pullable view down far enough to refresh. */
public interface OnRefreshListener {
    void onRefreshStarted(View view);
}
