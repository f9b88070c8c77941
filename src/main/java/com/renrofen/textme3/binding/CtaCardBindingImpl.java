/*
 * Binds a StoreLayoutResponse onto the call-to-action card: header and footer text sections with
 * their visibility; the action button's label, text colour and click handler; and the card's
 * height, radius and background, plus the root background. setModel, or setVariable with id 27,
 * observes the model in slot 3 and sets dirty bit 0x8. executeBindings then observes the button
 * label in slot 0, the footer in slot 1 and the header in slot 5, so changes to those objects set
 * narrower bits. Each view group is written only when its mask meets the dirty bits, and both
 * nested sections are executed at the end of every pass.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.renrofen.textme3.R;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse;
import com.renrofen.textme3.store.screen.model.InAppProductInfoButton;

public class CtaCardBindingImpl extends CtaCardBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The two tml_textview includes inside the root (slot 0) go to slots 3 and 4, which the
        // constructor uses as the footer and header sections.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[]{"tml_textview", "tml_textview"},
            new int[]{3, 4},
            new int[]{R.layout.tml_textview, R.layout.tml_textview});
        sViewsWithIds = new SparseIntArray();
        // Finds the close button by id into slot 5; executeBindings never writes to it.
        sViewsWithIds.put(R.id.close_button, 5);
    }
    // listeners
    private OnClickListenerImpl mOldModelOnButtonClickAndroidViewViewOnClickListener;

    public CtaCardBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CtaCardBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves six local field slots for the observations made in setModel and
        // executeBindings.
        super(bindingComponent, root, 6
            , (android.support.v7.widget.CardView) bindings[1]
            , (android.widget.ImageButton) bindings[5]
            , (com.renrofen.textme3.binding.TmlTextviewBinding) bindings[4]
            , (android.widget.Button) bindings[2]
            , (android.support.constraint.ConstraintLayout) bindings[0]
            , (com.renrofen.textme3.binding.TmlTextviewBinding) bindings[3]
            );
        // Clears the tags that mapBindings used to locate these views.
        this.cardView.setTag(null);
        this.actionButton.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the initial all-ones value with the invalidate-all bit 0x80. Every
                // mask in executeBindings includes that bit, so the next pass recomputes every
                // value.
                mDirtyFlags = 0x80L;
        }
        // Invalidates the nested sections as well, so their own bindings rerun when
        // executeBindingsOn is called at the end of the pass.
        footerSection.invalidateAll();
        headerSection.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A card with no dirty bits still reports pending work while either nested section has
        // bindings it has not executed.
        if (footerSection.hasPendingBindings()) {
            return true;
        }
        if (headerSection.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 27 is the model variable's id; any other id returns false.
        if (27 == variableId) {
            setModel((StoreLayoutResponse) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable StoreLayoutResponse model) {
        // Slot 3 observes the model; registering a new one drops the previous model's listener.
        updateRegistration(3, model);
        this.mModel = model;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by registration slot: 0 is the button label, 1 the footer text, 3 the model
        // and 5 the header text.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.renrofen.textme3.store.billing.StoreTextResponse) object, fieldId);
            case 1 :
                return onChangeItemDetails((com.renrofen.textme3.store.billing.StoreTextResponse) object, fieldId);
            case 2 :
                return onChangeSection((com.renrofen.textme3.binding.TmlTextviewBinding) object, fieldId);
            case 3 :
                return onChangeModel((StoreLayoutResponse) object, fieldId);
            case 4 :
                return onChangeFooterSection((com.renrofen.textme3.binding.TmlTextviewBinding) object, fieldId);
            case 5 :
                return onChangeItemLabel((com.renrofen.textme3.store.billing.StoreTextResponse) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.renrofen.textme3.store.billing.StoreTextResponse Item, int fieldId) {
        // Replacing the label object as a whole sets 0x1. That bit lies in both 0xc9 and 0x89, so
        // the button text and the text colour are both reapplied.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemDetails(com.renrofen.textme3.store.billing.StoreTextResponse ItemDetails, int fieldId) {
        // A footer object change sets 0x2, which only the 0x8a footer mask contains, so only the
        // footer section is refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSection(com.renrofen.textme3.binding.TmlTextviewBinding Section, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModel(StoreLayoutResponse Model, int fieldId) {
        // A whole-model change sets the same bit as setModel, so every model-derived value is
        // recomputed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFooterSection(com.renrofen.textme3.binding.TmlTextviewBinding FooterSection, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemLabel(com.renrofen.textme3.store.billing.StoreTextResponse ItemLabel, int fieldId) {
        // Slot 5 holds the header text, so its change shares bit 0x20 with the model's field 6.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags atomically; anything set during the pass is handled on
            // the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        StoreLayoutResponse model = mModel;
        int modelIntroductionTextButtonHeight;
        int introductionTextButtonRadius;
        boolean buttonHeightIsZero;
        boolean buttonRadiusNotNegative;
        int modelIntroductionTextButtonTextColorValue;
        int modelBackgroundColorValue2;
        StoreTextResponse modelHeader;
        StoreTextResponse modelFooter;
        int modelFooterVisibility;
        java.lang.String modelIntroductionTextButtonLabelText;
        int modelHeaderVisibility;
        OnClickListenerImpl modelIntroductionTextButtonOnClickListener;
        int introductionTextButtonBackgroundColorValue;

        // 0xeb is the union of the label, footer, model, header, label-text and invalidate-all
        // bits; if none is set, nothing is recomputed.
        if ((dirtyFlags & 0xebL) != 0) {
            // Button-related reads happen for a new model, full invalidation, a replaced label or
            // a label-text change.
            if ((dirtyFlags & 0xc9L) != 0) {
                InAppProductInfoButton modelIntroductionTextButton;
                if (model != null) {
                    modelIntroductionTextButton = model.getButton();
                }
                else {
                    modelIntroductionTextButton = null;
                }
                StoreTextResponse modelIntroductionTextButtonLabel;
                if (modelIntroductionTextButton != null) {
                    modelIntroductionTextButtonLabel = modelIntroductionTextButton.getTitle();
                }
                else {
                    modelIntroductionTextButtonLabel = null;
                }
                // Points slot 0 at the current label, or clears it when the label is null, so
                // changes to the label reach onChangeItem.
                updateRegistration(0, modelIntroductionTextButtonLabel);
                // The text colour is needed only when 0x89 is dirty, so a text-only change (0x40)
                // skips reading it.
                if ((dirtyFlags & 0x89L) != 0 && modelIntroductionTextButtonLabel != null) {
                    modelIntroductionTextButtonTextColorValue = modelIntroductionTextButtonLabel.getTextColorValue();
                }
                else {
                    modelIntroductionTextButtonTextColorValue = 0;
                }
                if (modelIntroductionTextButtonLabel != null) {
                    modelIntroductionTextButtonLabelText = modelIntroductionTextButtonLabel.getText();
                }
                else {
                    modelIntroductionTextButtonLabelText = null;
                }

                // Height, radius, colour and click handler depend only on the model itself, so
                // they are read only when 0x8 or 0x80 is set.
                if ((dirtyFlags & 0x88L) != 0) {
                    if (modelIntroductionTextButton != null) {
                        modelIntroductionTextButtonHeight = modelIntroductionTextButton.getHeight();
                        // Keeps one listener for the life of the binding and re-points it at the
                        // current button, rather than allocating a new one each pass.
                        OnClickListenerImpl listener = this.mOldModelOnButtonClickAndroidViewViewOnClickListener;
                        if (listener == null) {
                            listener = new OnClickListenerImpl();
                            this.mOldModelOnButtonClickAndroidViewViewOnClickListener = listener;
                        }
                        modelIntroductionTextButtonOnClickListener = listener.setValue(modelIntroductionTextButton);
                        introductionTextButtonBackgroundColorValue = modelIntroductionTextButton.getBackgroundColorValue();
                        introductionTextButtonRadius = modelIntroductionTextButton.getRadius();
                    }
                    else {
                        modelIntroductionTextButtonOnClickListener = null;
                        introductionTextButtonRadius = 0;
                        modelIntroductionTextButtonHeight = 0;
                        introductionTextButtonBackgroundColorValue = 0;
                    }

                    // Both tests drive the fallbacks applied later: a height of 0 and a negative
                    // radius are each replaced.
                    buttonHeightIsZero = modelIntroductionTextButtonHeight == 0;
                    buttonRadiusNotNegative = introductionTextButtonRadius >= 0;

                if((dirtyFlags & 0x88L) != 0) {
                    if(buttonHeightIsZero) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                if((dirtyFlags & 0x88L) != 0) {
                    if(buttonRadiusNotNegative) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                }
                else {
                    // When only label bits are dirty, these defaults are never written, because
                    // the card and click writes are guarded by 0x88.
                    introductionTextButtonRadius = 0;
                    modelIntroductionTextButtonHeight = 0;
                    introductionTextButtonBackgroundColorValue = 0;
                    buttonHeightIsZero = false;
                    buttonRadiusNotNegative = false;
                    modelIntroductionTextButtonOnClickListener = null;
                }
            }
            else {
                // No button bits are dirty. The footer or header branch may still run, and the
                // button-related defaults here are not written.
                modelIntroductionTextButtonOnClickListener = null;
                modelIntroductionTextButtonLabelText = null;
                introductionTextButtonRadius = 0;
                modelIntroductionTextButtonTextColorValue = 0;
                modelIntroductionTextButtonHeight = 0;
                introductionTextButtonBackgroundColorValue = 0;
                buttonHeightIsZero = false;
                buttonRadiusNotNegative = false;
            }

            // Reads the root background colour only on a model-level change; otherwise the 0
            // carried here is never applied.
            modelBackgroundColorValue2 = (dirtyFlags & 0x88L) != 0 && model != null ? model.getBackgroundColorValue() : 0;

            // The footer branch runs for a model change, full invalidation or a footer object
            // change (0x2).
            if ((dirtyFlags & 0x8aL) != 0) {
                if (model != null) {
                    modelFooter = model.getDescription();
                }
                else {
                    modelFooter = null;
                }
                // Points slot 1 at the current footer text, so edits to it reach
                // onChangeItemDetails.
                updateRegistration(1, modelFooter);
                boolean modelFooterIsNull = modelFooter == null;
                if((dirtyFlags & 0x8aL) != 0) {
                    if(modelFooterIsNull) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                // A missing footer hides the whole section instead of showing an empty one.
                modelFooterVisibility = modelFooterIsNull ? android.view.View.GONE : android.view.View.VISIBLE;
            }
            else {
                modelFooter = null;
                modelFooterVisibility = 0;
            }

            // The header branch mirrors the footer, keyed on bit 0x20 and observation slot 5.
            if ((dirtyFlags & 0xa8L) != 0) {
                if (model != null) {
                    modelHeader = model.getTitle();
                }
                else {
                    modelHeader = null;
                }
                updateRegistration(5, modelHeader);
                boolean modelHeaderIsNull = modelHeader == null;
                if((dirtyFlags & 0xa8L) != 0) {
                    if(modelHeaderIsNull) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                // Example: a model with a title shows the header (VISIBLE); a null title or a null
                // model gives GONE.
                modelHeaderVisibility = modelHeaderIsNull ? android.view.View.GONE : android.view.View.VISIBLE;
            }
            else {
                modelHeader = null;
                modelHeaderVisibility = 0;
            }
        }
        else {
            // None of the dependency bits is set. Every write mask below (0x88, 0xa8, 0xc9, 0x89,
            // 0x8a) is a subset of 0xeb, so none of these defaults reaches a view.
            modelHeader = null;
            modelIntroductionTextButtonOnClickListener = null;
            modelIntroductionTextButtonLabelText = null;
            modelFooter = null;
            introductionTextButtonRadius = 0;
            introductionTextButtonBackgroundColorValue = 0;
            modelHeaderVisibility = 0;
            modelIntroductionTextButtonTextColorValue = 0;
            modelBackgroundColorValue2 = 0;
            modelIntroductionTextButtonHeight = 0;
            buttonHeightIsZero = false;
            buttonRadiusNotNegative = false;
            modelFooterVisibility = 0;
        }

        int cardRadius;
        int cardHeight;
        if ((dirtyFlags & 0x88L) != 0) {
            // Example: a radius of 12 stays 12, while a radius of -4 becomes 0, so a negative
            // corner radius is not applied.
            cardRadius = buttonRadiusNotNegative ? introductionTextButtonRadius : 0;
            // a button without a height gets a default of 32
            cardHeight = buttonHeightIsZero ? 32 : modelIntroductionTextButtonHeight;
        }
        else {
            cardHeight = 0;
            cardRadius = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x88L) != 0) {

                // cardHeight reaches the adapter as computed: 32 for a button height of 0, 48 for
                // a height of 48.
                com.renrofen.textme3.callforward.binding.BindingAdapters.setHeightDp(this.cardView, cardHeight);
                this.cardView.setCardBackgroundColor(introductionTextButtonBackgroundColorValue);
                // The int radius is widened to the float that CardView expects.
                this.cardView.setRadius(cardRadius);
                // With a null listener, the button has no click handler.
                this.actionButton.setOnClickListener(modelIntroductionTextButtonOnClickListener);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.rootLayout, android.databinding.adapters.Converters.convertColorToDrawable(modelBackgroundColorValue2));
        }
        if ((dirtyFlags & 0xa8L) != 0) {

                // Sets visibility on the included layout's root, so the whole section hides; the
                // text item is then handed to the nested binding.
                this.headerSection.getRoot().setVisibility(modelHeaderVisibility);
                this.headerSection.setCallForwardItem(modelHeader);
        }
        if ((dirtyFlags & 0xc9L) != 0) {

                // Sets the button text on model changes, label replacement or label-text changes.
                android.databinding.adapters.TextViewBindingAdapter.setText(this.actionButton, modelIntroductionTextButtonLabelText);
        }
        if ((dirtyFlags & 0x89L) != 0) {

                // Runs for model changes and label replacement, but not for text-only changes.
                this.actionButton.setTextColor(modelIntroductionTextButtonTextColorValue);
        }
        if ((dirtyFlags & 0x8aL) != 0) {

                this.footerSection.getRoot().setVisibility(modelFooterVisibility);
                this.footerSection.setCallForwardItem(modelFooter);
        }
        // The nested bindings run after this card's values are written, so the header and footer
        // pick up their new items within the same pass.
        executeBindingsOn(footerSection);
        executeBindingsOn(headerSection);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.renrofen.textme3.store.screen.model.InAppProductInfoButton value;
        public OnClickListenerImpl setValue(com.renrofen.textme3.store.screen.model.InAppProductInfoButton value) {
            this.value = value;
            // Returns null for a null button, so the caller installs no listener instead of one
            // that points at nothing.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the current button's handleClick.
            this.value.handleClick(arg0);
            }
        }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.introductionTextButton.label
        flag 1 (0x2L): model.footer
        flag 2 (0x4L): section
        flag 3 (0x8L): model
        flag 4 (0x10L): footerSection
        flag 5 (0x20L): model.header
        flag 6 (0x40L): model.introductionTextButton.label.text
        flag 7 (0x80L): null
        flag 8 (0x100L): model.header == null ? View.GONE : View.VISIBLE
        flag 9 (0x200L): model.header == null ? View.GONE : View.VISIBLE
        flag 10 (0x400L): model.introductionTextButton.height == 0 ? 32 : model.introductionTextButton.height
        flag 11 (0x800L): model.introductionTextButton.height == 0 ? 32 : model.introductionTextButton.height
        flag 12 (0x1000L): model.footer == null ? View.GONE : View.VISIBLE
        flag 13 (0x2000L): model.footer == null ? View.GONE : View.VISIBLE
        flag 14 (0x4000L): model.introductionTextButton.radius >= 0 ? model.introductionTextButton.radius : 0
        flag 15 (0x8000L): model.introductionTextButton.radius >= 0 ? model.introductionTextButton.radius : 0
      flag mapping end*/
    //end
}
