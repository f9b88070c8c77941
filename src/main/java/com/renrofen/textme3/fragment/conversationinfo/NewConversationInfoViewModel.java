/*
 * Holds the data-bound state of a conversation's info screen and forwards its button presses. The
 * constructor loads the conversation by id and calls refresh, which rereads it and writes every
 * label and visibility into observable fields the layout watches. The buttons do no work here:
 * each posts a holder wrapping the conversation on the application event bus, and a subscriber
 * decides what happens. Rename is the exception: it stores the title, sends the setting and
 * refreshes. setCallLogItem also refreshes, since the call log item decides which message supplies
 * the date.
 */
package com.renrofen.textme3.fragment.conversationinfo;

import android.arch.lifecycle.AndroidViewModel;
import android.databinding.ObservableField;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;

import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.sdk.widget.HeadView;
import com.renrofen.textme3.R;
import com.renrofen.textme3.api.request.ConversationSettingsRequest;
import com.renrofen.textme3.calllog.CallLogViewModel;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.Message;

/**
 * State of the conversation info screen for data binding: the title, my number, mute and block
 * state of a conversation, with the actions its buttons start. Actions that need a dialog or
 * another screen are posted on the event bus for ConversationInfoFragment.
 */
public class NewConversationInfoViewModel extends AndroidViewModel {

    /**
     * Kept as the concrete application type for its static event bus and for string and date
     * formatting.
     */
    private final AbstractBaseApplication application;
    private final String conversationId;
    /**
     * When set, its message replaces the conversation's last message as the date source.
     */
    private CallLogViewModel.CallLogItem callLogItem;
    /**
     * Null while no conversation exists for conversationId; refresh retries the lookup each time
     * it runs.
     */
    private Conversation conversation;

    private final ObservableField<String> muteLabel = new ObservableField<>();
    private final ObservableField<String> subtitle = new ObservableField<>();
    /**
     * leaveEnabled, footerVisibility, headerVisibility, actionsVisibility, muteVisibility and
     * muteEnabled keep the values given here; refresh does not write them.
     */
    private final ObservableField<Boolean> leaveEnabled = new ObservableField<>(true);
    private final ObservableField<String> dateLabel = new ObservableField<>();
    private final ObservableField<Integer> footerVisibility = new ObservableField<>(View.VISIBLE);
    private final ObservableField<Integer> toolbarColor = new ObservableField<>();
    private final ObservableField<Integer> contentVisibility = new ObservableField<>(View.VISIBLE);
    private final ObservableField<Integer> ownerVisibility = new ObservableField<>(View.GONE);
    private final ObservableField<Integer> headerVisibility = new ObservableField<>(View.VISIBLE);
    private final ObservableField<String> name = new ObservableField<>();
    private final ObservableField<String> blockLabel = new ObservableField<>();
    private final ObservableField<Integer> actionsVisibility = new ObservableField<>(View.VISIBLE);
    private final ObservableField<String> toolbarTitle = new ObservableField<>();
    private final ObservableField<String> leaveLabel = new ObservableField<>();
    private final ObservableField<Integer> leaveVisibility = new ObservableField<>(View.GONE);
    private final ObservableField<Integer> muteVisibility = new ObservableField<>(View.VISIBLE);
    private final ObservableField<Boolean> muteEnabled = new ObservableField<>(true);
    private final ObservableField<String> titleText = new ObservableField<>();
    /**
     * Carries the background colour resource, updated in refresh alongside the toolbar colour.
     */
    private final BackgroundObservable backgroundObservable = new BackgroundObservable();

    public NewConversationInfoViewModel(AbstractBaseApplication application, String conversationId, CallLogViewModel.CallLogItem callLogItem) {
        super(application);
        this.application = application;
        this.conversationId = conversationId;
        this.callLogItem = callLogItem;
        // Loaded before refresh so that refresh takes its rereading branch rather than the lookup
        // branch.
        this.conversation = Conversation.findById(application, conversationId);
        refresh();
    }

    public void setCallLogItem(CallLogViewModel.CallLogItem callLogItem) {
        this.callLogItem = callLogItem;
        refresh();
    }

    public CallLogViewModel.CallLogItem getCallLogItem() {
        return callLogItem;
    }

    public Conversation getConversation() {
        return conversation;
    }

