// Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh), which is not served by any registry here.
// It holds only the members this app calls.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Tracks the refreshing state for its pullable views. A pull gesture on a pullable view (a downward
 * drag of at least a fifth of its height, starting while the view is scrolled to its top) sets the
 * state to refreshing and calls the listener with that view. While refreshing, a bar is drawn along
 * the top of this layout.
 */
public class PullToRefreshLayout extends FrameLayout {
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private final Paint mBarPaint = new Paint();

    public PullToRefreshLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        mBarPaint.setColor(Color.rgb(0, 153, 204));
    }

    /** Shows (or hides) the refreshing state without calling the listener. */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        invalidate();
    }

    /** Ends the refreshing state. */
    public void setRefreshComplete() {
        setRefreshing(false);
    }

    void setListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Makes view pullable: a pull on it starts a refresh. */
    void addPullable(View view) {
        final float threshold = 0.2f;
        view.setOnTouchListener(new OnTouchListener() {
            private float mStartY = -1;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mStartY = v.canScrollVertically(-1) ? -1 : e.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mStartY >= 0 && !mRefreshing && e.getY() - mStartY > v.getHeight() * threshold) {
                            mStartY = -1;
                            setRefreshing(true);
                            if (mListener != null) mListener.onRefreshStarted(v);
                        }
                        break;
                    default:
                        mStartY = -1;
                }
                return false;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRefreshing) {
            canvas.drawRect(0, 0, getWidth(), 4 * getResources().getDisplayMetrics().density, mBarPaint);
        }
    }
}
