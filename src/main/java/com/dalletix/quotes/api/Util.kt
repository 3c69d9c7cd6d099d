/*
 * Caches the Authorization token in memory, loading it lazily from the app preferences and saving
 * changes back there.
 */
package com.dalletix.quotes.api

import com.dalletix.quotes.LiketsApp

object Util {
    private var mToken: String? = null

    var token: String?
        get() {
            if (mToken == null) {
                mToken = LiketsApp.getPreferenceManager()!!.getString("Authorization", null)
            }
            return mToken
        }
        set(token) {
            // Null or unchanged tokens are ignored, so this setter never clears the token.
            if (token != null && token != mToken) {
                mToken = token
                LiketsApp.getPreferenceManager()!!.putString("Authorization", token)
            }
        }


}
