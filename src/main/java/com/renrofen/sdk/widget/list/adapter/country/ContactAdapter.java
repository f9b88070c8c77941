/*
 * Binds rows of a contacts Cursor to RecyclerView items in one of two forms. The simplified form
 * shows a name and an avatar. The detailed form shows one phone number or in-app account per row,
 * with its type label and flag, and hides the name on later rows of the same contact. Selection
 * has two parts: selectedNumbers holds normalized phones or '#'-prefixed account ids and drives
 * the check mark, while selectedPosition drives a highlighted background when the adapter is
 * selectable. getContact turns one cursor row back into a DeviceContact. The static helpers at the
 * end send each CircleImageView, Picasso and Crashlytics call through SafeDK, which skips the call
 * when that SDK is disabled and times it otherwise.
 */
package com.renrofen.sdk.widget.list.adapter.country;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.renrofen.sdk.model.Country;
import com.renrofen.sdk.model.PhoneNumber;
import com.renrofen.sdk.model.contact.DeviceContact;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.sdk.util.support.color.ColorHelper;
import com.renrofen.sdk.widget.HeadView;
import com.renrofen.sdk.widget.list.adapter.CursorRecyclerAdapter;
import com.renrofen.sdk.widget.list.adapter.filter.ContactFilterProvider;
import com.renrofen.sdk.widget.list.adapter.filter.DetailedContactFilterProvider;
import com.renrofen.sdk.widget.list.adapter.filter.SimplifiedContactFilterProvider;
import com.renrofen.textme3.R;
import com.renrofen.textme3.http.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Contact Adapter based on Cursor, extend CursorRecyclerAdapter
 */
public class ContactAdapter extends CursorRecyclerAdapter {

    private static final String TAG = "a";

    /* Keep the custom layout if given for detailed holder */
    private int layoutResId = 0;

    /**
     * When true, consecutive detailed rows with the same lookup key are grouped, so only the first
     * shows the name.
     */
    private boolean showHeaders = true;

    /**
     * Chooses the detailed layout and the detailed filter provider when no custom layout is given.
     */
    private boolean showDetailed = false;

    /**
     * Checked inside the detailed row's click handler, so toggling it takes effect without
     * rebinding.
     */
    private boolean clickDisabled;

    /**
     * Null for the adapters built without a listener; the click handler then does nothing.
     */
    private OnContactClickListener listener;

    /**
     * Captured from the cursor at construction; reset() sizes a fresh rowFlags array from it.
     */
    private int rowCount;
    private byte[] rowFlags;

    /**
     * When true, the row at selectedPosition gets a light gray background and every other row gets
     * white.
     */
    private boolean selectable = false;

    /**
     * -1 means no highlighted row; the selectable constructors start it at 0 so the first row is
     * highlighted.
     */
    private int selectedPosition = -1;

    /**
     * Keys must match what bindItem computes: PhoneNumber.normalize of the number for phone rows,
     * or "#" plus the data1 value for account rows.
     */
    private HashSet<String> selectedNumbers = new HashSet<>();

    /**
     * The key must already be in the bindItem form, either a normalized phone or "#"+id; the full
     * refresh redraws every check mark.
     */
    public void addSelectedNumber(String raw) {
        selectedNumbers.add(raw);
        notifyDataSetChanged();
    }

    public void removeSelectedNumber(String raw) {
        selectedNumbers.remove(raw);
        notifyDataSetChanged();
    }

    /**
     * Drops all selected numbers by replacing the set rather than clearing it, then rebinds every
     * row so no check marks remain.
     */
    public void reset() {
        Log.d(TAG, "reset");
        selectedNumbers = new HashSet<>();
        rowFlags = new byte[rowCount];
        notifyDataSetChanged();
    }

    /**
     * Receives the adapter position of a detailed row that was tapped while clicks are enabled.
     */
    public interface OnContactClickListener {
        void onItemClick(int pos);
    }

