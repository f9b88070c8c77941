/*
 * Collects the toolbar settings chosen by one owner, keeping the owner's simple class name as the
 * source, and renders them as readable text. Fluent setters return this so calls chain, and
 * package-private fields can be written directly by classes in the same package. Integer ids and
 * sizes use -1 for unset, and describe leaves unset items out; a few fields instead start from
 * real resources or values, so they always show. describe builds icon, title, background, custom
 * bottom view, spinner and other sections in that order. It then joins them after a header with
 * the source, layout type, visibility and mini-drawer flag.
 */
package com.renrofen.sdk.base.feature.toolbar;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.renrofen.sdk.base.BaseConfiguration;
import com.renrofen.sdk.base.feature.menu.MenuDeclaration;
import com.renrofen.textme3.R;

import java.util.Locale;

public class ToolbarConfiguration extends BaseConfiguration {

    /**
     * describe prints the LayoutType line only when this is non-null, and prints second-toolbar
     * lines only when it is DOUBLE.
     */
    private ToolbarType layoutType;

    /**
     * DOUBLE is the only value that makes describe include the second-toolbar title and background
     * fields.
     */
    public enum ToolbarType {
        SIMPLE(), // The simple toolbar
        DOUBLE() // The double toolbar
    }

    public enum ValueBehavior {
        /**
         * Use default value of the value when a new configuration is applied on the toolbar manager.
         */
        USE_DEFAULT_VALUES,
        /**
         * Keep the previous value of the toolbar when a new configuration is applied on the toolbar manager.
         */
        KEEP_PREVIOUS_VALUE
    }

    private String sourceName;
    /**
     * Returned as is by getToolbarMenu and never included in describe output.
     */
    private MenuDeclaration toolbarMenu;

    /**
     * describe prints this in its closing section.
     */
    private ValueBehavior mode = ValueBehavior.KEEP_PREVIOUS_VALUE;

    /**
     * homeIcon, backIcon and noIcon are separate flags. setBackIcon clears homeIcon, but nothing
     * here clears noIcon, so describe can print more than one icon line.
     */
    private boolean homeIcon = false;
    /**
     * Package-private, so a class in this package can set it without clearing homeIcon the way
     * setBackIcon does.
     */
    boolean backIcon = false;
    private boolean noIcon = false;
    /**
     * Starts at the back arrow rather than -1, so describe prints an "icon = CUSTOM" line unless
     * the id is set to -1.
     */
    private int iconId = R.drawable.ic_arrow_back;
    private Drawable iconDrawable = null;
    /**
     * setNavigationIconLocked forces this to false, and no method in this class sets it back to
     * true.
     */
    boolean navigationIconVisible = false;
    private boolean navigationIconLocked = false;
    int navigationIconId = R.drawable.ic_arrow_back;
    private Drawable navigationIconDrawable = null;
    private boolean hideMiniDrawer = false;

    private boolean toolbarAboveContent = true;

    private int titleResId = -1;

    /**
     * Printed as its own Title line alongside the titleResId line when both are set.
     */
    String title = null;
    /**
     * Starts at the platform white color, so describe always prints a color line unless this is
     * set to -1. With a Context that line reads android:color/white.
     */
    private int colorResId = android.R.color.white;
    private int spinnerTitleId = -1;
    private String spinnerTitle = null;
    /**
     * secondTitle, secondTitleId and secondColorId appear in describe only for DOUBLE, and the ids
     * print as raw ints even when a Context is given.
     */
    String secondTitle;
    private int secondTitleId = -1;
    int secondColorId = -1;
    private int homeIconId = -1;
    private int overflowMenuColorId = -1;
    private int targetToolbarLayoutId = -1;

    private boolean hideSpinner = false;
    private boolean showHiddenSpinner = false;
    private boolean showBottomView = false;
    private boolean showBottomViewWithAnimation = false;
    private boolean hideBottomView = false;
    private boolean hideBottomViewWithAnimation = false;
    private boolean animateBottomView = false;
    private int bottomViewAnimationDuration = -1;
    private int bottomViewHeight = -1;
    /**
     * Has no initializer, so it reads 0 until set; describe prints it even at 0.
     */
    private int bottomViewLayoutId;
    /**
     * Has no getter; describe prints it through its toString when it is non-null.
     */
    private View bottomView;

    /**
     * describe prints this only when it differs from colorPrimary, so the default counts as not
     * set.
     */
    private int startBackgroundColorId = R.color.colorPrimary;

    private int backgroundColorResId = -1;
    /**
     * A color int rather than a resource id, with -1 as unset. Opaque white packs to 0xFFFFFFFF,
     * which is -1 as an int, so describe leaves that color out.
     */
    private int backgroundColor = -1;
    private int backgroundColorChangeDuration = -1;
    /**
     * -1f means unset; any other value, including 0f, is printed.
     */
    private float backgroundAlpha = -1f;

