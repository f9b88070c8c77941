/*
 * Hosts a tab strip and view pager of call log pages, plus a floating button that opens a dialpad
 * and a menu item that clears call history. onCreateView wires the pager to CallLogPagerAdapter,
 * whose page count and titles come from the current user's callLogFilters. Pressing the button
 * collapses the app bar, attaches offsetListener, disables clearing and swaps DialpadFragment into
 * the activity's master container; restoreTabs reverses those steps. The clear item's visibility
 * comes from clearEnabled, the current tab and OverflowToggleEvent hints from the bus, and
 * confirming deletes through callLogController, which the adapter captures.
 */
package com.renrofen.textme3.calllog

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.squareup.otto.Subscribe
import com.renrofen.sdk.api.core.response.AdUnitConfig
import com.renrofen.sdk.api.core.response.CallLogFilter
import com.renrofen.sdk.base.fragment.BaseFragment2
import com.renrofen.sdk.widget.behavior.util.RevealAnimationSetting
import com.renrofen.textme3.R
import com.renrofen.textme3.ToolbarBuilder
import com.renrofen.textme3.database.gen.Call
import com.renrofen.textme3.fragment.DialpadFragment
import com.renrofen.textme3.session.CurrentUser
import com.renrofen.textme3.voicemaillog.VoicemailLogFragment
import com.renrofen.textme3.widget.AppBarStateListener
import com.renrofen.textme3.widget.AppBarStateListener.AppBarState
import com.renrofen.textme3.widget.NonNativeBanner320x50View