    /**
     * Build a DeviceContact from the cursor row at the given position
     */
    public DeviceContact getContact(int position) {
        // Returns null when the cursor cannot move to the position; that case is also sent to
        // Crashlytics.
        Log.d(TAG, "getContact @ position: " + position);

        DeviceContact contact = null;

        Cursor cursor = getCursor();

        Log.d(TAG, "Cursor: " + cursor.getCount() + " row(s) " + cursor.getColumnCount() + " Column(s)");
        // Columns contact_id, raw_contact_id, lookup, display_name and photo_uri must exist in the
        // cursor, since getType is called on their index without a -1 check.
        if (cursor.moveToPosition(position)) {

            int id = 0;
            long rawId = 0L;
            String lookUpKey = null;
            String displayName = null;
            String photoUri = null;

            // Each column is tested for SQL NULL first, so a missing value keeps its default: 0
            // for ids and null for strings.
            if (cursor.getType(cursor.getColumnIndex("contact_id")) != Cursor.FIELD_TYPE_NULL) {
                id = cursor.getInt(cursor.getColumnIndex("contact_id"));
            }

            if (cursor.getType(cursor.getColumnIndex("raw_contact_id")) != Cursor.FIELD_TYPE_NULL) {
                rawId = cursor.getInt(cursor.getColumnIndex("raw_contact_id"));
            }

            String lookUpKeyFromCursor = "lookup";
            if (cursor.getType(cursor.getColumnIndex(lookUpKeyFromCursor)) != Cursor.FIELD_TYPE_NULL) {
                lookUpKey = cursor.getString(cursor.getColumnIndex(lookUpKeyFromCursor));
            }

            String displayNameFromCursor = "display_name";
            if (cursor.getType(cursor.getColumnIndex(displayNameFromCursor)) != Cursor.FIELD_TYPE_NULL) {
                displayName = cursor.getString(cursor.getColumnIndex(displayNameFromCursor));
            }

            String photoUriFromCursor = "photo_uri";
            if (cursor.getType(cursor.getColumnIndex(photoUriFromCursor)) != Cursor.FIELD_TYPE_NULL) {
                photoUri = cursor.getString(cursor.getColumnIndex(photoUriFromCursor));
            }

            contact = new DeviceContact(id, displayName, photoUri, lookUpKey);

            // The mimetype column is optional; a cursor without it yields a contact with no phone
            // or account attached.
            if (cursor.getColumnIndex("mimetype") != -1) {
                if (cursor.getType(cursor.getColumnIndex("mimetype")) != Cursor.FIELD_TYPE_NULL) {
                    String mimeType = cursor.getString(cursor.getColumnIndex("mimetype"));
                    Log.d(TAG, "We have detail info in the row : mimeType -> " + mimeType);

                    // Rows of the app's own account mimetype carry an account id and a username.
                    if (mimeType.equalsIgnoreCase("vnd.android.cursor.item/vnd.com.renrofen.textme3.account")) {

                        String accountId = null;
                        // The account id and username are read by position 7 and 8, not by name,
                        // so the query projection must keep them at those indexes.
                        if (cursor.getType(7) != Cursor.FIELD_TYPE_NULL) {
                            accountId = cursor.getString(7);
                        }

                        String username = null;
                        if (cursor.getType(8) != Cursor.FIELD_TYPE_NULL) {
                            username = cursor.getString(8);
                        }

                        // An account is attached only when lookup key, username and account id are
                        // all present; otherwise the row is logged and the contact is returned
                        // without it.
                        if (lookUpKey != null) {
                            if (username != null && accountId != null) {
                                // accountId must be decimal text, or Long.parseLong throws
                                // NumberFormatException out of getContact.
                                contact.addAccount(lookUpKey, rawId, Long.parseLong(accountId), username);
                            } else {
                                Log.e(TAG, "unable to add account -> username or accountId is null");
                            }
                        } else {
                            Log.e(TAG, "Unable to add Account -> lookUpKey is null");
                        }

                    } else if (mimeType.equalsIgnoreCase(Phone.CONTENT_ITEM_TYPE)) {

                        // Phone.NUMBER is read without a NULL-type check; a null result is logged
                        // and no phone is added.
                        String phone = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                        if (phone != null) {
                            contact.addPhone(phone);
                        } else {
                            Log.e(TAG, "Unable to add phone -> phone is null");

                        }
                    }
                }
            }
        }

        if (contact != null) {
            Log.d(TAG, "Contact @ position: " + position + " -> " + contact.toString());
        } else {
            logToCrashlytics(Log.ERROR, TAG, "Unable to extract contact @ position: " + position);
        }

        return contact;

    }

