// Small working replacement for the swipe card library's SwipeCardView, which is not served by any
// registry this build reaches. A stack of up to maxVisible cards made by an Adapter, the top card
// drawn last. The top card leaves by a drag past a quarter of the view (sideways, up or down) or by
// throwLeft/Right/Top; when its exit animation ends the view moves on to the next adapter position
// and reports the card's item through the fling listener. Positions only move forward: an adapter
// whose items are removed on exit keeps its count, as InfinityAdapter does. The listener hears
// onAdapterAboutToEmpty on the first layout after a change while few positions are left, and
// onScroll (-1 left .. 1 right) while the top card is dragged; each new top card is told to the
// OnTopShowCardListener.
package in.arjsna.swipecardlib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeCardView extends FrameLayout {

    public interface OnCardFlingListener {
        void onCardExitLeft(Object dataObject);

        void onCardExitRight(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onScroll(float scrollProgressPercent);

        void onCardExitTop(Object dataObject);

        void onCardExitBottom(Object dataObject);
    }

    /**
     * onAdapterAboutToEmpty is told while at most this many positions are left.
     */
    private static final int MIN_ADAPTER_STACK = 3;
    private static final long EXIT_DURATION_MS = 200;
    private static final long RETURN_DURATION_MS = 150;
    private static final float MAX_ROTATION = 15f;

    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int TOP = 2;
    private static final int BOTTOM = 3;

    private static final class Card {
        final Object item;
        final View view;

        Card(Object item, View view) {
            this.item = item;
            this.view = view;
        }
    }

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }

        @Override
        public void onInvalidated() {
            refresh();
        }
    };

    private final int touchSlop;
    private Adapter adapter;
    private OnCardFlingListener flingListener;
    private OnTopShowCardListener topShowListener;
    private int maxVisible = 4;
    /**
     * Adapter position of the top card.
     */
    private int currentIndex;
    /**
     * Top card first.
     */
    private List<Card> cards = new ArrayList<>();
    private Object shownTopItem;
    private boolean aboutToEmptyDue;
    /**
     * The card whose exit animation runs, or null.
     */
    private Card exitingCard;
    private boolean dragging;
    private float downX;
    private float downY;

    public SwipeCardView(Context context) {
        this(context, null);
    }

    public SwipeCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub passes the XML attributes only to FrameLayout and reads none of the library's own
     * settings, such as the visible card count, the adapter stack threshold or the rotation angle,
     * so those keep the values fixed in code here, unlike the library, which takes them from the
     * layout attributes.
     */
    public SwipeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Starts over at the adapter's first position.
     */
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        removeAllCards();
        this.adapter = adapter;
        currentIndex = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        refresh();
    }

    public void setFlingListener(OnCardFlingListener flingListener) {
        this.flingListener = flingListener;
    }

    public void setOnTopShowListener(OnTopShowCardListener topShowListener) {
        this.topShowListener = topShowListener;
    }

    public void setMaxVisible(int maxVisible) {
        this.maxVisible = maxVisible;
        refresh();
    }

    public void throwLeft() {
        exitTopCard(LEFT);
    }

    public void throwRight() {
        exitTopCard(RIGHT);
    }

    public void throwTop() {
        exitTopCard(TOP);
    }

    /**
     * Drops every card and stops watching the adapter.
     */
    public void clear() {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
            adapter = null;
        }
        removeAllCards();
    }

    /**
     * Makes the cards for the positions from currentIndex on, keeping the views of items that are
     * still in the stack.
     */
    private void refresh() {
        List<Card> fresh = new ArrayList<>();
        if (adapter != null) {
            int end = Math.min(adapter.getCount(), currentIndex + maxVisible);
            for (int position = currentIndex; position < end; position++) {
                Object item = adapter.getItem(position);
                Card card = takeCard(item);
                if (card == null) {
                    card = new Card(item, adapter.getView(position, null, this));
                }
                fresh.add(card);
            }
        }
        for (Card old : cards) {
            old.view.animate().cancel();
            removeView(old.view);
            if (old == exitingCard) {
                exitingCard = null;
            }
        }
        cards = fresh;
        for (int i = cards.size() - 1; i >= 0; i--) {
            View view = cards.get(i).view;
            if (view.getParent() == this) {
                view.bringToFront();
            } else {
                addView(view);
            }
        }
        if (!cards.isEmpty() && cards.get(0).item != shownTopItem) {
            final Card top = cards.get(0);
            shownTopItem = top.item;
            post(() -> {
                if (topShowListener != null && !cards.isEmpty() && cards.get(0) == top) {
                    topShowListener.onShow(top.view, top.item);
                }
            });
        }
        aboutToEmptyDue = true;
        requestLayout();
    }

    private Card takeCard(Object item) {
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).item == item) {
                return cards.remove(i);
            }
        }
        return null;
    }

    private void removeAllCards() {
        for (Card card : cards) {
            card.view.animate().cancel();
            removeView(card.view);
        }
        cards = new ArrayList<>();
        shownTopItem = null;
        exitingCard = null;
        dragging = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (aboutToEmptyDue && flingListener != null && adapter != null) {
            aboutToEmptyDue = false;
            int remaining = adapter.getCount() - currentIndex;
            if (remaining <= MIN_ADAPTER_STACK) {
                flingListener.onAdapterAboutToEmpty(remaining);
            }
        }
    }

    private void exitTopCard(final int direction) {
        if (cards.isEmpty() || exitingCard != null) {
            return;
        }
        final Card card = cards.get(0);
        exitingCard = card;
        dragging = false;
        float distanceX = Math.max(getWidth(), 1) * 1.5f;
        float distanceY = Math.max(getHeight(), 1) * 1.5f;
        float x = card.view.getTranslationX();
        float y = card.view.getTranslationY();
        switch (direction) {
            case LEFT:
                x = -distanceX;
                break;
            case RIGHT:
                x = distanceX;
                break;
            case TOP:
                y = -distanceY;
                break;
            default:
                y = distanceY;
                break;
        }
        card.view.animate()
                .translationX(x)
                .translationY(y)
                .setDuration(EXIT_DURATION_MS)
                .withEndAction(() -> onCardExited(card, direction))
                .start();
    }

    private void onCardExited(Card card, int direction) {
        exitingCard = null;
        cards.remove(card);
        removeView(card.view);
        currentIndex++;
        if (flingListener != null) {
            switch (direction) {
                case LEFT:
                    flingListener.onCardExitLeft(card.item);
                    break;
                case RIGHT:
                    flingListener.onCardExitRight(card.item);
                    break;
                case TOP:
                    flingListener.onCardExitTop(card.item);
                    break;
                default:
                    flingListener.onCardExitBottom(card.item);
                    break;
            }
        }
        // The listener may already have had the adapter notify; refreshing again changes nothing.
        refresh();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canDrag() && (Math.abs(event.getX() - downX) > touchSlop
                        || Math.abs(event.getY() - downY) > touchSlop)) {
                    dragging = true;
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return canDrag();
            case MotionEvent.ACTION_MOVE:
                if (canDrag()) {
                    dragging = true;
                    drag(event.getX() - downX, event.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging && canDrag()) {
                    release(event.getX() - downX, event.getY() - downY);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging && canDrag()) {
                    release(0, 0);
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean canDrag() {
        return !cards.isEmpty() && exitingCard == null;
    }

    private void drag(float dx, float dy) {
        View view = cards.get(0).view;
        view.setTranslationX(dx);
        view.setTranslationY(dy);
        float progress = Math.max(-1f, Math.min(1f, dx / horizontalThreshold()));
        view.setRotation(progress * MAX_ROTATION);
        if (flingListener != null) {
            flingListener.onScroll(progress);
        }
    }

    private void release(float dx, float dy) {
        if (dx > horizontalThreshold()) {
            exitTopCard(RIGHT);
        } else if (dx < -horizontalThreshold()) {
            exitTopCard(LEFT);
        } else if (dy < -verticalThreshold()) {
            exitTopCard(TOP);
        } else if (dy > verticalThreshold()) {
            exitTopCard(BOTTOM);
        } else {
            cards.get(0).view.animate()
                    .translationX(0)
                    .translationY(0)
                    .rotation(0)
                    .setDuration(RETURN_DURATION_MS)
                    .start();
            if (flingListener != null) {
                flingListener.onScroll(0f);
            }
        }
    }

    private float horizontalThreshold() {
        return Math.max(getWidth() / 4f, 1f);
    }

    private float verticalThreshold() {
        return Math.max(getHeight() / 4f, 1f);
    }
}
