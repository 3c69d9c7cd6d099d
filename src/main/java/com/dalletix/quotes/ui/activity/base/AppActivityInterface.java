/*
 * Declares what fragments and helpers may ask of their host activity: the rewarded menu, the API
 * client, the application object, the toolbar, and which options-menu actions are enabled.
 */
package com.dalletix.quotes.ui.activity.base;

import com.dalletix.quotes.LiketsApp;
import com.dalletix.quotes.api.ApiInterface;
import com.dalletix.quotes.ui.toolbar.MainToolbar;

public interface AppActivityInterface
{
    void showRewardedMenu();
    ApiInterface getApiInterface();
    LiketsApp getLiketsApplication();
    void setOptionsMenuState(
            boolean allowDownload,
            boolean allowShare,
            boolean allowRemove,
            boolean allowDelete,
            boolean allowAbuse,
            boolean allowUpload);

    MainToolbar getToolbar();
}
