/*
 * A drawer header view that inflates its own layout and shows the current user's name, a second
 * text line and an avatar. It can also shrink the avatar and its margins as a fraction goes from 1
 * down to 0. Construction reads two optional boolean attributes, binds the child views, and then
 * either collapses the header or pushes its content below the status bar. setUser drives
 * setTextField1, which always calls setTextField2. That second line comes from the first active
 * phone number in the database, formatted nationally through libphonenumber. The static helpers
 * run each libphonenumber call only when DexBridge reports that library enabled, and time it with
 * StartTimeStats.
 */
package com.renrofen.sdk.base.feature.drawer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.model.AbstractUser;
import com.renrofen.sdk.util.bitmap.ImageUtils;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.sdk.util.support.color.DensityUtil;
import com.renrofen.textme3.R;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.database.gen.PhoneNumberDao;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

/**
 * Relative layout used as the drawer header; it holds the bound child views and the last user
 * given to setUser.
 */
public class DrawerHeader extends RelativeLayout {

    private static final String TAG = DrawerHeader.class.getSimpleName();

    /**
     * Both flags stay false unless the layout sets the matching attribute; readAttributes
     * overwrites them before init uses them.
     */
    private boolean collapseAtStartup = false;
    private boolean isAnimated = false;

    /**
     * Defaults in pixels, replaced in init from dimension resources before anything reads them.
     */
    private int collapsedPictureSize = 48;
    private int collapsedMargin = 8;

    private RelativeLayout contentContainer;
    private ImageView profilePicture;
    private View subHeader;
    private TextView displayNameView;
    private TextView usernameView;

    /**
     * Set only by setUser with a non-null user; setTextField1 and setTextField2 read its username,
     * so they depend on setUser having run first.
     */
    private AbstractUser user;

