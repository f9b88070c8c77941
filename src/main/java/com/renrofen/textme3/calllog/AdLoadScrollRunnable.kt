package com.renrofen.textme3.calllog

import android.support.v7.widget.RecyclerView
import com.renrofen.textme3.TextMeUp

/**
 * position is the first visible item captured before posting, or -1 when the layout manager is not
 * linear.
 */
class AdLoadScrollRunnable(private val recyclerView: RecyclerView, private val loadListener: CallLogAdLoadListener, private val position: Int) : Runnable {

    override fun run() {
        // Row 0 is refreshed after a new ad has been set on the adapter.
        loadListener.adapter.notifyItemChanged(0)

        val user = CallLogAdapter.getUser(loadListener.adapter)
        if (user != null && user.isPhoneDisabled(TextMeUp.getAppContext())) {
            // Keep the list at the top when it was already near the top
            if (position <= 1) {
                recyclerView.scrollToPosition(0)
            }
        }
    }
}