    /**
     * Reads the conversation again and updates every bound value.
     */
    public void refresh() {
        // A missing conversation hides the content and leaves every other field at its last value;
        // a later refresh looks it up again.
        if (conversation == null) {
            conversation = Conversation.findById(application, conversationId);
            if (conversation == null) {
                contentVisibility.set(View.GONE);
                return;
            }
        } else {
            // An existing entity is reread so changes stored elsewhere show up.
            conversation.refresh();
        }
        String title = conversation.getTitle(application);
        boolean group = conversation.isGroup();
        name.set(title);
        titleText.set(title);
        toolbarTitle.set(title);
        subtitle.set(conversation.getPhoneNumber() != null ? conversation.getPhoneNumber().getNumber() : null);
        // A conversation muted with an end date reads as muted until that date, in the locale's
        // short date format. One muted forever or with no date reads just muted, and an unmuted
        // one shows the mute action.
        muteLabel.set(conversation.isMuted()
                ? (conversation.getMutedUntil() != null && !conversation.isMutedForever()
                ? application.getString(R.string.muted_until, DateFormat.getDateFormat(application).format(conversation.getMutedUntil()))
                : application.getString(R.string.muted))
                : application.getString(R.string.mute));
        blockLabel.set(application.getString(conversation.isBlocked() ? R.string.conversation_action_unblock : R.string.conversation_action_block));
        leaveLabel.set(application.getString(R.string.leave_this_group));
        // The leave and owner rows show only for group conversations.
        leaveVisibility.set(group ? View.VISIBLE : View.GONE);
        ownerVisibility.set(group ? View.VISIBLE : View.GONE);
        contentVisibility.set(View.VISIBLE);
        Message last = callLogItem != null ? callLogItem.getMessage() : conversation.getLastMessage();
        // A missing message or date clears the label.
        dateLabel.set(last != null && last.getDate() != null ? DateFormat.getDateFormat(application).format(last.getDate()) : null);
        toolbarColor.set(ColorSet.getDefault().getPrimaryColorRes());
        backgroundObservable.setBackgroundColorRes(ColorSet.getDefault().getPrimaryColorRes());
        // Every refresh also posts the primary colour resource on the event bus as an
        // IntValueHolder.
        AbstractBaseApplication.getEventBus().post(new ConversationInfoHolders.IntValueHolder(ColorSet.getDefault().getPrimaryColorRes()));
    }

    public void bindHeadView(HeadView headView) {
        String title = name.get();
        // The placeholder is the title's first character upper-cased, e.g. "team" gives "T". An
        // empty or null title gives an empty placeholder.
        headView.setPlaceholderText(TextUtils.isEmpty(title) ? "" : title.substring(0, 1).toUpperCase());
        headView.setPlaceHolderVisible(true);
    }

    /**
     * Does nothing without a loaded conversation. The steps run in order: store the title locally,
     * send it as a title setting, then reread everything into the bound fields.
     */
    public void updateConversationName(String conversationName) {
        if (conversation != null) {
            conversation.setTitle(conversationName);
            conversation.update();
            conversation.sendSetting(application, ConversationSettingsRequest.ConversationSetting.title, false, conversationName);
            refresh();
        }
    }

    public void onMuteClicked(View view) {
        // Each button posts a different holder class, so a bus subscriber tells the actions apart
        // by the event's type; ConversationHolder is the one for mute.
        AbstractBaseApplication.getEventBus().post(new ConversationInfoHolders.ConversationHolder(conversation));
    }

    public void onBlockClicked(View view) {
        AbstractBaseApplication.getEventBus().post(new ConversationInfoHolders.ConversationValue(conversation));
        // The labels are rebuilt right after posting, from whatever block state the conversation
        // has at that point.
        refresh();
    }

    public void onMembersClicked(View view) {
        AbstractBaseApplication.getEventBus().post(new ConversationInfoHolders.ConversationContainer(conversation));
    }

    public void onActionsClicked(View view) {
        AbstractBaseApplication.getEventBus().post(new ConversationInfoHolders.ConversationRef(conversation));
    }

    public void onDeleteClicked(View view) {
        AbstractBaseApplication.getEventBus().post(new ConversationInfoHolders.ConversationBox(conversation));
    }

    /**
     * Leaving a group removes the conversation, after the same confirmation as a deletion.
     */
    public void onLeaveClicked(View view) {
        onDeleteClicked(view);
    }

    public void onFooterClicked(View view) {
        // Groups go through onLeaveClicked and others straight to delete, but both post the same
        // delete holder. This method needs a loaded conversation.
        if (conversation.isGroup()) {
            onLeaveClicked(view);
        } else {
            onDeleteClicked(view);
        }
    }

    public ObservableField<String> getMuteLabel() { return muteLabel; }
    public ObservableField<String> getSubtitle() { return subtitle; }
    public ObservableField<Boolean> getLeaveEnabled() { return leaveEnabled; }
    public ObservableField<String> getDateLabel() { return dateLabel; }
    public ObservableField<Integer> getFooterVisibility() { return footerVisibility; }
    public ObservableField<Integer> getToolbarColor() { return toolbarColor; }
    public ObservableField<Integer> getContentVisibility() { return contentVisibility; }
    public ObservableField<Integer> getOwnerVisibility() { return ownerVisibility; }
    public ObservableField<Integer> getHeaderVisibility() { return headerVisibility; }
    public ObservableField<String> getName() { return name; }
    public ObservableField<String> getBlockLabel() { return blockLabel; }
    public ObservableField<Integer> getActionsVisibility() { return actionsVisibility; }
    public ObservableField<String> getToolbarTitle() { return toolbarTitle; }
    public ObservableField<String> getLeaveLabel() { return leaveLabel; }
    public ObservableField<Integer> getLeaveVisibility() { return leaveVisibility; }
    public ObservableField<Integer> getMuteVisibility() { return muteVisibility; }
    public ObservableField<Boolean> getMuteEnabled() { return muteEnabled; }
    public ObservableField<String> getTitleText() { return titleText; }

    public int getDrawableTint() {
        // Returns a colour value from getPrimaryColor, where toolbarColor holds the result of
        // getPrimaryColorRes.
        return ColorSet.getDefault().getPrimaryColor();
    }

    public BackgroundObservable getBackgroundObservable() {
        return backgroundObservable;
    }
}
