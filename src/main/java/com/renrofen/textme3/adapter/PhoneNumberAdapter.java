/*
 * Backs a RecyclerView list of phone-number rows, plus an "all" row, a TextMeUp row that binds
 * like it, and a row to request a new number, choosing each row's holder from its item's view
 * type. Row data, order and ids come from a PhoneNumberOrderAdapter. Drag moves reorder that
 * model, and persistSelection uploads the changed order through PhoneNumberApi2 only while the
 * model reports a change. Taps go to the SelectionListener when one is set and are otherwise
 * posted on the notify bus through postEvent. Selection mode, the selected position and the dimmed
 * flag together decide the landscape highlight, and dim, undim and setSelectedPosition rebind the
 * rows they affect.
 */
package com.renrofen.textme3.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.sdk.util.DrawableUtils;
import com.renrofen.sdk.util.MaterialColors;
import com.renrofen.sdk.util.support.color.ColorHelper;
import com.renrofen.sdk.widget.list.adapter.base.model.ListModel.ListItem;
import com.renrofen.sdk.widget.list.adapter.drag.DragAdapter;
import com.renrofen.sdk.widget.list.adapter.drag.DragOptions;
import com.renrofen.sdk.widget.list.adapter.recycler.PositionHolder;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.adapter.phoneNumber.PhoneNumberOrderAdapter;
import com.renrofen.textme3.api.phoneNumber.PhoneNumberApi2;
import com.renrofen.textme3.api.phoneNumber.request.PhoneNumberListRequest;
import com.renrofen.textme3.model.ContactViewInfo;
import com.renrofen.textme3.model.ViewMap;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.voip.item.DetailItem;
import com.renrofen.textme3.voip.item.PhoneNumberItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the phone numbers together with an "all" entry and an entry to get a new number; phone numbers can be reordered by dragging.
 */
public class PhoneNumberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragAdapter<RecyclerView.ViewHolder> {

    private static final String TAG = "com.renrofen.textme3.adapter.e";
    private Context context;
    /**
     * Source of every row, its view type, stable id and order; it also tracks whether the order
     * was changed, so persistSelection knows when to upload it.
     */
    private PhoneNumberOrderAdapter items;
    /**
     * When true, taps run a color animation before reporting; enableSelection resets it to false,
     * and no other method here sets it.
     */
    private boolean animateSelection = false;
    private boolean isEnabled = false;
    /**
     * Set only by enableSelection; until then taps on the all row are handled and rows keep the
     * backgrounds bind gives them.
     */
    private boolean selectionMode = false;
    /**
     * While true, the selected row is not highlighted; onOrientationChanged sets it in portrait
     * and clears it in landscape.
     */
    private boolean dimmed = false;
    /**
     * Adapter position of the highlighted row, or NO_POSITION when nothing is selected.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private boolean canSelect = true;
    /**
     * May be null, in which case events go on the notify bus instead.
     */
    private SelectionListener listener;
    private DragOptions dragOptions;

    public PhoneNumberAdapter(Context context, PhoneNumberOrderAdapter items, DragOptions dragOptions, SelectionListener listener) {
        super();
        this.context = context;
        this.items = items;
        this.dragOptions = dragOptions;
        this.listener = listener;
        // Stable ids from each item's getId let RecyclerView keep views matched to items across
        // drag moves and full refreshes.
        setHasStableIds(true);
    }

    /**
     * Turns on selection mode with the given row highlighted and returns this so the call can be
     * chained after construction; it does not itself notify the list.
     */
    public PhoneNumberAdapter enableSelection(final int selectedPosition) {
        this.selectionMode = true;
        this.selectedPosition = selectedPosition;
        this.canSelect = true;
        this.animateSelection = false;

        // In portrait the highlight starts dimmed, matching what onOrientationChanged does on
        // later rotations.
        if (DeviceHelper.ScreenMetrics.Orientation.isPortrait(this.context)) {
            dimmed = true;
        }
        return this;
    }

