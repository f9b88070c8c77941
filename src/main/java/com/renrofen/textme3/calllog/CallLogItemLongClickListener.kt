/*
 * On long press, shows a popup menu anchored at the row's contact name with two handled actions.
 * Delete records the holder's current adapter position as pending deletion, then asks the
 * conversation to delete the item's messages. Copy puts the contact's phone number on the
 * clipboard as plain text and shows a toast.
 */
package com.renrofen.textme3.calllog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.support.v7.widget.PopupMenu
import android.view.View
import android.widget.Toast
import com.renrofen.textme3.R
import com.renrofen.textme3.database.gen.Contact
import com.renrofen.textme3.database.gen.Conversation

class CallLogItemLongClickListener(private val itemView: View, private val adapter: CallLogAdapter, private val position: Int, private val holder: CallLogAdapter.CallLogViewHolder, private val contact: Contact?, private val conversation: Conversation, private val item: CallLogViewModel.CallLogItem) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {

        val menu = PopupMenu(view.context, holder.contactNameView)
        menu.menuInflater.inflate(R.menu.call_log_item_menu, menu.menu)
        menu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_delete -> {
                    // The position is read from the holder when the menu item is chosen, not taken
                    // from the constructor, so it reflects the row's current place in the adapter.
                    adapter.setPendingDeletePosition(holder.adapterPosition)
                    conversation.deleteConversation(itemView.context, this@CallLogItemLongClickListener.item.messages, R.string.deleting_conversation)
                }

                R.id.menu_copy -> {
                    val clipboard = itemView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.primaryClip
                    // With no contact, the clip's text is null.
                    clipboard.setPrimaryClip(ClipData.newPlainText(view.resources.getString(R.string.phone_number), contact?.phoneNumber))
                    Toast.makeText(itemView.context, itemView.context.getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show()
                }
            }
            // Every menu item, including unmatched ids, is reported as handled.
            true
        }
        menu.show()
        return false
    }
}
