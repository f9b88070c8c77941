/*
 * Builds the navigation entries for the side drawer and the bottom navigation bar from the user's
 * UI configuration. buildDrawerItems reads the configured list of names and maps each known name
 * to an icon, a feature id and a title that getTitleRes picks for the placement. It numbers
 * entries from the shared static itemIdCounter. containsId then lets callers check whether a
 * feature id appears among the built items, treating an empty list as allowing everything.
 */
package com.renrofen.textme3.drawer;

import android.content.Context;

import com.renrofen.sdk.base.feature.drawer.DrawerItem;
import com.renrofen.sdk.model.UIConfigWrapper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.http.UiConfigLoader;
import com.renrofen.textme3.session.CurrentUser;

import java.util.ArrayList;
import java.util.List;

public class DrawerMenu {

    /**
     * Shared numbering for built items. It starts at 100 and is incremented once per configured
     * name, including unrecognised ones. Being static, it keeps counting across every build for
     * either placement rather than restarting.
     */
    public static int itemIdCounter = 100;

    /**
     * Maps a feature id to the string resource for its label, where several ids use a longer
     * wording in the drawer and a shorter one in the bottom bar. Ids not listed fall to
     * R.string.unknown, and the context is only needed for id 113 in the drawer.
     */
    private static int getTitleRes(Context context, DrawerItem.Placement placement, int id) {

        switch (id) {

            case 112:
                if (placement == DrawerItem.Placement.DRAWER) {
                    return R.string.my_contacts;
                } else {
                    return R.string.contacts;
                }
            case 116:
                if (placement == DrawerItem.Placement.DRAWER) {
                    return R.string.my_numbers;
                } else {
                    return R.string.numbers;
                }
            case 113:
                if (placement == DrawerItem.Placement.DRAWER) {
                    // For example, id 113 in the drawer gives credits_and_plans when
                    // TextMeUp.isMain reports true and earn_free_credits otherwise, while in the
                    // bottom bar it gives credits_bottom_navigation either way.
                    if (TextMeUp.isMain(context)) {
                        return R.string.credits_and_plans;
                    } else {
                        return R.string.earn_free_credits;
                    }
                } else {
                    return R.string.credits_bottom_navigation;
                }

            case 124:
                return R.string.store;

            case 114:
                if (placement == DrawerItem.Placement.DRAWER) {
                    return R.string.my_account;
                } else {
                    return R.string.me;
                }

            case 118:
                return R.string.webapp_login;
            case 119:
                if (placement == DrawerItem.Placement.DRAWER) {
                    return R.string.get_data;
                } else {
                    return R.string.data;
                }
            case 111:
                return R.string.inbox;

            case 123:
                return R.string.dialer;

            case 125:
                return R.string.calls;
            case 120:
                return R.string.settings;

            default:
                return R.string.unknown;
        }

    }