    /**
     * Paints a row's background only in landscape. The selected, undimmed row gets a lighter tint
     * of its number's main color, or light grey for the add row, which passes a null number; every
     * other row gets white. In portrait the background is left as bind set it.
     */
    private void updateItemBackground(int position, View view, PhoneNumber number) {
        if (DeviceHelper.isLandscape2()) {
            if (selectionMode && selectedPosition != RecyclerView.NO_POSITION && position == selectedPosition && dimmed == false) {
                if (number != null) {
                    view.setBackgroundColor(ColorHelper.getLighterColor(context, number.getColorSet().getMainColorRes()));
                } else {
                    view.setBackgroundColor(ColorHelper.getColor(context, R.color.grey_light_1));
                }
            } else {
                view.setBackgroundColor(ColorHelper.getColor(context, R.color.white));
            }
        }
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Both dim and undim rebind only the selected row, since it is the only row whose background
     * depends on the flag.
     */
    public void dim() {
        this.dimmed = true;
        notifyItemChanged(this.selectedPosition);
    }

    public void undim() {
        this.dimmed = false;
        notifyItemChanged(this.selectedPosition);
    }

    /**
     * Rebinding both the old and the new position moves the highlight; outside selection mode the
     * value is stored without a redraw.
     */
    public void setSelectedPosition(int position) {
        int lastSelected = this.selectedPosition;
        this.selectedPosition = position;

        if (selectionMode) {
            notifyItemChanged(lastSelected);
            notifyItemChanged(position);
        }
    }

    /**
     * Landscape shows the highlight and portrait hides it; other orientation values, and any call
     * outside selection mode, change nothing.
     */
    public void onOrientationChanged(Configuration newConfig) {
        if (selectionMode) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                undim();
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                dim();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = items.getItem(position);
        return item.getViewType();
    }

    @Override
    public int getItemCount() {
        return items.getCount();
    }

    public ListItem getItem(int position) {
        if (items != null) {
            return items.getItem(position);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return items.getItem(i).getId();
    }

    /**
     * Reloads the model and rebinds every row, because the reload may change both the count and
     * the order.
     */
    public void reload() {
        items.reload();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder viewHolder = null;
        // View types 0 to 3 come from each ListItem; any other type leaves the holder null.
        switch (viewType) {
            case 0:
                viewHolder = new AllItemHolder(inflater.inflate(R.layout.filter_all_item, parent, false));
                break;
            case 1:
                viewHolder = new PhoneNumberHolder(inflater.inflate(R.layout.filter_phone_number_item, parent, false));
                break;
            case 2:
                // The add row's label is built once here from the item count at creation time (a
                // count of 3 gives 3 with the suffix rd), and binding does not rewrite it.
                viewHolder = new AddItemHolder(inflater.inflate(R.layout.filter_add_item, parent, false), items.getCount());
                break;
            case 3:
                viewHolder = new TextMeUpItemHolder(inflater.inflate(R.layout.filter_textmeup_item, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Captured at bind time and used by the add row's click handler; the phone-number handler
        // instead reads the position at click time, so it follows drag moves.
        final int adapterPosition = holder.getAdapterPosition();

        // TextMeUpItemHolder extends AllItemHolder, so type 3 rows also take this branch and are
        // cast to DetailItem.
        if (holder instanceof AllItemHolder) {
            final DetailItem item = (DetailItem) items.getItem(position);
            if (item == null) {
                throw new IllegalStateException("Item at position " + position + " is null");
            }

            final AllItemHolder allHolder = (AllItemHolder) holder;
            allHolder.label.setText(item.getLabel());

            int colorRes = item.getColorRes();

            // A color resource of 0 means none was set, so the default primary color is used.
            if (colorRes == 0) {
                colorRes = MaterialColors.getPrimaryColorRes((String) null);
            }

            ShapeDrawable circleDrawable = new ShapeDrawable(new OvalShape());
            circleDrawable.getPaint().setColor(ColorHelper.getColor(context, colorRes));
            circleDrawable.setBounds(0, 0, 30, 30);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                allHolder.colorView.setBackground(circleDrawable);
            } else {
                DrawableUtils.setBackgroundCompat(allHolder.colorView, circleDrawable);
            }

            // Acts only outside selection mode. After a 50 ms elevation bump it uploads any
            // changed order and drops the row back to zero elevation; before Lollipop, which has
            // no elevation, it uploads at once.
            allHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectionMode == false) {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ObjectAnimator animator = ObjectAnimator.ofFloat(allHolder.layout, "Elevation", 0, 20).setDuration(50);
                            animator.addListener(new AnimatorListenerAdapter() {
                                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    PhoneNumberAdapter.this.persistSelection();
                                    allHolder.layout.setElevation(0);
                                }
                            });
                            animator.start();
                        } else {
                            PhoneNumberAdapter.this.persistSelection();
                        }
                    }
                }
            });
        } else if (holder instanceof PhoneNumberHolder) {
            final PhoneNumberItem item = (PhoneNumberItem) items.getItem(position);
            PhoneNumber number = item.getPhoneNumber();
            if (number == null) {
                throw new IllegalStateException("Item at position " + position + " is null");
            }

            final PhoneNumberHolder phoneHolder = (PhoneNumberHolder) holder;
            // The flags come from PositionHolder; the branches below read its top bit and its bits
            // 1 and 2.
            int dragStateFlags = phoneHolder.getDragStateFlags();

            int labelColorRes = 0;
            int phoneNumberColorRes = 0;
            GradientDrawable bg = null;
            int bgRes = 0;
            // Colors and background depend on the drag state flags
            if ((dragStateFlags & 0x80000000) != 0) {
                // Bit 2 takes precedence over bit 1: it fills the row with the number's accent
                // color and turns both texts white. Bit 1 alone uses the dragging background and
                // leaves the text colors unchanged.
                if ((dragStateFlags & 2) != 0) {
                    bg = new GradientDrawable();

                    int fillColor = ColorHelper.getColor(context, number.getColorSet().getAccentColorRes());
                    bg.setColor(fillColor);

                    // These variables hold resolved color ints, not resource ids, and 0 means no
                    // color was chosen, which the checks below rely on.
                    labelColorRes = ColorHelper.getColor(context, R.color.white);
                    phoneNumberColorRes = ColorHelper.getColor(context, R.color.white);
                } else if ((dragStateFlags & 1) != 0) {
                    bgRes = R.drawable.bg_item_dragging_state;
                } else {
                    labelColorRes = ColorHelper.getColor(context, R.color.black_light);
                    phoneNumberColorRes = ColorHelper.getColor(context, R.color.gray);
                    bgRes = R.drawable.bg_item_normal_state;
                }

                // A drawable resource takes precedence; otherwise the accent GradientDrawable
                // built above is applied.
                if (bgRes != 0) {
                    phoneHolder.layout.setBackgroundResource(bgRes);
                } else {
                    DrawableUtils.setBackgroundCompat(phoneHolder.layout, bg);
                }
            }

            // The display text comes from the SDK formatter applied to the raw stored number.
            String formattedPhoneNumber = com.renrofen.sdk.model.PhoneNumber.format(number.getNumber());
            phoneHolder.phoneNumber.setText(formattedPhoneNumber);
            phoneHolder.label.setText(item.getPhoneNumber().getLabel());

            // Expired numbers show the badge and paint both texts in the number color, so label
            // and number look alike; active numbers keep separate label and number colors.
            if (item.getPhoneNumber().isExpired() == true) {
                phoneHolder.expiredBadge.setVisibility(View.VISIBLE);

                // Colors are set only when one was chosen, so otherwise a recycled view keeps the
                // text colors from its previous bind.
                if (phoneNumberColorRes != 0) {
                    phoneHolder.label.setTextColor(phoneNumberColorRes);
                    phoneHolder.phoneNumber.setTextColor(phoneNumberColorRes);
                }
            } else {
                phoneHolder.expiredBadge.setVisibility(View.GONE);

                if (labelColorRes != 0) {
                    phoneHolder.label.setTextColor(labelColorRes);
                }

                if (phoneNumberColorRes != 0) {
                    phoneHolder.phoneNumber.setTextColor(phoneNumberColorRes);
                }
            }

            ShapeDrawable circleDrawable = new ShapeDrawable(new OvalShape());

            // An expired number's dot uses the same color as its text, which stays 0 when the top
            // flag bit is clear; an active number's dot uses its accent color.
            if (item.getPhoneNumber().isExpired() == true) {
                circleDrawable.getPaint().setColor(phoneNumberColorRes);
            } else {
                circleDrawable.getPaint().setColor(ColorHelper.getColor(context, number.getColorSet().getAccentColorRes()));
            }
            circleDrawable.setBounds(0, 0, 30, 30);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                phoneHolder.colorView.setBackground(circleDrawable);
            } else {
                DrawableUtils.setBackgroundCompat(phoneHolder.colorView, circleDrawable);
            }

            // Click
            phoneHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPhoneNumberClicked(phoneHolder.getAdapterPosition(), item, phoneHolder);
                }
            });

            // Background
            if ((dragStateFlags & 0x80000000) == 0) {
                // Without the top flag bit no drag background was applied above, so the row is
                // reset to white.
                phoneHolder.layout.setBackgroundColor(ColorHelper.getColor(context, R.color.white));
            }

            // Animation
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The names are unique per position so a shared-element transition can find the
                // row; collectTransitionViews keys views by these names.
                phoneHolder.layout.setTransitionName("global_layout" + position);
                phoneHolder.label.setTransitionName("label" + position);
            }

            // OTHERS
            if (selectionMode) {
                // Runs last, so the landscape highlight overrides the backgrounds set above.
                updateItemBackground(position, phoneHolder.layout, item.getPhoneNumber());
            }

        } else if (holder instanceof AddItemHolder) {
            final AddItemHolder addHolder = (AddItemHolder) holder;

            // Click
            addHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAddNumberClicked(adapterPosition, addHolder);
                }
            });

            // Add Item
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                addHolder.layout.setTransitionName("global_layout" + position);
                addHolder.label.setTransitionName("label" + position);
            }

            if (selectionMode) {
                updateItemBackground(position, addHolder.layout, null);
            }
        }
    }

    /**
     * Reports a request for a new number: after the add-row animation when animateSelection is
     * set, or at once with an empty view map otherwise. In both cases the selection moves to this
     * row right away, before any animation ends.
     */
    public void onAddNumberClicked(final int adapterPosition, AddItemHolder addHolder) {
        Log.d(TAG, "onGetNewPhoneNumberSelected @ position:" + adapterPosition);
        if (animateSelection) {
            animateAddItem(addHolder);
        } else {
            if (this.listener != null) {
                this.listener.onNewNumberRequested(new ViewMap());
            } else {
                // Without a listener the event goes on the notify bus, and it is dropped if
                // postEvent finds the bus SDK disabled.
                postEvent(TextMeUp.getNotifyBus(), new ViewMap(null));
            }
        }
        setSelectedPosition(adapterPosition);
    }

    /**
     * Reports a tapped phone number. Tapping the already selected row again, on anything but a
     * tablet in portrait, clears the selection through the listener instead and leaves
     * selectedPosition itself unchanged.
     */
    public void onPhoneNumberClicked(final int adapterPosition, final PhoneNumberItem item, final PhoneNumberHolder phoneHolder) {
        Log.d(TAG, "onPhoneNumberSelected @ position:" + adapterPosition);

        if (selectedPosition == adapterPosition && DeviceHelper.isTabletPortrait() == false) {
            canSelect = false;
            if (this.listener != null) {
                this.listener.onSelectionCleared();
            }
            return;
        }

        // The animated path only persists and animates; unlike the plain path, it does not notify
        // the listener or the bus.
        if (animateSelection) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(phoneHolder.layout, "Elevation", 0, 20).setDuration(50);
                animator.addListener(new AnimatorListenerAdapter() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        PhoneNumberAdapter.this.persistSelection();

                        PhoneNumberAdapter.this.animateSelectedItem(item, phoneHolder);

                        // Reset elevation
                        phoneHolder.layout.setElevation(0);
                    }
                });
                animator.start();
            } else {
                PhoneNumberAdapter.this.persistSelection();

                PhoneNumberAdapter.this.animateSelectedItem(item, phoneHolder);
            }
        } else {
            // The upload request is made before the selection is reported.
            PhoneNumberAdapter.this.persistSelection();
            if (this.listener != null) {
                // The second argument is null, and the position is the one read at click time.
                ContactViewInfo contactViewInfo = new ContactViewInfo(item.getPhoneNumber(), null, adapterPosition);
                this.listener.onNumberSelected(contactViewInfo);
            } else {
                postEvent(TextMeUp.getNotifyBus(), new ContactViewInfo(item.getPhoneNumber(), null, adapterPosition));
            }
        }
    }

    /**
     * Animates the tapped row from white to its number's primary color, with white text, over 100
     * ms, raising elevation to 20 on Lollipop and later, then uploads any changed order when done.
     * The row keeps the end colors until it is rebound.
     */
    public void animateSelectedItem(final PhoneNumberItem item, final PhoneNumberHolder phoneHolder) {
        AnimatorSet animatorSet = new AnimatorSet();

        // Animate to full primary color
        int primaryColorRes = MaterialColors.getPrimaryColorRes((String) null);
        // A number without a color name keeps the default primary color.
        if (item.getPhoneNumber().getColorName() != null) {
            primaryColorRes = MaterialColors.getPrimaryColorRes(item.getPhoneNumber().getColorName());
        }

        // - Background color
        ObjectAnimator domainAnim = ObjectAnimator.ofInt(phoneHolder.layout, "backgroundColor", ColorHelper.getColor(context, R.color.white), ColorHelper.getColor(context, primaryColorRes));
        // ArgbEvaluator blends each color channel separately; without it the packed ints would be
        // interpolated as plain numbers and pass through unrelated colors.
        domainAnim.setEvaluator(new ArgbEvaluator());

        // - Text view animation
        ObjectAnimator labelAnim = ObjectAnimator.ofInt(phoneHolder.label, "textColor", phoneHolder.label.getCurrentTextColor(), ColorHelper.getColor(context, R.color.white));
        labelAnim.setEvaluator(new ArgbEvaluator());

        // - Text view animation
        ObjectAnimator phoneNumberAnim = ObjectAnimator.ofInt(phoneHolder.phoneNumber, "textColor", phoneHolder.phoneNumber.getCurrentTextColor(), ColorHelper.getColor(context, R.color.white));
        phoneNumberAnim.setEvaluator(new ArgbEvaluator());

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ObjectAnimator shadowAnim = ObjectAnimator.ofFloat(phoneHolder.layout, "Elevation", 0, 20);
            animatorSet.playTogether(shadowAnim,
                    domainAnim,
                    labelAnim,
                    phoneNumberAnim);
        } else {
            animatorSet.playTogether(domainAnim,
                    labelAnim,
                    phoneNumberAnim);
        }

        animatorSet.setDuration(100);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Persist selection
                PhoneNumberAdapter.this.persistSelection();
            }
        });
        animatorSet.start();
    }

    /**
     * Runs the same color animation as animateSelectedItem on the add row, always toward the
     * default primary color. Only when it ends is the new-number request sent, carrying the row's
     * transition view.
     */
    public void animateAddItem(final AddItemHolder addHolder) {
        AnimatorSet animatorSet = new AnimatorSet();
        List<View> views = new ArrayList<View>();
        views.add(addHolder.layout);

        int primaryColorRes = MaterialColors.getPrimaryColorRes((String) null);

        // - Background color
        ObjectAnimator domainAnim = ObjectAnimator.ofInt(addHolder.layout, "backgroundColor", ColorHelper.getColor(context, R.color.white), ColorHelper.getColor(context, primaryColorRes));
        domainAnim.setEvaluator(new ArgbEvaluator());

        // - Text view animation
        ObjectAnimator labelAnim = ObjectAnimator.ofInt(addHolder.label, "textColor", addHolder.label.getCurrentTextColor(), ColorHelper.getColor(context, R.color.white));
        labelAnim.setEvaluator(new ArgbEvaluator());

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ObjectAnimator shadowAnim = ObjectAnimator.ofFloat(addHolder.layout, "Elevation", 0, 20);
            animatorSet.playTogether(shadowAnim,
                    domainAnim,
                    labelAnim);
        } else {
            animatorSet.playTogether(domainAnim,
                    labelAnim);
        }

        animatorSet.setDuration(100);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Persist selection
                PhoneNumberAdapter.this.persistSelection();

                if (PhoneNumberAdapter.this.listener != null) {
                    PhoneNumberAdapter.this.listener.onNewNumberRequested(new ViewMap(collectTransitionViews(addHolder.layout)));
                } else {
                    postEvent(TextMeUp.getNotifyBus(), new ViewMap(collectTransitionViews(addHolder.layout)));
                }

            }
        });
        animatorSet.start();
    }

    /**
     * Maps the given view under its transition name on API 21 and later, or under view0 before
     * that; the list holds only that view, so the map always has exactly one entry.
     */
    private HashMap<String, View> collectTransitionViews(View view) {
        List<View> views = new ArrayList<View>();
        views.add(view);
        HashMap<String, View> transitionViews = new HashMap<String, View>();
        int index = 0;
        for (View target : views){
            if (Build.VERSION.SDK_INT >= 21) {
                transitionViews.put(target.getTransitionName(), target);
            }else{
                transitionViews.put("view" + index, target);
            }
            index++;
        }
        return transitionViews;
    }

    /**
     * Only phone-number rows can start a drag; the all, TextMeUp and add rows stay in place.
     */
    @Override
    public boolean onCheckCanStartDrag(RecyclerView.ViewHolder holder, int position, int x, int y) {
        Log.d(TAG, "onCheckCanStartDrag " + holder.toString() + " position:" + position + " x:" + x + " y:" + y);
        if (holder instanceof PhoneNumberHolder) {
            return true;
        }
        Log.d(TAG, "Can drag ?: " + false);
        return false;
    }

    @Override
    public DragOptions getDragOptions(RecyclerView.ViewHolder viewHolder, int position) {
        // The same options object serves every row.
        return dragOptions;
    }

    /**
     * Moves the item in the model before notifying, so the rebind reads the new order, then
     * uploads the changed order at once; equal positions return before any of this happens.
     */
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        Log.d(TAG, "onMoveItem(fromPosition = " + fromPosition + ", toPosition = " + toPosition + ")");

        if (fromPosition == toPosition) {
            return;
        }

        items.moveItem(fromPosition, toPosition);

        notifyItemMoved(fromPosition, toPosition);

        persistSelection();
    }

    /**
     * Sends the current phone-number list through PhoneNumberApi2 only when the model reports a
     * change, then clears the flag, so repeated calls, such as one after an animation and one
     * after the click on the same row, do not resend it.
     */
    public void persistSelection() {
        if (items.isModified()) {
            PhoneNumberApi2.setProperties(new PhoneNumberListRequest(context, TextMeUp.getFlowBus(), items.getPhoneNumbers()));
            items.clearModified();
        }
    }

    /**
     * Posts the event on the bus when the Otto SDK is enabled, measuring the call.
     */
    public static void postEvent(Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // When the check reports the bus library disabled, the event is dropped and no subscriber
        // receives it.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        // The post is timed between start and stop measurements under the bus library's name.
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        startTimeStats.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

    /**
     * Receives taps in place of bus events when passed to the constructor.
     */
    public static interface SelectionListener {
        public void onNumberSelected(ContactViewInfo contactViewInfo);

        public void onNewNumberRequested(ViewMap viewMap);

        public void onSelectionCleared();
    }

    /**
     * A separate class so view type 3 gets its own layout; it binds exactly like the all row.
     */
    private class TextMeUpItemHolder extends AllItemHolder {
        public TextMeUpItemHolder(View itemView) {
            super(itemView);
        }
    }

    private class AllItemHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout layout;
        private final TextView label;
        private final ImageView colorView;

        public AllItemHolder(View itemView) {
            super(itemView);
            this.layout = (RelativeLayout) itemView.findViewById(R.id.global_layout);
            this.label = (TextView) itemView.findViewById(R.id.label);
            this.colorView = (ImageView) itemView.findViewById(R.id.color);
        }
    }

    /**
     * Extends PositionHolder, which supplies the drag state flags read in bind.
     */
    private class PhoneNumberHolder extends PositionHolder {
        private final RelativeLayout layout;
        private final TextView label;
        private final TextView phoneNumber;
        private final ImageView colorView;
        private final View expiredBadge;

        public PhoneNumberHolder(View itemView) {
            super(itemView);
            this.layout = (RelativeLayout) itemView.findViewById(R.id.global_layout);
            this.label = (TextView) itemView.findViewById(R.id.label);
            this.phoneNumber = (TextView) itemView.findViewById(R.id.phone_number);
            this.colorView = (ImageView) itemView.findViewById(R.id.color);
            this.expiredBadge = itemView.findViewById(R.id.expired);
        }
    }

    private class AddItemHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout layout;
        private final TextView label;

        /**
         * order is the number shown in the label, formatted into the string resource together with
         * its ordinal suffix.
         */
        public AddItemHolder(View itemView, int order) {
            super(itemView);
            this.layout = (RelativeLayout) itemView.findViewById(R.id.global_layout);
            this.label = (TextView) itemView.findViewById(R.id.label);
            this.label.setText(context.getString(R.string.get_a_xxx_new_number, order, getOrdinalSuffix(order)));
        }

        /**
         * Picks the suffix by the last digit, with 11, 12 and 13 giving th: 1 gives st, 12 gives
         * th, 22 gives nd, 23 gives rd and 14 gives th.
         */
        String getOrdinalSuffix(int number) {
            if (number >= 11 && number <= 13) {
                return "th";
            }
            switch (number % 10) {
                case 1:
                    return "st";
                case 2:
                    return "nd";
                case 3:
                    return "rd";
                default:
                    return "th";
            }
        }
    }
}
