/*
 * Binds a TMLDetailsResponse and a TMLViewModel to a clickable card with a title and a floating
 * action button. setModel registers the model in slot 0, while setViewModel only marks a bit.
 * executeBindings reads the model's icon and title, registers the title in slot 1, and updates the
 * button image, title text, title color and card visibility. Clicks on the container go to the
 * view model through one reusable listener. Bits: 0x1 model, 0x2 title object, 0x4 view model, 0x8
 * title field 12, 0x10 full rebind.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrofen.textme3.api.tml.c.response.TMLDetailsResponse;
import com.renrofen.textme3.api.tml.viewmodel.TMLViewModel;
import com.renrofen.textme3.callforward.binding.BindingAdapters;
import com.renrofen.textme3.store.billing.ImageResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse;

public class TmlActionBinding extends TmlFabBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    
    /**
     * Created on the first bind with a non-null view model and reused afterwards.
     */
    private OnClickListenerImpl launchTmlListener;
    /**
     * All ones until the constructor's invalidateAll sets 0x10.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout container;
    @NonNull
    private final CardView card;
    @NonNull
    private final TextView title;

    public TmlActionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects four views; the private constructor reads container, card, title
        // and button from indices 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TmlActionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots: 0 for the model and 1 for its title object.
        super(bindingComponent, root, 2
            , (FloatingActionButton) bindings[3]
            );
        this.fab.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.card = (CardView) bindings[1];
        this.card.setTag(null);
        this.title = (TextView) bindings[2];
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 29 selects the view model and 27 the model; any other id is rejected with false.
        if (29 == variableId) {
            setViewModel((TMLViewModel) variable);
        }
        else if (27 == variableId) {
            setModel((TMLDetailsResponse) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable TMLViewModel ViewModel) {
        // The view model is not observed, so only a call to this setter refreshes the click
        // listener.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    @Override
    public void setModel(@Nullable TMLDetailsResponse Model) {
        // Slot 0 observes the model; onChangeItem sets 0x1 when a whole-object change is reported.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((TMLDetailsResponse) object, fieldId);
            case 1 :
                return onChangeProduct((StoreTextResponse) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(TMLDetailsResponse Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProduct(StoreTextResponse object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // Field 12 sets 0x8, which matches only the 0x1b mask. Such a change refreshes the title
        // string but leaves its color and the card's visibility as they were.
        if (fieldId == 12) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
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
            mDirtyFlags = 0;
        }
        TMLViewModel viewModel = this.mViewModel;
        TMLDetailsResponse model = this.mModel;
        int modelTextTextColor = 0;
        int modelTextJavaLangObjectNullViewGONEViewVISIBLE = 0;
        View.OnClickListener viewModelLaunchTMLCallback = null;
        String modelTextText = null;
        String modelIconImage = null;
        ImageResponse modelIcon = null;
        StoreTextResponse modelText = null;

        // A null view model skips this block and leaves the callback null, so the container's
        // click listener is cleared.
        if (((dirtyFlags & 0x14L) != 0) && (viewModel != null)) {
                // reuse one listener instance and point it at the current view model
                OnClickListenerImpl listener = this.launchTmlListener;
                if (listener == null) {
                    listener = new OnClickListenerImpl();
                    this.launchTmlListener = listener;
                }
                // setValue returns the same listener, so later binds never allocate a second one.
                viewModelLaunchTMLCallback = listener.setValue(viewModel);
        }
        // 0x1b covers full rebind, model, title object and title field 12; each of these re-reads
        // the title.
        if ((dirtyFlags & 0x1bL) != 0) {


            // The icon is read only when the model itself changed or on a full rebind.
            if ((dirtyFlags & 0x11L) != 0) {

                    // read model == null ? null : model.icon
                    modelIcon = ((model == null) ? (null) : (model.getIcon()));


                    // read model.icon.image
                    modelIconImage = ((modelIcon) == null ? null : modelIcon.getImage());
            }

                // read model == null ? null : model.text
                modelText = ((model == null) ? (null) : (model.getTitle()));
                // Re-registering slot 1 on each pass makes a newly returned title object the one
                // observed.
                updateRegistration(1, modelText);

                // read model.text.text
                modelTextText = ((modelText) == null ? null : modelText.getText());
            if ((dirtyFlags & 0x13L) != 0) {
                // read model.text.textColor
                modelTextTextColor = ((modelText) == null ? 0 : modelText.getTextColorValue());
                // A null title hides the card with GONE and leaves the text color at 0.
                boolean modelTextJavaLangObjectNull = modelText == null;
                if(modelTextJavaLangObjectNull) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
                // read model.text == null ? View.GONE : View.VISIBLE
                modelTextJavaLangObjectNullViewGONEViewVISIBLE = ((modelTextJavaLangObjectNull) ? (View.GONE) : (View.VISIBLE));
            }
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // loadImage receives null when the model or its icon is missing.
            BindingAdapters.loadImage(this.fab, modelIconImage);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.container.setOnClickListener(viewModelLaunchTMLCallback);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            this.card.setVisibility(modelTextJavaLangObjectNullViewGONEViewVISIBLE);
            this.title.setTextColor(modelTextTextColor);
        }
        if ((dirtyFlags & 0x1bL) != 0) {
            TextViewBindingAdapter.setText(this.title, modelTextText);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener {
        /**
         * Current view model; onClick calls its launchTml with the clicked view.
         */
        private TMLViewModel value;

        public OnClickListenerImpl setValue(TMLViewModel value) {
            this.value = value;
            // Returning null for a null value lets the caller pass the result straight to
            // setOnClickListener to clear it.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.launchTml(arg0);
        }
    }
}
