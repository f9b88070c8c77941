/*
 * Feeds a RecyclerView with a call log screen. Position 0 is a native ad slot, or an empty
 * placeholder when no live ad exists. Positions 1 through callLogs.size map one-to-one onto the
 * view model's call logs, shown as date section headers or call rows, and one extra trailing row
 * renders the settings' displayable view with a TML layout when one is present. getItemViewType
 * decides each row's kind, onCreateViewHolder inflates the matching holder, and onBindViewHolder
 * recomputes the kind and dispatches to a bind method. Ad loading is driven by onResume and
 * onPause through a shared reloadRunnable posted on the attached RecyclerView, which calls
 * requestNativeAd to build the MoPubNative loader lazily and then either request an ad or
 * reschedule; the paused, resumed and reloadScheduled flags coordinate these paths.
 */
package com.renrofen.textme3.calllog

import android.graphics.Typeface
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.crashlytics.android.Crashlytics
import com.mopub.nativeads.FlurryNativeAdRenderer
import com.mopub.nativeads.FlurryViewBinder
import com.mopub.nativeads.MediaViewBinder
import com.mopub.nativeads.MoPubAdRenderer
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

import com.renrofen.sdk.api.core.response.AdUnitConfig
import com.renrofen.sdk.api.core.response.NativeAdConfig
import com.renrofen.sdk.api.core.response.SettingsResponse
import com.renrofen.sdk.base.application.AbstractBaseApplication
import com.renrofen.sdk.util.ColorSet
import com.renrofen.sdk.util.DateUtils2
import com.renrofen.sdk.util.DisplayUtils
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
import com.renrofen.textme3.database.gen.Call
import com.renrofen.textme3.database.gen.Contact
import com.renrofen.textme3.database.gen.Conversation
import com.renrofen.textme3.database.gen.Message
import com.renrofen.textme3.database.gen.PhoneNumber
import com.renrofen.textme3.http.ListLayouts
import com.renrofen.textme3.model.AdvertisingEvent
import com.renrofen.textme3.session.CurrentUser
import com.renrofen.textme3.store.model.DisplayableView

import java.net.HttpURLConnection

/**
 * The optional listener receives the conversation when a row's phone icon is tapped.
 */
