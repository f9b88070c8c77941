/*
 * Shows one store page at a time, either as a grid of layouts through TmlAdapter or, when the
 * first item is a web-view layout, as an embedded web view with a footer button. onCreateView
 * reads a TMLFragmentRequest from the arguments, seeds the page from a cached copy or from JSON,
 * binds the view model and navigates to the last entry of urlHistory. navigateTo pushes the URL,
 * fills in a location placeholder if the URL has one and asks the view model to load it; results
 * come back through the page LiveData to showPage and showResponse, and failures come back to
 * showError. urlHistory works as a back stack, with goBack popping it. The @Subscribe handlers
 * react to event-bus events for next pages, timers, location fixes, purchases and loading states,
 * and they share response, urlHistory, location and the countdown fields.
 */
package com.renrofen.textme3.api.tml.ui

import android.Manifest
import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v4.view.ViewCompat
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.google.gson.Gson
import com.squareup.otto.Subscribe
import com.renrofen.sdk.base.feature.permission.PermissionManager
import com.renrofen.sdk.base.fragment.BaseFragment2
import com.renrofen.sdk.event.PhoneNumberEvent
import com.renrofen.sdk.config.ProgressDialogConfiguration
import com.renrofen.sdk.monetization.a.AdRecord
import com.renrofen.sdk.monetization.a.BidRecord
import com.renrofen.sdk.monetization.a.ClickRecord
import com.renrofen.sdk.monetization.a.EventRecord
import com.renrofen.sdk.monetization.a.FillRecord
import com.renrofen.sdk.monetization.a.KeyHolder
import com.renrofen.sdk.monetization.a.OutcomeRecord
import com.renrofen.sdk.monetization.a.BaseRecord
import com.renrofen.sdk.widget.keyboard.SoftInputManager
import com.renrofen.textme3.R
import com.renrofen.textme3.TextMeUp
import com.renrofen.textme3.api.phoneNumber.PhoneNumberApi2
import com.renrofen.textme3.api.phoneNumber.request.PhoneNumberPairRequest
import com.renrofen.textme3.api.phoneNumber.response.PhoneNumberPairResponse
import com.renrofen.textme3.api.phoneNumber.filter.SingleShotLocationProvider
import com.renrofen.textme3.api.tml.model.PageList
import com.renrofen.textme3.api.tml.c.request.TMLUrl
import com.renrofen.textme3.api.tml.viewmodel.TMLViewModel
import com.renrofen.textme3.binding.FragmentTmlBinding
import com.renrofen.textme3.binding.TemplateNpnOptionsBinding
import com.renrofen.textme3.billing.BillingManager
import com.renrofen.textme3.billing.purchase.PurchaseCallback
import com.renrofen.textme3.billing.purchase.PurchaseRecord
import com.renrofen.textme3.billing.purchase.PurchaseState
import com.renrofen.textme3.billing.purchase.Receipt
import com.renrofen.textme3.database.DatabaseManager
import com.renrofen.textme3.database.gen.PhoneNumber
import com.renrofen.textme3.fragment.PurchasePhoneNumberFragment
import com.renrofen.textme3.http.ListLayouts
import com.renrofen.textme3.http.StoreColorUtils
import com.renrofen.textme3.model.CallMarker
import com.renrofen.textme3.model.ChangeFab
import com.renrofen.textme3.model.CountdownHolder
import com.renrofen.textme3.model.FilterState
import com.renrofen.textme3.model.QueryHolder
import com.renrofen.textme3.model.TextBuilder
import com.renrofen.textme3.model.UrlHolder
import com.renrofen.textme3.model.ToggleState
import com.renrofen.textme3.DeepLinkHandler
import com.renrofen.textme3.ToolbarBuilder
import com.renrofen.textme3.session.CurrentUser
import com.renrofen.textme3.store.billing.StoreLayoutResponse
import com.renrofen.textme3.store.billing.StorePageResponse
import com.renrofen.textme3.store.billing.StoreTextResponse
import com.renrofen.textme3.store.newstore.StoreTextViewKt

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.AnkoLogger

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import timber.log.Timber

/**
 *
 *
 * Fragment created to show page by page advances.
 *
 *
 */
class TmlFragment : BaseFragment2(), AnkoLogger {

