package com.renrofen.textme3.fragment.conversationinfo

import android.content.DialogInterface
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import com.renrofen.sdk.base.fragment.BaseDialogFragment
import com.renrofen.sdk.util.DisplayUtils
import com.renrofen.textme3.R
import com.renrofen.textme3.activity.NewMainActivity
import com.renrofen.textme3.fragment.contact.LinkToContactListFragment
import com.renrofen.textme3.http.ViewUtils

public class ConversationInfoFragment : BaseDialogFragment() {
    private var toolbar: android.support.v7.widget.Toolbar? = null
    private var lookupInfoContainer: android.view.ViewGroup? = null
    private lateinit var conversationId: kotlin.String
    private lateinit var wallPaperSelector: com.renrofen.textme3.attachment.ConversationFileTask
    private lateinit var binding: com.renrofen.textme3.binding.ConversationInfoFragmentBinding
    private lateinit var viewModel: com.renrofen.textme3.fragment.conversationinfo.NewConversationInfoViewModel
    private var callLogItem: com.renrofen.textme3.calllog.CallLogViewModel.CallLogItem? = null
    override fun onStart() {
        super.onStart()
        val toolbarBuilder = com.renrofen.textme3.ToolbarBuilder().setToolbar(toolbar).enableLight()
        // Only a standalone screen posts the toolbar builder directly. As a dialog or inside the
        // detail container, it is wrapped in a ConfigHolder.
        if (!showsDialog && !isInDetailContainer) {
            bus.post(toolbarBuilder.setIconRes(com.renrofen.textme3.R.drawable.ic_close_white_24dp))
        } else {
            bus.post(com.renrofen.textme3.ConfigHolder(toolbarBuilder.setIconRes(com.renrofen.textme3.R.drawable.ic_close_white_24dp)))
        }
    }

