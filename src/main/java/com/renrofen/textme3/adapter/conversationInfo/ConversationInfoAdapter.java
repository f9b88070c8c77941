/*
 * Feeds a RecyclerView with the rows of a conversation's info screen, using one of two row layouts
 * depending on whether the conversation is a group. A group shows a People title, participant rows
 * (one fewer than the participant count), an add-someone row, an Options title, wallpaper and mute
 * options, then delete and leave actions. A one-to-one chat shows call and text rows, a People
 * title, a contact-link option, an Options title, wallpaper, mute, delete and block. getItemCount,
 * getItemViewType and onBindViewHolder must agree on this layout: in a one-to-one chat the latter
 * two turn visible positions into logical ones by skipping the call or text rows its capabilities
 * lack, and the private position helpers test those logical numbers.
 */
package com.renrofen.textme3.adapter.conversationInfo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renrofen.sdk.api.core.response.UIConfigResponse;
import com.renrofen.sdk.api.core.response.deserializer.BooleanTypeAdapter;
import com.renrofen.sdk.api.core.response.deserializer.VariableDateDeserializer;
import com.renrofen.sdk.model.contact.DeviceContact;
import com.renrofen.sdk.util.support.color.ColorHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.database.gen.Contact;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

/**
 * Holds no row list of its own: each position is worked out from the conversation's group flag,
 * participant count and capabilities every time it is asked.
 */