    public DrawerHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DrawerHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Inflates into this view, so bindViews can find the children with findViewById. Attributes
     * must be read before the branch below because that branch depends on isAnimated and
     * collapseAtStartup.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_drawer_header, this);

        collapsedPictureSize = (int) DensityUtil.getDimension(getContext(), R.dimen.drawer_header_profile_picture_collapsed_size);
        collapsedMargin = (int) DensityUtil.getDimension(getContext(), R.dimen.drawer_header_collapsed_margin);

        if(attrs != null) {
            readAttributes(context, attrs);
        }
        bindViews();

        // applyCollapseFraction(0f) needs profilePicture and contentContainer, which is why
        // bindViews runs first.
        if (isAnimated) {
            if (collapseAtStartup) {
                applyCollapseFraction(0f);
            }
        } else {
            // Non-animated headers sit under the status bar: for example, a 24px status bar plus a
            // 16px top dimension gives a 40px top margin.
            int statusHeight = DeviceHelper.getStatusBarHeight(context);
            RelativeLayout.LayoutParams params = (LayoutParams) contentContainer.getLayoutParams();
            params.topMargin = statusHeight + ((int) DensityUtil.getDimension(getContext(), R.dimen.drawer_header_smartphone_margin_top));
            params.bottomMargin = ((int) DensityUtil.getDimension(getContext(), R.dimen.drawer_header_smartphone_margin_bottom));

            contentContainer.setLayoutParams(params);
        }
    }

    private void bindViews() {
        profilePicture = (ImageView) findViewById(R.id.drawer_profile_picture);
        subHeader = findViewById(R.id.subHeader);
        contentContainer = (RelativeLayout) findViewById(R.id.content_container);
        displayNameView = (TextView) findViewById(R.id.drawer_profile_display_name);
        usernameView = (TextView) findViewById(R.id.drawer_profile_username);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Indices 0 and 1 follow the order of this attribute array, so reordering it would swap
        // the two flags.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.collapseAtStartup, R.attr.isAnimated});

        try {
            if(a.hasValue(0))
                collapseAtStartup = a.getBoolean(0,false);
            if(a.hasValue(1))
                isAnimated = a.getBoolean(1,false);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading a value throws.
            a.recycle();
        }
    }

    /**
     * Does nothing unless collapseAtStartup is set. f is a slide fraction where 0 gives the
     * collapsed sizes and a hidden sub-header, and 1 adds 32 pixels to both and shows the
     * sub-header fully.
     */
    public void applyCollapseFraction(float f) {
        if (collapseAtStartup) {
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) profilePicture.getLayoutParams();

            int dp = 4 * 8;
            // With a collapsed size of 96px and f = 0.5 this gives 0.5 * 32 + 96 = 112px; the int
            // cast truncates any fractional part.
            int sizePx = (int) (f * dp + collapsedPictureSize);
            int margin = (int) (f * dp + collapsedMargin);

            fl.width = sizePx;
            fl.height = sizePx;
            profilePicture.setLayoutParams(fl);

            LayoutParams lp = (LayoutParams) contentContainer.getLayoutParams();
            lp.topMargin = margin;
            lp.bottomMargin = margin;
            contentContainer.setLayoutParams(lp);

            subHeader.setAlpha(f);
        }
    }

    /**
     * A null user is ignored and the previous user stays shown.
     */
    public void setUser(AbstractUser aUser) {
        if(aUser != null) {
            user = aUser;

            String displayName = null;

            /** Use first name and last if both exists. Fallback to one or other otherwise */
            if(aUser.getFirstName() != null && aUser.getLastName() != null)  {
                // Concatenating two empty names gives " ", which setTextField1 treats as no name.
                displayName = aUser.getFirstName() + " " + aUser.getLastName();
            } else if(aUser.getFirstName() != null) {
                displayName = aUser.getFirstName();
            } else if(aUser.getLastName() != null) {
                displayName = aUser.getLastName();
            }

            // displayName is null when neither name exists; setTextField1 then falls back to the
            // username.
            setTextField1(displayName);
            setProfilePicture(user.getAvatarSavePath(getContext()), aUser.getAvatarUrl());
        }
    }

    /**
     * Null, empty or a single space show the username instead. The second line is refreshed with
     * the username even when displayNameView is missing.
     */
    public void setTextField1(String aText) {
        if(displayNameView != null) {
            if(aText == null || aText.equals(" ") || aText.isEmpty()) {
                aText = user.getUsername();
            }
            displayNameView.setText(aText);
        }
        setTextField2(user.getUsername());
    }

    public void setTextField2(String aText) {
        if(usernameView != null) {
            // Takes phone numbers with status 0, lowest position first, and uses only the first
            // one.
            List< PhoneNumber > numbers = DatabaseManager.getInstance(getContext()).getPhoneNumberDao().queryBuilder()
                    .where(PhoneNumberDao.Properties.Status.eq(0), new WhereCondition[0]).orderAsc(PhoneNumberDao.Properties.Position).list();

            if (numbers != null && numbers.size() >= 1) {

                String phoneNumberNational = null;
                // A number without a parsed value sets the text to null. getPhoneNumberUtil may
                // return null, but formatNumber checks the same enabled flag before touching it.
                if(numbers.get(0).getParsedNumber() != null) {
                    // Output national format
                    phoneNumberNational = formatNumber(getPhoneNumberUtil(),
                            numbers.get(0).getParsedNumber(), getNationalFormat());
                }
                usernameView.setText(phoneNumberNational);
            }
            // In case we did not found any phone number and username is the same as display name, reset this value
            else if(!displayNameView.getText().equals(aText))  {
                usernameView.setText(aText);
            } else {
                usernameView.setText("");
            }
        }
    }

    public void setProfilePicture(String savePath, String avatarUrl) {
        if(profilePicture != null) {
            // Hands both the local save path and the remote URL to ImageUtils, with center-crop
            // and the default rounded avatar drawable.
            ImageUtils.loadImage(getContext(), TAG, profilePicture,
                    ImageView.ScaleType.CENTER_CROP, avatarUrl, savePath,
                    R.drawable.avatar_default_rounded, null, false, null);
        }
    }

    public ImageView getmProfilePicture() {
        return profilePicture;
    }

    // SafeDK-instrumented access to libphonenumber's NATIONAL format
    public static PhoneNumberUtil.PhoneNumberFormat getNationalFormat() {
        Logger.d("LibPhoneNumber|SafeDK: SField> Lcom/google/i18n/phonenumbers/j$c;->NATIONAL:Lcom/google/i18n/phonenumbers/j$c;");
        // When the library is reported disabled, the constant is not read and
        // generateEmptyObject's result is returned; otherwise the read is bracketed by start and
        // stop measures under one key.
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) {
            return (PhoneNumberUtil.PhoneNumberFormat) DexBridge.generateEmptyObject("Lcom/google/i18n/phonenumbers/j$c;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.i18n.phonenumbers",
                "Lcom/google/i18n/phonenumbers/j$c;->NATIONAL:Lcom/google/i18n/phonenumbers/j$c;");
        PhoneNumberUtil.PhoneNumberFormat format = PhoneNumberUtil.PhoneNumberFormat.NATIONAL;
        instance.stopMeasure("Lcom/google/i18n/phonenumbers/j$c;->NATIONAL:Lcom/google/i18n/phonenumbers/j$c;");
        return format;
    }

    // SafeDK-instrumented call to PhoneNumberUtil.format
    public static String formatNumber(PhoneNumberUtil util, Phonenumber.PhoneNumber number, PhoneNumberUtil.PhoneNumberFormat format) {
        Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/j;->a(Lcom/google/i18n/phonenumbers/l$a;Lcom/google/i18n/phonenumbers/j$c;)Ljava/lang/String;");
        // When disabled, util and number are never used and generateEmptyObject's string result is
        // returned.
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.i18n.phonenumbers",
                "Lcom/google/i18n/phonenumbers/j;->a(Lcom/google/i18n/phonenumbers/l$a;Lcom/google/i18n/phonenumbers/j$c;)Ljava/lang/String;");
        String formatted = util.format(number, format);
        instance.stopMeasure("Lcom/google/i18n/phonenumbers/j;->a(Lcom/google/i18n/phonenumbers/l$a;Lcom/google/i18n/phonenumbers/j$c;)Ljava/lang/String;");
        return formatted;
    }

    // SafeDK-instrumented call to PhoneNumberUtil.getInstance, null when the SDK is disabled
    public static PhoneNumberUtil getPhoneNumberUtil() {
        Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/j;->a()Lcom/google/i18n/phonenumbers/j;");
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) {
            return null;
        }
        // Same timing pattern around the library's singleton lookup.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.i18n.phonenumbers",
                "Lcom/google/i18n/phonenumbers/j;->a()Lcom/google/i18n/phonenumbers/j;");
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        instance.stopMeasure("Lcom/google/i18n/phonenumbers/j;->a()Lcom/google/i18n/phonenumbers/j;");
        return util;
    }
}
