// Stand-in for a swipe-card stack widget; own code written from this app's callers.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows an adapter's views as a stack, the top card in front. Dragging the front card past a
 * quarter of the view's width or height swipes it away in that direction.
 */
public class CardStackView extends FrameLayout {

    /** Card events: swiped, let go and back in place, tapped, dragged. */
    public interface CardEventListener {
        /**
         * The library's listener also declares onCardReversed, which is absent here.
         */
        void onCardSwiped(SwipeDirection direction);

        void onCardMovedToOrigin();

        void onCardClicked(int index);

        void onCardDragging(float percentX, float percentY);
    }

    private CardEventListener listener;
    private int topIndex;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean moved;

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        topIndex = 0;
        removeAllViews();
        // Added last to first, so the first card is the last child and drawn in front.
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            addView(adapter.getView(i, null, this));
        }
    }

    public void setCardEventListener(CardEventListener listener) {
        this.listener = listener;
    }

    public int getTopIndex() {
        return topIndex;
    }

    private View topCard() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View card = topCard();
        if (card == null) {
            return false;
        }
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    moved = true;
                }
                if (moved) {
                    card.setTranslationX(dx);
                    card.setTranslationY(dy);
                    if (listener != null) {
                        listener.onCardDragging(dx / getWidth(), dy / getHeight());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (listener != null) {
                        listener.onCardClicked(topIndex);
                    }
                    return true;
                }
                float ratioX = Math.abs(dx) / getWidth();
                float ratioY = Math.abs(dy) / getHeight();
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && (ratioX > 0.25f || ratioY > 0.25f)) {
                    SwipeDirection direction;
                    if (ratioX >= ratioY) {
                        direction = dx > 0 ? SwipeDirection.Right : SwipeDirection.Left;
                    } else {
                        direction = dy > 0 ? SwipeDirection.Bottom : SwipeDirection.Top;
                    }
                    // The card is removed at once, without the fly-out animation that the library
                    // plays on a swipe.
                    removeView(card);
                    topIndex++;
                    if (listener != null) {
                        listener.onCardSwiped(direction);
                    }
                } else {
                    card.setTranslationX(0);
                    card.setTranslationY(0);
                    if (listener != null) {
                        listener.onCardMovedToOrigin();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
