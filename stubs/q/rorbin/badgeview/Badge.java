// Small working replacement for the badge view library's Badge, which is not served by any
// registry this build reaches: a number shown over a bound view.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    /**
     * 0 hides the badge.
     */
    Badge setBadgeNumber(int badgeNumber);

    int getBadgeNumber();

    Badge setBadgeTextSize(float size, boolean isSpValue);

    /**
     * Distance of the badge from the top right corner of the bound view.
     */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge bindTarget(View targetView);
}
