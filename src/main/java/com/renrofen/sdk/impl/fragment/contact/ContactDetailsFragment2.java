/*
 * Builds a details screen for the DeviceContact held in the protected contact field. onCreateView
 * binds the header, hides the recent-calls card, and optionally installs swipe-to-dismiss, which
 * calls the activity's onBackPressed. The header gets either the contact's picture tinted with a
 * Palette color, or a background and status bar color taken from ContactColors by display name,
 * plus a title that is cut to length. While swipe is set up, a gesture detector watches scrolls
 * and app-bar offset to choose between swipe mode (default status bar) and scroll mode (contact
 * color), and onPause restores the default. addContactDetails fills cards with rows tagged by
 * destination, which setPriceText and setCallPriceText later find with findViewWithTag.
 */
package com.renrofen.sdk.impl.fragment.contact;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.sdk.base.fragment.BaseFragment2;
import com.renrofen.sdk.model.PhoneNumber;
import com.renrofen.sdk.model.contact.AppContact;
import com.renrofen.sdk.model.contact.DeviceContact;
import com.renrofen.sdk.model.contact.RawContact;
import com.renrofen.sdk.util.DrawableUtils;
import com.renrofen.sdk.util.bitmap.BitmapLoader;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.sdk.util.support.color.ColorHelper;
import com.renrofen.sdk.util.swipe.SwipeDismissTouchListener;
import com.renrofen.sdk.widget.ContactColors;
import com.renrofen.textme3.R;

import java.util.List;

public class ContactDetailsFragment2 extends BaseFragment2 {

    public static final String TAG = "a";

    /**
     * Zero means no contact color: onScroll applies it only when nonzero. Set in bindHeader only
     * for a contact without a picture and with a non-null display name, and replaced from saved
     * state in onActivityCreated.
     */
    protected int statusBarColor = 0;

    /**
     * Protected so the layout can be swapped. It must contain card_view_phone_recent, because
     * bindCards hides it without a null check.
     */
    protected int layoutId = R.layout.fragment_base_contact_details;

    protected DeviceContact contact;

    protected String lookupKey;

    /**
     * Read by bindHeader during onCreateView, so the setter only has an effect if it is called
     * before the view is created.
     */
    private int pictureViewId = R.id.imageViewContactPicture;

    /**
     * -1 means no title view; it is used only when the layout has no collapsing toolbar.
     */
    private int titleViewId = -1;

    private SwipeDismissTouchListener swipeDetector;

    /**
     * disableSwipe before onCreateView skips setupSwipe entirely. Called afterwards, it makes the
     * installed listeners stop swiping because they test this flag on every event.
     */
    private boolean swipeEnabled = true;

    /**
     * Latest AppBarLayout vertical offset: 0 when fully expanded, negative while collapsing;
     * onScroll allows swiping only at 0.
     */
    int appBarOffset = 0;

    GestureDetectorCompat gestureDetector;

    /**
     * Starts true, so the first touches go to the swipe detector before any scroll has been seen;
     * onScroll updates it after that.
     */
    boolean swiping = true;

    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the "TEXT_" or "CALL_" string set in createDetailRow, so the logged
            // destination carries that prefix.
            String destination = (String) v.getTag();
            if (v.getId() == R.id.layout_text) {
                Log.d(TAG, "Text " + destination);
            } else if (v.getId() == R.id.icon_call) {
                Log.d(TAG, "Call " + destination);
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Of these keys, only the status bar color is read back in this class, in
        // onActivityCreated.
        outState.putParcelable("EXTRA_KEY_CONTACT", contact);
        outState.putString("EXTRA_KEY_CONTACT_LOOKUP_KEY", lookupKey);
        outState.putInt("EXTRA_KEY_INT_STATUS_BAR_COLOR", statusBarColor);
        outState.putBoolean("EXTRA_KEY_IS_FOR_TABLET", isTablet());

        if (this != null) {
            super.onSaveInstanceState(outState);
        }
    }

    public void setPictureViewId(int pictureViewId) {
        this.pictureViewId = pictureViewId;
    }

    public void setTitleViewId(int titleViewId) {
        this.titleViewId = titleViewId;
    }

    public void disableSwipe() {
        swipeEnabled = false;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container is passed for layout params but not attached; the fragment manager adds
        // the view.
        View view = inflater.inflate(layoutId, container, false);

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);

        if (this != null) {
            bindHeader(view);

            if (this != null) {
                bindCards(view);
            }

        } else {
            bindCards(view);
        }

        // Checked only at view creation; swipe listeners are never installed if swipe was disabled
        // before this point.
        if (swipeEnabled) {
            if (this != null) {
                setupSwipe(view);
            }
        }