    /**
     * Scoped to this fragment through ViewModelProviders in onCreateView, so it survives
     * configuration changes while the views are rebuilt.
     */
    lateinit var viewmodel: TMLViewModel
    lateinit var binding: FragmentTmlBinding
    /**
     * Assigned in onCreateView from the EXTRA_FRAGMENT_REQUEST argument; the menu, toolbar, back,
     * resume and stop paths all read it.
     */
    lateinit var tmlFragmentRequest: TMLFragmentRequest
    /**
     * Captured only when the page's toolbarAction has a deeplink; applyToolbarColors can recolor
     * menu icons only through this reference.
     */
    private var optionsMenu: Menu? = null
    private var adapter: TmlAdapter? = null
    /**
     * The page currently on screen. showResponse compares it with incoming pages by toString to
     * skip rebuilds, and onLoadNextPageEvent and onPageReloadRequested match events against its
     * id.
     */
    var response: StorePageResponse? = null
        private set
    /**
     * At most one timer is kept: onStartTimerEvent refuses to start a second one, and navigateTo
     * cancels this one and clears it.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Back stack of page URLs; the last entry is the page being shown. It is written to and
     * restored from saved state under URL_HISTORY.
     */
    var urlHistory: ArrayList<String> = arrayListOf()
        private set
    /**
     * Empty means no fix has been asked for yet, unknownLocation means a fix failed and stops
     * further requests, and anything else is "latitude,longitude".
     */
    private var location = ""
    /**
     * -1 means no remaining time is remembered; onStartTimerEvent then starts from the event's own
     * seconds.
     */
    private var millisLeft = -1L
    /**
     * Set when a countdown finishes while the fragment is not resumed; onResume then goes back one
     * page and clears it.
     */
    private var reloadPending = false
    /**
     * Created lazily by findViewCached and emptied in onDestroyView.
     */
    private var viewCache : HashMap<Int, View>? = null

    fun setCountDownTimer(countDownTimer: CountDownTimer?) {
        this.countDownTimer = countDownTimer
    }

    fun setMillisLeft(millisLeft: Long) {
        this.millisLeft = millisLeft
    }

    @JvmField
    var autoReload : Boolean = true

    /**
     * Holds the argument key, the saved-state keys and the sentinel used for a failed location
     * lookup.
     */
    companion object Factory {
        val EXTRA_FRAGMENT_REQUEST = "EXTRA_FRAGMENT_REQUEST"
        val TAG = "TMLFragment"
        private val URL_HISTORY = "url_history"
        private val LOCATION = "location"
        private val unknownLocation = "unknown"
        private val millisLeftKey = "millis_left"

        /**
         * A null parameter still yields an arguments Bundle, just without the request entry.
         */
        fun newInstance(parameter: TMLFragmentRequest?): TmlFragment {
            val fragment = TmlFragment()
            // Supply parameter input as an argument.
            val args = Bundle()
            parameter?.let { args.putParcelable(EXTRA_FRAGMENT_REQUEST, it) }
            fragment.arguments = args
            return fragment
        }

        /**
         * Lets TmlWebViewClient reach the private handleAppSchemeLink.
         */
        fun handleAppSchemeLinkOf(fragment: TmlFragment, url: String?) = fragment.handleAppSchemeLink(url)
    }


