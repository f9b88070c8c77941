/*
 * Shows a chat screen for a ChatFragmentRequest. onCreate loads the request's conversation into a
 * ChatViewModel once. onCreateView builds the reversed message list, the attachment pager and the
 * composer from that state, and onResume places a requested call. The attachment pages and the
 * message list report through the event bus to the @Subscribe methods here, which turn each result
 * into text or an Attachment and pass it to send. send writes the message through the conversation
 * and inserts it as the newest row. The message adapter exists only when a conversation was found,
 * and every sending path checks for that conversation first.
 */
package com.renrofen.textme3.chat.view;

import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.sdk.model.contact.ContactsData;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.adapter.ChatPagerAdapter;
import com.renrofen.textme3.binding.ChatFragmentBinding;
import com.renrofen.textme3.chat.viewmodel.ChatViewModel;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.di.Injectable;
import com.renrofen.textme3.fragment.VoiceRecorderFragment;
import com.renrofen.textme3.fragment.attachment.AttachmentCameraFragment;
import com.renrofen.textme3.fragment.attachment.StickerTabsFragment;
import com.renrofen.textme3.model.ImageLoadResult;
import com.renrofen.textme3.model.LabeledText;
import com.renrofen.textme3.model.OutboundCallEvent;
import com.renrofen.textme3.widget.AbstractComposerSelector;
import com.squareup.otto.Subscribe;

/**
 * The chat screen: the conversation of its request (or a new one), its title in the toolbar and,
 * when the request asks for them, the attachment pages (photos, camera, stickers, voice, map) under
 * the composer. A request with auto call starts the call at once.
 */
public class ChatFragment extends BaseFragment implements Injectable {

    /**
     * Also passed as the call's origin in onResume.
     */
    public static final String TAG = "ChatFragment";

    /**
     * Number of pages given to the attachment pager.
     */
    private static final int PAGE_COUNT = 5;

    /**
     * Package-private so that ChatFragment_MembersInjector can set it; it must be set before
     * onCreate, which uses it.
     */
    ViewModelProvider.Factory viewModelFactory;
    ContactsData contact;

    /**
     * Set only by newInstance and not kept in arguments, so a fragment rebuilt by the system has
     * none and falls back to the view model's request or a new empty one.
     */
    private ChatFragmentRequest request;
    private ChatViewModel viewModel;
    private ChatFragmentBinding binding;
    private com.renrofen.textme3.adapter.message.MessageAdapter messages;

