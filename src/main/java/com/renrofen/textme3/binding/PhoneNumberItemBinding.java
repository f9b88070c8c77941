/*
 * Binding for a phone-number row with an icon. It maps the row layout plus an included
 * tml_textview layout. When an IconItem view model is set, it shows or hides the icon frame, tints
 * the row background, loads the icon image and passes the item to the included binding. Dirty bits
 * 0x1 (included binding), 0x2 (view model) and 0x4 (full invalidation) live in mDirtyFlags under
 * the instance lock. invalidateAll and hasPendingBindings also reach into the included binding,
 * and each rebind ends by running the included binding's own pending work.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrofen.textme3.api.phoneNumber.response.IconItem;
import com.renrofen.textme3.callforward.binding.BindingAdapters;
import com.renrofen.textme3.store.billing.ImageResponse;

public class PhoneNumberItemBinding extends TemplateNpnOptionsBinding {

    /**
     * Describes one include in the root view (index 0): the tml_textview layout, whose binding
     * lands at index 3 of the mapped bindings array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(4);
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout contentLayout;
    private long mDirtyFlags = -1;

    static {
        sIncludes.setIncludes(0, new String[]{"tml_textview"}, new int[]{3}, new int[]{com.renrofen.textme3.R.layout.tml_textview});
        sViewsWithIds = null;
    }

    public PhoneNumberItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots are mapped: the content layout at 0, the icon frame at 1, the image view at 2
        // and the included text binding at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private PhoneNumberItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
                , (android.widget.FrameLayout) bindings[1]
                , (android.widget.ImageView) bindings[2]
                , (TmlTextviewBinding) bindings[3]
        );
        this.frameLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[0];
        this.contentLayout.setTag(null);
        this.imageView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        // Invalidating the included binding as well makes a full rebind refresh the text view too.
        templateLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding also counts, since executeBindings finishes by
        // running it.
        if (templateLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 27 is the generated id of the bound variable
        if (27 == variableId) {
            setViewModel((IconItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable IconItem ViewModel) {
        // Registered as local field 1, so its _all notifications come back through
        // onChangePhoneNumber and set 0x2.
        updateRegistration(1, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is handled as the included text-view binding. Its change marks
                // 0x1, which on its own triggers none of the setters here, only the trailing
                // executeBindingsOn.
                return onChangeViewState((TmlTextviewBinding) object, fieldId);
            case 1 :
                return onChangePhoneNumber((IconItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewState(TmlTextviewBinding ViewState, int fieldId) {
        if (fieldId == com.renrofen.textme3.BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePhoneNumber(IconItem PhoneNumber, int fieldId) {
        if (fieldId == com.renrofen.textme3.BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        IconItem viewModel = this.mViewModel;
        int viewModelIconBackgroundColor = 0;
        boolean viewModelIconImageNull = false;
        int frameLayoutVisibility = 0;
        ImageResponse iconImage = null;
        String iconImageImage = null;

        if ((dirtyFlags & 0x6L) != 0) {

                if (viewModel != null) {
                    // read viewModel.iconBackgroundColor
                    viewModelIconBackgroundColor = viewModel.getBackgroundColorValue();
                    // read viewModel.icon
                    iconImage = viewModel.getIcon();
                }

                // read viewModel.icon.image
                if (iconImage != null) {
                    iconImageImage = iconImage.getImage();
                }

                // read viewModel.icon == null
                viewModelIconImageNull = (iconImage) == (null);
            if((dirtyFlags & 0x6L) != 0) {
                if(viewModelIconImageNull) {
                        dirtyFlags |= 0x10L;
                } else {
                        dirtyFlags |= 0x8L;
                }
            }
                // The frame keeps visibility 0, which is View.VISIBLE, unless the icon is null.
                // Example: an item whose getIcon returns null gives GONE and a null image string
                // to loadImage. A null view model also leaves the icon null, so the frame is
                // hidden and the background color is 0.
                if(viewModelIconImageNull) {
                            frameLayoutVisibility = View.GONE;
                }
        }

        // 0x6 covers a view-model change or a full invalidation; a change only in the included
        // binding (0x1) skips these setters.
        if ((dirtyFlags & 0x6L) != 0) {
                this.frameLayout.setVisibility(frameLayoutVisibility);
                BindingAdapters.setGradientColor(this.contentLayout, viewModelIconBackgroundColor);
                BindingAdapters.loadImage(this.imageView, iconImageImage);
                this.templateLayout.setCallForwardItem(viewModel);
        }
        executeBindingsOn(templateLayout);
    }
}