class CallLogAdapter(callLogsViewModel: CallLogViewModel, private val callLogListener: CallLogFragment.OnCallLogInteractionListener?) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private val viewModel: CallLogViewModel = callLogsViewModel

  /**
   * Read once at construction; the settings hanging off it are re-read on each use, so later
   * settings changes reach layout and view-type decisions but not reloadIntervalMs.
   */
  private var user: CurrentUser? = CurrentUser.getCurrentUser()

  /**
   * Delay between ad reloads in milliseconds; zero disables scheduleReload entirely.
   */
  private var reloadIntervalMs = 0

  init {
    this.user?.settingsFromApp?.let {
      // A setting of 30 gives 30000; when settings are missing the interval stays 0.
      reloadIntervalMs = (it.adReloadInterval * 1000).toInt()
    }
  }

  /**
   * Set on attachment; reload runnables are posted on it, so before attachment the ?. calls in
   * scheduleReload and onResume skip the post.
   */
  var recyclerView: RecyclerView? = null


  override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    super.onAttachedToRecyclerView(recyclerView)
    this.recyclerView = recyclerView
  }

  /**
   * Shared by every call row's phone icon; the conversation comes from the view tag set in
   * bindCallLogViewHolder, so the tag has to be set before the icon can be clicked.
   */
  private val conversationClickListener = object : View.OnClickListener {
    override fun onClick(view: View?) {
      val conversation = view?.tag as Conversation
      callLogListener?.onConversationSelected(conversation)
    }
  }

  /**
   * Adapter position whose action bar is expanded, or -1 when none; only one row is open at a
   * time.
   */
  private var selectedPosition = -1

  /**
   * Own view-type codes start at 1000 so they never collide with the TML layout codes 0 to 17 used
   * for the trailing row; the spacer check in bindCallLogViewHolder relies on TML codes being
   * below sectionViewType.
   */
  private val sectionViewType = 1000
  private val callLogViewType = 1002
  private val nativeAdViewType = 1003
  private val emptyViewType = 1004

  /**
   * Handle ad
   */

  private var adLayoutId = R.layout.inbox_native_ad_default
  /**
   * Ad shown at position 0; while null or destroyed, position 0 renders an empty placeholder.
   */
  var nativeAd: NativeAd? = null

  /**
   * Position 0 is the ad slot, a position p from 1 reads callLogs[p - 1], and anything past the
   * list is the trailing TML row. For example, with 3 call logs and a displayable view, position 4
   * gets a layout code such as 7 for a basic list; without a displayable view it falls through to
   * callLogViewType.
   */
  override fun getItemViewType(position: Int): Int {
    // Add native ad
    if (position == 0) {
      if (nativeAd != null && !nativeAd!!.isDestroyed) {
        return nativeAdViewType
      } else {
        return emptyViewType
      }
    } else {
      val callLogPosition = position - 1
      if (callLogPosition < viewModel.callLogs.size) {
        val callLog = viewModel.callLogs[callLogPosition]
        // Entries carrying a header render as a date section; all others render as call rows.
        if (callLog.sectionHeader != null) {
          return sectionViewType
        }
      } else {
        val displayableView = user?.settingsFromApp?.displayableView
        if (displayableView != null) {
          // These numbers must match the branches in onCreateViewHolder, which inflates one
          // binding per code.
          return when (displayableView.layout) {
            ListLayouts.LayoutType.LAYOUT_BASIC_LIST -> 7
            ListLayouts.LayoutType.LAYOUT_BIG_CARD -> 3
            ListLayouts.LayoutType.LAYOUT_BIG_LIST -> 1
            ListLayouts.LayoutType.LAYOUT_SMALL_CARD -> 2
            ListLayouts.LayoutType.LAYOUT_SMALL_LIST -> 0
            ListLayouts.LayoutType.LAYOUT_BUTTON -> 15
            ListLayouts.LayoutType.LAYOUT_INBOX -> 16
            ListLayouts.LayoutType.LAYOUT_CTA_CARD -> 17
            else -> 0
          }
        }
      }
    }

    return callLogViewType
  }

  /**
   * Cached after the first non-null resolution; a null result is resolved again on the next call.
   */
  private var adUnitId: String? = null

  fun getAdUnitId(): String? {
    if (adUnitId == null) {
      adUnitId = ResponseResolver.resolve(TextMeUp.getAppContext(), AdUnitConfig.AdPlacement.CALL_LOG)
    }
    return adUnitId
  }

  private val logTag = CallLogAdapter::class.java.name
  val TAG: String get() = logTag

  fun isResumed() = resumed

  /**
   * Builds the loader on first use and, while not paused, either requests an ad or defers. If the
   * first visible position is past 0, the ad slot is off screen, so no request is made and a
   * reload is scheduled instead. Each request is followed by a request event on the ad bus.
   */
  private fun requestNativeAd() {
    if (networkListener == null) {
      networkListener = CallLogAdLoadListener(this)
    }

    // Created once per adapter with all renderers registered; if no ad unit resolves, no loader is
    // made and the code below only schedules reloads.
    if (moPubNative == null && getAdUnitId() != null) {
      moPubNative = MoPubNative(TextMeUp.getAppContext(), getAdUnitId()!!, networkListener!!)

      // Binder for static layouts; the media binder below maps the same layout with a media
      // container for renderers that play video.
      val viewBinder = ViewBinder.Builder(getAdLayoutId())
          .titleId(R.id.native_title)
          .textId(R.id.native_text)
          .iconImageId(R.id.native_icon_image)
          .mainImageId(R.id.native_main_image)
          .callToActionId(R.id.native_cta)
          .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
          .build()

      val vcb = MediaViewBinder.Builder(getAdLayoutId())
          .mediaLayoutId(R.id.native_ad_media_layout)
          .iconImageId(R.id.native_icon_image)
          .titleId(R.id.native_title)
          .textId(R.id.native_text)
          .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
          .callToActionId(R.id.native_cta)
          .build()

      // The Google, Facebook and MoPub static renderers report against the CALL_LOG section;
      // Flurry reuses the static binder with the media layout as its video view.
      moPubNative!!.registerAdRenderer(
          ReportingEnabledGooglePlayServicesAdRenderer(vcb, NativeAdConfig.AdSection.CALL_LOG))
      moPubNative!!.registerAdRenderer(FlurryNativeAdRenderer(
          FlurryViewBinder.Builder(viewBinder).videoViewId(R.id.native_ad_media_layout)
              .build()))
      moPubNative!!.registerAdRenderer(
          ReportingEnabledFacebookAdRenderer(viewBinder, NativeAdConfig.AdSection.CALL_LOG))
      moPubNative!!.registerAdRenderer(
          ReportingEnabledMoPubStaticNativeAdRenderer(viewBinder, NativeAdConfig.AdSection.CALL_LOG))
      moPubNative!!.registerAdRenderer(
          TextMeMoPubVideoNativeAdRenderer(vcb))
    }

    if (!paused) {
      // The ad always sits at position 0, which is what the visible-position check compares
      // against.
      var placedAdAt: Int = 0
      var reload = true;


      if (recyclerView?.layoutManager is LinearLayoutManager) {
        val llm = recyclerView!!.layoutManager as LinearLayoutManager?
        val position = llm!!.findFirstVisibleItemPosition()
        // For example, a first visible position of 3 means the ad row is scrolled away, so no
        // request is made now.
        if (position > placedAdAt) {
          reload = false
          Crashlytics.log(Log.DEBUG, logTag, "Not Reloading Ad: current visible position is $position")
        }
      }

      if (reload && moPubNative != null) {
        Crashlytics.log(Log.DEBUG, logTag, "Reloading Ad")
        var rp: RequestParameters? = null
        // Keywords are looked up by the cached ad unit id; a null or empty string sends the
        // request with null parameters.
        adKeywords = CurrentUser.getCurrentUser().settingsFromApp.getAdKeywords(adUnitId)
        if (adKeywords != null && adKeywords!!.length > 0) {
          rp = RequestParameters.Builder()
              .keywords(adKeywords)
              .build()
        }
        moPubNative?.makeRequest(rp)
        sendAdRequestEvent()
      } else {
        // Also reached when the loader could not be built, so reloads keep being scheduled at the
        // interval.
        scheduleReload()
      }
    }
  }


  /**
   * Uses the per-section layout from settings when one is configured and remembers it; otherwise
   * the last known value, starting from the default ad layout, is returned. Both binders in
   * requestNativeAd take their layout from here.
   */
  private fun getAdLayoutId(): Int {
    val userSettings: SettingsResponse? = user?.settingsFromApp
    val layout = userSettings?.getNativeAdLayoutId(NativeAdConfig.AdSection.CALL_LOG)
    if (layout != null) {
      adLayoutId = layout
    }
    return adLayoutId
  }

  companion object {
    /**
     * Exposes the private scheduleReload and user to code that only holds an adapter reference.
     */
    fun scheduleAdReload(adapter: CallLogAdapter) = adapter.scheduleReload()

    fun getUser(adapter: CallLogAdapter) = adapter.user
  }

  /**
   * Synchronized so the check-and-set of reloadScheduled here cannot post the runnable twice; at
   * most one delayed reload from this method is pending until reloadRunnable clears the flag.
   */
  @Synchronized
  private fun scheduleReload() {
    if (reloadIntervalMs > 0) {
      if (reloadScheduled) {
        Crashlytics.log(Log.DEBUG, logTag, "Reload already scheduled")
      } else {
        reloadScheduled = true

        Crashlytics.log(Log.DEBUG, logTag, "Schedule ad reload")

        recyclerView?.postDelayed(reloadRunnable, reloadIntervalMs.toLong())
      }
    }
  }

  /**
   * Clears the flag first so a reload requested from within requestNativeAd can be posted again,
   * and skips the request if a pause happened before it ran.
   */
  private val reloadRunnable = object : Runnable {
    override fun run() {
      reloadScheduled = false
      if (!paused) {
        requestNativeAd()
      }
    }
  }

  private var adKeywords: String? = null
  /**
   * Position to remove when onDeletionDone runs; -1 means a full refresh instead.
   */
  private var pendingDeletePosition = -1
  private var reloadScheduled = false
  private var reloadEnabled = false
  /**
   * paused blocks requests; resumed stops a second immediate request when onResume is called twice
   * without onPause in between.
   */
  private var paused = false
  private var resumed = false
  /**
   * Delay before the first request after resume; nothing here changes it from 0, so the runnable
   * runs on the next pass of the message queue.
   */
  private var resumeDelayMs = 0
  var adLoadedListener: MoPubNativeAdLoadedListener? = null
  private var networkListener: MoPubNative.MoPubNativeNetworkListener? = null
  private var moPubNative: MoPubNative? = null


  private fun sendAdRequestEvent() {
    TextMeUp.getAdBus()
        .post(AdvertisingEvent("request", NativeAdConfig.AdSection.CALL_LOG).setAdUnitId(getAdUnitId()))
  }

  /**
   * Re-reads whether reloads are enabled on every resume. When they are, the first resume after a
   * pause posts reloadRunnable after resumeDelayMs, and reloadScheduled is set so scheduleReload
   * does not add a second post meanwhile. With reloads disabled, no ad is requested from here.
   */
  fun onResume() {
    paused = false
    user?.settingsFromApp?.let {
      reloadEnabled = it.isAdReloadEnabled
    }
    if (reloadEnabled) {
      reloadScheduled = true
      if (!resumed) {
        recyclerView?.postDelayed(reloadRunnable, resumeDelayMs.toLong())
      } else {
        Log.d(logTag, "Already resumed, don't send a request")
      }
    }
    resumed = true
  }

  /**
   * Cancels a pending reload and marks the adapter not resumed so the next onResume requests
   * again.
   */
  fun onPause() {
    paused = true
    resumed = false
    recyclerView?.removeCallbacks(reloadRunnable)
  }

  /** Rebinds every row from the view model's current call logs. */
  fun refresh() = notifyDataSetChanged()

  /**
   * Releases the ad; position 0 becomes the empty placeholder on its next rebind.
   */
  fun destroyAd() {
    if (nativeAd != null) {
      nativeAd!!.destroy()
      nativeAd = null
    }
  }


  /**
   * Codes 0 to 17 create TML holders with the binding that matches getItemViewType; unknown codes
   * fall back to a call row.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    Log.d(logTag, "onCreateViewHolder " + viewType)
    if (viewType == callLogViewType) {
      val view: View = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_call_log, parent, false)
      return CallLogViewHolder(view)
    } else if (viewType == sectionViewType) {
      val view: View = LayoutInflater.from(parent.context).inflate(R.layout.section, parent, false)
      return SectionViewHolder(view)
    } else if (viewType == 0) { // Small List
      val binding = TmlSmallListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      return TMLViewHolder(null, binding)
    } else if (viewType == 1) {
      val binding = BigListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      return TMLViewHolder(null, binding)
    } else if (viewType == 7) { // Basic List
      val binding = TmlBasicListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      return TMLViewHolder(null, binding)
    } else if (viewType == 15) { // Button
      val binding = ButtonLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      return TMLViewHolder(null, binding)
    } else if (viewType == 2) { // Small Card
      val binding = SmallCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      return TMLViewHolder(null, binding)
    } else if (viewType == 3) { // Big Card
      val binding = TmlBigCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      return TMLViewHolder(null, binding)
    } else if (viewType == 16) { // Tml Inbox
      val binding = TmlInboxBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      return TMLViewHolder(null, binding)
    } else if (viewType == 17) { // Cta Card
      val binding = CtaCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      return TMLViewHolder(null, binding)
    } else if (viewType == emptyViewType) {
      val view: View = LayoutInflater.from(parent.context).inflate(R.layout.empty_view, parent, false)
      return EmptyViewHolder(view)
    } else if (viewType == nativeAdViewType) {
      // The ad's own renderer creates its view; if the ad or its renderer is gone, an empty
      // placeholder is used instead.
      if (nativeAd != null) {
        val adRenderer: MoPubAdRenderer<*>? = nativeAd?.moPubAdRenderer
        if (adRenderer != null) {
          return MoPubRecyclerViewHolder(adRenderer.createAdView(parent.context, parent))
        }
      }
      val view: View = LayoutInflater.from(parent.context).inflate(R.layout.empty_view, parent, false)
      return EmptyViewHolder(view)
    }
    // Fallback to default call log viewholder
    // Create a new View
    val view: View = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_call_log, parent, false)
    return CallLogViewHolder(view)
  }

  /**
   * Recomputes the view type from the position rather than reading it from the holder, so the
   * holder's class must match what getItemViewType returns for that position at bind time.
   */
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val viewType = getItemViewType(position)

    if (viewType == callLogViewType) {
      bindCallLogViewHolder(holder as CallLogViewHolder, position)
    } else if (viewType == sectionViewType) {
      bindSectionViewHolder(holder as SectionViewHolder, position)
    } else if (viewType == nativeAdViewType) {
      bindNativeAd(holder as MoPubRecyclerViewHolder);
    } else if (viewType == emptyViewType) {
      // Nothing to bind for the empty view
    } else {
      // contentType should be the viewHolder type to display
      val contentHolder: TMLViewHolder = holder as TMLViewHolder;
      bindTmlViewHolder(contentHolder)
    }
  }

  /**
   * Le recyclerview pour les types TML
   */
  private fun bindTmlViewHolder(holder: TMLViewHolder) {
    Log.d(logTag, "onBindTMLViewHolder")

    // The trailing row exists only when displayableView is non-null, which getItemCount checks.
    // Data is bound first, then a collapsible view is either rebound or collapsed, and an expanded
    // view is expanded last.
    val displayable: DisplayableView? = user?.settingsFromApp?.displayableView
    holder.bindDisplayable(displayable)
    holder.bindData(displayable!!.data)

    if (displayable.isCollapsible) {
      if (displayable.isExpanded) {
        holder.bindData(displayable.data)
      } else {
        holder.collapse()
      }
    }

    if (displayable.isExpanded) {
      holder.expand()
    }

    // Set Holder click listener
    holder.itemView.setOnClickListener(TmlItemClickListener(displayable, holder))
  }

  /**
   * prepare is applied to the item view before renderAdView fills in its fields; nothing is drawn
   * when nativeAd is null.
   */
  private fun bindNativeAd(holder: MoPubRecyclerViewHolder) {
    Log.d(logTag, "onBindNativeAd")

    // We don't need to populate the data if we don't have an ad to show.
    if (nativeAd == null) return

    Log.d(logTag, "onBindNativeAd > we have an ad")

    // Only logs when HttpURLConnection has redirect following turned off globally; binding
    // continues either way.
    if (!HttpURLConnection.getFollowRedirects()) {
      Crashlytics.log(Log.ERROR, logTag, "follow redirect was false")
    }

    // Populating the native ad View
    nativeAd!!.prepare(holder.itemView)

    // Render Ad view
    nativeAd!!.renderAdView(holder.itemView);
  }

  /**
   * Set ViewHolder section title
   */
  fun bindSectionViewHolder(holder: SectionViewHolder, position: Int) {
    Log.d(logTag, "onBindSectionViewHolder")
    // Position p maps to callLogs[p - 1] because position 0 is the ad slot; the header shows that
    // entry's formatted date.
    val callLog = viewModel.callLogs[position - 1]
    val callDate: String? = callLog.formattedDate
    holder.titleView.setText(callDate)
  }

  /**
   * Set ViewHolder contact name and info
   */
  fun bindCallLogViewHolder(holder: CallLogViewHolder, position: Int) {
    Log.d(logTag, "onBindCallLogItemViewHolder")

    // Same offset as sections: position 1 is the first call log.
    val callLog = viewModel.callLogs[position - 1]
    val prevCallLog = viewModel.callLogs[position - 2]

    // Actions show only on the selected row, so every rebind resets visibility on recycled
    // holders.
    if (selectedPosition == position) {
      holder.actionsContainer.visibility = View.VISIBLE
    } else {
      holder.actionsContainer.visibility = View.GONE
    }

    val conversation: Conversation = callLog.conversation

    val contact: Contact? = conversation.recipient

    // Set Name
    holder.contactNameView.setText(contact?.getDisplayName(TextMeUp.getAppContext()))

    // Calls Direction
    if (holder.directionContainer.childCount > 0) {
      // Recycled holders keep their old icons, so these are cleared before new ones are added.
      holder.directionContainer.removeAllViews()
    }
    val abstractBaseApplication: AbstractBaseApplication = TextMeUp.getShared()
    val iconSize = DisplayUtils.dpToPx(abstractBaseApplication.getResources(), 16.0f)

    // At most four direction icons, one per call from the start of the list; for example, 2 calls
    // give 2 icons and 7 calls give 4.
    for (index in 0..3) {
      if (index >= callLog.calls.size) break

      val icon: ImageView = ImageView(holder.view.context)
      val layoutParams = LinearLayout.LayoutParams(iconSize, iconSize)
      icon.layoutParams = layoutParams

      val call = callLog.calls[index];
      val callType = call.type
      // A call whose type matches none of these branches gets an icon view with no image.
      if (callType == Call.TYPE_INCOMING) {
        icon.setImageResource(R.drawable.ic_call_received_green_24dp)
      } else if (callType == Call.TYPE_OUTGOING) {
        icon.setImageResource(R.drawable.ic_call_made_green_24dp)
      } else if (callType == Call.TYPE_MISSED) {
        icon.setImageResource(R.drawable.ic_call_missed_red_24dp)
      } else if (callType == Call.TYPE_VOICEMAIL) {
        icon.setImageResource(R.drawable.ic_voicemail_grey_700_24dp)
      }
      holder.directionContainer.addView(icon)
    }

    // Info
    holder.infoView.text = ""
    // Counts above four are written out because only four icons show; for example, 6 calls start
    // the text with (6).
    if (callLog.calls.size > 4) {
      holder.infoView.append("(${callLog.calls.size}) ")
    }

    val message: Message = callLog.message
    // Relative time of the log's message date.
    holder.infoView.append(DateUtils2.getRelativeTimeString(TextMeUp.getShared().resources, message.date))

    val line: PhoneNumber? = callLog.conversation.phoneNumber
    if (line != null) {

      holder.infoView.append(" ${holder.itemView.context.getString(R.string.bullet_separator)} ")

      // Start offset of the number, so the bold and color spans cover only the phone number after
      // the separator.
      val start = holder.infoView.text.length
      holder.infoView.append(line.number)
      val spannable = SpannableString(holder.infoView.text)
      spannable.setSpan(StyleSpan(Typeface.BOLD), start, holder.infoView.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

      val lineColor: ColorSet? = callLog.conversation.colorSet
      // The red variant of the conversation's color set is a color resource id, resolved through
      // the item's resources.
      val colorRes: Int = lineColor!!.getRed()
      val nameColor = holder.itemView.resources.getColor(colorRes)
      spannable.setSpan(ForegroundColorSpan(nameColor), start, holder.infoView.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      holder.infoView.setText(spannable)
    }


    // Contact Picture
    holder.pictureView.imageView.setImageDrawable(null)

    // The picture was cleared just above, so a recycled row whose conversation has no contact
    // shows no stale image.
    if (contact != null) {
      contact.loadPictureInto(TextMeUp.getAppContext(), holder.pictureView)
    }
    // Set border color
    val lineColor = conversation.colorSet
    // The border uses the same red resource as the number text.
    holder.pictureView.setBorderColorResource(lineColor.getRed())


    // Spacing
    if (position + 1 == itemCount - 1 && getItemViewType(position + 1) < sectionViewType) {
      // The spacer shows only on the row just before a trailing TML row, whose code is below
      // sectionViewType; for example, 3 logs plus a displayable view give itemCount 5, so position
      // 3 qualifies when position 4 returns a TML code.
      holder.bottomSpacer.visibility = View.VISIBLE
    } else {
      holder.bottomSpacer.visibility = View.GONE
    }

    // Set Actions
    holder.phoneIconView.tag = conversation
    // The tag set above supplies the conversation to the shared listener.
    holder.phoneIconView.setOnClickListener(conversationClickListener)

    val itemView = holder.view;
    // Tapping toggles this row's actions. Tapping the open row closes it; tapping another row
    // opens that row and rebinds the previously selected one so its actions hide. The tapped row
    // is rebound either way, using the position captured at bind time.
    itemView.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {

        if (selectedPosition == position) {
          holder.actionsContainer.visibility = View.GONE
          selectedPosition = -1
        } else {
          val prevPosition = selectedPosition
          selectedPosition = position
          notifyItemChanged(prevPosition)
        }
        notifyItemChanged(position)
      }
    })
    // The long-press handler receives this adapter and the bound position along with the row's
    // data.
    itemView.setOnLongClickListener(CallLogItemLongClickListener(itemView, this, position, holder, contact, conversation, callLog))

    holder.sendMessageAction.setOnClickListener(ConversationClickListener(conversation))
    holder.callDetailsAction.setOnClickListener(CallLogItemClickListener(conversation, callLog))
  }

  /**
   * Set before onDeletionDone when a single row is removed.
   */
  fun setPendingDeletePosition(pendingDeletePosition: Int) {
    this.pendingDeletePosition = pendingDeletePosition
  }

  /**
   * With a pending position, the view model handles the removal against this adapter; otherwise
   * every row is rebound. A CallLogModifiedEvent is posted on the event bus in both cases.
   */
  fun onDeletionDone() {
    Log.d(logTag, "deletionDone")
    if (pendingDeletePosition > -1) {
      viewModel.onCallLogDeleted(this, pendingDeletePosition)
    } else {
      this.notifyDataSetChanged()
    }
    TextMeUp.getEventBus().post(CallLogModifiedEvent(this))
  }

  /**
   * One row for the ad slot, one per call log, and one trailing TML row when a displayable view is
   * set; for example, 3 logs with a displayable view give 5.
   */
  override fun getItemCount(): Int {
    var count = viewModel.callLogs.size + 1
    if(user?.settingsFromApp?.displayableView != null) {
      count++
    }
    return count
  }

  // Provide a reference to the views for each data item
  // Complex data items may need more than one view per item, and
  // you provide access to all the views for a data item in a view holder
  inner class CallLogViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Views are looked up once per holder and reused on every bind.
     */
    val contactNameView: TextView = view.findViewById(R.id.call_contact)
    val infoView: TextView = view.findViewById(R.id.call_info)
    val directionContainer: LinearLayout = view.findViewById(R.id.call_direction)
    val pictureView: HeadView = view.findViewById(R.id.contact_picture)
    val phoneIconView: ImageView = view.findViewById(R.id.call_phone_icon)
    val actionsContainer: View = view.findViewById(R.id.call_log_item_actions_container)
    val sendMessageAction: View = view.findViewById(R.id.call_log_item_action_send_message)
    val callDetailsAction: View = view.findViewById(R.id.call_log_item_action_call_details)
    val bottomSpacer: View = view.findViewById(R.id.bottom_spacer)

    /**
     * Appends the bound contact name for readable debug output.
     */
    override fun toString(): String {
      return super.toString() + " '" + contactNameView.text + "'"
    }
  }

  // Provide a reference to the views for each data item
  // Complex data items may need more than one view per item, and
  // you provide access to all the views for a data item in a view holder
  inner class SectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Shows the date text set by bindSectionViewHolder.
     */
    val titleView: TextView = itemView.findViewById(R.id.section_title_text_view)

  }

}