    public static ChatFragment newInstance(ChatFragmentRequest request) {
        ChatFragment fragment = new ChatFragment();
        fragment.request = request;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment and survives configuration changes; the check
        // below loads only when it has no request yet, so a rotation does not reload.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(ChatViewModel.class);
        if (viewModel.getRequest() == null) {
            // A missing request becomes an empty one, which means a new conversation.
            viewModel.load(getActivity(), request != null ? request : new ChatFragmentRequest());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ChatFragmentBinding.inflate(inflater);
        binding.setViewModel(viewModel);
        if (viewModel.getConversation() != null) {
            binding.toolbar.setTitle(viewModel.getConversation().getTitle(getActivity()));
        }
        // The conversation's latest messages, newest at the bottom: the list's first row is the
        // newest, the one that shows its state. The list's size is the screen's, not its rows': a
        // measure of its rows alone (the layout's first pass) would lay them out again from the top
        android.support.v7.widget.LinearLayoutManager layoutManager = new android.support.v7.widget.LinearLayoutManager(getActivity()) {
            @Override
            public boolean isAutoMeasureEnabled() {
                return false;
            }
        };
        layoutManager.setReverseLayout(true);
        binding.recyclerView.setLayoutManager(layoutManager);
        // Without a conversation no adapter is created and messages stays null; the subscribers
        // check for this.
        if (viewModel.getConversation() != null) {
            messages = new com.renrofen.textme3.adapter.message.MessageAdapter(getActivity(),
                    viewModel.getConversation().getLastMessages(getActivity(), 50), viewModel.getConversation());
            messages.setColorSet(viewModel.getConversation().getColorSet());
            binding.recyclerView.setAdapter(messages);
        }
        binding.fastScroller.setRecyclerView(binding.recyclerView);
        // The pages are child fragments of this one, so they are removed with it.
        ChatPagerAdapter pagerAdapter = new ChatPagerAdapter(this, getChildFragmentManager());
        pagerAdapter.setPageCount(PAGE_COUNT);
        binding.viewPager.setAdapter(pagerAdapter);
        // The attachment pages show under the composer only when the request asks for them
        binding.viewPager.setVisibility(viewModel.getRequest().isAttachmentPages() ? View.VISIBLE : View.GONE);
        // The composer holds the request's pending text and attachment; its action sends what is typed
        binding.composerSelectorSmartphone.setMessage(viewModel.getRequest().getPendingMessage());
        if (viewModel.getRequest().getPendingAttachment() != null) {
            binding.composerSelectorSmartphone.attachFile(viewModel.getRequest().getPendingAttachment());
        }
        binding.composerSelectorSmartphone.setListener(new AbstractComposerSelector.OnComposerActionListener() {
            @Override
            public void onAction() {
                String text = binding.composerSelectorSmartphone.messageInput.getText().toString();
                // Blank or whitespace-only text is not sent, but non-blank text is sent untrimmed.
                if (viewModel.getConversation() != null && !TextUtils.isEmpty(text.trim())) {
                    send(text, null);
                    // The composer is cleared only after a send.
                    binding.composerSelectorSmartphone.setMessage("");
                }
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        ChatFragmentRequest current = viewModel.getRequest();
        // Needs a loaded conversation; without one, the auto call flag stays set.
        if (current != null && current.isAutoCall() && viewModel.getConversation() != null) {
            // Once only: the request no longer asks for the call.
            current.setAutoCall(false);
            TextMeUp.getEventBus().post(new OutboundCallEvent(viewModel.getConversation()).setOriginFromFragment(TAG));
        }
    }

    /**
     * A tapped row of this chat's list acts on its message: a failed one offers to be resent.
     */
    @Subscribe
    public void onMessageClicked(com.renrofen.textme3.model.AttachmentClickHandler click) {
        // The bus delivers clicks from every list, so only rows whose anchor sits directly in this
        // list are handled; the position indexes the adapter's messages.
        if (messages != null && click.getAnchorView().getParent() == binding.recyclerView) {
            click.setMessage(messages.getMessages().get(click.getPosition())).execute(getActivity());
        }
    }

    /**
     * A message's sending ended: its row shows its new state.
     */
    @Subscribe
    public void onMessageSent(com.renrofen.textme3.event.MessageSentEvent sent) {
        // Only sends that belong to this conversation update a row.
        if (messages != null && viewModel.getConversation().getId().equals(sent.getMessage().getConversationId())) {
            messages.updateMessage(sent.getMessage());
        }
    }

    /**
     * A photo taken on the camera page is sent in this chat's conversation.
     */
    @Subscribe
    public void onPhotoTaken(ImageLoadResult result) {
        if (viewModel.getConversation() != null && result.getPath() != null) {
            Attachment attachment = new Attachment();
            attachment.setType("image");
            // The attachment's name is the last segment of the photo's path, for example
            // "IMG_1.jpg" from a full path.
            attachment.setFileName(new java.io.File(result.getPath()).getName());
            attachment.setLocalPath(result.getPath());
            // Until it is uploaded, an attachment's URL is the name its upload URL is asked for
            attachment.setUrl(attachment.getFileName());
            attachment.setMimeType("image/jpeg");
            send("", attachment);
        }
    }

    /**
     * A sticker tapped on the sticker page is sent in this chat's conversation under its id; its
     * file is the sticker's own, downloaded from the sticker's URL.
     */
    @Subscribe
    public void onStickerPicked(com.renrofen.textme3.model.TextHolder2 picked) {
        // Looks the sticker up by the picked text as its id; a sticker that is not found sends
        // nothing.
        com.renrofen.textme3.database.gen.Sticker sticker = com.renrofen.textme3.database.DatabaseManager.getInstance(getActivity()).getStickersDao().queryBuilder()
                .where(com.renrofen.textme3.database.gen.StickersDao.Properties.StickerId.eq(picked.getText())).unique();
        if (viewModel.getConversation() != null && sticker != null) {
            Attachment attachment = new Attachment();
            attachment.setType("sticker");
            attachment.setRemoteId(sticker.getStickerId());
            attachment.setName(sticker.getStickerId());
            attachment.setUrl(com.renrofen.sdk.api.network.ApiClientFactory.getBaseUrl(getActivity()) + "/api/attachment/download/sticker_" + sticker.getStickerId() + "/");
            attachment.setLocalPath(sticker.getFilePath(getActivity()));
            // The sticker already exists on the server, so it is marked uploaded and needsUpload
            // returns false for it.
            attachment.setUploadState(Attachment.UPLOADED);
            send("", attachment);
        }
    }

    /**
     * The place picked on the map page is sent in this chat's conversation as a maps link, the
     * form the message list shows as a location.
     */
    @Subscribe
    public void onLocationPicked(LatLng position) {
        if (viewModel.getConversation() != null) {
            // The coordinates are joined by a comma, for example 48.85 and 2.35 give
            // "q=48.85,2.35"; Attachment.isLocationText recognises this prefix.
            send("http://maps.google.com/maps?q=" + position.latitude + "," + position.longitude, null);
        }
    }

    /**
     * A voice note recorded on the voice page is sent in this chat's conversation as a sound. The
     * recorder labels its recording with the file's name, and its text is the file's path.
     */
    @Subscribe
    public void onVoiceRecorded(LabeledText recording) {
        if (viewModel.getConversation() != null) {
            Attachment attachment = new Attachment();
            attachment.setType("audio");
            attachment.setFileName(recording.getLabel());
            attachment.setLocalPath(recording.getText());
            attachment.setUrl(attachment.getFileName());
            // The recorder's files are sent as audio/mp4.
            attachment.setMimeType("audio/mp4");
            send("", attachment);
        }
    }

    /** Sends in this chat's conversation and shows the message as the newest row, in view. */
    private void send(String text, Attachment attachment) {
        messages.insertMessage(viewModel.getConversation().sendMessage(getActivity(), text, attachment), false);
        // Position 0 is the bottom row in the reversed layout, so this brings the new message into
        // view.
        binding.recyclerView.scrollToPosition(0);
    }

    public Fragment getFirstPageFragment() {
        // Each call makes a new page fragment.
        return AttachmentCameraFragment.newInstance();
    }

    public Fragment getThirdPageFragment() {
        return StickerTabsFragment.newInstance();
    }

    public Fragment getFourthPageFragment() {
        return new VoiceRecorderFragment();
    }

    /**
     * The map page (a Kotlin screen), made by name.
     */
    public Fragment getFifthPageFragment() {
        // The class is resolved by name at run time with no arguments, so renaming it fails only
        // when the page is built.
        return Fragment.instantiate(getContext(), "com.renrofen.textme3.fragment.MapFragment");
    }
}