    /**
     * Constructor with an optional custom item layout
     */
    public ContactAdapter(Cursor c, int layoutResId, boolean displayHeaders, ColorSet colorSet, NameOrder nameOrder) {
        // This constructor does not build a section index and leaves listener unset, so detailed
        // rows created here ignore taps.
        super(c, "contact_id", false, nameOrder);
        this.showDetailed = false;
        this.colorSet = colorSet;
        this.layoutResId = layoutResId;
        this.showHeaders = displayHeaders;

        // The filter provider gets the same cursor the adapter starts with.
        this.setFilterQueryProvider(new ContactFilterProvider(c));

        // A null cursor is tolerated here only; the other two constructors call getCount directly
        // and need a non-null cursor.
        if (c != null) {
            this.rowFlags = new byte[c.getCount()];
        }

    }

    /**
     * Constructor with a click listener
     */
    public ContactAdapter(Cursor cursor, OnContactClickListener listener, boolean showDetailed, boolean selectable, ColorSet colorSet, NameOrder nameOrder) {
        // The listener is stored and later fired from the detailed row's click handler with the
        // bound position.
        super(cursor, "contact_id", true, nameOrder);
        this.listener = listener;
        setColorSet(colorSet);
        this.showDetailed = showDetailed;
        this.selectable = selectable;

        // Selectable adapters start with row 0 highlighted instead of none.
        if (selectable) {
            this.selectedPosition = 0;
        }

        // The filter provider matches the row form, either detailed per-destination rows or
        // simplified per-contact rows.
        if (showDetailed) {
            setFilterQueryProvider(new DetailedContactFilterProvider(cursor));
        } else {
            setFilterQueryProvider(new SimplifiedContactFilterProvider(cursor));
        }

        // Names starting with the listed prefix are passed to buildSectionIndex together with the
        // display_name column it indexes.
        List<String> toExclude = new ArrayList<>();
        toExclude.add("M. ");
        buildSectionIndex("display_name", toExclude);

        rowCount = cursor.getCount();
        rowFlags = new byte[rowCount];

    }

    /**
     * Blocks the listener for detailed rows without removing it; it is checked at click time.
     */
    public void setClickDisabled(boolean disabled) {
        this.clickDisabled = disabled;
    }

    /**
     * Constructor without a click listener
     */
    public ContactAdapter(Cursor c, boolean showDetailed, boolean selectable, ColorSet colorSet, NameOrder nameOrder) {
        // Same setup as the listener constructor, but no listener is stored, so detailed row
        // clicks do nothing.
        super(c, "contact_id", true, nameOrder);
        this.setColorSet(colorSet);
        this.showDetailed = showDetailed;
        this.selectable = selectable;

        if (selectable) {
            this.selectedPosition = 0;
        }

        if (showDetailed) {
            setFilterQueryProvider(new DetailedContactFilterProvider(c));
        } else {
            setFilterQueryProvider(new SimplifiedContactFilterProvider(c));
        }

        List<String> toExclude = new ArrayList<>();
        toExclude.add("M. ");
        buildSectionIndex("display_name", toExclude);

        rowCount = c.getCount();
        rowFlags = new byte[rowCount];
    }