    /**
     * Returns an empty list when there is no config or the chosen list is null. The drawer reads
     * config.getItems and the bottom bar reads config.getTags, so the two placements can list
     * different entries in a different order.
     */
    private static List<DrawerItem> buildDrawerItems(Context context, CurrentUser user, DrawerItem.Placement placement) {

        // Items come from the UI config
        UIConfigWrapper config = UiConfigLoader.getUiConfig(context, user);

        List<String> items;

        if (config == null) {
            items = null;
        } else if (placement == DrawerItem.Placement.DRAWER) {
            items = config.getItems();
        } else {
            items = config.getTags();
        }

        List<DrawerItem> drawerItems = new ArrayList<>();

        if (config != null && items != null) {

            for (String item : items) {

                DrawerItem drawerItem = null;
                // Names not matched below leave drawerItem null and are skipped. The four dialer
                // variants differ only in icon and all use id 123.
                switch (item) {

                    case "DIALER":
                        drawerItem = new DrawerItem(R.drawable.ic_action_dial_pad, getTitleRes(context, placement, 123), 123, itemIdCounter);
                        break;

                    case "DIALER1":
                        drawerItem = new DrawerItem(R.drawable.ic_dialpad, getTitleRes(context, placement, 123), 123, itemIdCounter);
                        break;

                    case "DIALER2":
                        drawerItem = new DrawerItem(R.drawable.ic_dialpad_2, getTitleRes(context, placement, 123), 123, itemIdCounter);
                        break;

                    case "DIALER3":
                        drawerItem = new DrawerItem(R.drawable.ic_dialpad_3, getTitleRes(context, placement, 123), 123, itemIdCounter);
                        break;

                    case "CALLS":
                        drawerItem = new DrawerItem(R.drawable.ic_dialpad_2, getTitleRes(context, placement, 125), 125, itemIdCounter);
                        break;

                    case "NUMBERS":
                        drawerItem = new DrawerItem(R.drawable.ic_phone_number, getTitleRes(context, placement, 116), 116, itemIdCounter);
                        break;

                    case "INBOX":
                        drawerItem = new DrawerItem(R.drawable.ic_inbox, getTitleRes(context, placement, 111), 111, itemIdCounter);
                        break;

                    case "CONTACTS":
                        drawerItem = new DrawerItem(R.drawable.ic_perm_contact_calendar, getTitleRes(context, placement, 112), 112, itemIdCounter);
                        break;

                    case "CREDITS_OLD":
                        drawerItem = new DrawerItem(R.drawable.ic_drawer_credits_plans, getTitleRes(context, placement, 113), 113, itemIdCounter);
                        break;

                    // CREDITS takes the title of id 124 while keeping id 113 for the item itself,
                    // so id checks treat it like CREDITS_OLD.
                    case "CREDITS":
                        drawerItem = new DrawerItem(R.drawable.ic_store_white_24dp, getTitleRes(context, placement, 124), 113, itemIdCounter);
                        break;

                    case "DATA":
                        drawerItem = new DrawerItem(R.drawable.ic_drawer_data, getTitleRes(context, placement, 119), 119, itemIdCounter);
                        break;

                    case "ACCOUNT":
                        drawerItem = new DrawerItem(R.drawable.ic_account_circle, getTitleRes(context, placement, 114), 114, itemIdCounter);
                        break;

                    case "WEBLOGIN":
                        drawerItem = new DrawerItem(R.drawable.ic_drawer_qr_code, getTitleRes(context, placement, 118), 118, itemIdCounter);
                        break;

                    case "SETTINGS":
                        drawerItem = new DrawerItem(R.drawable.ic_settings_white_24dp, getTitleRes(context, placement, 120), 120, itemIdCounter);
                        break;

                    default:
                        break;
                }

                // The counter advances even when no item was built, which leaves gaps. With the
                // counter at 100 and names INBOX, FOO, SETTINGS, INBOX gets 100, FOO consumes 101,
                // SETTINGS gets 102 and the counter ends at 103.
                itemIdCounter++;

                if (drawerItem != null) {
                    // An item is added only if no equal item is already in the list, so the first
                    // occurrence is the one kept.
                    if (!drawerItems.contains(drawerItem)) {
                        drawerItems.add(drawerItem);
                    }
                }

            }

        }

        return drawerItems;

    }

    public static List<DrawerItem> getDrawerItems(Context context, CurrentUser user) {
        return buildDrawerItems(context, user, DrawerItem.Placement.DRAWER);
    }

    public static List<DrawerItem> getBottomNavigationItems(Context context, CurrentUser user) {
        return buildDrawerItems(context, user, DrawerItem.Placement.BOTTOM_NAVIGATION);
    }

    /**
     * Reports whether any built item carries the given feature id; for example, id 120 is found
     * only if SETTINGS was configured.
     */
    public static boolean containsId(int id, List<DrawerItem> drawerItems) {

        if (drawerItems.size() == 0) {
            // Assume that the UI Config is empty and always allow
            // handling of actions
            return true;
        }

        for (DrawerItem item : drawerItems) {
            if (id == item.getId()) {
                return true;
            }
        }
        return false;
    }
}