    private boolean overlayOnContent = false;

    /**
     * Has no initializer, so it starts at 0 and always shows in the closing section of describe.
     */
    private int fragmentLayoutId;
    AnimatorListenerAdapter bottomViewAnimationListener;

    private boolean stickyTitle = false;
    private int dividerColorId = -1;

    private boolean showSecondaryToolbar = false;

    /**
     * Printed as a raw int even with a Context, and only for DOUBLE.
     */
    int secondBackgroundColorId = -1;

    /**
     * Has no -1 sentinel, so describe always prints it, starting at 4.0.
     */
    private float toolbarElevation = 4f;

    private ToolbarManager.Visibility visibility = ToolbarManager.Visibility.VISIBLE;

    /**
     * Only the owner's simple class name is kept, not the owner. A null owner throws
     * NullPointerException, and an anonymous class gives an empty name.
     */
    public ToolbarConfiguration(Object owner) {
        this.sourceName = owner.getClass().getSimpleName();
    }

    /**
     * Leaves homeIcon and backIcon as they are, so they can still be printed next to NO ICON.
     */
    @NonNull
    public ToolbarConfiguration setNoIcon() {
        this.noIcon = true;
        return this;
    }

    @NonNull
    public ToolbarConfiguration setBackIcon() {
        this.backIcon = true;
        this.homeIcon = false;
        return this;
    }

    /**
     * Locking also hides the navigation icon in the same call.
     */
    @NonNull
    public ToolbarConfiguration setNavigationIconLocked() {
        navigationIconLocked = true;
        navigationIconVisible = false;
        return this;
    }

    /**
     * Passing -1 brings back the unset state that describe skips.
     */
    @NonNull
    public ToolbarConfiguration setTitleResId(int titleResId) {
        this.titleResId = titleResId;
        return this;
    }

    @NonNull
    public ToolbarConfiguration setColorResId(int colorResId) {
        this.colorResId = colorResId;
        return this;
    }

    @NonNull
    public ToolbarConfiguration setSecondTitleId(int secondTitleId) {
        this.secondTitleId = secondTitleId;
        return this;
    }

    /**
     * With a Context, describe turns this id into its resource name, and getResourceName throws
     * Resources.NotFoundException for an id it cannot resolve.
     */
    @NonNull
    public ToolbarConfiguration setBackgroundColorResId(@ColorRes int backgroundColorResId)
    {
        this.backgroundColorResId = backgroundColorResId;
        return this;
    }

    public boolean isHomeIcon() {
        return homeIcon;
    }

    public boolean isHideMiniDrawer() {
        return hideMiniDrawer;
    }

    public boolean isBackIcon() {
        return backIcon;
    }

