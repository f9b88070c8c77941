/*
 * Shows a bottom sheet of actions for one inbox conversation, read from the fragment arguments. It
 * displays the conversation's name and avatar and hides options that don't apply. Each remaining
 * option posts an event on the app's event bus and then dismisses the sheet. The conversation must
 * be passed under ARG_CONVERSATION, because onCreate reads it before onCreateView uses it. The
 * sheet is forced fully expanded when shown and is dismissed whenever the fragment pauses.
 */
package com.renrofen.textme3.fragment.drawerFragments.inbox

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.BottomSheetDialogFragment
import android.support.design.widget.Snackbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.renrofen.sdk.util.network.NetworkUtils
import com.renrofen.sdk.widget.HeadView
import com.renrofen.textme3.R
import com.renrofen.textme3.TextMeUp
import com.renrofen.textme3.database.gen.Conversation
import com.renrofen.textme3.model.OutboundCallEvent
import com.renrofen.textme3.model.conversation.DeleteConversationEvent
import com.renrofen.textme3.model.conversation.MarkConversationAsReadEvent
import com.renrofen.textme3.model.conversation.TogglePinConversationEvent

class InboxItemBottomSheet : BottomSheetDialogFragment() {

    companion object {
        const val ARG_CONVERSATION = "CONVERSATION"
    }

    /**
     * This is assigned only in onCreate when arguments exist. Without them, the first read in
     * onCreateView fails, as with any uninitialized lateinit.
     */
    private lateinit var conversation : Conversation

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Passing the overridden theme styles the dialog with BottomSheetDialogTheme.
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.inbox_item_option_bottom_sheet, container, false)

        view.findViewById<TextView>(R.id.header).text = conversation.getDisplayName(context!!)

        // Remove read if unread count is 0
        if(conversation.getUnreadCount(context) == 0L) {
            (view.findViewById<TextView>(R.id.inbox_item_menu_mark_as_read) as TextView).visibility = View.GONE
        }
        else {
            // The mark-as-read action is wired only when there are unread messages; otherwise the
            // option is hidden.
            view.findViewById<TextView>(R.id.inbox_item_menu_mark_as_read).setOnClickListener {
                TextMeUp.getEventBus().post(MarkConversationAsReadEvent(conversation))
                dismiss()
            }
        }

        // If group disable call

        if(conversation.isGroup) {
            (view.findViewById<TextView>(R.id.inbox_item_menu_call) as TextView).visibility = View.GONE
        }

        // The avatar and its border are set only while a context is attached. If the conversation
        // has no contact, no picture is loaded but the border is still colored.
        context?.let {

            conversation.getContact(it)?.loadPictureInto(it,view.findViewById<HeadView>(R.id.head_view))
            view.findViewById<HeadView>(R.id.head_view).setBorderColorResource(conversation.getColorSet().getRed())
        }


        // If conversation is pinned, set pin transform to "unpin"

        if( conversation.isPinned) {
            // Only the label and icon change for pinned conversations; the click below posts the
            // same toggle event in both states.
            view.findViewById<TextView>(R.id.inbox_item_menu_pin).text = getString(R.string.inbox_item_unpin)
            view.findViewById<TextView>(R.id.inbox_item_menu_pin).setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_unpin_flat,0,0,0)
        }

        view.findViewById<TextView>(R.id.inbox_item_menu_delete).setOnClickListener {

            // The delete event is posted only when a network is available. Otherwise the snackbar
            // is shown on the activity's root view rather than the sheet, since the sheet is
            // dismissed right after either way.
            if (NetworkUtils.isNetworkAvailable(context)) {
                // Dispatch Delete
                TextMeUp.getEventBus().post(DeleteConversationEvent(conversation))
            } else {
                activity?.let {
                    // Show Snackbar
                    Snackbar.make(it.window.decorView.rootView, getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                }

            }
            dismiss()
        }

        view.findViewById<TextView>(R.id.inbox_item_menu_call).setOnClickListener {

            // The call event carries the conversation's phone number and the origin "inbox". This
            // option is hidden for groups.
            TextMeUp.getEventBus().post(OutboundCallEvent(conversation).setPhoneNumber(conversation.phoneNumber).setOrigin("inbox"))
            dismiss()
        }

        view.findViewById<TextView>(R.id.inbox_item_menu_pin).setOnClickListener {
            TextMeUp.getEventBus().post(TogglePinConversationEvent(conversation))
            dismiss()
        }



        // The dialog already exists here because a DialogFragment creates its dialog before its
        // view.
        dialog.setOnShowListener(BottomSheetExpander as DialogInterface.OnShowListener)

        return view
    }


    override fun onPause() {
        // Dismissing on pause keeps the sheet from staying open after the user leaves the screen.
        dismiss()
        super.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The conversation is read from the arguments.
            conversation = arguments!!.getParcelable(ARG_CONVERSATION)
        }
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme


    /**
     * Forces the sheet fully open when shown, so every option is visible without dragging.
     */
    object BottomSheetExpander : DialogInterface.OnShowListener{
        override fun onShow(di: DialogInterface?) {
            val d = di as BottomSheetDialog
            // design_bottom_sheet is the container view that BottomSheetDialog wraps the content
            // in; the !! below throws if it is absent.
            val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet)
            val behavior = BottomSheetBehavior.from(bottomSheet!!)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        }

    }



}
