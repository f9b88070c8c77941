/*
 * Feeds a RecyclerView with a voicemail list framed by an ad slot at adapter position 0 and, when
 * the app settings carry an inbox layout, one layout-driven row after the last voicemail.
 * getItemViewType maps each position to a type, onCreateViewHolder inflates the matching holder,
 * and onBindViewHolder recomputes the type to pick a bind method. Voicemail rows live at positions
 * 1 to size, so every lookup into viewModel.voicemails subtracts one. Native ads are requested
 * through MoPubNative and reloaded by a runnable posted on the RecyclerView, gated by the paused,
 * resumed and reloadScheduled flags that onResume, onPause and onStop drive. At most one row is
 * expanded at a time, and expandedPosition, pendingPlayPosition and deletePosition carry playback
 * and deletion state between clicks, rebinds and the owner's onDeletionDone call.
 */
package com.renrofen.textme3.voicemaillog

import android.graphics.Typeface
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.RecyclerView.Adapter
import android.support.v7.widget.RecyclerView.ViewHolder
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.crashlytics.android.Crashlytics
import com.mopub.nativeads.FlurryNativeAdRenderer
import com.mopub.nativeads.FlurryViewBinder
import com.mopub.nativeads.MediaViewBinder
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.MoPubNativeAdLoadedListener
import com.mopub.nativeads.MoPubRecyclerViewHolder
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.ReportingEnabledFacebookAdRenderer
import com.mopub.nativeads.ReportingEnabledGooglePlayServicesAdRenderer
import com.mopub.nativeads.ReportingEnabledMoPubStaticNativeAdRenderer
import com.mopub.nativeads.RequestParameters
import com.mopub.nativeads.TextMeMoPubVideoNativeAdRenderer
import com.mopub.nativeads.ViewBinder
import com.squareup.otto.Subscribe
import com.renrofen.sdk.api.core.response.AdUnitConfig
import com.renrofen.sdk.api.core.response.NativeAdConfig
import com.renrofen.sdk.base.feature.image.BitmapKeyTarget
import com.renrofen.sdk.util.DateUtils2
import com.renrofen.sdk.widget.HeadView
import com.renrofen.textme3.R
import com.renrofen.textme3.ResponseResolver
import com.renrofen.textme3.TextMeUp
import com.renrofen.textme3.adapter.inbox.viewholder.EmptyViewHolder
import com.renrofen.textme3.api.tml.ui.TMLViewHolder
import com.renrofen.textme3.binding.BigListBinding
import com.renrofen.textme3.binding.ButtonLayoutBinding
import com.renrofen.textme3.binding.CtaCardBinding
import com.renrofen.textme3.binding.SmallCardBinding
import com.renrofen.textme3.binding.TmlBasicListBinding
import com.renrofen.textme3.binding.TmlBigCardBinding
import com.renrofen.textme3.binding.TmlInboxBinding
import com.renrofen.textme3.binding.TmlSmallListBinding
import com.renrofen.textme3.database.gen.Conversation
import com.renrofen.textme3.database.gen.Message
import com.renrofen.textme3.http.ListLayouts
import com.renrofen.textme3.model.AdvertisingEvent
import com.renrofen.textme3.model.AttachmentDownloadedEvent
import com.renrofen.textme3.session.CurrentUser
import com.renrofen.textme3.voicemaillog.VoicemailLogFragment.OnVoicemailLogInteractionListener

import java.io.File
import java.net.HttpURLConnection

/**
 * Holds the view model and an optional interaction listener; every path that reaches listener uses
 * a safe call, so a null listener turns selection into a no-op.
 */