    public boolean isNoIcon() {
        return noIcon;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getIconId() {
        return iconId;
    }

    @Nullable
    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public boolean isNavigationIconVisible() {
        return navigationIconVisible;
    }

    public boolean isNavigationIconLocked() {
        return navigationIconLocked;
    }

    public int getNavigationIconId() {
        return navigationIconId;
    }

    @Nullable
    public Drawable getNavigationIconDrawable() {
        return navigationIconDrawable;
    }

    public int getBackgroundColorResId() {
        return backgroundColorResId;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getSecondBackgroundColorId() {
        return secondBackgroundColorId;
    }

    public int getColorResId() {
        return colorResId;
    }

    public int getSecondColorId() {
        return secondColorId;
    }

    public boolean isToolbarAboveContent() {
        return toolbarAboveContent;
    }

    public float getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public float getToolbarElevation() {
        return toolbarElevation;
    }

    public ToolbarManager.Visibility getVisibility() {
        return visibility;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getSpinnerTitle() {
        return spinnerTitle;
    }

    public int getSpinnerTitleId() {
        return spinnerTitleId;
    }

    public boolean isHideSpinner() {
        return hideSpinner;
    }

    public int getBackgroundColorChangeDuration() {
        return backgroundColorChangeDuration;
    }

    public int getStartBackgroundColorId() {
        return startBackgroundColorId;
    }

    public ValueBehavior getMode() {
        return mode;
    }

    public boolean isHideBottomView() {
        return hideBottomView;
    }

    public boolean isShowBottomView() {
        return showBottomView;
    }

    public boolean isShowBottomViewWithAnimation() {
        return showBottomViewWithAnimation;
    }

    public boolean isHideBottomViewWithAnimation() {
        return hideBottomViewWithAnimation;
    }

    public boolean isAnimateBottomView() {
        return animateBottomView;
    }

    public int getBottomViewLayoutId() {
        return bottomViewLayoutId;
    }

    public int getBottomViewHeight() {
        return bottomViewHeight;
    }

    public int getBottomViewAnimationDuration() {
        return bottomViewAnimationDuration;
    }

    @Nullable
    public AnimatorListenerAdapter getBottomViewAnimationListener() {
        return bottomViewAnimationListener;
    }

    public int getHomeIconId() {
        return homeIconId;
    }

    @Nullable
    public String getSecondTitle() {
        return secondTitle;
    }

    public int getSecondTitleId() {
        return secondTitleId;
    }

    public int getOverflowMenuColorId() {
        return overflowMenuColorId;
    }

    @Nullable
    public MenuDeclaration getToolbarMenu() {
        return toolbarMenu;
    }

    public boolean isOverlayOnContent() {
        return overlayOnContent;
    }

    public boolean isStickyTitle() {
        return stickyTitle;
    }

    public int getDividerColorId() {
        return dividerColorId;
    }

    public boolean isShowSecondaryToolbar() {
        return showSecondaryToolbar;
    }

    @NonNull
    public ToolbarType getLayoutType() {
        return layoutType;
    }

    /**
     * Passes no Context, so every id prints as a raw int and no resource lookup can throw.
     */
    @Override
    public String toString() {
        return describe(null);
    }

    /**
     * Return the description of the toolbar configuration with the full ids.
     * @return The description of the toolbar configuration with the filed values.
     */
    public @NonNull String describe(@Nullable Context context) {

        // Icon description
        String iconDescription = "------------ Icon ------------" + '\n';
        // Each flag adds its own line, so several icon lines can appear together.
        iconDescription += homeIcon ? "icon = HOME" + '\n' : "";
        iconDescription += backIcon ? "icon = BACK" + '\n' : "";
        iconDescription += noIcon ? "icon = NO ICON" + '\n' : "";
        // With a Context, the default id prints as package:drawable/ic_arrow_back. Without one it
        // prints the int, and "%s" only passes the string through.
        iconDescription += String.format(Locale.getDefault(), "%s", (context != null ?
                (iconId != -1 ? "icon = CUSTOM -> iconId = " + context.getResources().getResourceName(iconId) + '\n' : "") :
                ((iconId != -1 ? "icon = CUSTOM -> iconId = " + iconId + '\n' : ""))));
        // The drawable is shown through its toString, not by id.
        iconDescription += iconDrawable != null ? "icon = CUSTOM" + " -> " + iconDrawable + '\n' : "";

        // Title description
        String titleDescription = "------------ Title ------------" + '\n';
        titleDescription += "FirstToolbar: " + '\n';
        titleDescription += title != null ? "Title = " + title + '\n' : "";
        // The label depends on the Context: "Title =" with the resolved name, or "TitleId =" with
        // the raw int.
        titleDescription += String.format(Locale.getDefault(), "%s", (context != null ? ((titleResId == -1) ? "" : "Title = " + context.getResources().getResourceName(titleResId) + '\n') : (titleResId == -1 ? "" : "TitleId = " + titleResId + '\n')));
        // Likewise "Color =" with a name or "ColorId =" with an int. Because the default is white,
        // this line appears unless colorResId is -1.
        titleDescription += String.format(Locale.getDefault(), "%s", (context != null ? ((colorResId != -1) ? "Color = " + context.getResources().getResourceName(colorResId) + '\n' : "") : (colorResId != -1 ? "ColorId = " + colorResId + '\n' : "")));
        // A null layoutType fails this comparison, so the second-toolbar block is skipped.
        titleDescription += layoutType == ToolbarType.DOUBLE ? "SecondToolbar: " + '\n' : "";
        titleDescription += layoutType == ToolbarType.DOUBLE ? (secondTitle != null ? "Title = " + secondTitle + '\n' : "") : "";
        titleDescription += layoutType == ToolbarType.DOUBLE ? (secondTitleId != -1 ? "TitleId = " + secondTitleId + '\n' : "") : "";
        titleDescription += layoutType == ToolbarType.DOUBLE ? (secondColorId != -1 ? "ColorId = " + secondColorId + '\n' : "") : "";

        // Background description
        String backgroundDescription = "------------ Background ------------" + '\n';
        backgroundDescription += "FirstToolbar: " + '\n';
        // A value of -1 is left out, so opaque white never prints, as noted at the field.
        backgroundDescription += backgroundColor != -1 ? "BackgroundColor = " + backgroundColor + "\n" : "";
        backgroundDescription += String.format(Locale.getDefault(), "%s", (context != null ?
                (backgroundColorResId == -1 ? "" : "BackgroundColorResourceId = " + context.getResources().getResourceName(backgroundColorResId) + '\n') :
                (backgroundColorResId == -1 ? "" : "BackgroundColorResourceId = " + backgroundColorResId + '\n')));
        backgroundDescription += backgroundAlpha != -1f ? "BackgroundAlpha = " + backgroundAlpha + "\n" : "";
        // Compares against colorPrimary instead of -1, so only a changed start color gets a line.
        backgroundDescription += String.format(Locale.getDefault(), "%s", (context != null ?
                (startBackgroundColorId != R.color.colorPrimary ? "StartBackgroundColorResourceId = " + context.getResources().getResourceName(startBackgroundColorId) + "\n" : "") :
                (startBackgroundColorId != R.color.colorPrimary ? "StartBackgroundColorResourceId = " + startBackgroundColorId + "\n" : "")));
        backgroundDescription += backgroundColorChangeDuration != -1 ? "BackgroundColorChangeDuration = " + backgroundColorChangeDuration + "\n" : "";
        // Only DOUBLE adds this header and the raw secondBackgroundColorId line.
        backgroundDescription += layoutType == ToolbarType.DOUBLE ? "SecondToolbar: " + '\n' : "";
        backgroundDescription += layoutType == ToolbarType.DOUBLE ? (secondBackgroundColorId != -1 ? "BackgroundColorId = " + secondBackgroundColorId + '\n' : "") : "";

        // Custom bottom View description
        String customBottomViewDescription = "------------ Custom bottom View ------------" + '\n';
        customBottomViewDescription += bottomView != null ? "CustomBottomView = " + bottomView + '\n' : "";
        customBottomViewDescription += showBottomView ? "ShowBottomView = " + showBottomView + "\n" : "";
        customBottomViewDescription += showBottomViewWithAnimation ? "ShowBottomViewWithAnimation = " + showBottomViewWithAnimation + "\n" : "";
        customBottomViewDescription += hideBottomView ? "HideBottomView = " + hideBottomView + "\n" : "";
        customBottomViewDescription += hideBottomViewWithAnimation ? "HideBottomViewWithAnimation = " + hideBottomViewWithAnimation + "\n" : "";
        customBottomViewDescription += bottomViewAnimationDuration != -1 ? "BottomViewAnimationDuration = " + bottomViewAnimationDuration + "\n" : "";
        customBottomViewDescription += bottomViewHeight != -1 ? "BottomViewHeight = " + bottomViewHeight + "\n" : "";
        // Printed every time, even at its default of 0, and it ends without a newline.
        customBottomViewDescription += "BottomViewLayoutResourceId=" + bottomViewLayoutId;
        customBottomViewDescription += bottomViewAnimationListener != null ? "BottomViewAnimationListener = " + bottomViewAnimationListener + "\n" : "";

        //Spinner
        String spinnerDescription = "------------ Spinner ------------" + '\n';
        // The four spinner entries are appended without separators, and a null spinnerTitle prints
        // as 'null' inside quotes.
        spinnerDescription += "HideSpinner=" + hideSpinner;
        spinnerDescription += "ShowHiddenSpinner=" + showHiddenSpinner;
        spinnerDescription += "SpinnerTitleId=" + spinnerTitleId;
        spinnerDescription += "SpinnerTitle='" + spinnerTitle + '\'';
        spinnerDescription += "------------  ------------" + '\n';

        //Others
        String others = ", mToolbarAboveContent=" + toolbarAboveContent;
        // Each of these entries begins with a comma and space and none ends with a newline until
        // FragmentLayoutId.
        others += ", mOverflowMenuColorId=" + overflowMenuColorId;
        others += ", mTargetToolbarLayoutId=" + targetToolbarLayoutId;
        others += ", mToolbarElevation=" + toolbarElevation;
        others += "FragmentLayoutId = " + fragmentLayoutId + '\n';
        others += "Mode = " + mode + '\n';

        // Result
        final StringBuilder sb = new StringBuilder(" ToolBarConfiguration { ");
        // The source name is the owner's simple class name captured by the constructor.
        sb.append(" From = ").append(sourceName).append('\n');
        // A null layoutType leaves out its line rather than printing the text null.
        sb.append(layoutType != null ? "LayoutType = " + layoutType + '\n' : "");
        sb.append("Visibility = ").append(visibility).append('\n');
        sb.append("HideMiniDrawer = ").append(hideMiniDrawer).append('\n');
        sb.append(iconDescription);
        sb.append(titleDescription);
        sb.append(backgroundDescription);
        sb.append(customBottomViewDescription);
        sb.append(spinnerDescription);
        sb.append(others);
        // The final brace follows the closing section directly, so the output ends with "Mode =
        // <value>" and a newline, then the brace.
        sb.append('}');
        return sb.toString();
    }
}
