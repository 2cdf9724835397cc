/*
 * Turns raw touches on a RecyclerView into taps and sideways swipes on its rows.
 * onInterceptTouchEvent records where each gesture starts and handles taps itself. It claims the
 * gesture once a sideways move passes the touch slop, and onTouchEvent then drags the front view
 * and settles it open or closed. openRow is the only row that can be open at a time, and opening
 * another row closes it first. frontId, backId and actionIds must name views in the adapter's row
 * layout.
 */
package com.cytemex.appmanager;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touches on the rows of one list. A tap on a row gives onItemClick. Swiping a row's front view
 * to the left shows its back view; a tap on one of the action views there gives onActionClick and
 * closes the row. While a row is open, any other tap only closes it.
 */
public class AppListTouchListener implements RecyclerView.OnItemTouchListener
{
    public interface AppItemClickListener
    {
        void onItemClick(int position);

        void onItemLongClick(int position, int index);
    }

    /**
     * Receives a tap on an action view of an open row, with the action's view id and the row's
     * adapter position.
     */
    public interface AppItemActionListener
    {
        void onActionClick(int actionId, int position);
    }

    /**
     * Minimum distance in pixels before a touch counts as a drag, taken from the device's
     * ViewConfiguration.
     */
    private final int touchSlop;
    private AppItemClickListener itemClickListener;
    private AppItemActionListener actionListener;
    /**
     * Empty by default, so until setActionIds is called no tap on an open row reaches the action
     * listener.
     */
    private int[] actionIds = new int[0];
    private int frontId;
    private int backId;

    /**
     * Where the current gesture went down, in RecyclerView coordinates; every delta is measured
     * from this point.
     */
    private float downX;
    private float downY;
    /**
     * The row under the down point; null when the touch fell outside every row, or after the
     * gesture became a vertical scroll.
     */
    private View touchedRow;
    /**
     * True once this gesture has been claimed as a swipe, so its release is not also treated as a
     * tap.
     */
    private boolean swiping;
    /**
     * The row whose front view is parked at minus the back view's width.
     */
    private View openRow;

