// Small working replacement for the swipe card library's OnTopShowCardListener, which is not
// served by any registry this build reaches: told of each card that comes on top of the stack.
package in.arjsna.swipecardlib;

import android.view.View;

public interface OnTopShowCardListener {

    /**
     * topCard is the view the adapter made for the item, card is the adapter's item.
     */
    void onShow(View topCard, Object card);
}