class VoicemailLogRecyclerViewAdapter(
    viewModel: VoicemailLogViewModel,
    private val listener: OnVoicemailLogInteractionListener?
) : Adapter<ViewHolder>() {

    private var viewModel: VoicemailLogViewModel

    var adLoadedListener: MoPubNativeAdLoadedListener? = null
    /**
     * Created on the first loadNativeAd call and handed to the MoPubNative client built there.
     */
    private var networkListener: MoPubNative.MoPubNativeNetworkListener? = null
    /**
     * Set in onAttachedToRecyclerView; reload posting, the visible-position check and holder
     * lookups all go through it, so before attachment those calls are skipped by the safe calls.
     */
    var recyclerView: RecyclerView? = null
    /**
     * True between onPause and onResume; while it is set, neither the reload runnable nor
     * loadNativeAd sends a request.
     */
    private var paused = false
    /**
     * Ad bound at position 0; while it is null or destroyed, that position shows the empty view
     * instead.
     */
    var nativeAd: NativeAd? = null
    var settings: CurrentUser? = null
    /**
     * Reads the Conversation stored in the clicked view's tag and passes it to the listener; the
     * cast fails on a view whose tag is not a Conversation.
     */
    private val itemClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            val expectedConversation = v.tag as Conversation
            listener?.onConversationSelected(expectedConversation)
        }
    }

    /**
     * Cached by getAdUnitId once it resolves to a non-null value.
     */
    private var adUnitId: String? = null

    /**
     * Adapter position of the single expanded voicemail row, or -1 when none; positions count the
     * ad slot, so the first voicemail is 1.
     */
    private var expandedPosition: Int = -1

    /**
     * View type codes sit at 1000 and above to stay clear of the layout codes 0 to 17 returned for
     * the trailing row; the bottom spacer check in bindCallLogItem relies on this by treating any
     * type below TYPE_SECTION as a layout row.
     */
    private val TYPE_SELECTABLE: Int = 1002
    private val TYPE_SECTION: Int = 1000
    private val TYPE_NATIVE_AD: Int = 1003


    /**
     * Property initializers and init blocks run in textual order, so settings is already set here
     * when reloadDelayMs reads it further down; moving this block below that property would leave
     * the delay at 0 and turn scheduled reloads off.
     */
    init {
        this.viewModel = viewModel
        settings = CurrentUser.getCurrentUser()
        expandedPosition = -1
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    // Retrieve the ad placement id from configuration
    fun getAdUnitId(): String? {
        adUnitId?.let {
            return adUnitId
        }
        // A null result is not cached, so each later call asks ResponseResolver again until a
        // placement id is available.
        adUnitId = ResponseResolver.resolve(TextMeUp.getAppContext(), AdUnitConfig.AdPlacement.CALL_LOG)
        return adUnitId
    }

    /**
     * Worked example with three voicemails and an inbox layout: position 0 is the ad or empty
     * slot, positions 1 to 3 map to indices 0 to 2, and position 4 gives index 3, which is past
     * the list and falls through to the layout code.
     */
    override fun getItemViewType(position: Int): Int {

        val offset: Int

        // First position of the adapter
        if (position == 0) {
            nativeAd?.let {
                if (!it.isDestroyed) {
                    return TYPE_NATIVE_AD
                }
            }
            // Also the result after onStop, which destroys and clears the ad.
            return TYPE_EMPTY
        } else offset = 1

        val itemIndex = position - offset

        // We need to offset the position to save a place for the ad
        if (itemIndex < viewModel.voicemails.size) {
            val item = viewModel.voicemails[itemIndex]
            // A non-null section marks a header entry rather than a voicemail.
            item.section?.let {
                // Section header
                return TYPE_SECTION
            }
            return TYPE_SELECTABLE
        }

        // It is the last item(s) of the adapter
        settings?.getSettingsFromApp()?.inboxLayout?.let { layout ->
            // Returns the type id of this layout
            when (layout.layout) {
                // The returned number doubles as the view type that onCreateViewHolder maps to a
                // layout binding, so both tables must change together.
                ListLayouts.LayoutType.LAYOUT_SMALL_LIST -> return 0
                ListLayouts.LayoutType.LAYOUT_BIG_LIST -> return 1
                ListLayouts.LayoutType.LAYOUT_SMALL_CARD -> return 2
                ListLayouts.LayoutType.LAYOUT_BIG_CARD -> return 3
                ListLayouts.LayoutType.LAYOUT_BASIC_LIST -> return 7
                ListLayouts.LayoutType.LAYOUT_BUTTON -> return 15
                ListLayouts.LayoutType.LAYOUT_INBOX -> return 16
                ListLayouts.LayoutType.LAYOUT_CTA_CARD -> return 17
                else -> {
                }
            }
            // Layout values not matched above fall back to the small list code.
            return 0
        }
        // Reached only when no inbox layout is set, in which case getItemCount adds no trailing
        // row.
        return TYPE_SELECTABLE
    }

    private val TYPE_EMPTY: Int = 1004
    /**
     * Default ad layout, replaced by resolveAdLayoutId whenever the settings provide one for the
     * call log section.
     */
    private var adLayoutId: Int = R.layout.inbox_native_ad_default

    private var keywords: String? = null

    // Reload delay from the settings, given in seconds
    private var reloadDelayMs: Int = settings?.getSettingsFromApp()?.let { it.getAdReloadDelay() * 1000 } ?: 0
    /**
     * Keeps reloadAdRunnable from being posted twice; scheduleReload and onResume set it, and the
     * runnable clears it when it runs.
     */
    private var reloadScheduled = false

    private var moPubNative: MoPubNative? = null

    /**
     * Clears the flag first so the load it triggers can schedule the next reload; if a pause
     * happened after posting, no request is sent.
     */
    private val reloadAdRunnable = Runnable {
        reloadScheduled = false
        if (!paused) {
            loadNativeAd()
        }
    }

    /**
     * Refreshed from the settings on each onResume; when false, onResume posts no load.
     */
    private var adReloadEnabled: Boolean = false
    /**
     * Delay in milliseconds before the load posted by onResume; it starts at 0 and is not changed
     * in this class.
     */
    private var resumeDelay = 0
    /**
     * True from onResume until onPause, so a second onResume without a pause in between posts no
     * extra load.
     */
    private var resumed = false

    /**
     * Builds the MoPubNative client once, then either sends a request or schedules a retry. The
     * client is created only when an ad unit id resolves; until then moPubNative stays null and
     * each unpaused call ends in scheduleReload.
     */
    private fun loadNativeAd() {

        if (networkListener == null) {
            networkListener = NativeAdLoadListener(this)
        }

        if (moPubNative == null && getAdUnitId() != null) {

            moPubNative = MoPubNative(TextMeUp.getAppContext(), getAdUnitId()!!, networkListener!!)

            // Both binders point at the layout from resolveAdLayoutId; the media binder adds the
            // media layout id used by the Google and video renderers below.
            val viewBinder = ViewBinder.Builder(resolveAdLayoutId())
                    .titleId(R.id.native_title)
                    .textId(R.id.native_text)
                    .iconImageId(R.id.native_icon_image)
                    .mainImageId(R.id.native_main_image)
                    .callToActionId(R.id.native_cta)
                    .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                    .build()

            val mediaViewBinder = MediaViewBinder.Builder(resolveAdLayoutId())
                    .mediaLayoutId(R.id.native_ad_media_layout)
                    .iconImageId(R.id.native_icon_image)
                    .titleId(R.id.native_title)
                    .textId(R.id.native_text)
                    .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                    .callToActionId(R.id.native_cta)
                    .build()

            // Register an ad renderer for each ad network, passing the binders defined above
            val googleRenderer = ReportingEnabledGooglePlayServicesAdRenderer(mediaViewBinder, NativeAdConfig.AdSection.CALL_LOG)
            moPubNative!!.registerAdRenderer(googleRenderer)

            val flurryRenderer = FlurryNativeAdRenderer(FlurryViewBinder.Builder(viewBinder)
                    .videoViewId(R.id.native_ad_media_layout)
                    .build())
            moPubNative!!.registerAdRenderer(flurryRenderer)

            val facebookRenderer = ReportingEnabledFacebookAdRenderer(viewBinder, NativeAdConfig.AdSection.CALL_LOG)
            moPubNative!!.registerAdRenderer(facebookRenderer)

            val moPubStaticRenderer = ReportingEnabledMoPubStaticNativeAdRenderer(viewBinder, NativeAdConfig.AdSection.CALL_LOG)
            moPubNative!!.registerAdRenderer(moPubStaticRenderer)

            // Video ad renderer
            moPubNative!!.registerAdRenderer(TextMeMoPubVideoNativeAdRenderer(mediaViewBinder))
        }

        // A paused adapter neither requests nor schedules; onResume restarts the cycle.
        if (!paused) {
            var initiaizeLoad = true
            if (recyclerView?.layoutManager is LinearLayoutManager) {
                val index = (recyclerView?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // A first visible position above 0 means the ad slot is scrolled off screen, so
                // the request is deferred; for example, index 4 logs and schedules a reload
                // instead of loading an ad that is not visible.
                if (index > 0) {
                    initiaizeLoad = false
                    Crashlytics.log(Log.DEBUG, logTag, "Not Reloading Ad: current visible position is " + index)
                }
            }
            if (initiaizeLoad && moPubNative != null) {
                Crashlytics.log(Log.DEBUG, logTag, "Reloading Ad")
                var requestParameters: RequestParameters? = null
                // Keywords are looked up for the ad unit on every request; a null or empty string
                // sends the request with null parameters.
                keywords = CurrentUser.getCurrentUser()?.settingsFromApp?.getAdKeywords(getAdUnitId())
                keywords?.let {
                    if (!TextUtils.isEmpty(keywords)) {
                        val parametersBuilder = RequestParameters.Builder()
                        requestParameters = parametersBuilder.keywords(keywords).build()
                    }
                }
                moPubNative?.makeRequest(requestParameters)

                // Forward this event to the analytics model
                postAdRequestEvent()
            } else {
                scheduleReload()
            }
        }
    }

    /**
     * Returns the settings layout for the call log section when one is present and remembers it in
     * adLayoutId; otherwise it returns the last remembered layout or the default.
     */
    private fun resolveAdLayoutId(): Int {
        settings?.getSettingsFromApp()?.getLayoutResId(NativeAdConfig.AdSection.CALL_LOG)?.let {
            adLayoutId = it
        }
        return adLayoutId
    }

    /**
     * Does nothing when reloadDelayMs is 0 or below, for example when settings were null at
     * construction. With a 30 second setting the runnable is posted 30000 ms later, and the flag
     * stops a second call from stacking another post before it runs.
     */
    @Synchronized private fun scheduleReload() {
        if (reloadDelayMs > 0) {
            if (!reloadScheduled) {
                reloadScheduled = true
                Crashlytics.log(Log.DEBUG, logTag, "Schedule ad reload")
                recyclerView?.postDelayed(reloadAdRunnable, reloadDelayMs.toLong())
            } else {
                Crashlytics.log(Log.DEBUG, logTag, "Reload already scheduled")
            }
        }
    }

    private fun postAdRequestEvent() {
        // Posts a request event carrying the call log section and the current ad unit id on the ad
        // bus for analytics.
        TextMeUp.getAdBus().post(AdvertisingEvent("request", NativeAdConfig.AdSection.CALL_LOG).setAdUnitId(getAdUnitId()))
    }

    val logTag = VoicemailLogRecyclerViewAdapter::class.java.name

    fun isResumed() = resumed

    /**
     * Public entry to scheduleReload, subject to the same delay and duplicate checks.
     */
    fun triggerScheduleReload() = scheduleReload()

    /**
     * To be called whenever the activity is resumed.
     */
    fun onResume() {
        paused = false
        settings?.getSettingsFromApp()?.let {
            adReloadEnabled = it.isAdReloadEnabled()
        }
        if (adReloadEnabled) {
            // Setting the flag here blocks scheduleReload from posting a duplicate until the
            // runnable posted below has run and cleared it.
            reloadScheduled = true
            if (!resumed) {
                recyclerView?.postDelayed(reloadAdRunnable, resumeDelay.toLong())
            }else {
                Log.d(logTag, "Already resumed, don't send a request")
            }
        }
        resumed = true
    }

    fun onPause() {
        paused = true
        resumed = false
        // Cancels any reload posted by scheduleReload or onResume.
        recyclerView?.removeCallbacks(reloadAdRunnable)

        // Stops and resets the player of the expanded row if its holder is still laid out, then
        // forgets the expansion.
        if (expandedPosition >= 0 && recyclerView?.findViewHolderForAdapterPosition(expandedPosition) != null) {
            val holder: VoicemailLogItemViewHolder? = recyclerView?.findViewHolderForAdapterPosition(expandedPosition) as VoicemailLogItemViewHolder
            holder?.player?.stop()
            holder?.player?.reset()
            expandedPosition = -1
        }
    }

    /**
     * Destroys the current native ad, if any.
     */
    fun onStop() {
        nativeAd?.let {
            it.destroy()
        }
        // After this, getItemViewType reports position 0 as the empty type until a new ad is
        // assigned.
        nativeAd = null
    }

    /**
     * Each numeric case matches a layout code from getItemViewType and wraps the inflated binding
     * in a TMLViewHolder whose first argument is null.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        Log.d(logTag, "onCreateViewHolder $viewType")
        when (viewType) {
            TYPE_SELECTABLE -> {
                val view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_holder_voicemail_log, parent, false)
                return VoicemailLogItemViewHolder(view)
            }
            TYPE_SECTION -> {
                val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section, parent, false)
                return SectionViewHolder(view)
            }
            0 -> {
                val binding = TmlSmallListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
                return TMLViewHolder(null, binding)
            }
            1 -> {
                val binding = BigListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
                return TMLViewHolder(null, binding)
            }
            7 -> {
                val binding = TmlBasicListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
                return TMLViewHolder(null, binding)
            }
            15 -> {
                val binding = ButtonLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
                return TMLViewHolder(null, binding)
            }
            2 -> {
                val binding = SmallCardBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
                return TMLViewHolder(null, binding)
            }
            3 -> {
                val binding = TmlBigCardBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
                return TMLViewHolder(null, binding)
            }
            16 -> {
                val binding = TmlInboxBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
                return TMLViewHolder(null, binding)
            }
            17 -> {
                val binding = CtaCardBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
                return TMLViewHolder(null, binding)
            }

            TYPE_EMPTY -> {
                val emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_view, parent, false)
                return EmptyViewHolder(emptyView)
            }

            TYPE_NATIVE_AD -> {
                // The renderer MoPub attached to the loaded ad creates the view; without an ad or
                // a renderer, an empty view keeps the slot.
                if (nativeAd != null) {
                    val moPubRenderer = nativeAd?.moPubAdRenderer
                    if (moPubRenderer != null) {
                        val mAdView = moPubRenderer.createAdView(parent.context,parent)
                        return MoPubRecyclerViewHolder(mAdView)
                    }
                }
                val emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_view, parent, false)
                return EmptyViewHolder(emptyView)
            }

            else -> {
                // Types not listed above fall back to a voicemail holder over the call log row
                // layout.
                val view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_holder_call_log, parent, false)
                return VoicemailLogItemViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The type is recomputed rather than read from the holder, so each cast assumes the data
        // and settings have not changed since the holder was created.
        when (this.getItemViewType(position)) {
            TYPE_SELECTABLE -> bindCallLogItem(holder as VoicemailLogItemViewHolder, position)
            TYPE_SECTION -> bindSectionViewHolder(holder as SectionViewHolder, position)
            TYPE_NATIVE_AD -> bindNativeAd(holder as MoPubRecyclerViewHolder)
            // The empty slot needs no data.
            TYPE_EMPTY -> {
            }

            else -> {
                bindTmlViewHolder(holder as TMLViewHolder)
            }
        }
    }

    /**
     * Only reached for layout codes, which getItemViewType returns only when inboxLayout is
     * non-null, so the non-null assertion holds as long as the settings are unchanged between the
     * two calls.
     */
    private fun bindTmlViewHolder(holder: TMLViewHolder) {

            Log.d(logTag, "onBindTMLViewHolder")

            val inboxItem = settings?.getSettingsFromApp()?.inboxLayout

            holder.setItem(inboxItem)
            holder.setSeparatorVisible(inboxItem!!.isSeparatorVisible)


            // With gravityFlag set, a non-trial item shows the default text, while a trial item
            // gets its trial text from the check below.
            if (inboxItem.gravityFlag) {
                if (!inboxItem.isTrialText) {
                    holder.showDefaultText()
                } else {
                    holder.setSeparatorVisible(inboxItem.isSeparatorVisible)
                }
            }

            if (inboxItem.isTrialText) {
                holder.showTrialText()

            }

        // The click listener is rebuilt from the current inbox item and holder on every bind.
        holder.itemView.setOnClickListener(TmlItemClickListener(inboxItem,holder))
    }


    /**
     * prepare is called before renderAdView on the same item view; when nativeAd is null the
     * holder is left as created.
     */
    private fun bindNativeAd(holder: MoPubRecyclerViewHolder) {
        Log.d(logTag,"onBindNativeAd")
        nativeAd?.let {
            Log.d(logTag,"onBindNativeAd > we have an ad")
            // Logs an error when redirects are disabled for HttpURLConnection, which is a
            // process-wide setting.
            if (!HttpURLConnection.getFollowRedirects()) {
                Crashlytics.log(Log.ERROR, logTag, "follow redirect was false")
            }
            it.prepare(holder.itemView)
            it.renderAdView(holder.itemView)
        }
    }

    fun bindSectionViewHolder(holder: SectionViewHolder, position: Int) {
        Log.d(logTag, "onBindSectionViewHolder")

        // Position 1 maps to index 0 because position 0 is the ad slot.
        val item = viewModel.voicemails[position - 1]

        holder.titleView.text = item.title
    }

    /**
     * Wires the player, then sets expansion state, text, unread marker, picture and click handlers
     * for the row at position, whose voicemail is voicemails[position - 1].
     */
    fun bindCallLogItem(holder: VoicemailLogItemViewHolder, position: Int) {
        Log.d(logTag, "onBindCallLogItemViewHolder")

        val voicemailItem = viewModel.voicemails[position - 1]
        val previousItem = viewModel.voicemails[position - 2]
        val conversation = voicemailItem.conversation

        holder.player.setColorSet(conversation.colorSet)
        // The callbacks read holder.adapterPosition when they fire rather than the bound position,
        // so they act on the row's current position after inserts or removals.
        holder.player.setListener(object : VoicemailPlayer.Listener {
            override fun onDelete() {
                holder.player.stop()
                holder.player.reset()
                // Only records the position; the voicemail leaves the view model when the owner
                // later calls onDeletionDone.
                deletePosition(holder.adapterPosition)
                TextMeUp.getEventBus().post(DeleteVoicemailEvent(voicemailItem))
            }

            override fun onPlay() {

                // Update the item
                val itemPosition = holder.adapterPosition
                val item = viewModel.voicemails[itemPosition - 1]

                holder.unreadMarker.visibility = View.GONE

                // Update status row
                if (item.message.status == null || Message.Status.READ.ordinal != item.message.status) {
                    // Status is stored as an ordinal; a null or non-READ status is updated to READ
                    // for this one message.
                    item.conversation.updateMessages(TextMeUp.getAppContext(), arrayOf(voicemailItem.message).asList(),
                        Message.Status.READ, 4, -1)
                }


                // Access the attachment related to the voicemail
                val attachment = item.attachment

                val attachmentFile = File(attachment.getFilePath(TextMeUp.getAppContext()))
                // A cached file is handed to the player at once; otherwise the adapter subscribes
                // to the event bus so attachmentLoaded can pass on the downloaded file, and any
                // registration exception is printed so the download still starts.
                if (attachmentFile.exists()) {
                    holder.player.setFile(attachmentFile, true)
                } else {
                    try {
                        TextMeUp.getEventBus().register(this@VoicemailLogRecyclerViewAdapter)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    attachment.download(TextMeUp.getAppContext())
                }
            }
        })
        // Playback starts only on the rebind requested by a click, which set pendingPlayPosition;
        // clearing it keeps later rebinds of the same row, such as after scrolling, from
        // restarting the audio.
        if (expandedPosition == position) {
            holder.actionsContainer.visibility = View.VISIBLE
            holder.playIcon.visibility = View.GONE
            Log.d(logTag, "START Playing at position " + position)
            if (pendingPlayPosition == position) {
                pendingPlayPosition = -1
                holder.player.play()
            }
        } else {
            // Collapsed rows stop and reset their player, which also covers recycled holders
            // reused for another position.
            holder.actionsContainer.visibility = View.GONE
            holder.playIcon.visibility = View.VISIBLE
            Log.d(logTag, "STOP Playing at position " + position)
            holder.player.stop()
            holder.player.reset()
        }
        val contact = conversation.recipient

        // Display Name

        holder.contactNameView.text = contact?.getDisplayName(TextMeUp.getAppContext())

        // Cleared first because the holder may be recycled and the text below is built by
        // appending.
        holder.infoView.text = ""

        val message = voicemailItem.message
        val dateText = DateUtils2.getRelativeTimeString(TextMeUp.getInstance().resources, message.date)

        holder.infoView.append(dateText)

        // Display PhoneNumber
        val phoneNumber = conversation.phoneNumber

        phoneNumber?.let {
            holder.infoView.append(" " + holder.itemView.context.getString(R.string.bullet_separator) + " ")
            // Example: if the text is "2h ago • " with length 9, the bold, colored spans run from
            // 9 to the end and so cover only the formatted number.
            val bulletPosition = holder.infoView.text.length
            holder.infoView.append(phoneNumber.formattedNumber)
            val spanText = SpannableString(holder.infoView.text)
            spanText.setSpan(StyleSpan(Typeface.BOLD), bulletPosition, holder.infoView.text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanText.setSpan(ForegroundColorSpan(holder.itemView.resources.getColor(conversation.colorSet.red)), bulletPosition, holder.infoView.text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.infoView.text = spanText
        }

        // The marker is visible unless the status equals the READ ordinal; a null status counts as
        // unread.
        if (message.status != null && Message.Status.READ.ordinal == message.status) {
            holder.unreadMarker.visibility = View.GONE
        } else {
            holder.unreadMarker.visibility = View.VISIBLE
        }

        // Cleared before loading so a recycled holder does not show the previous contact's picture
        // while the new one loads.
        holder.contactPicture.imageView.setImageDrawable(null)
        if (contact != null) {
            contact.loadPictureInto(TextMeUp.getAppContext(), holder.contactPicture as BitmapKeyTarget)
        }
        holder.contactPicture.setBorderColorResource(conversation.colorSet.red)

        // Example with three voicemails and an inbox layout: itemCount is 5, and for position 3
        // the next position, 4, is the last one and has a layout code below TYPE_SECTION, so the
        // spacer shows. Without an inbox layout, itemCount is 4 and no row gets the spacer.
        if (position + 1 == itemCount - 1 && getItemViewType(position + 1) < TYPE_SECTION) {
            holder.bottomSpacer.setVisibility(View.VISIBLE)
        } else {
            holder.bottomSpacer.setVisibility(View.GONE)
        }

        // The tag holds the conversation, the form itemClickListener expects when it casts a
        // view's tag.
        holder.playIcon.tag = conversation
        // Action Items
        holder.view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Tapping the expanded row collapses it and stops its player.
                if (expandedPosition == position) {
                    holder.actionsContainer.visibility = View.GONE
                    holder.playIcon.visibility = View.VISIBLE
                    expandedPosition = -1
                    holder.player.stop()
                    holder.player.reset()
                } else {
                    // Tapping another row stops the previously expanded player if its holder is
                    // laid out, rebinds that row so it collapses, and marks this row to start
                    // playing on the rebind requested below. Example: with row 5 expanded, tapping
                    // row 3 stops row 5, sets expandedPosition and pendingPlayPosition to 3, and
                    // the rebind of row 3 starts playback.
                    val previousExpandedPosition = expandedPosition
                    if (previousExpandedPosition >= 0 && recyclerView?.findViewHolderForLayoutPosition(previousExpandedPosition) != null) {
                        val previousHolder = recyclerView?.findViewHolderForLayoutPosition(previousExpandedPosition) as VoicemailLogItemViewHolder
                        previousHolder.player.stop()
                        previousHolder.player.reset()
                    }
                    expandedPosition = position
                    notifyItemChanged(previousExpandedPosition)
                    holder.playIcon.visibility = View.GONE
                    pendingPlayPosition = position
                }
                notifyItemChanged(position)
            }
        })

        holder.sendMessageAction.setOnClickListener(CallButtonClickListener(conversation))
        // Calling back stops playback before handing the conversation to the listener.
        holder.callBackAction.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                holder.player.stop()
                holder.player.reset()
                listener?.onConversationSelected(conversation)
            }
        })
    }

    /**
     * Records the adapter position of the voicemail being deleted; onDeletionDone consumes it.
     */
    private fun deletePosition(position: Int) {
        deletePosition = position
    }

    /**
     * Drops a recorded deletion, so a later onDeletionDone only clears state and refreshes.
     */
    fun resetDeletePosition() {
        deletePosition = -1
    }

    /**
     * Collapses any row, asks the view model to remove the recorded position, which still counts
     * the ad slot, then clears it and rebinds every row because positions shift after a removal.
     */
    fun onDeletionDone() {
        expandedPosition = -1
        Log.d(logTag, "deletionDone")
        if (deletePosition > -1) {
            viewModel.deleteVoicemail(this, deletePosition)
        }
        deletePosition = -1
        notifyDataSetChanged()
    }

    private var pendingPlayPosition = -1
    private var deletePosition = -1

    /**
     * Receives every downloaded attachment event from the bus but acts only on one whose id
     * matches the expanded voicemail. The file is handed to the player only when the download
     * succeeded and the row's holder is still laid out; after a match, the adapter is unregistered
     * from the bus returned by getCallBus, and any exception is printed.
     */
    @Subscribe
    fun attachmentLoaded(event: AttachmentDownloadedEvent) {
        if (expandedPosition >= 0) {
            val item = viewModel.voicemails[expandedPosition - 1]
            var playerHolder: VoicemailLogItemViewHolder? = null
            if (recyclerView?.findViewHolderForAdapterPosition(expandedPosition) != null) {
                playerHolder = recyclerView?.findViewHolderForAdapterPosition(expandedPosition) as VoicemailLogItemViewHolder
            }
            if (event.attachment.id == item.attachment.id) {
                if (event.isSuccess && playerHolder != null) {
                    playerHolder.player.setFile(File(event.attachment.getFilePath(TextMeUp.getAppContext())), true)
                }
                try {
                    TextMeUp.getCallBus().unregister(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * One slot for the ad or empty view, one per voicemail, and one more when an inbox layout is
     * set; three voicemails give 4, or 5 with the layout, and an empty list still yields the ad
     * slot.
     */
    override fun getItemCount(): Int {
        var counter = viewModel.voicemails.size + 1 // for the native ads slot
        val showSettingsInbox = settings?.getSettingsFromApp()?.inboxLayout
        showSettingsInbox?.let {
            counter = counter + 1
        }
        return counter
    }

    /**
     * Each field is looked up once when the holder is created, and the casts need the inflated
     * layout to hold a view of the declared type under each id.
     */
    inner class VoicemailLogItemViewHolder(val view: View) : ViewHolder(view) {
        val contactNameView: TextView = itemView.findViewById(R.id.voicemail_contact) as TextView
        val infoView: TextView = itemView.findViewById(R.id.voicemail_info) as TextView
        val contactPicture: HeadView = itemView.findViewById(R.id.contact_picture) as HeadView
        val playIcon: ImageView = itemView.findViewById(R.id.play_voicemail_icon) as ImageView
        val actionsContainer: View = itemView.findViewById(R.id.voicemail_log_item_actions_container)
        val sendMessageAction: View = itemView.findViewById(R.id.voicemail_log_item_action_send_message)
        val callBackAction: View = itemView.findViewById(R.id.voicemail_log_item_action_call_back)
        val bottomSpacer: View = itemView.findViewById(R.id.bottom_spacer)
        val player: VoicemailPlayer = itemView.findViewById(R.id.sound_player) as VoicemailPlayer
        val unreadMarker: View = itemView.findViewById(R.id.unread_marker)

        /**
         * Appends the displayed contact name to the default text to help identify the holder in
         * logs.
         */
        override fun toString(): String {
            return super.toString() + " '" + contactNameView.text + "'"
        }
    }

    inner class SectionViewHolder(view: View) : ViewHolder(view) {
        val titleView: TextView = itemView.findViewById(R.id.section_title_text_view) as TextView
    }


}
