/*
 * Lists the user's conversations from the local database in a RecyclerView, with an empty-state
 * view, and reacts to bus events that delete, mark read, pin or reload them. Every change ends in
 * refresh, which builds a new lazy query and a new adapter and then releases the old ones. Button
 * taps go to two optional host listeners; the compose button falls back to a bus event when the
 * tablet listener is absent. Opening a conversation is handed to the parent fragment, and the
 * parent's type decides how the conversation appears.
 */
package com.renrofen.textme3.fragment.drawerFragments.inbox;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.action.pending.ActionPendingFragment;
import com.renrofen.textme3.adapter.inbox.InboxAdapter;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.ConversationDao;
import com.renrofen.textme3.fragment.ConversationFragment;
import com.renrofen.textme3.fragment.MainToolbarContainerFragment;
import com.renrofen.textme3.fragment.listener.InboxListener;
import com.renrofen.textme3.model.conversation.ConversationViewState;

import de.greenrobot.dao.query.LazyList;

/**
 * The inbox: the user's conversations, newest first. A tapped conversation opens; the dial pad,
 * compose and invite buttons go to the listeners of the host.
 */
public class InboxFragment extends BaseFragment {

    public static final String TAG = InboxFragment.class.getSimpleName();

    /**
     * What the tablet host does for the inbox.
     */
    public interface InboxFragmentListener {
        void onInviteRequested();

        void onComposerEvent(com.renrofen.textme3.event.ComposerEvent event);

        void onComposeRequested();
    }

    /**
     * Set through setListener. While it is null, the dial pad button and the dial pad and refer
     * actions do nothing.
     */
    InboxListener inboxListener;
    /**
     * Only InboxFragment2 sets this. While it is null, the compose button posts a
     * FloatingActionButtonEvent on TextMeUp.getBus(), and the compose and invite actions are
     * dropped.
     */
    InboxFragmentListener inboxFragmentListener;

    private RecyclerView recyclerView;
    private View emptyView;
    private InboxAdapter adapter;
    /**
     * A greenDAO lazy list backing the adapter. Every replacement and the view teardown close the
     * list they drop, so at most one stays open.
     */
    private LazyList<Conversation> conversations;

    public static InboxFragment newInstance() {
        return new InboxFragment();
    }

    public InboxFragment setListener(InboxListener listener) {
        this.inboxListener = listener;
        return this;
    }