        // Both title states are white, but only in layouts that have a collapsing toolbar.
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setCollapsedTitleTextColor(ColorHelper.getColor(getActivity(), R.color.white));
            collapsingToolbarLayout.setExpandedTitleColor(ColorHelper.getColor(getActivity(), R.color.white));
        }

        return view;
    }

    @Override
    public void onPause() {
        if (this != null) {
            super.onPause();

            if (this == null) { return; }
        }
        // Restores the default bar on leaving, so the contact color does not stay on the next
        // screen.
        applyDefaultStatusBar();
    }

    /**
     * Bind the header background color or image and title
     *
     */
    private void bindHeader(View view) {

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        ImageView imageView = (ImageView) view.findViewById(pictureViewId);

        if (contact != null) {

            if (contact.hasPicture()) {

                // Decode the bitmap
                Bitmap bitmap = BitmapLoader.decodeProfilePicture(getActivity(), contact);

                // With a null bitmap there is no tint, but the picture is still loaded below.
                // statusBarColor is not set on this branch, so a picture contact keeps 0 unless
                // saved state changes it.
                if (bitmap != null) {

                    // Pick colors from Palette
                    Palette palette = Palette.from(bitmap).generate();
                    // Fallback returned by the Palette when the bitmap has no dark vibrant swatch.
                    int defaultColor = ColorHelper.getColor(getActivity(), AbstractBaseApplication.getColorTheme().getPrimaryColorId());
                    int toolbarColor = palette.getDarkVibrantColor(defaultColor);

                    // MULTIPLY darkens the picture toward the toolbar color.
                    imageView.setColorFilter(toolbarColor, PorterDuff.Mode.MULTIPLY);
                }

                FragmentActivity activity = getActivity();

                // Load the picture
                if (activity != null) {
                    if (imageView != null) {
                        contact.loadPicture(activity, imageView, null, false);
                    } else {
                        Log.e(TAG, "unable to load contact picture -> imageView is null");
                    }
                } else {
                    Log.e(TAG, "unable to load contact picture -> context is null");
                }
            } else {

                // The display name is the key for both colors. The status bar color is taken only
                // for a non-null name, but getMainColor is called even when the name is null.
                String color = contact.getDisplayName();
                if (color != null) {
                    statusBarColor = ContactColors.getInstance().getStatusBarColor(color);
                }
                int mainColor = ContactColors.getInstance().getMainColor(color);

                // Apply header background color with the contact color
                if (!DeviceHelper.isTablet(getActivity()) && imageView != null) {
                    imageView.setBackgroundColor(mainColor);
                }
                if (collapsingToolbarLayout != null) {
                    collapsingToolbarLayout.setContentScrimColor(mainColor);
                }

                if (!DeviceHelper.isTablet(getContext())) {
                    if (this != null) {
                        setStatusBarColor(statusBarColor);
                    }
                }
            }
        }

        if (contact != null) {
            String title = contact.getDisplayName();

            // Names longer than 16 characters keep their first 15 plus "...": a 20-character name
            // becomes 18 characters, while a 16-character name is kept whole.
            if (title != null && title.length() > 16) {
                title = title.substring(0, 15) + "...";
            }
            // The collapsing toolbar takes priority; the separate title view is used only when the
            // toolbar is absent.
            if (collapsingToolbarLayout != null) {
                collapsingToolbarLayout.setTitle(title);
            } else if (titleViewId != -1) { // If it's an included view, use the title view
                TextView titleView = (TextView) view.findViewById(titleViewId);
                if (titleView != null) {
                    titleView.setText(title);
                }
            }
        }

    }

    private void bindCards(View view) {

        CardView phoneNumbersCard = (CardView) view.findViewById(R.id.card_view_phone_numbers);
        CardView phoneRecentCard = (CardView) view.findViewById(R.id.card_view_phone_recent);

        // The recent-calls card is always hidden here.
        phoneRecentCard.setVisibility(View.GONE);

    }

    private void setupSwipe(View view) {

        // Swipe out of the card details
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        final NestedScrollView scrollView = (NestedScrollView) view.findViewById(com.loopme.R.id.scrollView);

        if (appBarLayout != null) {
            // Offset changed for the appBarLayout
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // Only recorded here; onScroll reads it to decide between swiping and
                    // scrolling.
                    appBarOffset = verticalOffset;
                }
            });
        }

        // A dismissal goes through the activity's normal back handling instead of removing the
        // fragment directly; cancel does nothing.
        swipeDetector = new SwipeDismissTouchListener(view, null,
                new SwipeDismissTouchListener.DismissCallbacks() {
                    @Override
                    public void onDismiss(View view, Object token) {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });


        // Used only to observe scrolls: every callback returns false, so it never consumes events.
        gestureDetector = new GestureDetectorCompat(getActivity(), new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {

                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (swipeEnabled) {

                    Log.d(TAG, "onScroll " + distanceY);
                    Log.d(TAG, "AppBar Offset " + appBarOffset);
                    Log.d(TAG, "Swiping ? " + swipeDetector.isSwiping());

                    // distanceY is the previous y minus the current y, so a negative value is a
                    // downward drag. For example, offset 0 and distanceY -12 gives swipe mode with
                    // the default bar; offset -40 gives scroll mode, and the contact color returns
                    // if it is nonzero.
                    if (appBarOffset == 0 && (swipeDetector.isSwiping() || distanceY < 0)) {
                        swiping = true;
                        applyDefaultStatusBar();
                    } else {
                        swiping = false;
                        // Set status bar to the contact color
                        if (statusBarColor != 0) {
                            setStatusBarColor(statusBarColor);
                        }
                    }
                }
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                return false;
            }
        });

        // Detect if we should swipe
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // The detector is fed first so that swiping is updated before this event is
                // routed.
                gestureDetector.onTouchEvent(motionEvent);

                if (swipeEnabled && swiping) {
                    Log.d(TAG, "Swipe");

                    // In swipe mode the event goes to the swipe detector and is consumed, so the
                    // view itself never sees it.
                    swipeDetector.onTouch(view, motionEvent);
                    return true;
                } else {
                    return false;
                }
            }
        });

        if (scrollView != null) {
            // Same routing for the scroll view, but the detector is fed only while swipe is
            // enabled; returning false lets NestedScrollView scroll normally.
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Log.d(TAG, "onTouch " + motionEvent);
                    if (swipeEnabled) {

                        gestureDetector.onTouchEvent(motionEvent);

                        if (swiping) {
                            Log.d(TAG, "Swipe");

                            swipeDetector.onTouch(view, motionEvent);
                            return true;
                        } else {
                            return false;
                        }
                    }

                    return false;

                }
            });
        }

    }

    /**
     * Requires contact to be non-null and the layout to contain all the ids below. All three cards
     * are hidden first and then shown again only when there is data for them.
     */
    protected void addContactDetails(View view, LayoutInflater layoutInflater, ViewGroup container, View.OnClickListener rowClickListener) {

        // Add contact detail as views
        LinearLayout phoneNumbersLayout = (LinearLayout) view.findViewById(R.id.layout_phone_numbers);
        LinearLayout textMeLayout = (LinearLayout) view.findViewById(R.id.layout_textme);
        LinearLayout unlinkLayout = (LinearLayout) view.findViewById(R.id.layout_unlink);

        CardView phoneNumbersCard = (CardView) view.findViewById(R.id.card_view_phone_numbers);
        phoneNumbersCard.setVisibility(View.GONE);

        CardView accountsCard = (CardView) view.findViewById(R.id.card_view_textme);
        accountsCard.setVisibility(View.GONE);

        CardView unlinkCard = (CardView) view.findViewById(R.id.card_view_unlink);
        unlinkCard.setVisibility(View.GONE);

        List<AppContact> accounts = contact.getAppContacts();
        if (accounts != null && accounts.size() > 0) {

            // The unlink card is shown only when there are accounts and at least one linked
            // contact.
            if (contact.getLinkedContacts() != null && contact.getLinkedContacts().size() > 0) {
                unlinkCard.setVisibility(View.VISIBLE);
            }

            for (RawContact rawChild : accounts) {
                // The list holds AppContact, so the else branch is reached only for null entries.
                if (rawChild instanceof AppContact) {

                    AppContact appChild = (AppContact) rawChild;

                    // The row shows the username and the label "TextMe", and the url is "#" plus
                    // the user id: for id 42 this gives "#42", and the buttons are tagged
                    // "TEXT_#42" and "CALL_#42".
                    View accountsRowView = createDetailRow(layoutInflater, container, DetailType.USERNAME, appChild.getUsername(), "TextMe", String.valueOf("#" + appChild.getUserId()), rowClickListener);

                    if (accountsRowView != null) {
                        textMeLayout.addView(accountsRowView);
                    }

                    accountsCard.setVisibility(View.VISIBLE);
                } else {
                    Log.d(TAG, "Add destination for rawContact");
                }
            }
        } else {
            // The accounts card is already hidden, so only the inner layout and the unlink card
            // are touched here.
            textMeLayout.setVisibility(View.GONE);
            unlinkCard.setVisibility(View.GONE);
        }

        List<PhoneNumber> phoneNumbers = contact.getPhoneNumbers();
        if (phoneNumbers != null) {

            // Any non-null list shows the card, so an empty list shows a card with no rows.
            phoneNumbersCard.setVisibility(View.VISIBLE);

            for (PhoneNumber phone : phoneNumbers) {

                // Phone rows pass no url, so their button tags are built from the number itself.
                View phoneRowView = createDetailRow(layoutInflater, container, DetailType.PHONE_NUMBER, phone.getNumber(), phone.getLabel(getActivity()), null, rowClickListener);

                if (phoneRowView != null) {
                    phoneNumbersLayout.addView(phoneRowView);
                }

            }
        } else {
            phoneNumbersLayout.setVisibility(View.GONE);
        }
    }

    protected void setPriceText(final String destination, final String price) {
        // Does nothing if the fragment is detached, its view is gone, or no row carries this
        // destination as its tag.
        if (isDetached()) {
            return;
        }
        // Set the text data
        View rootView = getView();

        if (rootView == null) {
            return;
        }

        // findViewWithTag compares with equals and returns the first match, so the destination
        // must be the exact string the row was tagged with in createDetailRow.
        RelativeLayout rowLayout = (RelativeLayout) rootView.findViewWithTag(destination);

        if (rowLayout != null) {
            TextView priceText = (TextView) rowLayout.findViewById(R.id.text_price_textView);
            priceText.setText(price);
            priceText.setVisibility(View.VISIBLE);
        }

    }

    protected void setCallPriceText(final String destination, final String price) {
        if (isDetached()) {
            return;
        }
        // Set the call data
        View rootView = getView();

        if (rootView == null) {
            return;
        }

        RelativeLayout rowLayout = (RelativeLayout) rootView.findViewWithTag(destination);

        if (rowLayout != null) {
            // Same lookup as setPriceText, but it fills the call price view of the row.
            TextView priceText = (TextView) rowLayout.findViewById(R.id.textViewCallPrice);
            priceText.setText(price);
            priceText.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Create a detail row with username/phonenumber
     */
    private View createDetailRow(LayoutInflater layoutInflater, ViewGroup rowParent, DetailType detailType, String destination, String name, String url, View.OnClickListener clickListener) {

        // Inflated against the parent for layout params but not attached; the caller adds it.
        RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(R.layout.item_contact_detail, rowParent, false);

        // This tag is what setPriceText and setCallPriceText search for.
        layout.setTag(destination);

        TextView numberEditText = (TextView) layout.findViewById(R.id.textViewPhoneNumber);
        TextView phoneNumberLabel = (TextView) layout.findViewById(R.id.textViewPhoneNumberLabel);
        TextView callPriceText = (TextView) layout.findViewById(R.id.textViewCallPrice);
        TextView priceText = (TextView) layout.findViewById(R.id.text_price_textView);

        ImageButton callButton = (ImageButton) layout.findViewById(R.id.icon_call);
        ImageView textIcon = (ImageView) layout.findViewById(R.id.icon_text);
        LinearLayout textLayout = (LinearLayout) layout.findViewById(R.id.layout_text);

        // Username rows show both prices as the free text. Phone rows hide both until the price
        // setters fill them and make them visible.
        if (detailType.equals(DetailType.USERNAME)) {
            // always free
            callPriceText.setText(R.string.price_free);
            // always free
            priceText.setText(R.string.price_free);
            // Username rows tag their buttons with the url ("TEXT_#42"); phone rows use the number
            // itself.
            textLayout.setTag("TEXT_" + url);
            callButton.setTag("CALL_" + url);

        } else if (detailType.equals(DetailType.PHONE_NUMBER)) {
            callPriceText.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
            textLayout.setTag("TEXT_" + destination);
            callButton.setTag("CALL_" + destination);
        }

        // Both icons are tinted with the theme accent color again for every row.
        callButton.setImageDrawable(DrawableUtils.tintDrawable(DrawableUtils.getDrawableCompat(getActivity(), R.drawable.ic_call_white_24dp), ColorHelper.getColor(getActivity(), AbstractBaseApplication.getColorTheme().getAccentColorId())));
        textIcon.setImageDrawable(DrawableUtils.tintDrawable(DrawableUtils.getDrawableCompat(getActivity(), R.drawable.ic_textsms_white_24dp), ColorHelper.getColor(getActivity(), AbstractBaseApplication.getColorTheme().getAccentColorId())));

        textLayout.setOnClickListener(clickListener);
        callButton.setOnClickListener(clickListener);
        numberEditText.setText(destination);
        phoneNumberLabel.setText(name);

        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (this != null) {
            super.onActivityCreated(savedInstanceState);
        }

        // Runs after onCreateView, so a restored value replaces the one bindHeader computed; for a
        // picture contact the saved value was 0.
        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey("EXTRA_KEY_INT_STATUS_BAR_COLOR")) {
                statusBarColor = savedInstanceState.getInt("EXTRA_KEY_INT_STATUS_BAR_COLOR");
            }

        }
    }

    /**
     * Detail type
     */
    private enum DetailType {
        /**
         * Chooses price visibility and the button tag source in createDetailRow.
         */
        USERNAME, PHONE_NUMBER
    }
}
