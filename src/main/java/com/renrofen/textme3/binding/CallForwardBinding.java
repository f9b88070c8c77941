/*
 * Keeps a call-forward screen in step with a CallForwardModel and a CallForwardViewModel: model
 * values flow into views, and view clicks and switch changes flow out to view-model methods.
 * Setters and observable change callbacks only OR bits into mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the object lock, calls only the model
 * getters whose bits are set, and writes only the views they feed. The included status layout
 * (statusBinding) is invalidated, checked for pending work and executed together with this
 * binding. The listener wrappers are created once, reused on each rebind and re-pointed at the
 * current view model.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.Converters;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.widget.NumpadLayout;
import com.renrofen.sdk.widget.PhoneComposerTextView;
import com.renrofen.textme3.R;
import com.renrofen.textme3.callforward.binding.BindingAdapters;
import com.renrofen.textme3.callforward.model.CallForwardModel;
import com.renrofen.textme3.callforward.viewmodel.CallForwardViewModel;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;

import de.hdodenhof.circleimageview.CircleImageView;

public class CallForwardBinding extends CallForwardFragmentBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(35);
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Listener wrappers are created lazily in executeBindings and kept, so a rebind only swaps the
     * view model they point at.
     */
    private BuyPremiumClickListener mBuyPremiumListener;
    private MainClickListener mMainClickListener;
    private SaveClickListener mSaveClickListener;
    private DeleteClickListener mDeleteListener;
    private BackClickListener mBackListener;
    private CheckedChangeListener mCheckedChangeListener;
    /**
     * Starts with all bits set, but the constructor's invalidateAll replaces it with the single
     * full-refresh bit.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final ConstraintLayout mboundView18;
    @NonNull
    private final ConstraintLayout mboundView2;
    @NonNull
    private final Button mboundView21;

    static {
        // The tml_big_list layout is included under slot 1 (mboundView1) and its binding is stored
        // in slot 24, which the constructor hands to the parent as the BigListBinding.
        sIncludes.setIncludes(1, new String[]{"tml_big_list"}, new int[]{24}, new int[]{R.layout.tml_big_list});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_container, 23);
        sViewsWithIds.put(R.id.imageView3, 25);
        sViewsWithIds.put(R.id.textView3, 26);
        sViewsWithIds.put(R.id.textView4, 27);
        sViewsWithIds.put(R.id.textView5, 28);
        sViewsWithIds.put(R.id.divider1, 29);
        sViewsWithIds.put(R.id.textView7, 30);
        sViewsWithIds.put(R.id.textView13, 31);
        sViewsWithIds.put(R.id.divider3, 32);
        sViewsWithIds.put(R.id.cardView, 33);
        sViewsWithIds.put(R.id.imageView4, 34);
    }

    public CallForwardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills a 35-entry array indexed by slot; every
        // later lookup goes through that array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }

    private CallForwardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 3 is the number of observed local fields: 0 is the model, 1 the included
        // binding and 2 the store response, matching the cases in onFieldChange. Array indices
        // must follow the parent constructor's parameter order, or the casts fail with
        // ClassCastException at construction.
        super(bindingComponent, root, 3, (Button) bindings[13], (CardView) bindings[14], (CardView) bindings[33], (ImageButton) bindings[17], (CircleImageView) bindings[15], (TextView) bindings[16], (TextView) bindings[8], (ImageButton) bindings[9], (CircleImageView) bindings[7], (View) bindings[29], (View) bindings[11], (View) bindings[32], (CardView) bindings[5], (TextView) bindings[12], (TextView) bindings[4], (RelativeLayout) bindings[6], (ImageView) bindings[25], (ImageView) bindings[34], (BigListBinding) bindings[24], (NumpadLayout) bindings[22], (PhoneComposerTextView) bindings[10], (Switch) bindings[3], (TextView) bindings[19], (TextView) bindings[20], (TextView) bindings[31], (TextView) bindings[26], (TextView) bindings[27], (TextView) bindings[28], (TextView) bindings[30], (View) bindings[23]);
        // mapBindings has already read these tags to fill the array, so each bound view's tag is
        // cleared once mapping is done.
        this.callForwardButton.setTag((Object) null);
        this.primaryCard.setTag((Object) null);
        this.primaryImageButton.setTag((Object) null);
        // The avatar tags are reset through safedkCircleImageViewSetTag, which leaves the tag
        // untouched when its enable check fails.
        safedkCircleImageViewSetTag(this.avatarImage, null);
        this.titleText.setTag((Object) null);
        this.subtitleText.setTag((Object) null);
        this.secondaryImageButton.setTag((Object) null);
        safedkCircleImageViewSetTag(this.secondaryAvatarImage, null);
        this.secondDivider.setTag((Object) null);
        this.headerCard.setTag((Object) null);
        this.headerText.setTag((Object) null);
        this.headerSubtitleText.setTag((Object) null);
        this.numpadContainer.setTag((Object) null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag((Object) null);
        this.mboundView18 = (ConstraintLayout) bindings[18];
        this.mboundView18.setTag((Object) null);
        this.mboundView2 = (ConstraintLayout) bindings[2];
        this.mboundView2.setTag((Object) null);
        this.mboundView21 = (Button) bindings[21];
        this.mboundView21.setTag((Object) null);
        this.numpad.setTag((Object) null);
        this.composerText.setTag((Object) null);
        this.forwardSwitch.setTag((Object) null);
        this.descriptionText.setTag((Object) null);
        this.footerText.setTag((Object) null);
        // setRootTag stores this binding on the root view so DataBindingUtil.getBinding can find
        // it later.
        setRootTag(root);
        // Must come last: it schedules a rebind that reads every field assigned above.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 33554432 is 1 << 25, a bit that every mask in executeBindings includes, so the next
            // pass recomputes and writes every view. It replaces any pending bits instead of
            // adding to them.
            this.mDirtyFlags = 33554432;
        }
        // The included status layout is invalidated too, so its views refresh in the same pass.
        this.statusBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work exists if this binding has any dirty bit or the included status binding
        // still has its own.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.statusBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 29 and 32 are the binding-resource ids of the two layout variables. Any other id returns
        // false so the caller knows this layout has no such variable. A value of the wrong type
        // fails the cast with ClassCastException.
        switch (variableId) {
            case 29:
                setCallForwardViewModel((CallForwardViewModel) variable);
                return true;
            case 32:
                setCallForwardModel((CallForwardModel) variable);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void setCallForwardModel(@Nullable CallForwardModel CallForwardModel) {
        // Observes the new model as local field 0, replacing the old observation, so later
        // property changes reach onChangeModel. Bit 1 is part of every model mask, so the next
        // pass re-reads all model values.
        updateRegistration(0, CallForwardModel);
        this.callForwardModel = CallForwardModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    @Override
    public void setCallForwardViewModel(@Nullable CallForwardViewModel CallForwardViewModel) {
        // The view model is not observed. Only assigning it sets bit 8, which re-points the
        // listener wrappers and rewires the views on the next pass.
        this.callForwardViewModel = CallForwardViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeModel((CallForwardModel) object, fieldId);
            case 1:
                return onChangeIncludedBinding((BigListBinding) object, fieldId);
            case 2:
                return onChangePurchaseState((StoreLayoutResponse) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Maps each model property id to the dirty bits of the views that read it. Id 0 (the whole
     * object changed) sets bit 1, which every model mask contains. For example, id 11 sets 144 =
     * 16 | 128, which refreshes both the buy-premium layout visibility (mask 0x2000011) and the
     * switch's enabled state (mask 0x2000081).
     */
    private boolean onChangeModel(CallForwardModel Model, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 11) {
            synchronized (this) {
                this.mDirtyFlags |= 144;
            }
            return true;
        } else if (fieldId == 10) {
            synchronized (this) {
                // Id 10 shares bit 4 with onChangePurchaseState, so both make the next pass
                // re-read the store response, re-register it and hand it to the status binding.
                this.mDirtyFlags |= 4;
            }
            return true;
        } else if (fieldId == 14) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        } else if (fieldId == 33) {
            synchronized (this) {
                this.mDirtyFlags |= 64;
            }
            return true;
        } else if (fieldId == 3) {
            synchronized (this) {
                this.mDirtyFlags |= 256;
            }
            return true;
        } else if (fieldId == 9) {
            synchronized (this) {
                this.mDirtyFlags |= 512;
            }
            return true;
        } else if (fieldId == 24) {
            synchronized (this) {
                this.mDirtyFlags |= 1024;
            }
            return true;
        } else if (fieldId == 1) {
            synchronized (this) {
                this.mDirtyFlags |= 2048;
            }
            return true;
        } else if (fieldId == 34) {
            synchronized (this) {
                this.mDirtyFlags |= 4096;
            }
            return true;
        } else if (fieldId == 23) {
            synchronized (this) {
                this.mDirtyFlags |= 8192;
            }
            return true;
        } else if (fieldId == 19) {
            synchronized (this) {
                this.mDirtyFlags |= 16384;
            }
            return true;
        } else if (fieldId == 20) {
            synchronized (this) {
                this.mDirtyFlags |= 32768;
            }
            return true;
        } else if (fieldId == 30) {
            synchronized (this) {
                this.mDirtyFlags |= 65536;
            }
            return true;
        } else if (fieldId == 21) {
            synchronized (this) {
                this.mDirtyFlags |= 131072;
            }
            return true;
        } else if (fieldId == 8) {
            synchronized (this) {
                this.mDirtyFlags |= 262144;
            }
            return true;
        } else if (fieldId == 2) {
            synchronized (this) {
                this.mDirtyFlags |= 524288;
            }
            return true;
        } else if (fieldId == 5) {
            synchronized (this) {
                this.mDirtyFlags |= 1048576;
            }
            return true;
        } else if (fieldId == 22) {
            synchronized (this) {
                this.mDirtyFlags |= 2097152;
            }
            return true;
        } else if (fieldId == 13) {
            synchronized (this) {
                this.mDirtyFlags |= 4194304;
            }
            return true;
        } else if (fieldId == 7) {
            synchronized (this) {
                this.mDirtyFlags |= 8388608;
            }
            return true;
        } else if (fieldId != 18) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 16777216;
            }
            return true;
        }
    }

    /**
     * Only a whole-object change of the included list binding (field id 0) is recorded; other
     * property ids return false.
     */
    private boolean onChangeIncludedBinding(BigListBinding IncludedBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    /**
     * The store response is observed as local field 2 through updateRegistration in
     * executeBindings. Only its whole-object change is recorded, as bit 4.
     */
    private boolean onChangePurchaseState(StoreLayoutResponse PurchaseState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and clearing under the lock means a change that arrives during this pass sets
        // fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        float contentAlpha = 0.0F;
        CallForwardModel model = this.callForwardModel;
        CallForwardViewModel viewModel = this.callForwardViewModel;
        int dividerColor = 0;
        boolean phoneNumberMissing;
        String subtitle;
        StoreLayoutResponse storeLayoutResponse;
        int primaryCardVisibility;
        int buyPremiumVisibility;
        int headerSubtitleVisibility;
        boolean callForwardEnabled;
        String buttonText;
        Spanned description;
        String footerText;
        int secondaryLayoutVisibility;
        boolean buttonEnabled;
        int phoneNumberTextColor;
        boolean premium;
        int buttonTextColor;
        Drawable buttonBackground;
        String title;
        int headerTextVisibility;
        String headerTitle;
        String phoneNumber;
        int avatarResource;
        int numpadVisibility;
        // 0x3fffff5 covers bit 0, bit 2 and bits 4 to 25, which are all the model-derived bits.
        // When none is set, the else branch fills defaults that are never written, because every
        // write below is guarded by a mask inside this one.
        if ((dirtyFlags & 0x3fffff5L) != 0L) {
            // Example: alpha is read only when bit 0, bit 5 (32) or bit 25 is set and a model
            // exists. With a null model it stays 0.0F, so mboundView2 is drawn fully transparent.
            if ((dirtyFlags & 0x2000021L) != 0L && model != null) {
                contentAlpha = model.getContentAlpha();
            }
            int modelDividerColor;
            if ((dirtyFlags & 0x2002001L) != 0L && model != null) {
                modelDividerColor = model.getDividerColor();
            } else {
                modelDividerColor = 0;
            }
            long callForwardEnabledFlags = dirtyFlags & 0x2000041L;
            if (callForwardEnabledFlags != 0L) {
                // With no model, forwarding counts as off, which later unchecks the switch and
                // hides the header subtitle.
                if (model != null) {
                    callForwardEnabled = model.isCallForwardEnabled();
                } else {
                    callForwardEnabled = false;
                }
                if (callForwardEnabledFlags != 0L) {
                    dirtyFlags |= callForwardEnabled ? 137438953472L : 68719476736L;
                }
                if (callForwardEnabled) {
                    // 0 is View.VISIBLE and 8 is View.GONE. The header subtitle shows only while
                    // forwarding is enabled.
                    headerSubtitleVisibility = 0;
                } else {
                    headerSubtitleVisibility = 8;
                }
            } else {
                headerSubtitleVisibility = 0;
                callForwardEnabled = false;
            }
            long headerTextVisibleFlags = dirtyFlags & 0x2008001L;
            if (headerTextVisibleFlags != 0L) {
                boolean headerTextVisible;
                if (model != null) {
                    headerTextVisible = model.isHeaderTextVisible();
                } else {
                    headerTextVisible = false;
                }
                if (headerTextVisibleFlags != 0L) {
                    dirtyFlags |= headerTextVisible ? 134217728L : 67108864L;
                }
                // The header text is hidden unless the model reports it visible, including when
                // there is no model.
                if (!headerTextVisible) {
                    headerTextVisibility = 8;
                } else {
                    headerTextVisibility = 0;
                }
            } else {
                headerTextVisibility = 0;
            }
            if ((dirtyFlags & 0x2000401L) != 0L && model != null) {
                // The same resource feeds both avatar views further down.
                avatarResource = model.getAvatarResource();
            } else {
                avatarResource = 0;
            }
            if ((dirtyFlags & 0x2020001L) != 0L && model != null) {
                buttonText = model.getButtonText();
            } else {
                buttonText = null;
            }
            if ((dirtyFlags & 0x2800001L) != 0L && model != null) {
                // Without a model the description stays null and the text view is cleared.
                description = Html.fromHtml(model.getDescriptionHtml());
            } else {
                description = null;
            }
            if ((dirtyFlags & 0x3000001L) != 0L && model != null) {
                footerText = model.getFooterText();
            } else {
                footerText = null;
            }
            long secondaryLayoutFlags = dirtyFlags & 0x2400001L;
            if (secondaryLayoutFlags != 0L) {
                boolean secondaryLayoutVisible;
                if (model != null) {
                    secondaryLayoutVisible = model.isSecondaryLayoutVisible();
                } else {
                    secondaryLayoutVisible = false;
                }
                if (secondaryLayoutFlags != 0L) {
                    dirtyFlags |= secondaryLayoutVisible ? 2147483648L : 1073741824L;
                }
                if (!secondaryLayoutVisible) {
                    // The secondary layout (mboundView18) is gone unless the model asks for it.
                    secondaryLayoutVisibility = 8;
                } else {
                    secondaryLayoutVisibility = 0;
                }
            } else {
                secondaryLayoutVisibility = 0;
            }
            // A missing model leaves the call-forward button disabled.
            if ((dirtyFlags & 0x2010001L) != 0L && model != null) {
                buttonEnabled = model.isButtonEnabled();
            } else {
                buttonEnabled = false;
            }
            if ((dirtyFlags & 0x2001001L) != 0L && model != null) {
                phoneNumberTextColor = model.getPhoneNumberTextColor();
            } else {
                phoneNumberTextColor = 0;
            }
            long phoneNumberFlags = dirtyFlags & 0x2000101L;
            if (phoneNumberFlags != 0L) {
                if (model != null) {
                    phoneNumber = model.getPhoneNumber();
                } else {
                    phoneNumber = null;
                }
                // Checked on the raw getter result, before the prompt string is substituted. A
                // missing model also counts as a missing number.
                phoneNumberMissing = phoneNumber == null;
                if (phoneNumberFlags != 0L) {
                    dirtyFlags |= phoneNumberMissing ? 549755813888L : 274877906944L;
                }
            } else {
                phoneNumber = null;
                phoneNumberMissing = false;
            }
            if ((dirtyFlags & 0x2000081L) != 0L && model != null) {
                premium = model.isPremium();
            } else {
                premium = false;
            }
            if ((dirtyFlags & 0x2040001L) != 0L && model != null) {
                buttonTextColor = model.getButtonTextColor();
            } else {
                buttonTextColor = 0;
            }
            if ((dirtyFlags & 0x2080001L) != 0L && model != null) {
                buttonBackground = model.getButtonBackground();
            } else {
                buttonBackground = null;
            }
            // Bit 4 (a store change, or model field 10) or a model change re-reads the store
            // response.
            if ((dirtyFlags & 0x2000005L) != 0L) {
                if (model != null) {
                    storeLayoutResponse = model.getStoreLayoutResponse();
                } else {
                    storeLayoutResponse = null;
                }
                // Moves observation of local field 2 to the current store response on each
                // relevant pass. With no model the value is null, which drops the observation.
                updateRegistration(2, storeLayoutResponse);
            } else {
                storeLayoutResponse = null;
            }
            long primaryCardFlags = dirtyFlags & 0x2100001L;
            if (primaryCardFlags != 0L) {
                boolean primaryCardVisible;
                if (model != null) {
                    primaryCardVisible = model.isPrimaryCardVisible();
                } else {
                    primaryCardVisible = false;
                }
                if (primaryCardFlags != 0L) {
                    dirtyFlags |= primaryCardVisible ? 34359738368L : 17179869184L;
                }
                // The primary card is gone unless the model reports it visible.
                if (!primaryCardVisible) {
                    primaryCardVisibility = 8;
                } else {
                    primaryCardVisibility = 0;
                }
            } else {
                primaryCardVisibility = 0;
            }
            // Read only when bit 11 (model field 1), the model bit or the full-refresh bit is set.
            subtitle = (dirtyFlags & 0x2000801L) != 0L && model != null ? model.getSubtitle() : null;
            if ((dirtyFlags & 0x2200001L) != 0L && model != null) {
                title = model.getTitle();
            } else {
                title = null;
            }
            long numpadFlags = dirtyFlags & 0x2000201L;
            if (numpadFlags != 0L) {
                boolean numpadVisible;
                if (model != null) {
                    numpadVisible = model.isNumpadVisible();
                } else {
                    numpadVisible = false;
                }
                if (numpadFlags != 0L) {
                    dirtyFlags |= numpadVisible ? 8589934592L : 4294967296L;
                }
                // One visibility value drives both headerCard and numpad below.
                if (!numpadVisible) {
                    numpadVisibility = 8;
                } else {
                    numpadVisibility = 0;
                }
            } else {
                numpadVisibility = 0;
            }
            if ((dirtyFlags & 0x2004001L) != 0L && model != null) {
                headerTitle = model.getHeaderText();
            } else {
                headerTitle = null;
            }
            // Premium status is read a second time under its own mask: bit 4 here for the buy
            // layout, and bit 7 above for the switch. So either bit alone updates only the view it
            // feeds.
            long buyPremiumFlags = dirtyFlags & 0x2000011L;
            if (buyPremiumFlags != 0L) {
                boolean premiumForBuyLayout;
                if (model != null) {
                    premiumForBuyLayout = model.isPremium();
                } else {
                    premiumForBuyLayout = false;
                }
                if (buyPremiumFlags != 0L) {
                    dirtyFlags |= premiumForBuyLayout ? 536870912L : 268435456L;
                }
                // The buy-premium layout is shown only to non-premium users. For example,
                // isPremium() true gives 8 (GONE), and false or no model gives 0 (VISIBLE).
                if (premiumForBuyLayout) {
                    buyPremiumVisibility = 8;
                } else {
                    buyPremiumVisibility = 0;
                }
            } else {
                buyPremiumVisibility = 0;
            }
            // dividerColor keeps its initial 0 when no model bit is set; it is written only when
            // its own mask matches anyway.
            dividerColor = modelDividerColor;
        } else {
            title = null;
            headerTitle = null;
            buttonText = null;
            subtitle = null;
            phoneNumber = null;
            buttonBackground = null;
            storeLayoutResponse = null;
            description = null;
            footerText = null;
            numpadVisibility = 0;
            buttonTextColor = 0;
            buttonEnabled = false;
            headerTextVisibility = 0;
            phoneNumberMissing = false;
            primaryCardVisibility = 0;
            avatarResource = 0;
            headerSubtitleVisibility = 0;
            callForwardEnabled = false;
            buyPremiumVisibility = 0;
            secondaryLayoutVisibility = 0;
            contentAlpha = 0.0F;
            phoneNumberTextColor = 0;
            premium = false;
        }
        long viewModelFlags = dirtyFlags & 0x2000008L;
        BuyPremiumClickListener callbackBuyPremiumListener;
        MainClickListener callbackMainListener;
        DeleteClickListener callbackDeleteListener;
        SaveClickListener callbackSaveListener;
        CheckedChangeListener callbackCheckedChangeListener;
        BackClickListener callbackBackListener;
        // Wrappers are re-pointed only when the view model was assigned or a full refresh is
        // pending, and a view model exists. Otherwise every callback stays null, so the rewiring
        // below removes the listeners.
        if (viewModelFlags != 0L && viewModel != null) {
            BuyPremiumClickListener buyPremiumClickListener = this.mBuyPremiumListener;
            if (buyPremiumClickListener == null) {
                buyPremiumClickListener = new BuyPremiumClickListener();
                this.mBuyPremiumListener = buyPremiumClickListener;
            }
            // setValue returns the wrapper itself for a non-null view model and null otherwise, so
            // the result can go straight to setOnClickListener.
            callbackBuyPremiumListener = buyPremiumClickListener.setValue(viewModel);
            MainClickListener mainClickListener = this.mMainClickListener;
            if (mainClickListener == null) {
                mainClickListener = new MainClickListener();
                this.mMainClickListener = mainClickListener;
            }
            callbackMainListener = mainClickListener.setValue(viewModel);
            SaveClickListener saveClickListener = this.mSaveClickListener;
            if (saveClickListener == null) {
                saveClickListener = new SaveClickListener();
                this.mSaveClickListener = saveClickListener;
            }
            callbackSaveListener = saveClickListener.setValue(viewModel);
            DeleteClickListener deleteClickListener = this.mDeleteListener;
            if (deleteClickListener == null) {
                deleteClickListener = new DeleteClickListener();
                this.mDeleteListener = deleteClickListener;
            }
            callbackDeleteListener = deleteClickListener.setValue(viewModel);
            BackClickListener backClickListener = this.mBackListener;
            if (backClickListener == null) {
                backClickListener = new BackClickListener();
                this.mBackListener = backClickListener;
            }
            callbackBackListener = backClickListener.setValue(viewModel);
            CheckedChangeListener checkedChangeListener = this.mCheckedChangeListener;
            if (checkedChangeListener == null) {
                checkedChangeListener = new CheckedChangeListener();
                this.mCheckedChangeListener = checkedChangeListener;
            }
            callbackCheckedChangeListener = checkedChangeListener.setValue(viewModel);
        } else {
            callbackBackListener = null;
            callbackDeleteListener = null;
            callbackSaveListener = null;
            callbackCheckedChangeListener = null;
            callbackBuyPremiumListener = null;
            callbackMainListener = null;
        }
        long phoneNumberTextFlags = dirtyFlags & 0x2000101L;
        if (phoneNumberTextFlags != 0L) {
            // When the model gave no number, or there is no model, the header subtitle shows the
            // enter_phone_number string instead. The string comes from that view's resources.
            if (phoneNumberMissing) {
                phoneNumber = this.headerSubtitleText.getResources().getString(R.string.enter_phone_number);
            }
        } else {
            // Left null here, but the subtitle text is written only when phoneNumberTextFlags is
            // non-zero, so this value is never used.
            phoneNumber = null;
        }
        if ((dirtyFlags & 0x2010001L) != 0L) {
            this.callForwardButton.setEnabled(buttonEnabled);
        }
        if ((dirtyFlags & 0x2020001L) != 0L) {
            TextViewBindingAdapter.setText(this.callForwardButton, buttonText);
        }
        // Listeners are rewired only when bit 8 or the full-refresh bit is set. With a null view
        // model every call passes null and detaches the old handler.
        if (viewModelFlags != 0L) {
            this.callForwardButton.setOnClickListener(callbackBackListener);
            this.primaryImageButton.setOnClickListener(callbackDeleteListener);
            this.secondaryImageButton.setOnClickListener(callbackMainListener);
            // secondaryImageButton and numpadContainer share one MainClickListener.
            this.numpadContainer.setOnClickListener(callbackMainListener);
            this.mboundView1.setOnClickListener(callbackBuyPremiumListener);
            this.mboundView21.setOnClickListener(callbackSaveListener);
            // No inverse listener is passed, so toggling the switch does not write back to the
            // model. The change goes only to the view model's onSwitchCheckedChanged.
            CompoundButtonBindingAdapter.setListeners(this.forwardSwitch, callbackCheckedChangeListener, (InverseBindingListener) null);
        }
        if ((dirtyFlags & 0x2040001L) != 0L) {
            this.callForwardButton.setTextColor(buttonTextColor);
        }
        if ((dirtyFlags & 0x2080001L) != 0L) {
            ViewBindingAdapter.setBackground(this.callForwardButton, buttonBackground);
        }
        if ((dirtyFlags & 0x2100001L) != 0L) {
            this.primaryCard.setVisibility(primaryCardVisibility);
        }
        if ((dirtyFlags & 0x2000401L) != 0L) {
            // BindingAdapters.setImageResource receives 0 when there is no model.
            BindingAdapters.setImageResource(this.avatarImage, avatarResource);
            BindingAdapters.setImageResource(this.secondaryAvatarImage, avatarResource);
        }
        if ((dirtyFlags & 0x2200001L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
        if ((dirtyFlags & 0x2000801L) != 0L) {
            TextViewBindingAdapter.setText(this.subtitleText, subtitle);
        }
        if ((dirtyFlags & 0x2002001L) != 0L) {
            // The color int is wrapped in a ColorDrawable so it can serve as the divider's
            // background.
            ViewBindingAdapter.setBackground(this.secondDivider, Converters.convertColorToDrawable(dividerColor));
        }
        if ((dirtyFlags & 0x2000201L) != 0L) {
            this.headerCard.setVisibility(numpadVisibility);
            this.numpad.setVisibility(numpadVisibility);
        }
        if ((dirtyFlags & 0x2004001L) != 0L) {
            TextViewBindingAdapter.setText(this.headerText, headerTitle);
        }
        if ((dirtyFlags & 0x2008001L) != 0L) {
            this.headerText.setVisibility(headerTextVisibility);
        }
        if ((dirtyFlags & 0x2000041L) != 0L) {
            this.headerSubtitleText.setVisibility(headerSubtitleVisibility);
            // The switch's checked state mirrors the model's isCallForwardEnabled value, under the
            // same mask as the subtitle's visibility.
            CompoundButtonBindingAdapter.setChecked(this.forwardSwitch, callForwardEnabled);
        }
        if (phoneNumberTextFlags != 0L) {
            TextViewBindingAdapter.setText(this.headerSubtitleText, phoneNumber);
        }
        if ((dirtyFlags & 0x2000005L) != 0L) {
            // Hands the current store response, possibly null, to the included status layout as
            // its item.
            this.statusBinding.setItem(storeLayoutResponse);
        }
        if ((dirtyFlags & 0x2000011L) != 0L) {
            this.mboundView1.setVisibility(buyPremiumVisibility);
        }
        if ((dirtyFlags & 0x2400001L) != 0L) {
            this.mboundView18.setVisibility(secondaryLayoutVisibility);
        }
        // View.setAlpha needs API 11
        if ((dirtyFlags & 0x2000021L) != 0L && getBuildSdkInt() >= 11) {
            this.mboundView2.setAlpha(contentAlpha);
        }
        if ((dirtyFlags & 0x2001001L) != 0L) {
            this.composerText.setTextColor(phoneNumberTextColor);
        }
        if ((dirtyFlags & 0x2000081L) != 0L) {
            // The switch can be toggled only by premium users. It is disabled when there is no
            // model.
            this.forwardSwitch.setEnabled(premium);
        }
        if ((dirtyFlags & 0x2800001L) != 0L) {
            TextViewBindingAdapter.setText(this.descriptionText, description);
        }
        if ((dirtyFlags & 0x3000001L) != 0L) {
            TextViewBindingAdapter.setText(this.footerText, footerText);
        }
        // Runs the included status binding's pending work after its item has been set above, so it
        // binds the new value in this same frame.
        executeBindingsOn(this.statusBinding);
    }

    // setTag routed through SafeDK: skipped when the SDK is disabled, timed otherwise
    public static void safedkCircleImageViewSetTag(CircleImageView view, Object tag) {
        // The call is logged before the enable check, so it is logged even when the tag is not
        // set; the timing measure brackets only the setTag call.
        Logger.d("CircleImageView|SafeDK: Call> Lde/hdodenhof/circleimageview/CircleImageView;->setTag(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("de.hdodenhof.circleimageview")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("de.hdodenhof.circleimageview",
                "Lde/hdodenhof/circleimageview/CircleImageView;->setTag(Ljava/lang/Object;)V");
        view.setTag(tag);
        instance.stopMeasure("Lde/hdodenhof/circleimageview/CircleImageView;->setTag(Ljava/lang/Object;)V");
    }

    /**
     * Adapts switch changes to the view model. setValue returns null for a null view model, so
     * executeBindings never attaches a wrapper whose value is null. onCheckedChanged relies on
     * that and does not check for null.
     */
    public static class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private CallForwardViewModel value;

        public CheckedChangeListener setValue(CallForwardViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            this.value.onSwitchCheckedChanged(buttonView, isChecked);
        }
    }

    /**
     * Forwards clicks to onBackClicked. In this layout it is attached to callForwardButton.
     */
    public static class BackClickListener implements View.OnClickListener {
        private CallForwardViewModel value;

        public BackClickListener setValue(CallForwardViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onBackClicked(view);
        }
    }

    /**
     * Forwards clicks from primaryImageButton to the view model's onDeleteClicked.
     */
    public static class DeleteClickListener implements View.OnClickListener {
        private CallForwardViewModel value;

        public DeleteClickListener setValue(CallForwardViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onDeleteClicked(view);
        }
    }

    /**
     * Forwards clicks from mboundView21 to onSaveClicked.
     */
    public static class SaveClickListener implements View.OnClickListener {
        private CallForwardViewModel value;

        public SaveClickListener setValue(CallForwardViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onSaveClicked(view);
        }
    }

    /**
     * Forwards clicks to onMainClicked. One instance serves both secondaryImageButton and
     * numpadContainer.
     */
    public static class MainClickListener implements View.OnClickListener {
        private CallForwardViewModel value;

        public MainClickListener setValue(CallForwardViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onMainClicked(view);
        }
    }

    /**
     * Forwards clicks on the buy-premium layout (mboundView1) to onBuyPremiumClicked.
     */
    public static class BuyPremiumClickListener implements View.OnClickListener {
        private CallForwardViewModel value;

        public BuyPremiumClickListener setValue(CallForwardViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onBuyPremiumClicked(view);
        }
    }
}
