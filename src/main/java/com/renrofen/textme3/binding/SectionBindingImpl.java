/*
 * Binds a StoreLayoutResponse section and a TMLViewHolder onto the section layout. It sets the
 * title's text, style, colours and margin; the container's height, background and badge icon; and
 * the call-to-action button's text, colour, visibility and click handler. Setters and observed
 * field changes set bits in mDirtyFlags and schedule a rebind. executeBindings snapshots and
 * clears those bits, reads the section's title, icon and call-to-action, re-registers the observed
 * sub-objects, and writes only the views whose mask overlaps the snapshot. Bit 128 comes from
 * invalidateAll and is in every mask, so a full invalidation rewrites everything. The included
 * badge binding is invalidated, queried and executed together with this binding.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrofen.textme3.R;
import com.renrofen.textme3.api.tml.ui.TMLViewHolder;
import com.renrofen.textme3.callforward.binding.BindingAdapters;
import com.renrofen.textme3.store.billing.CallToActionResponse;
import com.renrofen.textme3.store.billing.ImageResponse;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse;

public class SectionBindingImpl extends SectionBinding {

    /**
     * The tml_imageview layout is included inside the view at index 1, the container. Its binding
     * lands in slot 4 of the bindings array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(5);
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Kept across passes, so the click adapter is only created the first time a non-null view
     * holder is bound.
     */
    private SectionBindingImpl.ViewHolderClickListener mViewHolderListener;
    /**
     * Bit meanings are: 1 title changed, 2 badge binding changed, 4 call-to-action changed, 8
     * section set or changed, 16 view holder set, 32 title field 12, 64 call-to-action field 12,
     * 128 full invalidation. The initial -1 is overwritten by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;

    static {
        sIncludes.setIncludes(1, new String[]{"tml_imageview"}, new int[]{4}, new int[]{R.layout.tml_imageview});
        sViewsWithIds = null;
    }

    public SectionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are five slots: 0 is the root LinearLayout, 1 the container, 2 the title, 3 the
        // action button and 4 the included badge binding. With no id map, views are found by their
        // binding tags alone.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private SectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 4 matches the observed ids 0 to 3 that onFieldChange
        // dispatches.
        super(bindingComponent, root, 4, (Button) bindings[3], (TmlImageBinding) bindings[4], (ConstraintLayout) bindings[1], (TextView) bindings[2]);
        // These tags were only needed to locate the views, so each is cleared once the view has
        // been captured.
        this.actionButton.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.container.setTag(null);
        this.titleView.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 128 rather than OR-ing it is enough, because 128 is in every mask and
            // forces every view write.
            this.mDirtyFlags = 128L;
        }

        // The badge is invalidated as well, so its own views are rewritten in the same pass.
        this.badgeBinding.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Work is pending if this binding has any dirty bit, or if the badge binding still has
            // pending work.
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        if (this.badgeBinding.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variable id 25 routes to setViewHolder and 27 to setItem. Any other id returns false,
        // telling the caller it was not consumed.
        if (25 == variableId) {
            this.setViewHolder((TMLViewHolder) variable);
        } else {
            if (27 != variableId) {
                return false;
            }

            this.setItem((StoreLayoutResponse) variable);
        }

        return true;
    }

    /**
     * The view holder is not registered as an observable, so only another call here changes the
     * click target. Bit 16 is only in the 144 mask, so just the click listener is rebound.
     */
    public void setViewHolder(@Nullable TMLViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        synchronized (this) {
            this.mDirtyFlags |= 16L;
        }

        this.notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public void setItem(@Nullable StoreLayoutResponse section) {
        // Registering under local id 3 makes whole-object changes of this section arrive at
        // onChangeSection. A null section drops the previous registration.
        this.updateRegistration(3, section);
        this.section = section;
        synchronized (this) {
            this.mDirtyFlags |= 8L;
        }

        this.notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean result;
        // Local ids match those used with updateRegistration: 0 is the title, 2 the call-to-action
        // and 3 the section, while 1 is typed as the badge binding. Returning true makes the
        // library schedule a rebind.
        switch (localFieldId) {
            case 0:
                result = this.onChangeTextStyle((StoreTextResponse) object, fieldId);
                break;
            case 1:
                result = this.onChangeIncludeBinding((TmlImageBinding) object, fieldId);
                break;
            case 2:
                result = this.onChangeStatus((CallToActionResponse) object, fieldId);
                break;
            case 3:
                result = this.onChangeSection((StoreLayoutResponse) object, fieldId);
                break;
            default:
                result = false;
        }

        return result;
    }

    private boolean onChangeTextStyle(StoreTextResponse textStyle, int fieldId) {
        boolean result;
        // Field id 0 means the whole title changed and sets bit 1, which rewrites text and style.
        // Field 12 sets only bit 32, which is in mask 169 but not 137, so only the title text is
        // reset.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }

            result = true;
        } else if (fieldId == 12) {
            synchronized (this) {
                this.mDirtyFlags |= 32L;
            }

            result = true;
        } else {
            result = false;
        }

        return result;
    }

    private boolean onChangeIncludeBinding(TmlImageBinding includeBinding, int fieldId) {
        boolean result;
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }

            result = true;
        } else {
            result = false;
        }

        return result;
    }

    private boolean onChangeStatus(CallToActionResponse status, int fieldId) {
        boolean result;
        // Field 0 marks the whole call-to-action dirty (bit 4). Field 12 sets bit 64, which is in
        // mask 204 but not 140, so only the button text is rewritten, not its colour or
        // visibility.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }

            result = true;
        } else if (fieldId == 12) {
            synchronized (this) {
                this.mDirtyFlags |= 64L;
            }

            result = true;
        } else {
            result = false;
        }

        return result;
    }

    private boolean onChangeSection(StoreLayoutResponse section, int fieldId) {
        boolean result;
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }

            result = true;
        } else {
            result = false;
        }

        return result;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshotting and clearing under the lock means a change arriving mid-pass sets fresh
        // bits and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        TMLViewHolder viewHolder = this.viewHolder;
        StoreLayoutResponse section = this.section;
        SectionBindingImpl.ViewHolderClickListener clickListener;
        // 144 is bits 128 and 16. With a null view holder the listener stays null, and
        // setOnClickListener(null) then removes any earlier handler.
        if ((dirtyFlags & 144L) != 0L && viewHolder != null) {
            SectionBindingImpl.ViewHolderClickListener listener = this.mViewHolderListener;
            if (listener == null) {
                listener = new SectionBindingImpl.ViewHolderClickListener();
                this.mViewHolderListener = listener;
            }

            // bind returns the same instance for a non-null holder, so the button keeps one
            // listener whose target is swapped.
            clickListener = listener.bind(viewHolder);
        } else {
            clickListener = null;
        }

        // margin used when the title declares a margin start of -1
        int defaultMarginStart = 8;
        int marginStart;
        int titleBackgroundColor;
        StoreTextResponse.FontFamily fontFamily;
        boolean useDefaultMargin;
        boolean isRegularFont;
        int backgroundColor;
        boolean backgroundIsUnset;
        int buttonTextColor;
        String buttonText;
        float textSize;
        String titleText;
        int buttonVisibility;
        StoreTextResponse.TextStyle textStyle;
        int titleVisibility;
        int titleTextColor;
        int imageVisibility;
        int height;
        ImageResponse image;
        // 237 is the union of every mask used below except the click mask 144. When none of its
        // bits is set, the placeholder values in the final else are never written, because each
        // view write is guarded by a subset of these bits.
        if ((dirtyFlags & 237L) != 0L) {
            boolean callToActionIsNull = true;
            // 169 is 128, 32, 8 and 1, so the title object is re-read for its text when the
            // section, the title or its field 12 changed.
            if ((dirtyFlags & 169L) != 0L) {
                StoreTextResponse title;
                if (section != null) {
                    title = section.getTitle();
                } else {
                    title = null;
                }

                // Registers the current title as local field 0, so its changes reach
                // onChangeTextStyle. Because the title is re-read on each pass, a new title object
                // replaces the old registration.
                this.updateRegistration(0, title);
                // 137 is 128, 8 and 1. It excludes bit 32, so a field-12 change on the title skips
                // the style values and leaves them unwritten.
                long titleFlags = dirtyFlags & 137L;
                if (titleFlags != 0L) {
                    Float textSizeValue;
                    if (title != null) {
                        marginStart = title.getMarginStart();
                        titleTextColor = title.getTextColorValue();
                        textStyle = title.getStyle();
                        fontFamily = title.getFontFamilyType();
                        titleBackgroundColor = title.getBackgroundColorValue();
                        textSizeValue = title.getTextSizePx();
                    } else {
                        fontFamily = null;
                        marginStart = 0;
                        textStyle = null;
                        titleTextColor = 0;
                        titleBackgroundColor = 0;
                        textSizeValue = null;
                    }

                    boolean titleIsNull;
                    if (title == null) {
                        titleIsNull = true;
                    } else {
                        titleIsNull = false;
                    }

                    if (titleFlags != 0L) {
                        if (titleIsNull) {
                            dirtyFlags |= 32768L;
                        } else {
                            dirtyFlags |= 16384L;
                        }
                    }

                    if (marginStart == -1) {
                        useDefaultMargin = true;
                    } else {
                        useDefaultMargin = false;
                    }

                    if (fontFamily == StoreTextResponse.FontFamily.TEXT_FONT_FAMILY_REGULAR) {
                        isRegularFont = true;
                    } else {
                        isRegularFont = false;
                    }

                    // safeUnbox turns a null Float into 0, so a missing size or a missing title
                    // yields a text size of 0.
                    textSize = safeUnbox(textSizeValue);
                    if (titleIsNull) {
                        // 8 is View.GONE and 0 is View.VISIBLE, so a null title hides the title
                        // view.
                        titleVisibility = 8;
                    } else {
                        titleVisibility = 0;
                    }

                    if ((dirtyFlags & 137L) != 0L) {
                        if (useDefaultMargin) {
                            dirtyFlags |= 131072L;
                        } else {
                            dirtyFlags |= 65536L;
                        }
                    }

                    if ((dirtyFlags & 137L) != 0L) {
                        if (isRegularFont) {
                            dirtyFlags |= 8192L;
                        } else {
                            dirtyFlags |= 4096L;
                        }
                    }
                } else {
                    fontFamily = null;
                    isRegularFont = false;
                    textSize = 0.0F;
                    marginStart = 0;
                    useDefaultMargin = false;
                    textStyle = null;
                    titleVisibility = 0;
                    titleTextColor = 0;
                    titleBackgroundColor = 0;
                }

                if (title != null) {
                    titleText = title.getText();
                } else {
                    titleText = null;
                }
            } else {
                textSize = 0.0F;
                fontFamily = null;
                useDefaultMargin = false;
                isRegularFont = false;
                marginStart = 0;
                titleText = null;
                textStyle = null;
                titleVisibility = 0;
                titleTextColor = 0;
                titleBackgroundColor = 0;
            }

            // 136 is 128 and 8, so background, height and icon are re-read only on a section
            // change or a full invalidation.
            long layoutFlags = dirtyFlags & 136L;
            if (layoutFlags != 0L) {
                if (section != null) {
                    backgroundColor = section.getBackgroundColorValue();
                    height = section.getHeight();
                    image = section.getIcon();
                } else {
                    backgroundColor = 0;
                    height = 0;
                    image = null;
                }

                // A section background value of 0 counts as unset. Further down, the container
                // then takes the inbox_section_title_background colour resource instead.
                if (backgroundColor == 0) {
                    backgroundIsUnset = true;
                } else {
                    backgroundIsUnset = false;
                }

                boolean imageIsNull;
                if (image == null) {
                    imageIsNull = true;
                } else {
                    imageIsNull = false;
                }

                if (layoutFlags != 0L) {
                    if (backgroundIsUnset) {
                        dirtyFlags |= 512L;
                    } else {
                        dirtyFlags |= 256L;
                    }
                }

                if ((dirtyFlags & 136L) != 0L) {
                    if (imageIsNull) {
                        dirtyFlags |= 2048L;
                    } else {
                        dirtyFlags |= 1024L;
                    }
                }

                // A null icon hides the badge's root view. A non-null icon shows it and is handed
                // to the badge as its bound value.
                if (imageIsNull) {
                    imageVisibility = 8;
                } else {
                    imageVisibility = 0;
                }
            } else {
                imageVisibility = 0;
                backgroundColor = 0;
                height = 0;
                image = null;
                backgroundIsUnset = false;
            }

            // 204 is 128, 64, 8 and 4, covering everything that can change the button text.
            if ((dirtyFlags & 204L) != 0L) {
                CallToActionResponse callToAction;
                if (section != null) {
                    callToAction = section.getCta();
                } else {
                    callToAction = null;
                }

                // Registers the call-to-action as local field 2, so its changes reach
                // onChangeStatus.
                this.updateRegistration(2, callToAction);
                // 140 is 128, 8 and 4. It excludes bit 64, so a field-12 change skips colour and
                // visibility.
                long buttonFlags = dirtyFlags & 140L;
                if (buttonFlags != 0L) {
                    if (callToAction != null) {
                        callToActionIsNull = false;
                    }

                    if (buttonFlags != 0L) {
                        if (callToActionIsNull) {
                            dirtyFlags |= 524288L;
                        } else {
                            dirtyFlags |= 262144L;
                        }
                    }

                    // With no call-to-action the colour falls back to 0, but the button is hidden
                    // in that case anyway.
                    buttonTextColor = callToAction != null ? callToAction.getTextColorValue() : 0;
                    if (callToActionIsNull) {
                        buttonVisibility = 8;
                    } else {
                        buttonVisibility = 0;
                    }
                } else {
                    buttonTextColor = 0;
                    buttonVisibility = 0;
                }

                if (callToAction != null) {
                    buttonText = callToAction.getText();
                } else {
                    buttonText = null;
                }
            } else {
                buttonText = null;
                buttonVisibility = 0;
                buttonTextColor = 0;
            }
        } else {
            buttonText = null;
            imageVisibility = 0;
            fontFamily = null;
            useDefaultMargin = false;
            isRegularFont = false;
            marginStart = 0;
            buttonVisibility = 0;
            buttonTextColor = 0;
            titleBackgroundColor = 0;
            backgroundColor = 0;
            backgroundIsUnset = false;
            image = null;
            height = 0;
            titleText = null;
            titleTextColor = 0;
            textSize = 0.0F;
            textStyle = null;
            titleVisibility = 0;
        }

        // Recomputed after the branches above; the bits they added to the local copy lie outside
        // 136, so this agrees with the earlier test.
        long layoutFlags = dirtyFlags & 136L;
        if (layoutFlags != 0L) {
            if (backgroundIsUnset) {
                // The colour resource is resolved through the container's context.
                backgroundColor = getColorFromResource(this.container, R.color.inbox_section_title_background);
            }
        } else {
            backgroundColor = 0;
        }

        long titleFlags = dirtyFlags & 137L;
        int titleMarginStart;
        if (titleFlags != 0L) {
            // A title declaring the regular family is drawn with the medium family. Any other
            // family, including null, passes through unchanged: REGULAR becomes MEDIUM, and MEDIUM
            // stays MEDIUM.
            if (isRegularFont) {
                fontFamily = StoreTextResponse.FontFamily.TEXT_FONT_FAMILY_MEDIUM;
            }

            // For example, a declared marginStart of -1 becomes 8, 16 stays 16, and a null title
            // gives 0.
            titleMarginStart = !useDefaultMargin ? marginStart : defaultMarginStart;
        } else {
            fontFamily = null;
            titleMarginStart = 0;
        }

        if ((dirtyFlags & 144L) != 0L) {
            // Runs whenever the view holder was set or everything was invalidated, so a cleared
            // holder also clears the handler.
            this.actionButton.setOnClickListener(clickListener);
        }

        if ((dirtyFlags & 204L) != 0L) {
            TextViewBindingAdapter.setText(this.actionButton, buttonText);
        }

        if ((dirtyFlags & 140L) != 0L) {
            this.actionButton.setTextColor(buttonTextColor);
            this.actionButton.setVisibility(buttonVisibility);
        }

        if (layoutFlags != 0L) {
            // The badge's visibility and image are set here, but its own views only update when
            // executeBindingsOn runs at the end of this pass.
            this.badgeBinding.getRoot().setVisibility(imageVisibility);
            this.badgeBinding.setNumber(image);
            // The section's height goes to setHeightDp unchanged, and a null section passes 0.
            BindingAdapters.setHeightDp(this.container, height);
            // convertColorToDrawable wraps the resolved colour in a ColorDrawable. A colour of 0
            // gives a fully transparent background.
            ViewBindingAdapter.setBackground(this.container, Converters.convertColorToDrawable(backgroundColor));
        }

        if ((dirtyFlags & 169L) != 0L) {
            TextViewBindingAdapter.setText(this.titleView, titleText);
        }

        if (titleFlags != 0L) {
            this.titleView.setTextColor(titleTextColor);
            ViewBindingAdapter.setBackground(this.titleView, Converters.convertColorToDrawable(titleBackgroundColor));
            TextViewBindingAdapter.setTextSize(this.titleView, textSize);
            BindingAdapters.setFontFamily(this.titleView, fontFamily);
            BindingAdapters.setTextStyle(this.titleView, textStyle);
            this.titleView.setVisibility(titleVisibility);
            BindingAdapters.setMarginStart((View) this.titleView, titleMarginStart);
        }

        // Runs the badge binding's pending work now, so the image and visibility set above appear
        // in this pass rather than in a later frame.
        executeBindingsOn(this.badgeBinding);
    }

    /**
     * Click adapter that forwards each click to the view holder it was last bound to. A single
     * instance is reused across passes.
     */
    public static class ViewHolderClickListener implements View.OnClickListener {

        private TMLViewHolder viewHolder;

        /**
         * Returns null for a null holder, so the result can go straight to setOnClickListener and
         * remove the handler.
         */
        public SectionBindingImpl.ViewHolderClickListener bind(TMLViewHolder viewHolder) {
            this.viewHolder = viewHolder;
            SectionBindingImpl.ViewHolderClickListener listener;
            if (viewHolder == null) {
                listener = null;
            } else {
                listener = this;
            }

            return listener;
        }

        @Override
        public void onClick(View view) {
            // Depends on bind having received a non-null holder. Here bind is only called when the
            // view holder is non-null.
            this.viewHolder.onClick(view);
        }
    }
}