    /**
     * Reads the shared columns once, then fills whichever holder type onCreateViewHolder produced.
     * The detailed form works out the selection state and header grouping before it touches the
     * avatar, because the avatar branch depends on headView visibility set by the grouping step.
     */
    @Override
    public void bindItem(@NonNull final RecyclerView.ViewHolder holder, @NonNull Cursor cursor, int position) {

        /**
         * Common elements
         */
        String lookUpKey = null;
        // Same NULL-safe column reads as getContact; missing values stay null.
        String lookUpKeyFromCursor = "lookup";
        if (cursor.getType(cursor.getColumnIndex(lookUpKeyFromCursor)) != Cursor.FIELD_TYPE_NULL) {
            lookUpKey = cursor.getString(cursor.getColumnIndex(lookUpKeyFromCursor));
        }

        String name = null;
        String displayNameFromCursor = "display_name";
        if (cursor.getType(cursor.getColumnIndex(displayNameFromCursor)) != Cursor.FIELD_TYPE_NULL) {
            name = cursor.getString(cursor.getColumnIndex(displayNameFromCursor));
        }

        String photoUri = null;
        String photoUriFromCursor = "photo_uri";
        if (cursor.getType(cursor.getColumnIndex(photoUriFromCursor)) != Cursor.FIELD_TYPE_NULL) {
            photoUri = cursor.getString(cursor.getColumnIndex(photoUriFromCursor));
        }

        // data2 and data3 are read here only for the log line below; the phone branch reads them
        // again as type and label.
        String prenom = null;
        if (cursor.getType(cursor.getColumnIndex("data2")) != Cursor.FIELD_TYPE_NULL) {
            prenom = cursor.getString(cursor.getColumnIndex("data2"));
        }

        String nom = null;
        if (cursor.getType(cursor.getColumnIndex("data3")) != Cursor.FIELD_TYPE_NULL) {
            nom = cursor.getString(cursor.getColumnIndex("data3"));
        }

        String contactId = null;
        if (cursor.getType(cursor.getColumnIndex("contact_id")) != Cursor.FIELD_TYPE_NULL) {
            contactId = cursor.getString(cursor.getColumnIndex("contact_id"));
        }

        Log.d(TAG, "onBindViewHolder @ position: " + position + " DisplayName: " + name + " LookUpKey: " + lookUpKey + " contactID: " + contactId + " Givename: " + prenom + " lastname: " + nom);

        // Detailed rows also come from a custom layout, so the optional views below are
        // null-checked.
        if (holder instanceof DetailedViewHolder) {

            final DetailedViewHolder viewHolder = (DetailedViewHolder) holder;

            // The previous bitmap is cleared first so a recycled row does not show another
            // contact's photo while the new one loads.
            clearPhoto(viewHolder);

            // The listener receives the position captured at bind time.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickDisabled && listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });

            /**
             * Row details
             */

            boolean isSelected = false;
            // destinationValue holds a phone number and accountUsername holds an account name; at
            // most one is set per row.
            String destinationValue = null;
            String accountUsername = null;
            String destinationType = null;

            Log.d(TAG, "try get mimeType");
            if (cursor.getType(cursor.getColumnIndex("mimetype")) != Cursor.FIELD_TYPE_NULL) {
                String mimeType = cursor.getString(cursor.getColumnIndex("mimetype"));
                Log.d(TAG, "MimeType -> " + mimeType);

                if (mimeType.equalsIgnoreCase(Phone.CONTENT_ITEM_TYPE)) {
                    String normalizedPhone = null;
                    if (cursor.getType(cursor.getColumnIndex(Phone.NUMBER)) != Cursor.FIELD_TYPE_NULL) {

                        Log.d(TAG, "Try get phone");
                        final String phone = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                        destinationValue = phone;
                        // The number is normalized so it matches the keys selectContacts stores,
                        // whatever the formatting in the contacts database.
                        normalizedPhone = PhoneNumber.normalize(phone);
                        // For phone rows data2 is the type and data3 the custom label;
                        // getTypeLabel returns the platform label for the type, or the custom
                        // label when the type is custom.
                        if (cursor.getType(cursor.getColumnIndex("data2")) != Cursor.FIELD_TYPE_NULL) {
                            destinationType = String.valueOf(Phone.getTypeLabel(this.context.getResources(), cursor.getInt(cursor.getColumnIndex("data2")), cursor.getString(cursor.getColumnIndex("data3"))));
                        }

                    }
                    // A phone row whose number column is NULL looks up null, which is not selected
                    // unless null was added.
                    isSelected = selectedNumbers.contains(normalizedPhone);
                } else if (mimeType.equalsIgnoreCase("vnd.android.cursor.item/vnd.com.renrofen.textme3.account")) {

                    // The type label is read only when a username exists, so an account without a
                    // username shows no type.
                    if (cursor.getType(cursor.getColumnIndex("data2")) != Cursor.FIELD_TYPE_NULL) {
                        accountUsername = cursor.getString(cursor.getColumnIndex("data2"));

                        if (cursor.getType(cursor.getColumnIndex("data3")) != Cursor.FIELD_TYPE_NULL) {
                            destinationType = cursor.getString(cursor.getColumnIndex("data3"));
                        }
                    }

                    // An account with data1 "42" gives the key "#42", the same form selectContacts
                    // keeps for destinations starting with "#"; a NULL data1 gives an empty key.
                    String accountNumber = "";
                    if (cursor.getType(cursor.getColumnIndex("data1")) != Cursor.FIELD_TYPE_NULL) {
                        accountNumber = "#" + cursor.getString(cursor.getColumnIndex("data1"));
                    }
                    isSelected = selectedNumbers.contains(accountNumber);
                }
            }

            // Layout mode
            if (!isFiltering() && cursor.moveToPrevious()) {

                // moveToPrevious has moved the cursor to the row above, so toCompare is the
                // previous row's lookup key.
                if (cursor.getType(cursor.getColumnIndex("lookup")) != Cursor.FIELD_TYPE_NULL) {
                    String toCompare = cursor.getString(cursor.getColumnIndex("lookup"));

                    if (lookUpKey != null) {
                        // For the same contact with headers on, the name and separator are hidden
                        // and the row becomes a continuation under the first one.
                        if (lookUpKey.equalsIgnoreCase(toCompare) && this.showHeaders) {

                            viewHolder.nameView.setVisibility(View.GONE);
                            viewHolder.separatorView.setVisibility(View.GONE);

                            // INVISIBLE keeps the avatar's space, so continuation rows stay
                            // aligned while showing a check mark only when selected.
                            if (isSelected) {
                                viewHolder.headView.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.headView.setVisibility(View.INVISIBLE);
                            }

                        } else {
                            // A new contact starts here: name, avatar and a separator line above
                            // it are shown.
                            viewHolder.nameView.setVisibility(View.VISIBLE);
                            viewHolder.headView.setVisibility(View.VISIBLE);
                            viewHolder.separatorView.setVisibility(View.VISIBLE);
                        }
                    }
                }

            } else {
                // While filtering, or on the first row, every row shows its own name and avatar
                // with no separator.
                viewHolder.nameView.setVisibility(View.VISIBLE);
                viewHolder.headView.setVisibility(View.VISIBLE);
                viewHolder.separatorView.setVisibility(View.GONE);
            }

            if (viewHolder.typeView != null) {
                if (destinationType != null) {
                    // Labels over six characters keep five and add "..": "Company" (7) becomes
                    // "Compa..", while "Mobile" (6) stays as is.
                    if (destinationType.length() > 6) {
                        destinationType = destinationType.substring(0, 5) + "..";
                    }
                    viewHolder.typeView.setVisibility(View.VISIBLE);
                    viewHolder.typeView.setText(destinationType);
                } else {
                    viewHolder.typeView.setVisibility(View.INVISIBLE);
                }
            }

            if (viewHolder.flagView != null) {
                boolean isFlagFound = false;
                if (destinationValue != null) {
                    // Only phone rows can show a flag; account rows and numbers whose region
                    // cannot be resolved leave it invisible.
                    String regionCode = PhoneNumber.getRegionCode(destinationValue);
                    if (regionCode != null) {

                        viewHolder.flagView.setVisibility(View.VISIBLE);
                        isFlagFound = true;

                        Country.setFlag(context, viewHolder.flagView, regionCode);

                    }
                }
                if (!isFlagFound) {
                    viewHolder.flagView.setVisibility(View.INVISIBLE);
                }
            }

            /**
             * Checkbox or image
             */
            if (isSelected) {
                // A selected row shows the check mark in place of the photo or placeholder.
                viewHolder.headView.showChecked();
            } else {
                viewHolder.headView.hideChecked();
                // Continuation rows hidden by the grouping step skip the photo load entirely.
                if (viewHolder.headView.getVisibility() == View.VISIBLE) {
                    // HeadView is the Picasso Target, so the loaded bitmap is delivered to it
                    // instead of to a plain ImageView.
                    if (photoUri != null) {
                        viewHolder.headView.setPlaceHolderVisible(false);
                        requestInto(picassoLoad(picassoWith(this.context), photoUri), viewHolder.headView);
                    } else if (name != null) {

                        Log.d(TAG, "Set HeadView PlaceholderText -> " + name);

                        // With no photo, the display name is passed as placeholder text, the
                        // bitmap is cleared and the circular bordered background is set.
                        String attribPlaceHolder = name;

                        viewHolder.headView.setPlaceholderText(attribPlaceHolder);
                        setCircleImageBitmap(viewHolder.headView.imageView, null);
                        setCircleBackground(viewHolder.headView.imageView, ContextCompat.getDrawable(this.context, R.drawable.shape_circle_primary_border));

                    }
                }
            }

            // Applied on every bind, so the border color does not depend on which branch ran
            // above.
            viewHolder.headView.setBorderColorResource(R.color.gray_light);

            /**
             * Destination
             */
            if (destinationValue != null) {
                // A phone number takes priority; the account username is used only when no number
                // was read.
                viewHolder.destinationView.setText(destinationValue);
            } else {
                if (accountUsername != null) {
                    viewHolder.destinationView.setText(accountUsername);
                }
            }
            // The counter is hidden on every bind, since recycled HeadViews may have shown one.
            viewHolder.headView.setCounterVisible(false);

            viewHolder.nameView.setText(name);

            // The highlight is separate from the check mark: it follows selectedPosition, not
            // selectedNumbers.
            if (selectable) {
                if (viewHolder.backgroundView != null) {
                    // Both colors are set explicitly so a recycled row never keeps an old
                    // highlight.
                    if (position == selectedPosition) {
                        viewHolder.backgroundView.setBackgroundColor(ColorHelper.getColor(this.context, R.color.gray_light));
                    } else {
                        viewHolder.backgroundView.setBackgroundColor(ColorHelper.getColor(this.context, R.color.white));
                    }
                    // Tapping the background moves the highlight without calling listener.
                    viewHolder.backgroundView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both the old and the new row are rebound so one loses the highlight
                            // and the other gains it; tapping the current row refreshes it twice.
                            int oldPosition = selectedPosition;
                            selectedPosition = position;
                            notifyItemChanged(oldPosition);
                            notifyItemChanged(selectedPosition);
                        }
                    });
                }
            }

        } else if (holder instanceof SimplifiedViewHolder) {

            // Simplified rows have no click listener and no grouping; each row is one contact.
            final SimplifiedViewHolder viewHolder = (SimplifiedViewHolder) holder;

            viewHolder.nameView.setText(name);
            // filterText comes from the superclass; the matching part of the name is highlighted.
            ViewUtils.highlightMatch(viewHolder.nameView, filterText, name);

            viewHolder.headView.setCounterVisible(false);

            // Without a photo, the placeholder image and the name text are shown on the bordered
            // circle.
            if (photoUri != null) {
                viewHolder.headView.setPlaceHolderVisible(false);
                requestInto(picassoLoad(picassoWith(this.context), photoUri), viewHolder.headView);
            } else if (name != null) {

                viewHolder.headView.setPlaceholderImage(R.drawable.contact_placeholder);
                viewHolder.headView.setPlaceholderText(name);
                setCircleBackground(viewHolder.headView.imageView, ContextCompat.getDrawable(this.context, R.drawable.shape_circle_primary_border));

            }

            viewHolder.headView.setBorderColorResource(R.color.gray_light);

            // The simplified layout must contain a view with id background when selectable, since
            // it is not null-checked here.
            if (selectable) {
                if (position == selectedPosition) {
                    viewHolder.backgroundView.setBackgroundColor(ColorHelper.getColor(this.context, R.color.gray_light));
                } else {
                    viewHolder.backgroundView.setBackgroundColor(ColorHelper.getColor(this.context, R.color.white));
                }
            }

        }
    }

    /**
     * Clears the avatar bitmap before a detailed row is rebound.
     */
    private void clearPhoto(DetailedViewHolder holder) {
        setCircleImageBitmap(holder.headView.imageView, null);
    }

    /**
     * Holds the simplified layout's name, avatar and background views.
     */
    private class SimplifiedViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final HeadView headView;
        private final View backgroundView;

        public SimplifiedViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.display_name);
            this.headView = (HeadView) view.findViewById(R.id.profile_picture);
            this.backgroundView = view.findViewById(R.id.background);
        }
    }

    /**
     * Holds the detailed views; a custom layout must provide display_name, destination,
     * profile_picture and header_separator, while destination_type, destination_flag and
     * background may be absent.
     */
    static class DetailedViewHolder extends RecyclerView.ViewHolder {

        protected TextView nameView;

        protected TextView destinationView;
        protected TextView typeView;
        protected ImageView flagView;
        protected HeadView headView;
        protected View separatorView;
        private final View backgroundView;

        public DetailedViewHolder(View view) {
            super(view);

            this.nameView = (TextView) view.findViewById(R.id.display_name);

            this.destinationView = (TextView) view.findViewById(R.id.destination);
            this.typeView = (TextView) view.findViewById(R.id.destination_type);
            this.flagView = (ImageView) view.findViewById(R.id.destination_flag);

            this.headView = (HeadView) view.findViewById(R.id.profile_picture);
            this.separatorView = view.findViewById(R.id.header_separator);
            this.backgroundView = view.findViewById(R.id.background);
        }

    }

    /**
     * Only simplified holders are cleared here; detailed holders clear their bitmap at the start
     * of bindItem.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof SimplifiedViewHolder) {
            SimplifiedViewHolder viewHolder = (SimplifiedViewHolder) holder;
            setCircleImageBitmap(viewHolder.headView.imageView, null);
        }
    }

    /**
     * viewType is ignored, so all rows of one adapter share a single holder class chosen from the
     * constructor settings.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // A custom layout id wins over showDetailed and always produces a DetailedViewHolder.
        if (this.layoutResId > 0) {
            return new DetailedViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(this.layoutResId, parent, false));
        } else if (this.showDetailed) {
            return new DetailedViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.list_contact_item_detailed, parent, false));
        }
        // Default when there is neither a custom layout nor detailed mode.
        return new SimplifiedViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.list_contact_item_simplified, parent, false));
    }

    /**
     * The new position is stored even when the adapter is not selectable, but rows are rebound
     * only when it is.
     */
    public void setSelectedPosition(int selectedPosition) {
        int oldPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        if (selectable) {
            notifyItemChanged(oldPosition);
            notifyItemChanged(this.selectedPosition);
        }
    }

    /**
     * Marks the destinations of the given contacts as selected without clearing earlier
     * selections; an empty list returns without refreshing.
     */
    public void selectContacts(List<DeviceContact> contacts) {

        int numberOfRows = contacts.size();
        if (numberOfRows == 0) {
            return;
        }

        for (DeviceContact contact : contacts) {
            if (contact != null) {

                // A contact with no destination keeps the empty key, which the filter below drops.
                String raw = "";

                if (contact.getDestination() != null) {
                    // Account destinations already carry the "#" form bindItem builds, so they are
                    // kept as they are; phone numbers are normalized to match the phone branch.
                    if (contact.getDestination().startsWith("#")) {
                        raw = contact.getDestination();
                    } else {
                        raw = PhoneNumber.normalize(contact.getDestination());
                    }
                }

                // Remove non raw data
                if (!raw.matches("[a-zA-Z]*")) {
                    // Reached only when raw is not letters alone; the pattern also matches the
                    // empty string, so "" and pure words such as "abc" are skipped.
                    this.selectedNumbers.add(raw);
                }

            }
        }

        // One full refresh after the loop rather than one per added key.
        notifyDataSetChanged();

    }

    /* The following helpers only call the library when SafeDK reports its SDK as enabled */

    public static void setCircleBackground(CircleImageView view, Drawable drawable) {
        // Every helper below logs the target call, returns early when SafeDK reports the library
        // disabled, and otherwise times the call between startMeasure and stopMeasure.
        Logger.d("CircleImageView|SafeDK: Call> Lde/hdodenhof/circleimageview/CircleImageView;->setBackground(Landroid/graphics/drawable/Drawable;)V");
        // When the library is disabled the background is not applied at all.
        if (!DexBridge.isSDKEnabled("de.hdodenhof.circleimageview")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("de.hdodenhof.circleimageview",
                "Lde/hdodenhof/circleimageview/CircleImageView;->setBackground(Landroid/graphics/drawable/Drawable;)V");
        view.setBackground(drawable);
        instance.stopMeasure("Lde/hdodenhof/circleimageview/CircleImageView;->setBackground(Landroid/graphics/drawable/Drawable;)V");
    }

    /**
     * Used with null to clear an avatar; it is skipped when the library is disabled.
     */
    public static void setCircleImageBitmap(CircleImageView view, Bitmap bitmap) {
        Logger.d("CircleImageView|SafeDK: Call> Lde/hdodenhof/circleimageview/CircleImageView;->setImageBitmap(Landroid/graphics/Bitmap;)V");
        if (!DexBridge.isSDKEnabled("de.hdodenhof.circleimageview")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("de.hdodenhof.circleimageview",
                "Lde/hdodenhof/circleimageview/CircleImageView;->setImageBitmap(Landroid/graphics/Bitmap;)V");
        view.setImageBitmap(bitmap);
        instance.stopMeasure("Lde/hdodenhof/circleimageview/CircleImageView;->setImageBitmap(Landroid/graphics/Bitmap;)V");
    }

    /**
     * getContact uses this to report rows it could not read; priority follows the android.util.Log
     * constants.
     */
    public static void logToCrashlytics(int priority, String tag, String message) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
        Crashlytics.log(priority, tag, message);
        instance.stopMeasure("Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
    }

    /**
     * picassoWith, picassoLoad and requestInto all check the same SDK key, so when Picasso is
     * disabled the null results are never dereferenced along the chain used in bindItem.
     */
    public static RequestCreator picassoLoad(Picasso picasso, String path) {
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/Picasso;->load(Ljava/lang/String;)Lcom/squareup/picasso/RequestCreator;");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            // The null return stands for "skipped"; callers pass it on to requestInto, which also
            // returns early in that state.
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/Picasso;->load(Ljava/lang/String;)Lcom/squareup/picasso/RequestCreator;");
        RequestCreator creator = picasso.load(path);
        instance.stopMeasure("Lcom/squareup/picasso/Picasso;->load(Ljava/lang/String;)Lcom/squareup/picasso/RequestCreator;");
        return creator;
    }

    /**
     * Returns the Picasso singleton for the context, or null when the library is disabled.
     */
    public static Picasso picassoWith(Context context) {
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/Picasso;->with(Landroid/content/Context;)Lcom/squareup/picasso/Picasso;");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/Picasso;->with(Landroid/content/Context;)Lcom/squareup/picasso/Picasso;");
        Picasso picasso = Picasso.with(context);
        instance.stopMeasure("Lcom/squareup/picasso/Picasso;->with(Landroid/content/Context;)Lcom/squareup/picasso/Picasso;");
        return picasso;
    }

    /**
     * Starts the asynchronous load into the target; the target receives the bitmap later, not
     * before this returns.
     */
    public static void requestInto(RequestCreator creator, Target target) {
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/RequestCreator;->into(Lcom/squareup/picasso/Target;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/RequestCreator;->into(Lcom/squareup/picasso/Target;)V");
        creator.into(target);
        instance.stopMeasure("Lcom/squareup/picasso/RequestCreator;->into(Lcom/squareup/picasso/Target;)V");
    }
}
