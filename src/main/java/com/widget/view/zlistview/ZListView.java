/*
 * Extends ListView with a header whose height follows a downward drag at the top and a footer that
 * counts an upward drag at the bottom. On release, each drag that passed the trigger distance
 * calls the listener. onTouchEvent tracks raw screen Y across move events, grows the header or the
 * pull-up distance, and on UP or CANCEL resets both before firing onRefresh and/or onLoadMore. The
 * footer is attached only while load-more is enabled, and tapping it also calls onLoadMore. Moves
 * that drag an open header are consumed; every other event reaches ListView.
 */
package com.widget.view.zlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh (drag down at the top) and load-more (drag up at the bottom, or
 * tap the footer while load-more is enabled).
 */
public class ZListView extends ListView {

    public interface IZEventListener {
        void onRefresh();

        void onLoadMore();
    }

    // 松手触发刷新/加载更多所需的拖动距离（dp）
    private static final int TRIGGER_DP = 60;

    private IZEventListener mListener;
    private final TextView mHeaderText;
    private final TextView mFooterText;
    private final int mTrigger;
    private boolean mPullLoadEnable = false;
    /**
     * -1 means no pointer is being tracked; UP and CANCEL set it back to this value.
     */
    private float mLastY = -1;
    /**
     * Upward drag in pixels accumulated over the current gesture, never below 0.
     */
    private float mPullUp = 0;

    public ZListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels: at density 2 the trigger is 120 px.
        mTrigger = (int) (TRIGGER_DP * getResources().getDisplayMetrics().density);
        // 头部文字放在容器中，高度随下拉变化，未下拉时为 0
        LinearLayout header = new LinearLayout(context);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        // Height 0 hides the header until a drag grows it through setHeaderHeight.
        header.addView(mHeaderText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Passing false as the last argument keeps the header from being selected as a list item.
        addHeaderView(header, null, false);
        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        // A quarter of the trigger above and below the text, which is 30 px at density 2.
        mFooterText.setPadding(0, mTrigger / 4, 0, mTrigger / 4);
        mFooterText.setText("查看更多");
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onLoadMore();
            }
        });
    }

    public void setXListViewListener(IZEventListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        // Returning early prevents adding the footer twice or removing one that is not attached.
        if (enable == mPullLoadEnable) return;
        mPullLoadEnable = enable;
        if (enable) addFooterView(mFooterText, null, false);
        else removeFooterView(mFooterText);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Covers a move that arrives without a preceding DOWN, so the first move counts as
                // zero distance.
                if (mLastY < 0) mLastY = ev.getRawY();
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int headerHeight = mHeaderText.getLayoutParams().height;
                // Pulling starts only while the first row, the header, is visible. Once the header
                // is open, moves in either direction resize it, so dragging back up shrinks it.
                if (getFirstVisiblePosition() == 0 && (dy > 0 || headerHeight > 0)) {
                    // 阻尼：头部只增长拖动距离的一半
                    setHeaderHeight(headerHeight + (int) (dy / 2));
                    // Compares the height from before this move, so the label lags one move behind
                    // the new height.
                    mHeaderText.setText(headerHeight >= mTrigger ? "松开刷新" : "下拉刷新");
                    // Consuming the event while the header is open stops the list from scrolling
                    // during the pull.
                    if (headerHeight > 0) return true;
                } else if (mPullLoadEnable && getLastVisiblePosition() == getCount() - 1) {
                    // dy is negative when the finger moves up, so an upward move of 30 px adds 30,
                    // and a downward move reduces the total, but not below 0.
                    mPullUp = Math.max(0, mPullUp - dy);
                    mFooterText.setText(mPullUp >= mTrigger ? "松开加载更多" : "查看更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // Read before setHeaderHeight(0) below clears it.
                boolean refresh = mHeaderText.getLayoutParams().height >= mTrigger;
                boolean loadMore = mPullLoadEnable && mPullUp >= mTrigger;
                // Resets the header, the pull-up distance and the footer text before the callbacks
                // run, so the listener sees the list at rest.
                setHeaderHeight(0);
                mPullUp = 0;
                mFooterText.setText("查看更多");
                if (mListener != null && refresh) mListener.onRefresh();
                if (mListener != null && loadMore) mListener.onLoadMore();
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        // Clamps the height, so shrinking past zero leaves the header hidden instead of setting a
        // negative height.
        mHeaderText.getLayoutParams().height = Math.max(0, height);
        mHeaderText.requestLayout();
    }
}