    /**
     * The menu is built only when showNext is set. menu_share is inflated only when the toolbar
     * deeplink has action=share; for example, "...?action=share" adds the item, while any other
     * action value leaves the menu empty but still captures optionsMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)

        if (!tmlFragmentRequest.showNext) {
            return
        }

        response?.toolbarAction?.deeplinkWithProductId?.let {
            val deepLinkUri = Uri.parse(it)
            if (deepLinkUri.getQueryParameter("action") != null) {
                if (deepLinkUri.getQueryParameter("action") == "share") {
                    inflater?.inflate(R.menu.menu_share, menu)
                }
            }

            optionsMenu = menu
        }

        // Icons are colored against a gray background here; onStop reapplies the same color map
        // against white.
        val gt: ToolbarBuilder = ToolbarBuilder().setColorMap(viewmodel.getColorMap()).setBackgroundRes(R.color.gray)
        applyToolbarColors(gt)

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // Selecting share records toolbarAction as the selected layout in the view model before
        // opening its deeplink; every item then still goes to the superclass.
        if (item?.itemId?.equals(R.id.menu_share)!!) {
            viewmodel.setSelectedLayout(response?.toolbarAction)
            DeepLinkHandler.open(context, response?.toolbarAction?.deeplinkWithProductId)
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Order matters here: the request and any seeded page are read first, then observers are bound
     * and the grid is set up, then saved state is restored, and only then is the top URL navigated
     * to.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // No container is passed, so the root is attached by the fragment framework when it is
        // returned.
        this.binding = FragmentTmlBinding.inflate(layoutInflater)

        this.viewmodel = ViewModelProviders.of(this).get(TMLViewModel::class.java)

        if (arguments != null) {
            if (arguments?.get(EXTRA_FRAGMENT_REQUEST) != null) {
                this.tmlFragmentRequest = arguments!!.getParcelable(EXTRA_FRAGMENT_REQUEST)
            }

            // The request's footer is used as a cache key. The cached text is parsed as a list of
            // pages, and the first page becomes the initial response.
            tmlFragmentRequest.footer?.let {
                StorePageResponse.fromJson2(CurrentUser.getCurrentUser().loadCache(layoutInflater.context, it))?.let { pages ->
                    response = pages[0]
                }
            }

            // If no cached page was found, the subtitle is treated as a StorePageResponse in JSON
            // and parsed with Gson.
            if (response == null) {
                tmlFragmentRequest.subtitle?.let {
                    val gson = Gson()
                    response = gson.fromJson(it, StorePageResponse::class.java)
                }
            }

            // With a page already known, the view model gets its title, FAB, footer, header and
            // colors at once, and the loading dots and text are hidden because there is nothing
            // left to wait for.
            response?.let {
                viewmodel.setToolbarTitle(it.title)
                it.fab?.let {
                    viewmodel.setFabTitle(it)
                    viewmodel.loadFab()
                }
                it.footer?.let {
                    viewmodel.setFooter(it)
                    viewmodel.showFooter()
                }
                viewmodel.currentItem.set(it.header) // Present the header
                bindHeaderOptions(it.header)
                viewmodel.setHeaderColor(it.backgroundColor)
                StoreColorUtils.applyColor(activity, it.backgroundColor)
                viewmodel.setTitleColor(it.toolbarTitleColor)
                viewmodel.setIconColor(it.toolbarIconsColor)
                binding.loadingDots.visibility = View.GONE
                binding.loadingText.visibility = View.GONE
            }

            // The request's title is the first URL on the back stack.
            tmlFragmentRequest.title?.let {
                urlHistory.add(it)
            }

        }

        this.bindViewModel()

        setupRecyclerView()

        // Restored values overwrite what was seeded above; a saved history replaces the list that
        // held only the request's title.
        if (savedInstanceState != null) {
            savedInstanceState.getString(LOCATION)?.let {
                location = it
            }
            if (savedInstanceState.containsKey(millisLeftKey)) {
                millisLeft = savedInstanceState.getLong(millisLeftKey)
            }
            if (savedInstanceState.get(URL_HISTORY) != null) {
                urlHistory = savedInstanceState.getStringArrayList(URL_HISTORY);
            }
        }

        // Reloads the top of the history. navigateTo ignores an empty string, so with no history
        // nothing is fetched and only a seeded page shows.
        if (urlHistory.size > 0) {
            val head = this.urlHistory.last()

            this.navigateTo(head)
        } else {
            this.navigateTo("")
        }

        // A false showBack removes the toolbar and never turns on the options menu.
        if (tmlFragmentRequest.showBack == false) {
            this.binding.toolbar.visibility = View.GONE
        } else {

            val title = viewmodel.getToolbarTitle()

            updateToolbar(title)

            // Adjust toolbar
            if (!goBackVisible()) {

                // The listener is set only if the history had at most one entry when the view was
                // created, and it stays set afterwards. With exactly one entry, leaving also posts
                // a CallMarker when showClose is set; otherwise it just delegates to the
                // activity's back handling.
                this.binding.toolbar.setNavigationOnClickListener({

                    if (urlHistory.size == 1) {
                        // Routes to the root
                        this?.activity?.onBackPressed()
                        if (shouldNotifyOnClose()) {
                            TextMeUp.getEventBus().post(CallMarker())
                        }
                    } else {
                        // Back behavior
                        this?.activity?.onBackPressed()
                    }
                })
            }

            this.setHasOptionsMenu(true)

        }

        return this.binding.root
    }

    /**
     * Rebuilds the header's option rows from header.descriptions, keeping their order by index.
     * The container is emptied first so that repeated calls from showResponse do not stack
     * duplicate rows, and a null header leaves it empty.
     */
    private fun bindHeaderOptions(header: StoreLayoutResponse?) {
        val optionsLayout = binding.header?.optionsContainer
        val inflater = LayoutInflater.from(TextMeUp.getAppContext())

        optionsLayout?.let {
            it.removeAllViews()

            header?.let {
                it.descriptions?.forEachIndexed { index, each ->
                    val binding = TemplateNpnOptionsBinding.inflate(inflater, optionsLayout, false)
                    binding.viewModel = each
                    binding.root?.let {
                        optionsLayout.addView(it, index)
                    }
                }
            }
        }
    }

    /**
     * The showNext branch expands the app bar, follows toolbar-config changes, blanks the
     * collapsing title, picks the collapsed title color (white when titleTextColor is 0) and
     * starts the view model. The page and error observers are always registered and are tied to
     * this fragment's lifecycle.
     */
    private fun bindViewModel() {

        if (tmlFragmentRequest.showNext) {
            this.binding.appBarLayout.setExpanded(true)

            this.viewmodel.getToolbarConfig().observe(this, Observer {
                it?.let {
                    applyToolbarColors(it)
                }
            })

            this.viewmodel.titleText.set(" ")

            if (this.viewmodel.titleTextColor != 0) {
                this.binding.collapsingToolbarLayout.setCollapsedTitleTextColor(this.viewmodel.titleTextColor)
            } else {
                this.binding.collapsingToolbarLayout.setCollapsedTitleTextColor(resolveColor(R.color.white))
            }

            this.viewmodel.start()
        }

        binding.viewModel = viewmodel
        this.viewmodel.getPage().observe(this, Observer { showPage(it) })

        this.viewmodel.errorLiveData.observe(this@TmlFragment, Observer { showError(it) })

    }