/**
 * A [Fragment] subclass that displays a tab layout, hosting the all, missed and
 * voicemail call log displays.
 *
 * Use the [CallLogTabHostFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class CallLogTabHostFragment : BaseFragment2() {

    /**
     * Reference to the toolbar
     */
    lateinit var toolbar: Toolbar

    lateinit var viewPager: ViewPager
    lateinit var tabLayout: TabLayout
    /**
     * Holds the tab layout's scroll flags from before the dialpad opened, so restoreTabs can put
     * them back.
     */
    var savedScrollFlags: Int = 0

    /**
     * Null until onCreateOptionsMenu runs, so earlier calls to updateClearHistoryItem change
     * nothing.
     */
    private var optionsMenu: Menu? = null
    private var callLogController: CallLogFragment? = null

    val logTag: String = "javaClass"

    /**
     * False while the dialpad is shown; restoreTabs and onResume set it back to true.
     */
    private var clearEnabled = true

    /**
     * Hides the tab strip when the app bar is fully collapsed and shows it when fully expanded,
     * ignoring other states; it is attached only while the dialpad is open.
     */
    private val offsetListener: AppBarLayout.OnOffsetChangedListener = object : AppBarStateListener() {
        override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarState) {
            when (state) {
                AppBarState.EXPANDED -> tabLayout.visibility = View.VISIBLE
                AppBarState.COLLAPSED -> tabLayout.visibility = View.GONE
                else -> {}
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the clear history item never
        // appears.
        setHasOptionsMenu(true)
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_call_log_tab_host, container, false)

        this.toolbar = v.findViewById(R.id.toolbar) as Toolbar

        this.tabLayout = v.findViewById(R.id.tabanim_tabs) as TabLayout
        this.viewPager = v.findViewById(R.id.tabanim_viewpager) as ViewPager
        // Keeps one page on each side of the current page alive, so with three tabs the neighbours
        // of the middle tab stay created.
        viewPager.offscreenPageLimit = 1

        setupPagerAdapter(this.viewPager)
        tabLayout.setupWithViewPager(this.viewPager)

        val settings = CurrentUser.getCurrentUser().settingsFromApp
        if (settings != null) {
            // With no filters the strip is hidden and the toolbar's scroll flags are cleared so it
            // stays pinned; if settings is null, the tabs stay visible.
            if (settings.callLogFilters == null || settings.callLogFilters.size == 0) {
                tabLayout.visibility = View.GONE
                (toolbar.layoutParams as AppBarLayout.LayoutParams).scrollFlags = 0
            }
        }

        v.findViewById<View>(R.id.floating_action_button).setOnClickListener { view ->
            (v.findViewById(R.id.floating_action_button) as FloatingActionButton?)?.hide()
            // These are the tab layout's params despite the variable name; a value of 1 is
            // AppBarLayout's SCROLL_FLAG_SCROLL, so the strip scrolls off as the bar collapses.
            val toolbarLayoutParams = tabLayout.layoutParams as AppBarLayout.LayoutParams
            savedScrollFlags = toolbarLayoutParams.scrollFlags
            toolbarLayoutParams.scrollFlags = 1
            (v.findViewById(R.id.app_bar_layout) as AppBarLayout?)?.setExpanded(false, true)
            (v.findViewById(R.id.app_bar_layout) as AppBarLayout?)?.addOnOffsetChangedListener(offsetListener)
            // Clearing is disabled first so the update below hides the menu item while the dialpad
            // covers the list.
            clearEnabled = false
            updateClearHistoryItem(false)

            val dialpadFragment = DialpadFragment.newBuilder()
                    .withDefaults()
                    .build()

            val args = Bundle()
            // Reveal animation starts from the center of the clicked button
            val x = (view.x + view.width / 2).toInt()
            val y = (view.y + view.height / 2).toInt()

            // The host view's width is passed as the radius and its height as the height of the
            // reveal.
            val radius = v.width
            val height = v.height

            val revealAnimationSettings = RevealAnimationSetting(x, y, radius, height)
            args.putParcelable("ARG_REVEAL_SETTINGS", revealAnimationSettings)

            dialpadFragment.arguments = args

            // The back stack entry lets Back pop the dialpad, and commitAllowingStateLoss commits
            // even after state is saved instead of throwing; with no activity nothing is shown.
            activity?.supportFragmentManager?.beginTransaction()
                    ?.replace(R.id.master_container, dialpadFragment, DialpadFragment.TAG)
                    ?.addToBackStack(DialpadFragment.TAG)
                    ?.commitAllowingStateLoss()
        }

        return v
    }


    private fun setupPagerAdapter(viewPager: ViewPager) {
        // View pager for each item
        viewPager.adapter = CallLogPagerAdapter(childFragmentManager)
    }

    override fun onStart() {
        super.onStart()
        // Hands this toolbar to the bus each time the fragment starts, so a dark toolbar is set up
        // again after returning.
        bus.post(ToolbarBuilder().setToolbar(this.toolbar).enableDark())
    }

    /**
     * Update the clear history button's visibility. If the voicemail tab is selected
     * then the clear history button is hidden.
     *
     * @param b hint for visibility
     */
    fun updateClearHistoryItem(b: Boolean) {
        // On the voicemail tab the item is hidden whatever the hint is; before the pager has child
        // views the check is skipped and the normal rule applies.
        if (viewPager.childCount > 0 && viewPager.getCurrentItem() == TAB_VOICEMAIL) {
            if (optionsMenu != null) {
                (optionsMenu as Menu).findItem(R.id.menu_clear_call_history)?.setVisible(false)
            }

            return
        }

        // Both must hold: for example, a true hint while the dialpad has clearEnabled false still
        // hides the item.
        val visible = b && clearEnabled
        optionsMenu?.findItem(R.id.menu_clear_call_history)?.setVisible(visible)
    }

    @Subscribe
    @Suppress("unused")
    fun onToggleOverflowMenuVisibilityEvent(event: OverflowToggleEvent) {
        // The event's isVisible is only a hint and is combined with clearEnabled and the current
        // tab.
        updateClearHistoryItem(event.isVisible)
    }

    /*********************************************************************************
     * Call log menu options
     */
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        // The !! throws if the inflater is null; the menu is stored so visibility can be changed
        // later.
        inflater!!.inflate(R.menu.menu_call_log, menu)
        optionsMenu = menu
        updateClearHistoryItem(true)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        item?.let {
            when (item.itemId) {
                R.id.menu_clear_call_history -> {
                    showClearHistoryDialog()
                }
            }
        }
        // The super result is returned even when the clear item was handled here.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Set up an alertdialog for asking confirmation for deletion log history
     */
    private fun showClearHistoryDialog() {
        val alertDialog = AlertDialog.Builder(activity).create()
        alertDialog.setTitle(R.string.clear_call_history)
        alertDialog.setMessage(getString(R.string.clear_call_history_confirmation_message))
        // Deletion goes through the all-tab fragment's view model; if callLogController is null,
        // confirming deletes nothing.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                getString(R.string.clear_call_history),
                DialogInterface.OnClickListener { dialog, which -> callLogController?.viewModel?.deleteCallHistory() })

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                getString(R.string.cancel),
                DialogInterface.OnClickListener { _, _ -> })
        alertDialog.show()
    }

    fun restoreTabs() {
        // restoreTabs can be reached before onCreateView; toolbar is set just before tabLayout
        // there, so this single check covers both lateinit fields.
        if (!this::tabLayout.isInitialized) {
            return
        }

        tabLayout.visibility = View.VISIBLE
        toolbar.visibility = View.VISIBLE
        clearEnabled = true
        (view?.findViewById(R.id.floating_action_button) as FloatingActionButton?)?.show()

        (tabLayout.layoutParams as AppBarLayout.LayoutParams).scrollFlags = savedScrollFlags
        (view?.findViewById(R.id.app_bar_layout) as AppBarLayout?)?.setExpanded(true, true)
        (view?.findViewById(R.id.app_bar_layout) as AppBarLayout?)?.removeOnOffsetChangedListener(offsetListener)
        // Posted again so the toolbar is set up once more after the dialpad closes.
        bus.post(ToolbarBuilder().setToolbar(this.toolbar).enableDark())
    }

    override fun onResume() {
        super.onResume()
        applyDefaultStatusBar()
        bus.post(ToolbarBuilder().setToolbar(this.toolbar).enableDark())
        clearEnabled = true
        // Showing the button waits one medium animation time, so it appears after the transition
        // back.
        view?.findViewById<View>(R.id.floating_action_button)?.postDelayed(
                {
                    (view?.findViewById(R.id.floating_action_button) as FloatingActionButton?)?.show()
                }, resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())

        // The top banner loads again on every resume.
        val topAdView = view?.findViewById(R.id.top_adview) as NonNativeBanner320x50View?
        topAdView?.loadAd(AdUnitConfig.AdPlacement.INBOX_TOP_BANNER)
    }

    private fun getFilterTitle(filter: CallLogFilter): CharSequence {
        // This when is an expression over the enum with no else, so each new CallLogFilter value
        // needs its own branch or the code will not compile.
        return when (filter) {
            CallLogFilter.CALL_LOG_FILTER_ALL -> {
                getString(R.string.all)
            }

            CallLogFilter.CALL_LOG_FILTER_MISSED -> {
                getString(R.string.missed)
            }

            CallLogFilter.CALL_LOG_FILTER_VOICEMAIL -> {
                getString(R.string.voicemail)
            }
        }
    }

    inner class CallLogPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Pages are chosen by fixed index against the companion constants, not by the filter list;
         * an unknown position returns null.
         */
        override fun getItem(position: Int): Fragment? {
            if (position == CallLogTabHostFragment.getAllTab()) {
                // callLogController is set when the pager creates or restores the all-tab fragment;
                // until then it is null and the clear history dialog's delete does nothing.
                callLogController = CallLogFragment.factory.newInstance()
                return callLogController
            } else if (position == CallLogTabHostFragment.getMissedTab()) {
                return CallLogFragment.factory.newInstance(Call.TYPE_MISSED.toString())
            } else if (position == CallLogTabHostFragment.getVoicemailTab()) {
                return VoicemailLogFragment.newInstance()
            }
            return null
        }

        /**
         * When the fragment manager still holds a page's fragment, for example after recreation,
         * super returns it without calling getItem, so the all-tab controller is captured here as
         * well.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = super.instantiateItem(container, position)
            if (position == CallLogTabHostFragment.getAllTab() && item is CallLogFragment) {
                callLogController = item
            }
            return item
        }

        /**
         * The page count equals the filter list size, so an empty list gives zero pages; if
         * settings or the list is null, there is one page.
         */
        override fun getCount(): Int {
            val settings = CurrentUser.getCurrentUser().settingsFromApp
            if (settings != null) {
                val filters = settings.callLogFilters
                if (filters != null) {
                    return filters.size
                }
            }
            return 1
        }

        /**
         * Titles are looked up by position in the filter list; without settings or filters the
         * title is an empty string.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            val settings = CurrentUser.getCurrentUser().settingsFromApp
            if (settings != null) {
                val filters = settings.callLogFilters
                if (filters != null) {
                    return getFilterTitle(filters[position])
                }
            }
            return ""
        }
    }

    /**
     * Posted on the bus and received by onToggleOverflowMenuVisibilityEvent.
     */
    class OverflowToggleEvent(var isVisible: Boolean)


    companion object {

        /**
         * Page indices that getItem, instantiateItem and updateClearHistoryItem compare against
         * the pager position.
         */
        private val TAB_ALL: Int = 0
        private var TAB_MISSED: Int = 1
        private var TAB_VOICEMAIL: Int = 2

        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment CallLogTabHostFragment.
         */
        @JvmStatic
        fun newInstance(): CallLogTabHostFragment {
            return CallLogTabHostFragment()
        }

        fun getAllTab(): Int {
            return TAB_ALL
        }

        fun getMissedTab(): Int {
            return TAB_MISSED
        }

        fun getVoicemailTab(): Int {
            return TAB_VOICEMAIL
        }
    }
}