public class ConversationInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "a";

    private final Context context;

    private final Conversation conversation;

    /**
     * Cost of one text in credits; a negative value (the -2 default) hides the price, 0 shows the
     * free-text label, and values between 0 and 1 are shown as messages per credit.
     */
    private float textRate = -2f;

    /**
     * Cost of one call minute in credits, read the same way as the text rate: negative hides the
     * price, 0 shows free calls, below 1 shows minutes per credit.
     */
    private float callRate = -2f;

    /**
     * Store layout entries parsed from the other participant's stored JSON in the constructor;
     * stays null when there is no other participant or it has no stored JSON.
     */
    private List<StoreLayoutResponse> storedSettings = null;

    /**
     * Refreshes only adapter position 1, the text row when both call and text rows are shown, so
     * the new price is redrawn without rebinding the whole list.
     */
    public void setTextRate(float textRate) {
        this.textRate = textRate;
        notifyItemChanged(1);
    }

    /**
     * Refreshes only adapter position 0, the call row whenever calling is available, so the new
     * price is redrawn without rebinding the whole list.
     */
    public void setCallRate(float callRate) {
        this.callRate = callRate;
        notifyItemChanged(0);
    }

    /**
     * Gson throws on malformed JSON, and that exception leaves the constructor, so the adapter is
     * then not created.
     */
    public ConversationInfoAdapter(@NonNull Context context, @NonNull Conversation conversation) {
        super();
        this.context = context;
        this.conversation = conversation;
        // Parsing is skipped when either the other participant or its stored JSON is null; the
        // participant is fetched again for the parse itself.
        if (conversation.getOtherParticipant(context) != null && conversation.getOtherParticipant(context).getStoreLayoutJson() != null) {

            // The anonymous TypeToken subclass keeps the generic element type that List.class
            // would lose to erasure, so Gson builds StoreLayoutResponse objects instead of plain
            // maps.
            Type listType = new TypeToken<List<StoreLayoutResponse>>() {
            }.getType();

            // Registers the shared deserializers for Date, UIConfigResponse and primitive boolean
            // values so those fields in the stored JSON are read by them rather than by Gson's
            // defaults.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new VariableDateDeserializer())
                    .registerTypeAdapter(UIConfigResponse.class, new UIConfigResponse.UIConfigResponseDeserializer())
                    .registerTypeAdapter(boolean.class, new BooleanTypeAdapter())
                    .create();

            storedSettings = gson.fromJson(conversation.getOtherParticipant(context).getStoreLayoutJson(), listType);
        }
    }

    /**
     * Maps each type from getItemViewType to its holder and layout: 1 title, 2 participant, 3 add
     * someone, 4 option, 5 action, 6 call/text; any other value, including the 0 fallback, returns
     * null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == 1) {

            // Inflates with attachToRoot false so the parent's layout params apply while
            // RecyclerView itself attaches the row.
            viewHolder = new ConversationInfoTitleViewHolder(context, conversation, LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_info_item_title, parent, false));

        } else if (viewType == 2) {

            viewHolder = new ConversationInfoPeopleViewHolder(context, conversation, LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_info_item_people, parent, false));

        } else if (viewType == 3) {

            viewHolder = new AddSomeoneViewHolder(context, conversation, LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_info_item_add_someone, parent, false));

        } else if (viewType == 4) {

            viewHolder = new ConversationInfoOptionViewHolder(context, conversation, LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_info_item_option, parent, false));

        } else if (viewType == 5) {

            viewHolder = new ConversationInfoActionViewHolder(context, conversation, LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_info_item_action, parent, false));

        } else if (viewType == 6) {

            viewHolder = new ConversationInfoCommActionViewHolder(context, conversation, LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_info_communication_action, parent, false));

        }

        return viewHolder;
    }

    /**
     * Casts the holder by the same position rules getItemViewType used, so a change to one must be
     * mirrored in the other or the cast throws ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (conversation.isGroup()) {

            // Group positions are used as they are: with three participants, 0 is People, 1-2
            // participants, 3 add someone (left unbound here), 4 Options, 5 wallpaper, 6 mute, 7
            // delete, 8 leave.
            if (isTitlePosition(position)) {

                ConversationInfoTitleViewHolder h = (ConversationInfoTitleViewHolder) holder;

                if (position == 0) {

                    h.title.setText(context.getString(R.string.people));

                } else if (position == conversation.getParticipants().size() + 1) {

                    h.title.setText(context.getString(R.string.options));

                }

            } else if (isContactPosition(position)) {

                ConversationInfoPeopleViewHolder h = (ConversationInfoPeopleViewHolder) holder;

                // Participant rows start at position 1, so row n shows contact n-1; the size check
                // logs instead of throwing when the contact list is shorter than the participant
                // list.
                if (conversation.getParticipantContacts(context).size() > position - 1) {

                    Contact person = conversation.getParticipantContacts(context).get(position - 1);

                    h.bindPerson(person);

                } else {

                    Log.e(TAG, "Can't bind this contact, out of bounds.");

                }

            } else if (isOptionPosition(position)) {

                ConversationInfoOptionViewHolder h = (ConversationInfoOptionViewHolder) holder;

                // Hides detail and switch because a recycled option holder may still show them
                // from an earlier mute row.
                if (isWallpaperPosition(position)) {

                    h.optionName.setText(context.getString(R.string.wallpaper));

                    h.optionDetail.setVisibility(View.GONE);

                    h.icon.setImageResource(R.drawable.ic_format_paint_black_24dp);

                    h.optionSwitch.setVisibility(View.GONE);

                } else if (isMutePosition(position)) {

                    // Each branch sets switch, name and detail explicitly so a recycled holder
                    // never keeps the other mute state.
                    h.optionSwitch.setVisibility(View.VISIBLE);

                    if (conversation.isMuted()) {

                        h.optionSwitch.setChecked(true);

                        h.optionName.setText(context.getString(R.string.muted));

                        h.optionDetail.setVisibility(View.VISIBLE);

                        if (conversation.isMutedForever()) {

                            h.optionDetail.setText(R.string.mute_duration_until_i_turn_it_back_on);

                        } else {

                            // The end of the mute is formatted as the locale's medium date and the
                            // locale's time, joined by a space, inside the muted_until string.
                            h.optionDetail.setText(context.getString(R.string.muted_until, DateFormat.getMediumDateFormat(context).format(conversation.getMutedUntil()) + " " + DateFormat.getTimeFormat(context).format(conversation.getMutedUntil())));

                        }

                    } else {

                        h.optionName.setText(context.getString(R.string.mute));

                        h.optionSwitch.setChecked(false);

                        h.optionDetail.setVisibility(View.GONE);

                    }

                    h.icon.setImageResource(R.drawable.ic_notifications_paused_black_24dp);

                }

            } else if (isActionPosition(position)) {

                ConversationInfoActionViewHolder h = (ConversationInfoActionViewHolder) holder;

                if (isDeletePosition(position)) {

                    h.actionName.setText(context.getString(R.string.delete_conversation));

                } else if (isLeavePosition(position)) {

                    h.actionName.setText(context.getString(R.string.leave_this_group));

                }

            }

        } else {

            // In a one-to-one chat the other participant may be null; the rows that need it
            // (call/text labels, contact link, block) are then left unfilled.
            Contact participant = conversation.getOtherParticipant(context);

            if (participant != null) {

                Log.d(TAG, "onBindViewHolder:OtherParticipant -> " + participant.toString());

            } else {

                Log.e(TAG, "onBindViewHolder:OtherParticipant is null");

            }

            // Shift past the text and call rows that are not available
            if (conversation.getCapabilities() != null && !conversation.getCapabilities().canText() && (position >= 1 || !conversation.getCapabilities().canCall())) {

                // Example without texting: visible row 1 becomes logical row 2, the People title.
                // Row 0 is left alone only when calling is available, so the call row sits there.
                position += 1;

            }

            // Applies after the text shift; with neither capability, visible 0 ends up as logical
            // 2, the People title. Null capabilities cause no shift, matching getItemCount, which
            // then counts both rows.
            if (position >= 0 && conversation.getCapabilities() != null && !conversation.getCapabilities().canCall()) {

                position += 1;

            }

            // The first two rows are call and text
            if (position == 0 || position == 1) {

                // Tints the icon with the conversation's primary color before the participant
                // check, so the tint is applied even when no participant is found.
                ConversationInfoCommActionViewHolder h = (ConversationInfoCommActionViewHolder) holder;

                h.icon.setColorFilter(ColorHelper.getColor(context, conversation.getColorSet().getPrimaryColor()));

                if (participant != null) {
                    // A participant without a phone number is addressed by user name with an @
                    // prefix, and both rows then show the free label instead of a price.
                    final String communicationDestination;
                    if (participant.getPhoneNumber() == null) {
                        communicationDestination = "@" + participant.getUserName();
                    } else {
                        communicationDestination = participant.getPhoneNumber();
                    }
                    if (position == 0) {

                        h.icon.setImageResource(R.drawable.ic_call_white_24dp);
                        h.label.setText(context.getString(R.string.call_recipient, communicationDestination));

                        if (participant.getPhoneNumber() != null) {
                            // Call price examples: 0 shows free calls; 0.25 shows (int)(1/0.25) =
                            // 4 minutes per credit; 2.7 shows the plural for (int)2.7 = 2 credits
                            // per minute; the -2 default hides the price until setCallRate runs.
                            if (callRate != 0) {
                                if (callRate >= 0) {
                                    h.rate.setVisibility(View.VISIBLE);
                                    if (callRate < 1.0F) {
                                        h.rate.setText(context.getString(R.string.call_price_minutes_per_credit, (int) (1f / callRate)));
                                    } else {
                                        // getQuantityString picks the plural form from the
                                        // truncated rate and also formats that same number into
                                        // the text.
                                        String price = context.getResources().getQuantityString(R.plurals.call_price_credit_per_minute, (int) callRate, (int) callRate);
                                        h.rate.setText(price);
                                    }
                                } else {
                                    h.rate.setVisibility(View.GONE);
                                }
                            } else {
                                h.rate.setText(R.string.freeCalls);
                                h.rate.setVisibility(View.VISIBLE);
                            }
                        } else {
                            h.rate.setText(R.string.freeCalls);
                            h.rate.setVisibility(View.VISIBLE);
                        }
                    } else {
                        h.icon.setImageResource(R.drawable.ic_message_white_24dp);
                        h.label.setText(context.getString(R.string.text_recipient, communicationDestination));

                        if (participant.getPhoneNumber() != null) {
                            // Text prices follow the call rules: 0.5 shows 2 messages per credit,
                            // 3 shows 3 credits per message, and a negative rate hides the label.
                            if (textRate != 0.0F) {
                                if (textRate >= 0) {
                                    h.rate.setVisibility(View.VISIBLE);
                                    if (textRate == 0) {
                                        h.rate.setText(context.getString(R.string.freeText));
                                    } else if (textRate < 1.0F) {
                                        h.rate.setText(context.getString(R.string.text_price_messages_per_credit, (int) (1f / textRate)));
                                    } else {
                                        String price = context.getResources().getQuantityString(R.plurals.text_price_credit_per_message, (int) textRate, (int) textRate);
                                        h.rate.setText(price);
                                    }
                                } else {
                                    h.rate.setVisibility(View.GONE);
                                }
                            } else {
                                h.rate.setText(R.string.freeText);
                                h.rate.setVisibility(View.VISIBLE);
                            }
                        } else {
                            h.rate.setText(R.string.freeText);
                            h.rate.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (isTitlePosition(position)) {

                // In logical one-to-one numbering, 2 is the People title and 4 the Options title.
                ConversationInfoTitleViewHolder h = (ConversationInfoTitleViewHolder) holder;

                if (position == 2) {

                    h.title.setText(context.getString(R.string.people));

                } else {

                    h.title.setText(context.getString(R.string.options));

                }

            }
            // A separate check after the call/text and title branch; logical positions 0-2 and 4
            // never match the option or action rules, so no row is bound twice.
            if (isOptionPosition(position)) {

                // Unlike the group branch, the holder type is checked first, and a mismatch is
                // logged instead of throwing.
                if (holder instanceof ConversationInfoOptionViewHolder) {

                    ConversationInfoOptionViewHolder h = (ConversationInfoOptionViewHolder) holder;

                    // Logical 3 is the contact-link row: it shows the linked device contact's
                    // name, or a link prompt when there is none.
                    if (isAddItemPosition(position)) {

                        h.icon.setImageResource(R.drawable.ic_perm_contact_cal_grey_700_24dp);

                        if (participant != null) {

                            String contactLookUpKey = participant.getLookUpKey();

                            if (contactLookUpKey == null) {

                                h.optionName.setText(R.string.link_with_contact);

                            } else {

                                // Looks up the stored key among the device's contacts; a null
                                // result means the linked contact can no longer be found.
                                final DeviceContact contact = DeviceContact.getByLookUpKey(context, contactLookUpKey);

                                if (contact == null) {

                                    Log.d(TAG, "LookUpKey isn't null but there is no contact for this lookupKey");
                                    Log.d(TAG, "Remove DeviceContact from cache");

                                    // Clears the key that no longer resolves and calls update() on
                                    // the participant, then shows the link prompt as when no key
                                    // is set.
                                    participant.clearLookUpKey();

                                    participant.update();

                                    h.optionName.setText(R.string.link_with_contact);

                                } else {

                                    Log.d(TAG, "Contact linked with -> " + participant.getDisplayName(context));

                                    h.optionName.setText(participant.getDisplayName(context));

                                }

                            }

                        }

                        // Hidden for the link row whether or not a participant was found, since a
                        // recycled option holder may still show them.
                        h.optionDetail.setVisibility(View.GONE);

                        h.optionSwitch.setVisibility(View.GONE);

                    } else if (isWallpaperPosition(position)) {

                        h.optionName.setText(context.getString(R.string.wallpaper));

                        h.optionDetail.setVisibility(View.GONE);

                        h.icon.setImageResource(R.drawable.ic_format_paint_black_24dp);

                        h.optionSwitch.setVisibility(View.GONE);

                    } else if (isMutePosition(position)) {

                        // Same mute rendering as the group branch, here for logical one-to-one
                        // position 6.
                        h.optionSwitch.setVisibility(View.VISIBLE);

                        if (conversation.isMuted()) {

                            h.optionSwitch.setChecked(true);

                            h.optionName.setText(context.getString(R.string.muted));

                            h.optionDetail.setVisibility(View.VISIBLE);

                            if (conversation.isMutedForever()) {

                                h.optionDetail.setText(R.string.mute_duration_until_i_turn_it_back_on);

                            } else {

                                h.optionDetail.setText(context.getString(R.string.muted_until, DateFormat.getMediumDateFormat(context).format(conversation.getMutedUntil()) + " " + DateFormat.getTimeFormat(context).format(conversation.getMutedUntil())));

                            }

                        } else {

                            h.optionName.setText(context.getString(R.string.mute));

                            h.optionSwitch.setChecked(false);

                            h.optionDetail.setVisibility(View.GONE);

                        }

                        h.icon.setImageResource(R.drawable.ic_notifications_paused_black_24dp);

                    }

                } else {

                    Log.e(TAG, "Wrong adapter ViewHolder Type !?!");

                }

            } else if (isActionPosition(position)) {

                if (holder instanceof ConversationInfoActionViewHolder) {

                    ConversationInfoActionViewHolder h = (ConversationInfoActionViewHolder) holder;

                    // Logical 7 is delete and 8 is block; block is labeled only when a participant
                    // exists, naming them, and switches between block and unblock with the
                    // conversation's blocked flag.
                    if (isDeletePosition(position)) {

                        h.actionName.setText(context.getString(R.string.delete_conversation));

                    } else if (isBlockPosition(position) && participant != null) {

                        if (conversation.isBlocked()) {

                            h.actionName.setText(context.getString(R.string.unblock_recipient, participant.getDisplayName(context)));

                        } else {

                            h.actionName.setText(context.getString(R.string.block_recipient, participant.getDisplayName(context)));

                        }

                    }

                } else {

                    Log.e(TAG, "Wrong adapter ViewHolder Type !?!");

                }

            }

        }

    }

    /**
     * Logical one-to-one position 3, the contact-link option; never true in a group.
     */
    private boolean isAddItemPosition(int position) {

        return !conversation.isGroup() && position == 3;

    }

    /**
     * Group: the row right after the Options title (participant count + 2); one-to-one: logical 5.
     */
    private boolean isWallpaperPosition(int position) {

        if (conversation.isGroup()) {

            return position == conversation.getParticipants().size() + 2;

        } else {

            return position == 5;

        }

    }

    /**
     * Group: participant count + 3; one-to-one: logical 6.
     */
    private boolean isMutePosition(int position) {

        if (conversation.isGroup()) {

            return position == conversation.getParticipants().size() + 3;

        } else {

            return position == 6;

        }

    }

    /**
     * Group: participant count + 4, the first action; one-to-one: logical 7.
     */
    private boolean isDeletePosition(int position) {

        if (conversation.isGroup()) {

            return position == conversation.getParticipants().size() + 4;

        } else {

            return position == 7;

        }

    }

    /**
     * Only in a one-to-one chat, at logical 8, the last row when both call and text are available.
     */
    private boolean isBlockPosition(int position) {

        return !conversation.isGroup() && position == 8;

    }

    /**
     * Only in a group, at participant count + 5, the last row given getItemCount's participant
     * count + 6.
     */
    private boolean isLeavePosition(int position) {

        return conversation.isGroup() && position == conversation.getParticipants().size() + 5;

    }

    /**
     * In a group every position from participant count + 4 on counts as an action, which covers
     * delete and leave within the item count.
     */
    private boolean isActionPosition(int position) {

        if (conversation.isGroup()) {

            return position >= conversation.getParticipants().size() + 4;

        } else {

            return position == 7 || position == 8;

        }

    }

    /**
     * Participant rows run from 1 to participant count - 1; only the group branch of
     * onBindViewHolder consults this.
     */
    private boolean isContactPosition(int position) {

        return position > 0 && position < conversation.getParticipants().size();

    }

    /**
     * Group titles sit at 0 and just after the add-someone row; one-to-one titles at logical 2 and
     * 4.
     */
    private boolean isTitlePosition(int position) {

        if (conversation.isGroup()) {

            return position == 0 || position == conversation.getParticipants().size() + 1;

        } else {

            return position == 4 || position == 2;

        }

    }

    /**
     * Group options are participant count + 2 and + 3; one-to-one options are logical 3, 5 and 6.
     */
    private boolean isOptionPosition(int position) {

        if (conversation.isGroup()) {

            return position > conversation.getParticipants().size() + 1 && position <= conversation.getParticipants().size() + 3;

        } else {

            return position == 3 || (position >= 5 && position <= 6);

        }

    }

    /**
     * Uses a simpler shift than onBindViewHolder: each missing capability adds one to every
     * position. With texting unavailable, visible 0 becomes 1, still a call/text type, and visible
     * 1 becomes 2, the People title, matching the bind mapping.
     */
    @Override
    public int getItemViewType(int position) {

        if (conversation.isGroup()) {

            if (position == 0) {

                return 1;

            } else if (position > 0 && position < conversation.getParticipants().size()) {

                return 2;

            } else if (position == conversation.getParticipants().size()) {

                return 3;

            } else if (position == conversation.getParticipants().size() + 1) {

                return 1;

            } else if (position > conversation.getParticipants().size() + 1 && position <= conversation.getParticipants().size() + 3) {

                return 4;

            } else if (position > conversation.getParticipants().size() + 3) {

                return 5;

            }

        } else {

            if (conversation.getCapabilities() != null && !conversation.getCapabilities().canText()) {

                position += 1;

            }

            if (conversation.getCapabilities() != null && !conversation.getCapabilities().canCall()) {

                position += 1;

            }

            if (position == 0 || position == 1) {

                return 6;

            } else if (isTitlePosition(position)) {

                return 1;

            } else if (isOptionPosition(position)) {

                return 4;

            } else if (isActionPosition(position)) {

                return 5;

            }

        }

        // Reached only when no rule matches; onCreateViewHolder answers this type with null.
        return 0;

    }

    /**
     * Group: participant count + 6, so 3 participants give 9 rows. One-to-one: 9 rows with both
     * call and text, 7 with neither; null capabilities count as both available.
     */
    @Override
    public int getItemCount() {

        // phase1 counts the Options title, wallpaper and mute rows, and the final + 2 counts the
        // two action rows.
        int contactNumber = 0, phase1 = 3;

        if (conversation.isGroup()) {

            // Covers the People title, the participant rows (count - 1) and the add-someone row.
            contactNumber = conversation.getParticipants().size() + 1;

        } else {

            // Covers the People title and the contact-link row; each available call or text row
            // adds one.
            contactNumber = 2;

            if(conversation.getCapabilities() == null || conversation.getCapabilities().canText()) {

                contactNumber += 1;

            }

            if(conversation.getCapabilities() == null || conversation.getCapabilities().canCall()) {

                contactNumber += 1;

            }

            phase1 = 3;

        }

        return contactNumber + phase1 + 2;

    }

}
