/*
 * Declares the typed view fields and the NewConversationInfoViewModel variable for a
 * conversation-info layout. The layout has header, owner, info, media and footer cards, plus two
 * RecyclerViews, text views, layouts and four action buttons. A subclass resolves each view and
 * passes it to the protected constructor, which stores every one in a final public field, and it
 * must implement setViewModel. No static inflate helper is declared here.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrofen.sdk.widget.HeadView;
import com.renrofen.textme3.fragment.conversationinfo.NewConversationInfoViewModel;

public abstract class ConversationInfoFragmentBinding extends ViewDataBinding {

    // variables
    protected NewConversationInfoViewModel mViewModel;

    // views
    @NonNull
    public final CardView ownerCard;

    @NonNull
    public final RecyclerView participantsList;

    @NonNull
    public final CardView headerCard;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final HeadView headView;

    @NonNull
    public final LinearLayout actionsLayout;

    @NonNull
    public final CardView infoCard;

    @NonNull
    public final LinearLayout buttonsLayout;

    /**
     * The block, mute, delete and leave buttons are only exposed as fields here. No listener is
     * attached to them in this class, so whoever holds the binding wires them.
     */
    @NonNull
    public final Button blockButton;

    @NonNull
    public final Button muteButton;

    @NonNull
    public final Button deleteButton;

    @NonNull
    public final Button leaveButton;

    @NonNull
    public final CardView mediaCard;

    @NonNull
    public final TextView countText;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final CardView footerCard;

    @NonNull
    public final RecyclerView mediaList;

    @NonNull
    public final LinearLayout tagsLayout;

    @NonNull
    public final LinearLayout membersLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final LinearLayout footerLayout;

    /**
     * Arguments are assigned by position, and many share a type: five CardViews, five
     * LinearLayouts, four TextViews, four Buttons and two RecyclerViews. A subclass that swaps two
     * of them still compiles but binds the wrong views.
     */
    protected ConversationInfoFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CardView ownerCard
        , RecyclerView participantsList
        , CardView headerCard
        , TextView nameText
        , TextView subtitleText
        , HeadView headView
        , LinearLayout actionsLayout
        , CardView infoCard
        , LinearLayout buttonsLayout
        , Button blockButton
        , Button muteButton
        , Button deleteButton
        , Button leaveButton
        , CardView mediaCard
        , TextView countText
        , TextView dateText
        , ConstraintLayout contentLayout
        , CardView footerCard
        , RecyclerView mediaList
        , LinearLayout tagsLayout
        , LinearLayout membersLayout
        , Toolbar toolbar
        , LinearLayout footerLayout
    ) {
        // _localFieldCount tells ViewDataBinding how many observable slots the subclass will
        // register.
        super(_bindingComponent, _root, _localFieldCount);
        this.ownerCard = ownerCard;
        this.participantsList = participantsList;
        this.headerCard = headerCard;
        this.nameText = nameText;
        this.subtitleText = subtitleText;
        this.headView = headView;
        this.actionsLayout = actionsLayout;
        this.infoCard = infoCard;
        this.buttonsLayout = buttonsLayout;
        this.blockButton = blockButton;
        this.muteButton = muteButton;
        this.deleteButton = deleteButton;
        this.leaveButton = leaveButton;
        this.mediaCard = mediaCard;
        this.countText = countText;
        this.dateText = dateText;
        this.contentLayout = contentLayout;
        this.footerCard = footerCard;
        this.mediaList = mediaList;
        this.tagsLayout = tagsLayout;
        this.membersLayout = membersLayout;
        this.toolbar = toolbar;
        this.footerLayout = footerLayout;
    }
    public abstract void setViewModel(@Nullable NewConversationInfoViewModel viewModel);

}