    /**
     * Each entry maps an item id to a drawable resource and is tinted white in light mode (isHideOnScroll) and black otherwise, as the close icons are. Menu items
     * change only once optionsMenu is captured and contains the id.
     */
    private fun applyToolbarColors(config: ToolbarBuilder) {
        config.colorMap?.let {

            for ((key, value) in it.entries) {

                if (key == android.R.id.home) {
                    var upArrow = getDrawable2(value)
                    upArrow.setColorFilter(resolveColor(if (config.isHideOnScroll) R.color.white else R.color.black), PorterDuff.Mode.SRC_ATOP)
                }

                val menuItem = optionsMenu?.findItem(key)
                menuItem?.let {
                    var newIcon = getDrawable2(value)
                    newIcon?.setColorFilter(resolveColor(if (config.isHideOnScroll) R.color.white else R.color.black), PorterDuff.Mode.SRC_ATOP)
                    optionsMenu?.findItem(key)?.icon = newIcon
                }
            }

        }
    }

    /**
     * Without a page nothing is built. Otherwise a new grid and a new adapter are created on each
     * call, seeded with the page's cachedItems, and the loading flag is cleared.
     */
    private fun setupRecyclerView() {
        if (response == null) {
            return
        }

        // Specify the type of layout manager you want to use for the recycler view.
        val layoutManager = GridLayoutManager(context, response!!.columnCount)

        // Span widths come from the page: with columnCount 2, a position whose getSpanSize is 2
        // fills a row, and one with 1 takes half. response is read when the lookup runs, not when
        // it is created.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {

                val width = response!!.getSpanSize(position)
                Log.d(TAG, "SpanSize for position $position => $width")
                return width
            }
        }

        // Recycler View
        this.binding.recyclerView.layoutManager = layoutManager

        // Specify an adapter.
        this.adapter = TmlAdapter(response, binding.recyclerView)
        adapter?.setDataSource(response)
        adapter?.updateItems(response?.cachedItems)

        // With autoReload false, the adapter is built but not attached until reload is
        // called.
        if (autoReload) {
            reload()
        }

        this.viewmodel.isLoading.set(false)

        response?.let {
            // A list background of 0 leaves the RecyclerView's current background alone.
            if (it.listBackgroundColor != 0) {
                this.binding.recyclerView.setBackgroundColor(it.listBackgroundColor)
            }
        }
    }

    /**
     * Attaches the adapter unless it is already the attached one, so repeated calls do nothing.
     * navigateTo detaches the adapter, so a later setupRecyclerView with autoReload set is what
     * shows the new page.
     */
    fun reload() {
        if (binding.recyclerView?.adapter != null && binding.recyclerView?.adapter == adapter) {
            return
        }
        this.binding.recyclerView.adapter = adapter
    }

    /**
     * Only the first layout of the page is used: its url is loaded. A background colour value of
     * -1 keeps the card's own color.
     */
    private fun showWebView(response: StorePageResponse?) {
        response?.let { page ->
            if (page.cachedItems == null) {
                return
            }
            // The web view is prepared with DOM storage and JavaScript on and a software layer,
            // and its client sends app-scheme links back to this fragment.
            val content = page.cachedItems!![0]
            val binding = this.binding
            binding.webview.settings.domStorageEnabled = true
            binding.webview.settings.javaScriptEnabled = true
            binding.webview.requestFocusFromTouch()
            binding.webview.setLayerType (View.LAYER_TYPE_SOFTWARE, null)
            binding.webview.webViewClient = TmlWebViewClient(binding, this, content, page)
            binding.webview.loadUrl(content?.url)

            if (content?.backgroundColorValue != -1) {
                binding.footerButtonContainer.setCardBackgroundColor(content!!.backgroundColorValue)
            }

            // The footer button shows the layout's title as a store text.
            StoreTextViewKt.setStoreTextResponse(binding.footerButton, content?.title as StoreTextResponse, null)

            // The click is passed straight to onLoadNextPageEvent with page.id. showResponse
            // stores this page as response before calling here, so the id check there passes.
            binding.footerButton.setOnClickListener {
                val query = FilterState(content, page.id)
                onLoadNextPageEvent(query)
            }
        }

    }

    /**
     * Returns true and opens the link only when the URL starts with the app's own scheme string;
     * null and any other URL return false.
     */
    private fun handleAppSchemeLink(url: String?): Boolean {
        if (url != null && url.startsWith(context!!.getString(R.string.intent_filter_scheme_app))) {
            DeepLinkHandler.open(context, url)
            return true
        }
        return false
    }

    /**
     * Builds a ToolbarBuilder for this toolbar and posts it on the bus instead of applying it
     * here. A non-zero titleTextColor is set after getToolbarColor, so it wins.
     */
    private fun updateToolbar(title: String?) {
        // Create The toolbar builder and emits it
        var holder = ToolbarBuilder()

        val localHolder = holder.setToolbar(this.binding.toolbar)

        localHolder.setTitle(title)

        viewmodel.getToolbarColor()?.let {
            localHolder.setTitleColor(it)
        }

        if (viewmodel.titleTextColor != 0) {
            localHolder.setTitleColorRes(viewmodel.titleTextColor)
        }

        // For example, with showClose false and a single page the navigation icon is disabled;
        // with two or more pages it shows the dark back style.
        if (tmlFragmentRequest.showClose == false && urlHistory.size <= 1) {
            localHolder.disable()
        } else {
            if (goBackVisible()) {
                localHolder.enableDark()
            } else if (urlHistory.size == 1 || urlHistory.size == 0) {
                // At the root, a black tint uses the black close drawable, any other non-zero tint
                // tints the white drawable, and a tint of 0 uses the untinted white drawable.
                if (viewmodel.getTintColor() != 0) {
                    var closeButton = ContextCompat.getDrawable(context!!, R.drawable.ic_close_white_24dp)

                    if (viewmodel.getTintColor() == Color.BLACK) {
                        closeButton = ContextCompat.getDrawable(context!!, R.drawable.ic_close_black_24dp)
                    } else {
                        DrawableCompat.setTint(closeButton!!, viewmodel.getTintColor())
                    }

                    localHolder.enableLight().setIcon(closeButton)
                } else {
                    localHolder.enableLight().setIconRes(R.drawable.ic_close_white_24dp)
                }
            } else {
                localHolder.enableLight()
            }
        }

        bus.post(localHolder)

    }

    /** A back arrow is shown once there is an earlier page to go back to. */
    private fun goBackVisible() = urlHistory.size > 1

    /** Closing the root page tells the app (CallMarker) when the screen was opened with a close button. */
    private fun shouldNotifyOnClose() = tmlFragmentRequest.showClose

    /** A stopped screen leaves no soft keyboard up, as leaving a page through navigateTo does. */
    private fun onFragmentStopped() {
        SoftInputManager.getInstance().hideKeyboard(activity)
    }

    /**
     * A null action is ignored; anything else goes through navigateTo.
     */
    fun loadPage(action: String?) {
        action ?: return
        this.navigateTo(action)
    }

    /**
     * The callback another screen hands back (NextStepFragment, once a number is chosen): an app-scheme
     * link opens through DeepLinkHandler, anything else loads as a page.
     */
    fun executeCallback(callback: String?) {
        if (!handleAppSchemeLink(callback)) {
            loadPage(callback)
        }
    }

    /**
     * At the root (one entry or none) nothing is popped, and the result is true only when
     * showClose is false. Otherwise, for example, [A, B] becomes [A] and A is reloaded; navigateTo
     * does not push A again because it is already last.
     */
    fun goBack(): Boolean {
        if (urlHistory.size <= 1) {
            return tmlFragmentRequest.showClose == false
        }

        // Remove Current Location
        this.urlHistory.removeAt(urlHistory.size - 1)

        val head = urlHistory.last()

        this.navigateTo(head)
        return true
    }

    override fun onResume() {
        super.onResume()

        // The FAB is reloaded after the short animation time so that it runs once the resume
        // transition has had time to play.
        view?.postDelayed({ viewmodel.loadFab() }, resources.getInteger(android.R.integer.config_shortAnimTime).toLong())

        // Reset the FAB
        TextMeUp.getEventBus().post(ChangeFab(BaseFragment2.TAG).c())


        // A countdown that finished while the fragment was in the background is handled here by
        // going back one page.
        if (reloadPending) {
            this.goBack()
        }

        reloadPending = false

        if (tmlFragmentRequest.animated) {
            TextMeUp.getEventBus().post(TextBuilder(TAG).dismiss())
        }
    }

    /**
     * Null and empty actions are ignored. The old adapter is detached, the keyboard is hidden, and
     * the action is pushed unless it is already on top, so reloading the current page never adds a
     * duplicate.
     */
    @SuppressLint("MissingPermission")
    fun navigateTo(action: String?) {
        action ?: return

        if (action.isEmpty()) {
            return
        }

        binding.recyclerView.adapter = null

        binding.loadingText.text = getString(R.string.loading)

        SoftInputManager.getInstance().hideKeyboard(activity)

        if (urlHistory.size == 0 || urlHistory.last() != action) {
            urlHistory.add(action)
        }

        val uri = Uri.parse(action)

        // A running countdown belongs to the page being left, so it is cancelled and millisLeft is
        // reset, letting the next page's timer start fresh.
        countDownTimer?.let {
            millisLeft = -1L
            it.cancel()
            countDownTimer = null
        }

        // Fills a location=<LOCATION> or empty location= parameter in the top URL. If services and
        // the fine-location permission are available but no fix exists yet, a fix is requested and
        // loading stops; onLocationChangedEvent then calls navigateTo again. For example,
        // "p?location=<LOCATION>" becomes "p?location=48.8,2.3", or "p?location=" when the
        // location is unknown or unavailable.
        if (uri.getQueryParameter("location") != null) {
            if (uri.getQueryParameter("location") == "<LOCATION>" || uri.getQueryParameter("location") == "") {
                var loc = ""
                if (SingleShotLocationProvider.isLocationEnabled() && PermissionManager.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) && location != unknownLocation) {
                    if (location.isEmpty()) {
                        SingleShotLocationProvider.requestLocationWithPermission(activity, true)
                        return
                    }
                    loc = location
                }
                val newUrl = urlHistory.last().replace(if (uri.getQueryParameter("location") == "<LOCATION>") "location=<LOCATION>" else "location=", "location=$loc")
                urlHistory.removeAt(urlHistory.size - 1)
                urlHistory.add(newUrl)
            }
        }

        // The result reaches showPage through the page LiveData, and a failure reaches showError.
        viewmodel.loadUrl(TMLUrl(urlHistory.last()))
    }

    private fun markReloadPending() {
        reloadPending = true
    }

    fun openDeeplink(deeplink: String) {
        DeepLinkHandler.open(context, deeplink)
    }

    /**
     * millisLeft is saved so that a recreated fragment resumes its countdown from the remaining
     * time rather than from the event's full duration.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(LOCATION, location)
        outState.putLong(millisLeftKey, millisLeft)
        outState.putStringArrayList(URL_HISTORY, urlHistory)
    }

    /**
     * The toolbar icons are recolored against white only when the menu path was used (showNext);
     * the keyboard is hidden in every case.
     */
    override fun onStop() {
        super.onStop()
        if (tmlFragmentRequest.showNext) {
            val gt: ToolbarBuilder = ToolbarBuilder().setColorMap(viewmodel.getColorMap()).setBackgroundRes(R.color.white)
            applyToolbarColors(gt)
        }

        onFragmentStopped()
    }

    /**
     * Events for a page other than the current one are dropped: with response id "p1" and a query
     * id "p2", nothing happens. A layout's deeplink takes precedence over its URL.
     */
    @Subscribe
    fun onLoadNextPageEvent(query: FilterState) {
        Log.d(TAG, "onLoadNextPageEvent")
        if (!response?.id.equals(query.getQuery())) {
            Log.d(TAG, "Wrong page receiving LoadNextTMLPageEvent ${response?.id} != ${query.getQuery()}")
            return
        }

        this.viewmodel.setSelectedLayout(query.getState())

        // Try to open the layout action
        if (query.getState()?.deeplinkWithProductId != null) {
            // Use the standalone deeplink instead of the URL
            val extractDeepLink = query.getState()?.deeplinkWithProductId

            openDeeplink(extractDeepLink!!)
        } else {
            navigateTo(query.getState()?.url)
        }
    }

    /**
     * Loads the URL carried by the event as a new page on the back stack.
     */
    @Subscribe
    fun onLoadTMLFromUrlEvent(url: UrlHolder) {
        navigateTo(url.url)
    }

    /**
     * Shows a toast and then goes back one page, so the page that failed is popped and the
     * previous one reloads; at the root nothing is popped.
     */
    fun showError(it: Throwable?) {
        val toast = Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT)

        toast.show()

        goBack()
    }

    /**
     * Null pages are ignored. The app bar loses its elevation when the first item of the first
     * content row is a search bar, and gets an elevation of 10 otherwise (API 21 and up only).
     */
    fun showPage(it: StorePageResponse?) {
        it ?: return

        updateToolbar(this.viewmodel.getToolbarTitle())

        val firstLayout = it.content?.getOrNull(0)?.get(0)

        if (firstLayout?.layout == ListLayouts.LayoutType.LAYOUT_SEARCH_BAR) {
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                ViewCompat.setElevation(binding.appBarLayout, 0f)
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                ViewCompat.setElevation(binding.appBarLayout, 10f)
            }
        }

        showResponse(it)
    }

    /**
     * A page whose first cached item is a web-view layout is shown in the web view, and response
     * is set first so the footer's id check matches. Otherwise the grid is shown; a page equal by
     * toString to the current one causes no rebuild, and each remaining path calls
     * setupRecyclerView exactly once before scrolling to the top.
     */
    fun showResponse(it: StorePageResponse) {
        if (it.cachedItems != null && it.cachedItems!!.size > 0 && it.cachedItems!![0].layout == ListLayouts.LayoutType.LAYOUT_WEBVIEW) {
            response = it
            this.showWebView(it)
            this.binding.webviewContainer.visibility = View.VISIBLE
            this.binding.recyclerView.visibility = View.GONE
            return
        }

        this.binding.webviewContainer.visibility = View.GONE
        this.binding.recyclerView.visibility = View.VISIBLE

        if (response?.toString() == it.toString()) {
            return
        }

        response = it

        response?.let {

            viewmodel.setToolbarTitle(it.title)

            if (it.fab != null) {
                viewmodel.setFabTitle(it.fab)
            }

            viewmodel.currentItem.set(it.header) // Present the header
            bindHeaderOptions(it.header)

            it.footer?.let {
                this.viewmodel.setFooter(it)
                this.viewmodel.showFooter()
                setupRecyclerView()
            } ?: setupRecyclerView()

        } ?: setupRecyclerView()

        binding.recyclerView.scrollToPosition(0)
    }

    /**
     * Shows or hides the floating action button inside the cached R.id.fab container. Either way,
     * the view model's FAB is refreshed 200 ms after the animation ends.
     */
    @Subscribe
    fun onChangeFABVisibilityEvent(toggleState : ToggleState) {



        val listener = object: FloatingActionButton.OnVisibilityChangedListener() {
            override fun onShown(fab: FloatingActionButton?) {
                super.onShown(fab)

                view?.postDelayed({viewmodel.refreshFab()}, 200)
            }

            override fun onHidden(fab: FloatingActionButton?) {
                super.onHidden(fab)

                view?.postDelayed({viewmodel.refreshFab()}, 200)
            }
        }

        val fab = findViewCached(R.id.fab)!!

        if (toggleState.isEnabled) {
            (fab.findViewById<android.support.design.widget.FloatingActionButton>(R.id.floating_action_button)).show(listener)
        } else {
            (fab.findViewById<android.support.design.widget.FloatingActionButton>(R.id.floating_action_button)).hide(listener)
        }

    }


    /**
     * A null query is ignored; anything else goes to the adapter's Filter.
     */
    @Subscribe
    fun onQueryTextChanged(queryHolder: QueryHolder) {
        queryHolder.query ?: return

        adapter?.filter?.filter(queryHolder.query)
    }

    /**
     * Only one countdown runs. Its length is the remembered millisLeft, or the event's seconds
     * times 1000; for example, 90 seconds gives 90000 ms, ticking every 500 ms and first showing
     * "01:30".
     */
    @Subscribe
    fun onStartTimerEvent(it: CountdownHolder) {

        if (countDownTimer != null) {
            // Don't start second timer
            return
        }

        val time = if (millisLeft == -1L) (it.getRemainingSeconds()!! * 1000).toLong() else millisLeft

        it.timerTextView?.let { textView ->

            activity?.runOnUiThread({
                // Created and started inside runOnUiThread, so the tick and finish callbacks run
                // on the UI thread and can update the TextView. Each tick saves
                // millisUntilFinished so it can be restored.
                val timer = object: CountDownTimer(time, 500) {

                    override fun onTick(millisUntilFinished: Long) {
                        setMillisLeft(millisUntilFinished)
                        val count = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
                        it.timerTextView?.text = count
                    }

                    // When resumed, the history is cleared and the activity handles back;
                    // otherwise the back step is deferred to onResume.
                    override fun onFinish() {
                        if (isResumed) {
                            urlHistory.clear()
                            activity?.onBackPressed()
                        } else {
                            markReloadPending()
                        }

                    }
                }

                timer.start()

                setCountDownTimer(timer)
            })
        }

    }

    /**
     * The progress dialog is dismissed first. A coordinate of -1 marks a missing value; a
     * longitude of -1, or a latitude of -1 with no earlier location, counts as a failure and
     * stores unknownLocation. Either way, the top URL, which still holds its placeholder, is
     * navigated to again so navigateTo can fill it in.
     */
    @Subscribe
    fun onLocationChangedEvent(coords: SingleShotLocationProvider.Coordinates) {
        bus.post(ProgressDialogConfiguration(TAG).dismiss())

        // Make sure that is a valid position provided
        if (coords.longitude != -1.0.toFloat() && (coords.latitude != -1.0.toFloat() || !location.isNullOrEmpty())) {

            this.location = "${coords.latitude},${coords.longitude}"

            if (urlHistory.isEmpty()) {
                Log.e(TAG, "urlHistory is empty, nothing to reload")
            } else {
                navigateTo(urlHistory.last())
            }
            return
        }

        // Couldn't handle location successfully

        location = unknownLocation

        if (urlHistory.size > 0) {
            val newUrl = urlHistory.last()

            navigateTo(newUrl)
        }

    }

    /**
     * Refreshes the adapter only when it exists and its RecyclerView is attached to a window.
     */
    @Subscribe
    fun onProductListLoadedEvent(event: PurchaseCallback) {

        if (adapter == null) {
            return
        }

        if (!binding?.recyclerView!!.isAttachedToWindow) {
            return
        }

        adapter?.notifyPendingChanges()
    }

    /**
     * Same refresh as the PurchaseCallback overload, triggered by a PurchaseState event.
     */
    @Subscribe
    fun onProductListLoadedEvent(state: PurchaseState) {

        if (adapter == null) {
            return
        }

        if (!binding?.recyclerView!!.isAttachedToWindow) {
            return
        }

        adapter?.notifyPendingChanges()
    }


    /**
     * The adapter's header is on from KeyHolder until OutcomeRecord arrives.
     */
    @Subscribe
    fun onStartLoadingVideo(keyHolder : KeyHolder) {
        adapter?.let {
            it.setHeaderEnabled(true);

            Log.d(BaseFragment2.TAG, "onStartLoadingVideo")
        }
    }

    @Subscribe
    fun onFinishLoadingVideo(event : OutcomeRecord) {
        adapter?.let {
            Log.d(BaseFragment2.TAG, "onFinishLoadingVideo")

            it.setHeaderEnabled(false);
        }
    }


    /**
     * The adapter's loading state is on after FillRecord and off after ClickRecord or EventRecord.
     */
    @Subscribe
    fun onOfferwallLoading(event : FillRecord) {
        adapter?.setLoadingEnabled(true)
    }

    @Subscribe
    fun onOfferwallContentReady(event: ClickRecord) {
        adapter?.setLoadingEnabled(false)
    }

    @Subscribe
    fun onOfferwallLoadingError(event: EventRecord) {
        adapter?.setLoadingEnabled(false)
    }

    /**
     * The adapter's empty state is on after BaseRecord and off after BidRecord or AdRecord.
     */
    @Subscribe
    fun onStartLoadingDemo(event: BaseRecord) {
        adapter?.setEmptyEnabled(true)
    }

    @Subscribe
    fun onDemoReady(event: BidRecord) {
        adapter?.setEmptyEnabled(false)
    }

    @Subscribe
    fun onDemoNotAvailable(event: AdRecord) {
        adapter?.setEmptyEnabled(false)
    }

    /**
     * Only shows a loading progress dialog tagged for PurchasePhoneNumberFragment; nothing else is
     * done here.
     */
    @Subscribe
    fun onProductPurchased(event: PurchaseRecord) {
        // Display Progress
        val progressConfig = ProgressDialogConfiguration(PurchasePhoneNumberFragment.TAG).setProgressMessageId(R.string.loading)
        postEvent(progressConfig)
        Log.d(TAG, "onProductPurchased received, handled in MainActivity")
    }

    /**
     * A non-null receipt is consumed, and a failure is only logged. Then a pending value of "back"
     * opens the action=back deeplink, and any other non-null value is loaded as a page.
     */
    @Subscribe
    fun onReceiptSaved(event: Receipt?) {
        Log.d(BaseFragment2.TAG, "onReceiptSaved")
        event?.let {
            if (!BillingManager.forActivity(activity).consumePurchase(event)) {
                Log.e(BaseFragment2.TAG, "Unable to consume: " + event.receiptData);
            }
        }

        val pendingMap = BillingManager.getInstance().getPendingMap()
        if (pendingMap != null) {
            if ("back" == pendingMap) {
                DeepLinkHandler.open(getActivity(), "action=back")
            } else {
                navigateTo(pendingMap)
            }
        }
    }

    /**
     * Only a page whose id equals the current page's id is considered, and it is shown only if it
     * differs by toString. For example, a list holding "p1" with changed content refreshes page
     * "p1".
     */
    @Subscribe
    fun onPageReloadRequested(pageList: PageList) {
        if (response?.id == null) {
            return
        }

        Log.d(TAG, response?.id.toString())

        pageList.pages.forEach { page ->
            page.id?.let {
                if (response!!.id == (it)) {
                    Log.d(TAG, it)
                    if (response?.toString() != page.toString()) {
                        showPage(page)
                    }
                }
            }
        }
    }

    /**
     * The stored number is compared with the event's number via toString. If they differ, the
     * update request runs on the io scheduler and the result is handled on the main thread: the
     * returned number is written with insertOrReplace, and an error shows a toast and goes back a
     * page.
     */
    @Subscribe
    fun onPhoneNumberUpdateEvent(event : PhoneNumberEvent) {
        val prevPhone = PhoneNumber.findByNumber(context, event.number?.getNumber())
        val newPhone = event.number

        // Only handle phone number if it changed
        if (prevPhone.toString() != newPhone.toString()) {

            val action = PhoneNumberApi2.setProperties(PhoneNumberPairRequest(activity, bus, prevPhone, newPhone))
            action?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : Subscriber<PhoneNumberPairResponse>() {
                override fun onCompleted() {

                }

                override fun onError(e: Throwable?) {
                    showError(e)
                    Timber.e("Error while saving phone number " + e?.message)
                }

                override fun onNext(response: PhoneNumberPairResponse?) {
                    Timber.d("onPhoneNumberUpdated")
                    val updatedNumber = response?.number
                    Timber.d("Save Phone Number in Database -> $updatedNumber")

                    val database = DatabaseManager.getInstance(activity)
                    database.phoneNumberDao.insertOrReplace(updatedNumber)
                }

            })
        }

    }

    /**
     * Successful lookups are cached by id. A view that is not found returns null and is not
     * cached, so it will be looked up again next time.
     */
    fun findViewCached(viewId : Int) : View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }

        var result = viewCache?.get(viewId)

        if (result == null) {
            result = getView()?.findViewById<View>(viewId) ?: return null

            // Cache it if necessary
            viewCache?.set(viewId, result)
        }

        return result
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * The cache is emptied here so that views from a destroyed hierarchy are never handed out
     * after the view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }


}