    /**
     * The screen's bus, which BaseFragment registers it on while it is started.
     */
    @Override
    public com.renrofen.sdk.base.fragment.declaration.FragmentDeclaration createLayoutConfig(@android.support.annotation.NonNull com.renrofen.sdk.util.device.screen.ScreenUtils.DeviceOrientation orientation) {
        // Only the event bus is listed, so the @Subscribe methods below hear nothing posted on the
        // other buses, such as the one the compose fallback uses.
        return new com.renrofen.sdk.base.fragment.config.FragmentBuilder().setBuses(new com.squareup.otto.Bus[]{TextMeUp.getEventBus()});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inbox, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyView = view.findViewById(R.id.emptyView);
        view.findViewById(R.id.menu_dialer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inboxListener != null) {
                    inboxListener.onDialpadRequested();
                }
            }
        });
        view.findViewById(R.id.floating_action_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inboxFragmentListener != null) {
                    inboxFragmentListener.onComposeRequested();
                } else {
                    TextMeUp.getBus().post(new com.renrofen.sdk.event.ui.FloatingActionButtonEvent());
                }
            }
        });
        return view;
    }

    /** The list is read again and its ad slot asks for its ad while the inbox shows. */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
        // The adapter is still null if refresh returned early because no activity was attached.
        if (adapter != null) {
            adapter.resume();
        }
    }

    /** Shown again when a screen over it closes (a conversation started from the compose screen): read again. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onPause() {
        // The adapter is paused before super.onPause, the reverse of onResume, which resumes it
        // after super.onResume.
        if (adapter != null) {
            adapter.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The adapter and list are released together with the view. A later onCreateView followed
        // by onResume builds them again through refresh.
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
        if (conversations != null) {
            conversations.close();
            conversations = null;
        }
        super.onDestroyView();
    }

    /**
     * Reloads the conversations from the database.
     */
    public void refresh() {
        // Bus events and onHiddenChanged can call this before the view exists or with no activity
        // attached; the guard turns those calls into no-ops.
        if (recyclerView == null || getActivity() == null) {
            return;
        }
        // The old list stays open until the new adapter is bound, so the RecyclerView is never
        // left on a closed list in between.
        LazyList<Conversation> previous = conversations;
        // Descending LastMessageId puts a conversation whose last message id is 120 above one
        // whose last message id is 95.
        conversations = DatabaseManager.getInstance(getActivity()).getConversationDao().queryBuilder()
                .orderDesc(ConversationDao.Properties.LastMessageId)
                .listLazy();
        if (adapter != null) {
            // The old adapter is paused and destroyed rather than reused, because each adapter is
            // built on a single list.
            adapter.pause();
            adapter.destroy();
        }
        adapter = new InboxAdapter(getActivity(), conversations, null);
        recyclerView.setAdapter(adapter);
        // A refresh from a bus event while the fragment is paused leaves the new adapter paused;
        // onResume resumes it later.
        if (isResumed()) {
            adapter.resume();
        }
        if (previous != null) {
            previous.close();
        }
        // RecyclerView has no setEmptyView, so the empty view is toggled here from the new list's
        // size.
        emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The user's numbers changed: their conversations are read again.
     */
    public void reloadPhoneNumbers() {
        refresh();
    }

    /**
     * A sync stored conversations: the list is read again.
     */
    @Subscribe
    public void onReloadConversations(com.renrofen.textme3.model.ReloadConversationsEvent event) {
        refresh();
    }

    /**
     * Deleted from the long-press sheet: hidden on the server, removed here.
     */
    @Subscribe
    public void onDeleteConversation(com.renrofen.textme3.model.conversation.DeleteConversationEvent event) {
        Conversation conversation = event.getConversation();
        // Without a server-side id no hide request is sent; the local delete below runs in either
        // case.
        if (conversation.getConversationId() != null) {
            // The hide request's answer goes to the call bus, so this fragment does not wait for
            // it before deleting locally.
            com.renrofen.textme3.api.conversation.ApiRequests.dispatch(new com.renrofen.textme3.api.request.ConversationSettingsRequest(getActivity(), TextMeUp.getCallBus())
                    .setConversationId(conversation.getConversationId())
                    .setSetting(com.renrofen.textme3.api.request.ConversationSettingsRequest.ConversationSetting.hidden)
                    .setEnabled(true));
        }
        conversation.delete(getActivity());
        refresh();
    }

    /**
     * Marked read from the long-press sheet: here and on the server.
     */
    @Subscribe
    public void onMarkConversationAsRead(com.renrofen.textme3.model.conversation.MarkConversationAsReadEvent event) {
        Conversation conversation = event.getConversation();
        // Every message returned by getUnreadMessages is set to READ in one call, and the list is
        // then rebuilt to show the change.
        conversation.updateMessages(getActivity(), conversation.getUnreadMessages(getActivity()), com.renrofen.textme3.database.gen.Message.Status.READ, 0, -1);
        refresh();
    }

    @Subscribe
    public void onTogglePinConversation(com.renrofen.textme3.model.conversation.TogglePinConversationEvent event) {
        // The new value is the negation of the current one, so two toggle events for the same
        // conversation cancel each other out.
        event.getConversation().setPinned(getActivity(), !event.getConversation().isPinned());
        refresh();
    }

    @Subscribe
    public void onConversationSelected(ConversationViewState state) {
        // A view state with no conversation is ignored.
        if (state.getConversation() != null) {
            openConversation(state.getConversation().getConversationId());
        }
    }

    public void openConversation(String conversationId) {
        openConversationWithDraft(conversationId, null);
    }

    /**
     * The smartphone container opens it over the inbox; the tablet shows it beside the inbox.
     */
    public void openConversationWithDraft(String conversationId, String text) {
        Fragment parent = getParentFragment();
        // Any other non-null parent gets a tablet ConversationFragment in its own
        // fragment_container, on its own back stack so back removes it. With no parent, nothing
        // opens.
        if (parent instanceof MainToolbarContainerFragment) {
            ((MainToolbarContainerFragment) parent).openConversationWithDraft(conversationId, text);
        } else if (parent != null) {
            parent.getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, ConversationFragment.newInstance(conversationId).asTablet().setDraftText(text), ConversationFragment.TAG)
                    .addToBackStack(ConversationFragment.TAG)
                    .commit();
        }
    }

    /**
     * Carries out an inbox action of a deep link or notification once: inbox_compose,
     * inbox_invite, inbox_dialpad or inbox_refer.
     */
    public void handleAction(ActionPendingFragment action) {
        // The action is marked handled before dispatch. An action whose listener is missing, or
        // whose string matches no case, is therefore still consumed and never retried.
        if (action.isHandled()) {
            return;
        }
        action.setHandled(true);
        switch (action.getAction()) {
            case "inbox_compose":
                if (inboxFragmentListener != null) {
                    inboxFragmentListener.onComposeRequested();
                }
                break;
            case "inbox_invite":
                if (inboxFragmentListener != null) {
                    inboxFragmentListener.onInviteRequested();
                }
                break;
            case "inbox_dialpad":
                if (inboxListener != null) {
                    inboxListener.onDialpadRequested();
                }
                break;
            case "inbox_refer":
                if (inboxListener != null) {
                    inboxListener.onReferRequested();
                }
                break;
        }
    }

    /**
     * The inbox is the root screen: the press is left to the host.
     */
    public boolean onBackPressed() {
        return false;
    }
}
