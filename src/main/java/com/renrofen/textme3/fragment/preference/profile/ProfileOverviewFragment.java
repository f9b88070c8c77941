/*
 * Shows the current user's four profile values as a list. A tap passes the matching edit page's
 * tag to the listener, and the button asks for a sign-out on the main bus. refresh rebuilds the
 * rows from the stored user and can be called again after a page saves a value. withColorSet,
 * withListener and setEmbedded are meant to be called before the view is built, because
 * onCreateView reads them only once.
 */
package com.renrofen.textme3.fragment.preference.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.event.profile.LogoutRequestedEvent;
import com.renrofen.textme3.session.CurrentUser;

/**
 * The user's profile values (display name, user name, e-mail, password); a tapped one asks the
 * listener to open its edit screen, named by that screen's tag. Its button signs the user out.
 */
public class ProfileOverviewFragment extends BaseFragment {

    public static final String TAG = ProfileOverviewFragment.class.getSimpleName();

    public interface OnPreferenceSelectedListener {
        void onPreferenceSelected(String fragmentTag);
    }

    /**
     * Row positions map straight to these tags. This order must match the rows built in refresh,
     * or a tap would open the wrong page.
     */
    private static final String[] KEYS = {DisplayNamePreferenceFragment.TAG, UsernamePreferenceFragment.TAG,
            EmailPreferenceFragment.TAG, PasswordPreferenceFragment.TAG};

    private ColorSet colorSet;
    private OnPreferenceSelectedListener listener;
    private boolean embedded;
    private ListView listView;

    public static ProfileOverviewFragment newInstance() {
        return new ProfileOverviewFragment();
    }

    public ProfileOverviewFragment withColorSet(ColorSet colorSet) {
        this.colorSet = colorSet;
        return this;
    }

    public ProfileOverviewFragment withListener(OnPreferenceSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shown beside the edit screens (tablet): no header of its own.
     */
    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_list, container, false);
        TextView header = (TextView) view.findViewById(R.id.header_text);
        header.setText(R.string.profile_title);
        // When embedded, the header is hidden but is still filled in and coloured.
        header.setVisibility(embedded ? View.GONE : View.VISIBLE);
        if (colorSet != null) {
            header.setTextColor(colorSet.getPrimaryColor());
        }
        listView = (ListView) view.findViewById(R.id.listContainer);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (listener != null) {
                    // With no listener set, a tap does nothing.
                    listener.onPreferenceSelected(KEYS[position]);
                }
            }
        });
        // Sign-out: the container signs the user out and returns to the welcome screen.
        Button logout = (Button) view.findViewById(R.id.btn_action);
        logout.setText(R.string.profile_logout);
        logout.setVisibility(View.VISIBLE);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted on the main bus, unlike the profile update events, which use the event
                // bus.
                TextMeUp.getMainBus().post(new LogoutRequestedEvent());
            }
        });
        // Called after listView is assigned, because refresh returns early while it is null.
        refresh(getActivity());
        return view;
    }

    /**
     * Shows the values saved for the current user.
     */
    public void refresh(Context context) {
        // Does nothing before the view exists or when there is no context, so it is harmless to
        // call at any time.
        if (listView == null || context == null) {
            return;
        }
        CurrentUser user = CurrentUser.loadCurrentUser(context);
        // With no stored user every value is shown as an empty string. The password row never
        // shows a value.
        String[] rows = {
                context.getString(R.string.profile_display_name, user != null ? user.getDisplayName() : ""),
                context.getString(R.string.profile_username, user != null ? user.getUsername() : ""),
                context.getString(R.string.profile_email, user != null ? user.getEmail() : ""),
                context.getString(R.string.profile_password)};
        // A new adapter is set each time instead of changing rows in place, so each call fully
        // replaces what is shown.
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
    }
}