    /**
     * Called to do initial creation of a fragment.  This is called after [.onAttach] and before
     * [.onCreateView].
     *
     *
     * Note that this can be called while the fragment's activity is still in the
     * process of being created.  As such, you can not rely on things like the
     * activity's content view hierarchy being initialized at this point.  If you want
     * to do work once the activity itself is created, override [.onActivityCreated]
     *
     *
     * Any restored child fragments will be created before the base
     * `Fragment.onCreate` method returns.
     *
     * @param savedInstanceState If the fragment is being re-created from
     * a previous saved state, this is the state.
     */
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        if (getArguments() != null) {
            // The conversation argument is required. If arguments are null, conversationId stays
            // uninitialized and reading it on the ViewModel line throws. newInstance always sets
            // it.
            conversationId = getArguments()!!.getString(com.renrofen.textme3.fragment.conversationinfo.ConversationInfoFragment.Companion.conversationArgKey)
            if (getArguments()!!.containsKey(com.renrofen.textme3.fragment.conversationinfo.ConversationInfoFragment.Companion.callLogItemArgKey)) {
                callLogItem = getArguments()!!.getParcelable<com.renrofen.textme3.calllog.CallLogViewModel.CallLogItem>(com.renrofen.textme3.fragment.conversationinfo.ConversationInfoFragment.Companion.callLogItemArgKey) as com.renrofen.textme3.calllog.CallLogViewModel.CallLogItem
            }
        }
        val application = com.renrofen.textme3.TextMeUp.getShared()
        // The factory is only used when no NewConversationInfoViewModel exists yet for this
        // fragment; after a configuration change the retained instance comes back with its old
        // state, so the call log item is set again on the next line.
        viewModel = android.arch.lifecycle.ViewModelProviders.of(this, com.renrofen.textme3.fragment.conversationinfo.NewConversationInfoViewModelFactory(application, conversationId, callLogItem)).get(com.renrofen.textme3.fragment.conversationinfo.NewConversationInfoViewModel::class.java)
        viewModel.setCallLogItem(callLogItem)
        // The !! throws here if createFromId returns null, so a conversation that cannot be
        // resolved fails during creation rather than later when picking a wallpaper.
        wallPaperSelector = com.renrofen.textme3.attachment.ConversationFileTask.createFromId(activity, conversationId)!!
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * [.onCreate] and [.onActivityCreated].
     *
     *
     * If you return a View from here, you will later be called in
     * [.onDestroyView] when the view is being released.
     *
     * @param inflater The LayoutInflater object that can be used to inflate
     * any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's
     * UI should be attached to.  The fragment should not add the view itself,
     * but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: android.os.Bundle?): android.view.View? {
        // attachToParent is false because the fragment manager adds the returned view itself.
        binding = DataBindingUtil.inflate<com.renrofen.textme3.binding.ConversationInfoFragmentBinding>(inflater, com.renrofen.textme3.R.layout.fragment_pstn_conversation_info, container, false)
        val view = binding.getRoot()
        toolbar = view.findViewById<android.support.v7.widget.Toolbar>(com.facebook.ads.R.id.toolbar)
        lookupInfoContainer = view.findViewById<android.view.ViewGroup>(com.renrofen.textme3.R.id.lookup_info_container)
        binding.setViewModel(viewModel)
        // The call detail list is filled only when a call log item was passed in.
        val callDetails = viewModel.getCallLogItem()
        callDetails?.let {
            val adapter = com.renrofen.textme3.fragment.conversationinfo.CallDetailAdapter(it)
            val callDetailRecyclerView = view.findViewById<android.support.v7.widget.RecyclerView>(R.id.callLogsRecyclerView)
            callDetailRecyclerView.adapter = adapter
        }
        // The member list is built only for group conversations, from the conversation as it is
        // when the view is created.
        if (viewModel.getConversation().isGroup()) {
            val groupMembersRecyclerView = view.findViewById<android.support.v7.widget.RecyclerView>(R.id.group_members_recycler_view)
            val groupMemberAdapter = com.renrofen.textme3.fragment.conversationinfo.GroupMemberAdapter(viewModel.getConversation())
            groupMembersRecyclerView.adapter = groupMemberAdapter
        }
        val headView = view.findViewById<com.renrofen.sdk.widget.HeadView>(com.renrofen.textme3.R.id.contact_picture)
        viewModel.bindHeadView(headView)
        return view
    }

    /**
     * The ViewModel is refreshed on every resume, so changes made in screens opened from here are
     * shown on return.
     */
    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }

    /**
     * Receive the result from a previous call to
     * [.startActivityForResult].  This follows the
     * related Activity API as described there in
     * [Activity.onActivityResult].
     *
     * @param requestCode The integer request code originally supplied to
     * startActivityForResult(), allowing you to identify who this
     * result came from.
     * @param resultCode The integer result code returned by the child activity
     * through its setResult().
     * @param data An Intent, which can return result data to the caller
     * (various data can be attached to Intent "extras").
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // pickWallpaper(this) starts the picker from this fragment, so its result arrives here and
        // is forwarded to the selector. The selector is given every requestCode.
        wallPaperSelector.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Initialize the contents of the fragment host's standard options menu.  You
     * should place your menu items in to <var>menu</var>.  For this method
     * to be called, you must have first called [.setHasOptionsMenu].  See
     * [Activity.onCreateOptionsMenu]
     * for more information.
     *
     * @param menu     The options menu in which you place your items.
     * @param inflater
     * @see .setHasOptionsMenu
     *
     * @see .onPrepareOptionsMenu
     *
     * @see .onOptionsItemSelected
     */
    override fun onCreateOptionsMenu(menu: android.view.Menu?, inflater: android.view.MenuInflater?) {
        // When isOnline() is true, the menu is set on this fragment's own toolbar. Otherwise it is
        // inflated into the host's options menu.
        if (isOnline()) {
            setupToolbar(toolbar, R.menu.menu_conversation_info)
        } else {
            inflater!!.inflate(R.menu.menu_conversation_info, menu)
        }
    }

    /**
     * This hook is called whenever an item in your options menu is selected.
     * The default implementation simply returns false to have the normal
     * processing happen (calling the item's Runnable or sending a message to
     * its Handler as appropriate).  You can use this method for any items
     * for which you would like to do processing without those other
     * facilities.
     *
     *
     * Derived classes should call through to the base class for it to
     * perform the default menu handling.
     *
     * @param item The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to
     * proceed, true to consume it here.
     * @see .onCreateOptionsMenu
     */
    override fun onOptionsItemSelected(item: android.view.MenuItem?): Boolean {
        // A null item throws here. Every item other than edit, including the home button, triggers
        // a back press and is consumed.
        return when (item!!.itemId) {
            R.id.menu_conversation_info_edit -> {
                val dialog = android.app.AlertDialog.Builder(activity).create()
                dialog.setTitle(getString(if (viewModel.getConversation().isGroup()) R.string.edit_group_name else R.string.edit_conversation_name))
                dialog.setMessage(getString(if (viewModel.getConversation().isGroup()) R.string.enter_group_name else R.string.enter_conversation_name))
                val editText = android.widget.EditText(activity)
                editText.setLayoutParams(android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT))
                // A conversation without a name opens the editor with an empty field.
                if (viewModel.getConversation().getName() != null) {
                    editText.setText(viewModel.getConversation().getName())
                }
                // The editor gets 20dp of padding on the left and right only.
                dialog.setView(editText, DisplayUtils.dpToPx(resources, 20f), 0, DisplayUtils.dpToPx(resources, 20f), 0)
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.save), object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        // The text is passed on unchanged, so an empty field is sent as an empty
                        // name.
                        val conversationName = editText.getText().toString()
                        viewModel.updateConversationName(conversationName)
                    }
                })
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), DismissClickListener)
                dialog.show()
                // The analytics event is posted when the dialog opens, whether or not the name is
                // saved.
                com.renrofen.textme3.TextMeUp.getAdBus().post(com.renrofen.textme3.model.AnalyticsEvent2("convo_info_edit").putString("action", "name"))
                true
            }
            else -> {
                getActivity()!!.onBackPressed()
                true
            }
        }
    }

    /**
     *  Changes the status bar color
     */
    @com.squareup.otto.Subscribe
    fun onChangeStatusBarEvent(event: com.renrofen.textme3.fragment.conversationinfo.ConversationInfoHolders.IntValueHolder) {
        // The event value is resolved through ColorHelper before the status bar color is animated.
        ViewUtils.animateStatusBarColor(activity, com.renrofen.sdk.util.support.color.ColorHelper.getColor(getContext()!!, event.value))
    }

    @com.squareup.otto.Subscribe
    fun onShowMuteDialogEvent(event: com.renrofen.textme3.fragment.conversationinfo.ConversationInfoHolders.ConversationHolder) {
        val muteDialog = com.renrofen.textme3.fragment.MuteConversationDialogFragment()
        muteDialog.setConversation(event.conversation)
        muteDialog.show(fragmentManager!!, com.renrofen.textme3.fragment.MuteConversationDialogFragment.TAG)
        muteDialog.setSource("convo_info")
    }

    @com.squareup.otto.Subscribe
    fun onSelectWallpaperEvent(event: com.renrofen.textme3.fragment.conversationinfo.ConversationInfoHolders.ConversationRef) {
        wallPaperSelector.changePicture(this)
        com.renrofen.textme3.TextMeUp.getAdBus().post(com.renrofen.textme3.model.AnalyticsEvent2("convo_info_wallpaper").putString("source", "library"))
    }

    @com.squareup.otto.Subscribe
    fun onLinkToContactEvent(event: com.renrofen.textme3.fragment.conversationinfo.ConversationInfoHolders.ConversationContainer) {
        val ft = getActivity()!!.supportFragmentManager.beginTransaction()
        val f = LinkToContactListFragment.newInstance(event.conversation.getRecipient(context!!))
                .setColorSet(com.renrofen.sdk.util.ColorSet.createEmpty())
                .setLinkListener(object : com.renrofen.textme3.fragment.contact.LinkToContactListFragment.ContactLinkListener {
                    override fun onContactLinked(contact: com.renrofen.sdk.model.contact.DeviceContact?) {
                        // Linking a contact pops the back stack once, which closes the link list.
                        fragmentManager!!.popBackStack()
                    }

                })
        // When hasNetworkAndFlag() is true, the contact list is shown as a dialog, which requires
        // the host to be a NewMainActivity. Otherwise it goes through a back-stack transaction, so
        // back or popBackStack returns here.
        if (hasNetworkAndFlag()) {
            f.setShowsDialog(true)
            (activity as NewMainActivity).showDialogFragment(f)
        } else {
            // The four animations are enter, exit, popEnter and popExit, so the list slides in
            // from the bottom and slides back out when popped.
            ft.setCustomAnimations(R.anim.slide_in_bottom, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_bottom)
            ft.addToBackStack(com.renrofen.textme3.fragment.contact.LinkToContactListFragment.TAG)
            // With network access the list replaces the detail container. Otherwise it takes over
            // the master container.
            if (hasNetworkAccess()) {
                ft.replace(R.id.detail_container, f, com.renrofen.textme3.fragment.contact.LinkToContactListFragment.TAG)
            } else {
                ft.replace(R.id.master_container, f, com.renrofen.textme3.fragment.contact.LinkToContactListFragment.TAG)
            }
            ft.commit()
        }
    }

    @com.squareup.otto.Subscribe
    fun onDeleteConversationEvent(event: com.renrofen.textme3.fragment.conversationinfo.ConversationInfoHolders.ConversationBox) {
        val conversation = event.conversation
        val dialog = android.app.AlertDialog.Builder(activity).create()
        dialog.setTitle(getString(R.string.confirm_deletion_title))
        dialog.setMessage(getString(R.string.confirm_conversation_deletion, conversation.getDisplayName(context!!)))
        val onDeleteListener = object : DialogInterface.OnClickListener {
            override fun onClick(p0: DialogInterface?, p1: Int) {

                conversation.delete(context)

                com.renrofen.textme3.TextMeUp.getAdBus().post(com.renrofen.textme3.model.AnalyticsEvent2("convo_delete").putString("from", "convo_info"))

                // After deletion, phones post a TextOption and tablets in portrait post a cancel
                // flag. Tablets in landscape post nothing from here.
                if (!com.renrofen.sdk.util.device.DeviceHelper.isTablet()) {
                    com.renrofen.textme3.TextMeUp.getEventBus().post(com.renrofen.sdk.config.TextOption(com.renrofen.sdk.base.fragment.BaseDialogFragment.TAG, false, true))
                } else if (com.renrofen.sdk.util.device.DeviceHelper.isTabletPortrait()) {
                    com.renrofen.textme3.TextMeUp.getEventBus().post(com.renrofen.textme3.model.FlagBuilder(com.renrofen.sdk.base.fragment.BaseDialogFragment.TAG).cancel())
                }

            }

        }
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.delete_confirmation), onDeleteListener)
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), CancelClickListener)
        dialog.show()
    }

    @com.squareup.otto.Subscribe
    fun onBlockConversationEvent(event: com.renrofen.textme3.fragment.conversationinfo.ConversationInfoHolders.ConversationValue) {
        event.conversation.block(context, "convo_info")
    }

    /**
     * The stored conversations changed (the server's answer to a mute ...): a conversation still
     * stored shows its state again.
     */
    @com.squareup.otto.Subscribe
    fun onConversationsReloaded(event: com.renrofen.textme3.model.ReloadConversationsEvent) {
        if (com.renrofen.textme3.database.gen.Conversation.findById(context, conversationId) != null) {
            viewModel.refresh()
        }
    }

    @com.squareup.otto.Subscribe
    fun onConversationUpdatedEvent(event: com.renrofen.textme3.model.ConversationMessagePair) {
        activity!!.onBackPressed()
        // Back is pressed twice, so two levels of navigation are unwound when a
        // ConversationMessagePair event arrives, not just this screen.
        activity!!.onBackPressed()
    }

    @com.squareup.otto.Subscribe
    fun onMetadataEvent(event: com.renrofen.textme3.fragment.conversationinfo.ConversationInfoHolders.ConversationStoreItems) {
        /**
         * Add lookup info
         */
        if (lookupInfoContainer != null && lookupInfoContainer!!.childCount > 0) {
            lookupInfoContainer!!.removeAllViews()
        }
        // This binding is reused across loop iterations. If an item's layout matches no branch,
        // nothing is added, and the binding still refers to the previous item's view, so the
        // cleanup below runs on that view again.
        var binding: android.databinding.ViewDataBinding? = null

        val storeItems = event.storeItems
        if (storeItems != null) {
            for (item in storeItems) {
                when (item.layout) {
                    com.renrofen.textme3.http.ListLayouts.LayoutType.LAYOUT_PROMO_BANNER -> {
                        // Inflating with attachToRoot true appends each block to the container, so
                        // blocks appear in the order of storeItems. An empty or null list leaves
                        // the container empty.
                        binding = com.renrofen.textme3.binding.PromoBannerBinding.inflate(android.view.LayoutInflater.from(activity), lookupInfoContainer, true)
                        binding.setItem(item)
                    }
                    com.renrofen.textme3.http.ListLayouts.LayoutType.LAYOUT_SMALL_LIST -> {
                        binding = com.renrofen.textme3.binding.TmlSmallListBinding.inflate(android.view.LayoutInflater.from(activity), lookupInfoContainer, true)
                        binding.setProduct(item)
                    }
                    com.renrofen.textme3.http.ListLayouts.LayoutType.LAYOUT_BIG_LIST -> {
                        binding = com.renrofen.textme3.binding.BigListBinding.inflate(android.view.LayoutInflater.from(activity), lookupInfoContainer, true)
                        binding.setItem(item)
                    }
                    com.renrofen.textme3.http.ListLayouts.LayoutType.LAYOUT_SMALL_CARD -> {
                        binding = com.renrofen.textme3.binding.SmallCardBinding.inflate(android.view.LayoutInflater.from(activity), lookupInfoContainer, true)
                        binding.setItem(item)
                    }
                    com.renrofen.textme3.http.ListLayouts.LayoutType.LAYOUT_BIG_CARD -> {
                        binding = com.renrofen.textme3.binding.TmlBigCardBinding.inflate(android.view.LayoutInflater.from(activity), lookupInfoContainer, true)
                        binding.setItem(item)
                    }
                    com.renrofen.textme3.http.ListLayouts.LayoutType.LAYOUT_SECTION_HEADER -> {
                        binding = com.renrofen.textme3.binding.SectionBinding.inflate(android.view.LayoutInflater.from(activity), lookupInfoContainer, true)
                        binding.setItem(item)
                    }
                    com.renrofen.textme3.http.ListLayouts.LayoutType.LAYOUT_BASIC_LIST -> {
                        binding = com.renrofen.textme3.binding.TmlBasicListBinding.inflate(android.view.LayoutInflater.from(activity), lookupInfoContainer, true)
                        binding.setItem(item)
                    }
                    com.renrofen.textme3.http.ListLayouts.LayoutType.LAYOUT_BIG_COUNTER -> {
                        binding = com.renrofen.textme3.binding.BigCounterBinding.inflate(android.view.LayoutInflater.from(activity), lookupInfoContainer, true)
                        binding.setItem(item)
                    }
                    com.renrofen.textme3.http.ListLayouts.LayoutType.LAYOUT_ALERT -> {
                        binding = com.renrofen.textme3.binding.TmlAlertBinding.inflate(android.view.LayoutInflater.from(activity), lookupInfoContainer, true)
                        binding.setItem(item)
                    }
                    com.renrofen.textme3.http.ListLayouts.LayoutType.LAYOUT_NUMBER_LIST -> {
                        binding = com.renrofen.textme3.binding.PhoneNumberListBinding.inflate(android.view.LayoutInflater.from(activity), lookupInfoContainer, true)
                        binding.setItem(item)
                    }
                    com.renrofen.textme3.http.ListLayouts.LayoutType.LAYOUT_SETTINGS_LIST -> {
                        binding = com.renrofen.textme3.binding.SettingsListBinding.inflate(android.view.LayoutInflater.from(activity), lookupInfoContainer, true)
                        binding.setItem(item)
                    }
                    com.renrofen.textme3.http.ListLayouts.LayoutType.LAYOUT_TEXT -> {
                        binding = com.renrofen.textme3.binding.TextLayoutBinding.inflate(android.view.LayoutInflater.from(activity), lookupInfoContainer, true)
                        binding.setPack(item)
                    }
                    com.renrofen.textme3.http.ListLayouts.LayoutType.LAYOUT_BUTTON -> {
                        binding = com.renrofen.textme3.binding.ButtonLayoutBinding.inflate(android.view.LayoutInflater.from(activity), lookupInfoContainer, true)
                        binding.setItem(item)
                    }
                    com.renrofen.textme3.http.ListLayouts.LayoutType.LAYOUT_INBOX -> {
                        binding = com.renrofen.textme3.binding.TmlInboxBinding.inflate(android.view.LayoutInflater.from(activity), lookupInfoContainer, true)
                        binding.setListItem(item)
                    }
                    com.renrofen.textme3.http.ListLayouts.LayoutType.LAYOUT_CTA_CARD -> {
                        binding = com.renrofen.textme3.binding.CtaCardBinding.inflate(android.view.LayoutInflater.from(activity), lookupInfoContainer, true)
                        binding.setModel(item)
                    }
                    else -> {}
                }
                // This flattens every inflated block: the separator is hidden and the card
                // elevation is set to 0. A layout without these ids yields null and is skipped. A
                // view with the cardview id that is not a CardView fails the cast, which is caught
                // here so the remaining items still render.
                try {
                    binding?.getRoot()?.findViewById<android.view.View>(R.id.separator)?.visibility = android.view.View.GONE
                    binding?.getRoot()?.findViewById<android.support.v7.widget.CardView>(R.id.cardview)?.setCardElevation(0f);
                } catch (exception: java.lang.Exception) {
                    exception.printStackTrace()
                }

            }
        }

    }

    /**
     * Called when the view previously created by [.onCreateView] has
     * been detached from the fragment.  The next time the fragment needs
     * to be displayed, a new view will be created.  This is called
     * after [.onStop] and before [.onDestroy].  It is called
     * *regardless* of whether [.onCreateView] returned a
     * non-null view.  Internally it is called after the view's state has
     * been saved but before it has been removed from its parent.
     */
    public override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * These keys are shared by newInstance and onCreate and must stay identical in both.
         */
        private var conversationArgKey: String = "conversation"
        private var callLogItemArgKey: String = "call_log_item"
        public fun newInstance(conversationId: String, item: com.renrofen.textme3.calllog.CallLogViewModel.CallLogItem?): com.renrofen.textme3.fragment.conversationinfo.ConversationInfoFragment {
            val f = ConversationInfoFragment()
            val args = Bundle()
            args.putString(com.renrofen.textme3.fragment.conversationinfo.ConversationInfoFragment.Companion.conversationArgKey, conversationId)
            // The call log item is optional. When it is absent, callLogItem stays null and
            // onCreateView skips the call detail list.
            if (item != null) {
                args.putParcelable(com.renrofen.textme3.fragment.conversationinfo.ConversationInfoFragment.Companion.callLogItemArgKey, item)
            }
            f.setArguments(args)
            return f
        }
    }


    /**
     * This listener does nothing. AlertDialog dismisses itself after a button click.
     */
    private object CancelClickListener : android.content.DialogInterface.OnClickListener {
        override fun onClick(p0: android.content.DialogInterface?, p1: Int) {
        }

    }

    /**
     * This listener does nothing. Dismissal comes from AlertDialog's own button handling.
     */
    private object DismissClickListener : android.content.DialogInterface.OnClickListener {
        override fun onClick(p0: android.content.DialogInterface?, p1: Int) {
        }
    }

}
