/*
 * Binds a TMLDetailsResponse onto a list item: the root's gradient colour, the icon image and its
 * frame's visibility, and the title passed to the nested text section. setModel, or setVariable
 * with id 27, observes the model in slot 1 and sets bit 0x2. executeBindings observes the title in
 * slot 2, so a title change sets 0x4, which refreshes only the text section. Every pass ends by
 * executing the nested section's bindings.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.renrofen.textme3.api.tml.c.response.TMLDetailsResponse;
import com.renrofen.textme3.store.billing.ImageResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse;

public class TmlItemBindingImpl extends TmlItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four slots: root 0, frame 1, image 2, and the single tml_textview include at slot 3,
        // used as contentSection.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[]{"tml_textview"},
            new int[]{3},
            new int[]{com.renrofen.textme3.R.layout.tml_textview});
        // No view is looked up by id; every slot comes from a tag or the include.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public TmlItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TmlItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves three local field slots for the observations handled in onFieldChange.
        super(bindingComponent, root, 3
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (com.renrofen.textme3.binding.TmlTextviewBinding) bindings[3]
            );
        this.frameLayout.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.imageView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The invalidate-all bit 0x8 lies in both masks used by executeBindings, so every
                // value is recomputed.
                mDirtyFlags = 0x8L;
        }
        // Invalidates the nested section too, so its bindings rerun at the end of the next pass.
        contentSection.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Also reports pending work while the nested section has bindings it has not executed.
        if (contentSection.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 27 is the model variable's id; any other id returns false.
        if (27 == variableId) {
            setModel((TMLDetailsResponse) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable TMLDetailsResponse model) {
        // Slot 1 observes the model; a new model replaces the old registration.
        updateRegistration(1, model);
        this.mModel = model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 1 is the model and slot 2 the title; a whole-object change on either sets that
        // object's own bit.
        switch (localFieldId) {
            case 0 :
                return onChangeSection((com.renrofen.textme3.binding.TmlTextviewBinding) object, fieldId);
            case 1 :
                return onChangeModel((TMLDetailsResponse) object, fieldId);
            case 2 :
                return onChangeItem((com.renrofen.textme3.store.billing.StoreTextResponse) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSection(com.renrofen.textme3.binding.TmlTextviewBinding Section, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModel(TMLDetailsResponse Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItem(com.renrofen.textme3.store.billing.StoreTextResponse Item, int fieldId) {
        // A title change sets 0x4, which is inside 0xe but not 0xa, so the image, gradient and
        // visibility are left alone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Takes and clears the flags under the lock, so later notifications start a new pass.
            mDirtyFlags = 0;
        }
        // Visibility starts at 0 (View.VISIBLE) and switches to GONE only when the icon is
        // missing.
        int modelImageHiddenVisibleGone = 0;
        java.lang.String modelImageImage = null;
        StoreTextResponse modelContent = null;
        int modelGradientColor;
        TMLDetailsResponse model = mModel;

        // 0xe covers a model change, a title change and full invalidation.
        if ((dirtyFlags & 0xeL) != 0) {
            // 0xa leaves out the title bit, because the icon, image and gradient depend only on
            // the model itself.
            if ((dirtyFlags & 0xaL) != 0) {
                ImageResponse modelImage;
                if (model != null) {
                    // read model.gradientColor
                    modelGradientColor = model.getBackgroundColorValue();
                    // read model.image
                    modelImage = model.getIcon();
                }
                else {
                    // A null model behaves like a model without an icon: the frame is hidden and
                    // the gradient colour is 0.
                    modelImage = null;
                    modelGradientColor = 0;
                }

                if (modelImage != null) {
                    // read model.image.image
                    modelImageImage = modelImage.getImage();
                }

                // Example: with an icon, the frame stays VISIBLE and its image string is loaded;
                // with a null icon, the frame is GONE and loadImage receives null.
                boolean modelImageHidden = modelImage == null;
                if((dirtyFlags & 0xaL) != 0) {
                    if(modelImageHidden) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                    // read model.image == null ? View.GONE : View.VISIBLE
                if (modelImageHidden) {
                    modelImageHiddenVisibleGone = android.view.View.GONE;
                }
            }
            else {
                modelGradientColor = 0;
            }

                // Re-reads the title on every qualifying pass; it stays null when the model is
                // null.
                if (model != null) {
                    // read model.content
                    modelContent = model.getTitle();
                }
                // Points slot 2 at the current title, or clears it when the title is null, so
                // edits to it arrive through onChangeItem.
                updateRegistration(2, modelContent);
        }
        else {
            modelGradientColor = 0;
        }
        // batch finished
        if ((dirtyFlags & 0xaL) != 0) {

            // All three model-derived writes share the 0xa guard, so a title-only change skips
            // them.
            this.frameLayout.setVisibility(modelImageHiddenVisibleGone);
                // Passes the model's background colour value as the root's gradient colour.
                com.renrofen.textme3.callforward.binding.BindingAdapters.setGradientColor(this.mboundView0, modelGradientColor);
                com.renrofen.textme3.callforward.binding.BindingAdapters.loadImage(this.imageView, modelImageImage);
        }
        if ((dirtyFlags & 0xeL) != 0) {

                // Hands the title, possibly null, to the nested section, which applies it during
                // its own pass.
                this.contentSection.setCallForwardItem(modelContent);
        }
        // Runs the nested section's pending bindings within this pass.
        executeBindingsOn(contentSection);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): contentSection
        flag 1 (0x2L): model
        flag 2 (0x4L): model.content
        flag 3 (0x8L): null
        flag 4 (0x10L): model.image == null ? View.GONE : View.VISIBLE
        flag 5 (0x20L): model.image == null ? View.GONE : View.VISIBLE
      flag mapping end*/
    //end
}
