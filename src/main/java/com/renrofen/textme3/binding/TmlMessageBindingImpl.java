/*
 * Binds a StoreLayoutResponse promo item onto a banner layout. It sets the root layout's
 * background colour and shows a ribbon text in one of two text views, chosen by the ribbon's
 * position. It also hands the item's title and subtitle to two included tml_textview bindings.
 * setItem and observed changes on the item, its title, its subtitle and its promo ribbon set bits
 * in mDirtyFlags and schedule a rebind. executeBindings snapshots the bits, walks from item to
 * promo to ribbon, re-registers each observed object, and writes only the views whose masks
 * overlap. Bit 128 from invalidateAll is in every mask, and both included bindings are
 * invalidated, checked and executed alongside this one.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrofen.textme3.store.billing.RibbonPosition;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.store.billing.StorePromoResponse;
import com.renrofen.textme3.store.billing.StorePromoRibbonResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse;

public class TmlMessageBindingImpl extends PromoBannerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(6);
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit meanings are: 1 ribbon changed, 64 ribbon field 12, 2 title changed, 4 and 16 the two
     * included text bindings changed, 8 item set or changed, 32 item field 6 or subtitle changed,
     * 128 full invalidation.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;

    static {
        sIncludes.setIncludes(1, new String[]{"tml_textview", "tml_textview"}, new int[]{4, 5}, new int[]{com.renrofen.textme3.R.layout.tml_textview, com.renrofen.textme3.R.layout.tml_textview});
        sViewsWithIds = null;
    }

    public TmlMessageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are six slots: 0 is the root LinearLayout, 1 the view holding the includes, 2 and
        // 3 two plain text views, and 4 and 5 the included bindings.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private TmlMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 6 matches the ids 0 to 5 that onFieldChange dispatches.
        super(bindingComponent, root, 6, (TmlTextviewBinding) bindings[5], (TextView) bindings[3], (TextView) bindings[2], (TmlTextviewBinding) bindings[4], (ConstraintLayout) bindings[1]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleText.setTag(null);
        this.bodyText.setTag(null);
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 128L;
        }

        // Both includes are invalidated, so a full invalidation also rewrites the text inside
        // them.
        this.bottomView.invalidateAll();
        this.topView.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Work is pending if this binding has any dirty bit. Otherwise the bottom and then the
            // top included binding are asked in turn.
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        if (this.bottomView.hasPendingBindings()) {
            return true;
        } else if (this.topView.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean handled;
        // Only variable id 27 is accepted; every other id reports that it was not handled.
        if (27 == variableId) {
            this.setItem((StoreLayoutResponse) variable);
            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }

    @Override
    public void setItem(@Nullable StoreLayoutResponse item) {
        // Registers the item as local field 3, so its changes reach onChangeSection. A null item
        // drops the earlier registration.
        this.updateRegistration(3, item);
        this.item = item;
        synchronized (this) {
            this.mDirtyFlags |= 8L;
        }

        this.notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean result;
        // Local ids 0, 1, 3 and 5 are the ribbon, title, item and subtitle registered by
        // updateRegistration. Ids 2 and 4 are typed as the included text bindings. Returning true
        // makes the library schedule a rebind.
        switch (localFieldId) {
            case 0:
                result = this.onChangeIcon((StorePromoRibbonResponse) object, fieldId);
                break;
            case 1:
                result = this.onChangeTextStyle((StoreTextResponse) object, fieldId);
                break;
            case 2:
                result = this.onChangeCell((TmlTextviewBinding) object, fieldId);
                break;
            case 3:
                result = this.onChangeSection((StoreLayoutResponse) object, fieldId);
                break;
            case 4:
                result = this.onChangeFooter((TmlTextviewBinding) object, fieldId);
                break;
            case 5:
                result = this.onChangeSubtitle((StoreTextResponse) object, fieldId);
                break;
            default:
                result = false;
        }

        return result;
    }

    private boolean onChangeIcon(StorePromoRibbonResponse icon, int fieldId) {
        boolean result;
        // Field 12 on the ribbon sets bit 64, which is in mask 201 but not 137. So the ribbon text
        // is rewritten, but which view shows it is left alone.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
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

    private boolean onChangeTextStyle(StoreTextResponse textStyle, int fieldId) {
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

    private boolean onChangeCell(TmlTextviewBinding cell, int fieldId) {
        boolean result;
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }

            result = true;
        } else {
            result = false;
        }

        return result;
    }

    private boolean onChangeSection(StoreLayoutResponse section, int fieldId) {
        boolean result;
        // Field 6 on the item sets bit 32, which only the 168 mask (and the outer 235) contains.
        // So the subtitle is re-read and the top view rebound, while the background, title and
        // ribbon are untouched.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }

            result = true;
        } else if (fieldId == 6) {
            synchronized (this) {
                this.mDirtyFlags |= 32L;
            }

            result = true;
        } else {
            result = false;
        }

        return result;
    }

    private boolean onChangeFooter(TmlTextviewBinding footer, int fieldId) {
        boolean result;
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16L;
            }

            result = true;
        } else {
            result = false;
        }

        return result;
    }

    private boolean onChangeSubtitle(StoreTextResponse subtitle, int fieldId) {
        boolean result;
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32L;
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
        synchronized (this) {
            // Snapshotting and clearing under the lock lets changes that arrive mid-pass set fresh
            // bits and schedule another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        StoreLayoutResponse item = this.item;
        int titleVisibility;
        int bodyVisibility;
        String ribbonText;
        int backgroundColor;
        StoreTextResponse title;
        int bottomVisibility;
        StoreTextResponse subtitle;
        int topVisibility;
        // 235 is the union of all masks below. When none of its bits is set, the else values are
        // never written, because each view write is guarded by a subset of these bits.
        if ((dirtyFlags & 235L) != 0L) {
            // 136 is 128 and 8. A null item leaves the colour at 0, which becomes a transparent
            // background.
            if ((dirtyFlags & 136L) != 0L && item != null) {
                backgroundColor = item.getBackgroundColorValue();
            } else {
                backgroundColor = 0;
            }

            // 138 is 128, 8 and 2, so the title is re-read when the item or the title itself
            // changed.
            long titleFlags = dirtyFlags & 138L;
            if (titleFlags != 0L) {
                if (item != null) {
                    title = item.getTitle();
                } else {
                    title = null;
                }

                // Registers the current title as local field 1, replacing whatever title was
                // registered on the previous pass.
                this.updateRegistration(1, title);
                boolean titleIsNull;
                if (title == null) {
                    titleIsNull = true;
                } else {
                    titleIsNull = false;
                }

                if (titleFlags != 0L) {
                    if (titleIsNull) {
                        dirtyFlags |= 8192L;
                    } else {
                        dirtyFlags |= 4096L;
                    }
                }

                // A null title hides the bottom included view, which is also the view that
                // receives the title.
                if (titleIsNull) {
                    bottomVisibility = 8;
                } else {
                    bottomVisibility = 0;
                }
            } else {
                title = null;
                bottomVisibility = 0;
            }

            // 201 is 128, 64, 8 and 1, covering everything that can change the ribbon text.
            if ((dirtyFlags & 201L) != 0L) {
                StorePromoResponse promo;
                if (item != null) {
                    promo = item.getPromo();
                } else {
                    promo = null;
                }

                StorePromoRibbonResponse ribbon;
                if (promo != null) {
                    ribbon = promo.getRibbon();
                } else {
                    ribbon = null;
                }

                // Registers the ribbon as local field 0, so its changes reach onChangeIcon.
                this.updateRegistration(0, ribbon);
                // 137 is 128, 8 and 1, deciding which of the two text views shows the ribbon. It
                // excludes bit 64.
                long positionFlags = dirtyFlags & 137L;
                if (positionFlags != 0L) {
                    RibbonPosition position;
                    if (ribbon != null) {
                        position = ribbon.getPosition();
                    } else {
                        position = null;
                    }

                    boolean isStart;
                    if (position == RibbonPosition.POSITION_START) {
                        isStart = true;
                    } else {
                        isStart = false;
                    }

                    boolean isEnd;
                    if (position == RibbonPosition.POSITION_END) {
                        isEnd = true;
                    } else {
                        isEnd = false;
                    }

                    if (positionFlags != 0L) {
                        if (isStart) {
                            dirtyFlags |= 2048L;
                        } else {
                            dirtyFlags |= 1024L;
                        }
                    }

                    if ((dirtyFlags & 137L) != 0L) {
                        if (isEnd) {
                            dirtyFlags |= 32768L;
                        } else {
                            dirtyFlags |= 16384L;
                        }
                    }

                    // For example, POSITION_START gives bodyVisibility 0 and titleVisibility 8,
                    // and POSITION_END gives the reverse. A null ribbon or position hides both
                    // views.
                    titleVisibility = isEnd ? 0 : 8;
                    bodyVisibility = isStart ? 0 : 8;
                } else {
                    titleVisibility = 0;
                    bodyVisibility = 0;
                }

                if (ribbon != null) {
                    ribbonText = ribbon.getText();
                } else {
                    ribbonText = null;
                }
            } else {
                ribbonText = null;
                titleVisibility = 0;
                bodyVisibility = 0;
            }

            // 168 is 128, 32 and 8, so the subtitle is re-read when the item, its field 6 or the
            // subtitle changed.
            long subtitleFlags = dirtyFlags & 168L;
            if (subtitleFlags != 0L) {
                if (item != null) {
                    subtitle = item.getSubtitle();
                } else {
                    subtitle = null;
                }

                // Registers the subtitle as local field 5, so its changes reach onChangeSubtitle.
                this.updateRegistration(5, subtitle);
                boolean subtitleIsNull;
                if (subtitle == null) {
                    subtitleIsNull = true;
                } else {
                    subtitleIsNull = false;
                }

                if (subtitleFlags != 0L) {
                    if (subtitleIsNull) {
                        dirtyFlags |= 512L;
                    } else {
                        dirtyFlags |= 256L;
                    }
                }

                // A null subtitle hides the top included view, which is also the view that
                // receives the subtitle.
                topVisibility = subtitleIsNull ? 8 : 0;
            } else {
                subtitle = null;
                topVisibility = 0;
            }
        } else {
            subtitle = null;
            ribbonText = null;
            title = null;
            topVisibility = 0;
            bottomVisibility = 0;
            titleVisibility = 0;
            bodyVisibility = 0;
            backgroundColor = 0;
        }

        if ((dirtyFlags & 168L) != 0L) {
            this.topView.getRoot().setVisibility(topVisibility);
            this.topView.setCallForwardItem(subtitle);
        }

        if ((dirtyFlags & 201L) != 0L) {
            // Both text views always receive the same ribbon text; visibility alone decides which
            // one the user sees.
            TextViewBindingAdapter.setText(this.titleText, ribbonText);
            TextViewBindingAdapter.setText(this.bodyText, ribbonText);
        }

        if ((dirtyFlags & 137L) != 0L) {
            this.titleText.setVisibility(titleVisibility);
            this.bodyText.setVisibility(bodyVisibility);
        }

        if ((dirtyFlags & 138L) != 0L) {
            this.bottomView.getRoot().setVisibility(bottomVisibility);
            // The title goes into the bottom included binding, while the subtitle goes into the
            // top one.
            this.bottomView.setCallForwardItem(title);
        }

        if ((dirtyFlags & 136L) != 0L) {
            ViewBindingAdapter.setBackground(this.rootLayout, Converters.convertColorToDrawable(backgroundColor));
        }

        // Executes both includes now, so the values handed over by setCallForwardItem appear in
        // this same pass.
        executeBindingsOn(this.bottomView);
        executeBindingsOn(this.topView);
    }
}
