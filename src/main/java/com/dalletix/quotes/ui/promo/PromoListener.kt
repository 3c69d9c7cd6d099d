/*
 * Answers promo fragment callbacks. Pressing more opens the stored URL with an ACTION_VIEW intent
 * from the stored context. Views pass through unchanged.
 */
package com.dalletix.quotes.ui.promo

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

abstract class PromoListener : PromoFragment.OnFragmentInteractionListener {

    private var mUrl: String? = null
    private var mContext: Context? = null

    /**
     * The no-argument constructor leaves the URL and context null, so onPressMore does nothing.
     */
    protected constructor()

    protected constructor(url: String, context: Context) {
        mUrl = url
        mContext = context
    }

    override fun onPressMore() {
        if (mUrl != null) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)))
        }
    }

    private fun startActivity(intent: Intent) {
        // The NEW_TASK flag lets the intent start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (mContext != null) {
            mContext!!.startActivity(intent)
        }
    }

    override fun populateView(view: View): View {
        return view
    }
}
