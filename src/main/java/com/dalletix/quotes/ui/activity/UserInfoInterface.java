package com.dalletix.quotes.ui.activity;

import com.dalletix.quotes.models.User;

/**
 * Gives the signed-in user, or null while none is loaded.
 */
public interface UserInfoInterface {
    User getCurrentUser();
}