    /**
     * The RecyclerView is not kept; this listener receives events only once it is added to the
     * view with addOnItemTouchListener.
     */
    public AppListTouchListener(Activity activity, RecyclerView recyclerView)
    {
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * Returns this so the setters can be chained.
     */
    public AppListTouchListener setItemClickListener(AppItemClickListener listener)
    {
        this.itemClickListener = listener;
        return this;
    }

    /**
     * Only these view ids are hit-tested when an open row is tapped; the array is held, not
     * copied.
     */
    public AppListTouchListener setActionIds(int... ids)
    {
        this.actionIds = ids;
        return this;
    }

    /**
     * The width of the back view sets how far the front view can slide and where it settles when
     * open.
     */
    public void setActionListener(int frontId, int backId, AppItemActionListener listener)
    {
        this.frontId = frontId;
        this.backId = backId;
        this.actionListener = listener;
    }

    /**
     * Watches each touch; takes the rest of the gesture over once it turns into a sideways swipe
     * of a row that has a front view.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
    {
        // Computed before the switch; on ACTION_DOWN these values refer to the previous gesture
        // and are not used.
        float dx = e.getX() - downX;
        float dy = e.getY() - downY;
        switch (e.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                touchedRow = rv.findChildViewUnder(e.getX(), e.getY());
                swiping = false;
                // a row rebound since it was opened is shown closed again by its adapter
                if (openRow != null && openRow.findViewById(frontId).getTranslationX() == 0)
                {
                    openRow = null;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // A swipe needs a row with a front view, and a move past the slop that is more
                // sideways than vertical. For example, with a slop of 16, dx -20 and dy 5 starts a
                // swipe, while dx -20 and dy 30 does not.
                if (touchedRow != null && touchedRow.findViewById(frontId) != null
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy))
                {
                    swiping = true;
                    // Closing the earlier row keeps at most one row open.
                    if (openRow != touchedRow)
                    {
                        closeOpenRow();
                    }
                    // Moves the front on this event as well, because returning true sends only the
                    // events after it to onTouchEvent.
                    moveFront(dx);
                    return true;
                }
                if (Math.abs(dy) > touchSlop)
                {
                    // an up or down scroll of the list: no row is swiped in this gesture
                    touchedRow = null;
                }
                return false;
            case MotionEvent.ACTION_UP:
                // A release counts as a tap when there was no swipe and both deltas stay within
                // the slop; for example, with a slop of 16, dx 4 and dy -3 is a tap.
                if (!swiping && Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop)
                {
                    // The event is still not intercepted, so the row's own child views receive it
                    // too.
                    onTap(rv, e);
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Receives the rest of a swipe: the front view follows the finger, and on release it stays
     * open when moved more than half the back view's width, else it goes back.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e)
    {
        switch (e.getActionMasked())
        {
            case MotionEvent.ACTION_MOVE:
                // The offset is always measured from the down point, and moveFront adds it to the
                // row's start position.
                moveFront(e.getX() - downX);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // touchedRow is non-null here, because a gesture is claimed only for a row.
                View front = touchedRow.findViewById(frontId);
                int backWidth = touchedRow.findViewById(backId).getWidth();
                // With a back view 200 px wide, a front at -120 settles open at -200, and a front
                // at -80 goes back to 0.
                if (-front.getTranslationX() > backWidth / 2f)
                {
                    front.setTranslationX(-backWidth);
                    openRow = touchedRow;
                }
                else
                {
                    front.setTranslationX(0);
                    // Swiping the open row shut clears the record of it.
                    if (openRow == touchedRow)
                    {
                        openRow = null;
                    }
                }
                swiping = false;
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {
    }

    /**
     * Places the front at its start position plus dx, kept between -backWidth and 0; a closed row
     * starts at 0 and the open row starts at -backWidth. For example, with backWidth 200 on the
     * open row, dx 50 gives -150 and dx -30 gives -200.
     */
    private void moveFront(float dx)
    {
        View front = touchedRow.findViewById(frontId);
        int backWidth = touchedRow.findViewById(backId).getWidth();
        float start = (touchedRow == openRow) ? -backWidth : 0;
        front.setTranslationX(Math.max(-backWidth, Math.min(0, start + dx)));
    }

    /**
     * Snaps the open row's front view back to 0 without animation and forgets the row.
     */
    private void closeOpenRow()
    {
        if (openRow != null)
        {
            openRow.findViewById(frontId).setTranslationX(0);
            openRow = null;
        }
    }

    /**
     * While a row is open, a tap never produces onItemClick. It closes that row, and only a tap
     * inside a visible action view of that same row reaches the action listener.
     */
    private void onTap(RecyclerView rv, MotionEvent e)
    {
        if (openRow != null)
        {
            View row = openRow;
            closeOpenRow();
            // NO_POSITION means the row view is no longer tied to an adapter item, and then no
            // action is reported.
            int position = rv.getChildAdapterPosition(row);
            if (row == touchedRow && actionListener != null && position != RecyclerView.NO_POSITION)
            {
                for (int id : actionIds)
                {
                    View action = row.findViewById(id);
                    if (action != null && action.getVisibility() == View.VISIBLE)
                    {
                        // The bounds start in the action view's own coordinates and are shifted
                        // into the RecyclerView's, the same space as the event's x and y.
                        Rect bounds = new Rect(0, 0, action.getWidth(), action.getHeight());
                        rv.offsetDescendantRectToMyCoords(action, bounds);
                        if (bounds.contains((int) e.getX(), (int) e.getY()))
                        {
                            actionListener.onActionClick(id, position);
                            return;
                        }
                    }
                }
            }
            return;
        }
        // A null touchedRow here means the tap fell outside every row, so nothing is reported.
        if (touchedRow != null && itemClickListener != null)
        {
            int position = rv.getChildAdapterPosition(touchedRow);
            if (position != RecyclerView.NO_POSITION)
            {
                itemClickListener.onItemClick(position);
            }
        }
    }
}
