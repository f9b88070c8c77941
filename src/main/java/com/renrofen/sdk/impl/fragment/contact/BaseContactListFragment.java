/*
 * Lists device contacts from the contacts provider through a cursor adapter. It queries again
 * whenever the view resumes, the search text changes, a sync finishes, the permission is granted
 * or the provider reports a change. Every one of these paths ends in loadContacts, which does
 * nothing until the view exists, the fragment is attached and contacts can be read. The provider
 * observer is registered in onCreateView and removed in onDestroyView, which also closes the
 * cursor. A tapped row becomes a DeviceContact built from the projection's four columns.
 */
package com.renrofen.sdk.impl.fragment.contact;

import android.Manifest;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrofen.sdk.base.feature.menu.item.search.SearchListener;
import com.renrofen.sdk.base.feature.permission.PermissionManager;
import com.renrofen.sdk.impl.fragment.contact.listener.OnContactSelectedListener;
import com.renrofen.sdk.model.contact.DeviceContact;
import com.renrofen.sdk.model.contact.sync.SyncService;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.textme3.R;

import java.util.List;

/**
 * The device's address book as a list. A tap hands the contact to the selection listener; the
 * search entry filters by name. Without the contacts permission a prompt asks for it. Shown, it
 * asks for a contact sync.
 * Subclasses set the layout (with or without its own toolbar), the menu, the request code and the
 * mode before the view is created.
 */
public class BaseContactListFragment extends DialogFragment {

    /**
     * The field mode defaults to DETAILED; subclasses set it before the view is created.
     */
    public enum Mode {
        SIMPLE,
        DETAILED
    }

    /**
     * The column order is fixed, because the click handler reads columns 0 to 3 by position. _ID
     * also supplies the "_id" column that a cursor adapter requires.
     */
    private static final String[] PROJECTION = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
            ContactsContract.Contacts.PHOTO_URI
    };

    /**
     * Passed as the request code when the prompt asks for the contacts permission.
     */
    protected int requestCode;
    protected Mode mode = Mode.DETAILED;
    protected boolean toolbarEnabled = false;
    protected boolean tabletLayout = false;
    protected boolean showHeader = true;
    /**
     * -1 means no layout, in which case onCreateView builds a plain vertical LinearLayout instead.
     */
    protected int layoutResId = -1;
    protected int menuResId = -1;
    protected OnContactSelectedListener contactSelectedListener;
    protected ColorSet colorSet;
    protected int permissionRequestCode;
    protected PermissionManager.PermissionCallback permissionListener;
    /**
     * Defaults to both reading and writing contacts; the prompt itself asks only for
     * READ_CONTACTS.
     */
    protected String[] requiredPermissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    private ContactListListener contactListListener;
    /**
     * Set in onCreateView when the inflated layout holds a view with id toolbar; it stays false
     * for the built-in layout.
     */
    private boolean ownToolbar = false;
    private ListView listView;
    private SimpleCursorAdapter adapter;
    /**
     * The current search text; null or empty lists every contact.
     */
    private String filter;

    /** The address book changed (an app account linked or unlinked): the list is read again. */
    private final ContentObserver contactsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            // Runs on the main thread because the observer's handler uses the main looper, so the
            // adapter's cursor can be swapped here.
            loadContacts();
        }
    };

    public void setOptionsMenuEnabled(boolean enabled) {
        setHasOptionsMenu(enabled);
    }

    public void setContactListListener(ContactListListener listener) {
        this.contactListListener = listener;
    }

    public BaseContactListFragment setOnContactSelectedListener(OnContactSelectedListener listener) {
        this.contactSelectedListener = listener;
        return this;
    }

    /**
     * Whether the list shows its own toolbar (asked for, or given by its layout).
     */
    public boolean usesOwnToolbar() {
        return toolbarEnabled || ownToolbar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root;
        if (layoutResId != -1) {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself. The layout's root must be a ViewGroup, or the cast throws.
            root = (ViewGroup) inflater.inflate(layoutResId, container, false);
            ownToolbar = root.findViewById(R.id.toolbar) != null;
        } else {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            root = layout;
        }
        // The list is added last, so it sits below whatever the layout already holds.
        listView = new ListView(getContext());
        listView.setId(android.R.id.list);
        root.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Starts with no cursor and flag 0, so the adapter never queries again on its own;
        // loadContacts supplies each new cursor.
        adapter = new SimpleCursorAdapter(getContext(), android.R.layout.simple_list_item_1, null,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME_PRIMARY}, new int[]{android.R.id.text1}, 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = adapter.getCursor();
                // moveToPosition fails when the current cursor no longer has that row. In that
                // case, or when no listener is set, the tap does nothing. Otherwise columns 0 to 3
                // become the id, lookup key, name and photo URI.
                if (cursor != null && cursor.moveToPosition(position) && contactSelectedListener != null) {
                    contactSelectedListener.onContactSelected(new DeviceContact(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
                }
            }
        });
        // Registered on the application context, with descendants included, so any change under
        // the contacts authority triggers a reload. The matching unregister is in onDestroyView;
        // without it the observer would outlive the view.
        getContext().getApplicationContext().getContentResolver().registerContentObserver(ContactsContract.AUTHORITY_URI, true, contactsObserver);
        return root;
    }

    /**
     * Shows the address book and asks for a contact sync, which links the app's users found in it;
     * the list is read again when the sync is done, and whenever the address book changes.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes contacts edited elsewhere, or a permission granted while
        // away, appear at once.
        loadContacts();
        SyncService.init(getContext(), true, new SyncService.SyncFinishedListener() {
            @Override
            public void onSyncFinished() {
                // A null activity means the fragment was detached before the sync ended, so the
                // reload is skipped. Otherwise the reload is posted to the UI thread before it
                // touches the adapter.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadContacts();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregistered first so that a late change notice cannot reload during teardown;
        // changeCursor(null) then closes the last cursor.
        getContext().getApplicationContext().getContentResolver().unregisterContentObserver(contactsObserver);
        if (adapter != null) {
            adapter.changeCursor(null);
        }
        super.onDestroyView();
    }

    /**
     * Adds, above the list, the prompt that asks for the contacts permission while it is missing.
     */
    protected void initPermissionView(View contentView) {
        // Nothing is added when the view is not a ViewGroup or contacts can already be read.
        if (!(contentView instanceof ViewGroup) || PermissionManager.isPermissionGranted(getContext(), Manifest.permission.READ_CONTACTS)) {
            return;
        }
        final LinearLayout prompt = new LinearLayout(getContext());
        prompt.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(getContext());
        text.setText(R.string.permission_explanation_contacts);
        Button allow = new Button(getContext());
        allow.setText(android.R.string.ok);
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for READ_CONTACTS alone, under requestCode.
                PermissionManager.getInstance().requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, requestCode,
                        new PermissionManager.PermissionCallback() {
                            @Override
                            public String explainPermissions(List<String> permissionsNames) {
                                return getString(R.string.permission_explanation_contacts);
                            }

                            @Override
                            public void onPermissionsGranted(List<String> permissionsNames) {
                                // When granted, the prompt hides and the list loads in place; on
                                // denial nothing changes and the prompt stays.
                                prompt.setVisibility(View.GONE);
                                loadContacts();
                            }

                            @Override
                            public void onPermissionsDenied(List<String> permissionsNames) {
                            }
                        });
            }
        });
        // The prompt is inserted at the list's index, which pushes the list down. If the list is
        // not a direct child, indexOfChild gives -1 and the prompt is appended at the end.
        prompt.addView(text);
        prompt.addView(allow);
        ((ViewGroup) contentView).addView(prompt, ((ViewGroup) contentView).indexOfChild(listView));
    }

    /**
     * Forwards to the permission manager with the activity; nothing here checks what is already
     * granted.
     */
    protected void showPermissionRequest(int code, PermissionManager.PermissionCallback listener, String[] permissions) {
        PermissionManager.getInstance().requestPermissions(getActivity(), permissions, code, listener);
    }

    /**
     * Filters the list by name as the search query changes.
     */
    protected SearchListener getSearchListener() {
        return new SearchListener() {
            @Override
            public void onItemExpanded(MenuItem item) {
            }

            @Override
            public void onQueryChanged(String query) {
                // Every change of the query text runs the query again with the new filter.
                filter = query;
                loadContacts();
            }

            @Override
            public void onItemCollapsed(MenuItem item) {
                // Collapsing the search clears the filter and shows every contact again.
                filter = null;
                loadContacts();
            }
        };
    }

    /**
     * Makes the toolbar the list's own: its navigation goes back, or runs the given listener.
     */
    protected void setUpToolbar(Toolbar toolbar, @Nullable View.OnClickListener navigationListener) {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // Without a listener, the arrow acts like the back button.
        toolbar.setNavigationOnClickListener(navigationListener != null ? navigationListener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    private void loadContacts() {
        // No adapter exists before onCreateView, there is no context once the fragment is
        // detached, and there is no query without READ_CONTACTS. Callers may therefore call this
        // at any time.
        if (adapter == null || getContext() == null
                || !PermissionManager.isPermissionGranted(getContext(), Manifest.permission.READ_CONTACTS)) {
            return;
        }
        // Example: the filter "ann lee" queries the filter URI with the encoded segment
        // "ann%20lee"; an empty filter uses the plain contacts URI.
        Uri uri = filter == null || filter.isEmpty() ? ContactsContract.Contacts.CONTENT_URI
                : Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(filter));
        // Rows are sorted by display name with the locale's collation.
        Cursor cursor = getContext().getContentResolver().query(uri, PROJECTION, null, null,
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC");
        // changeCursor closes the previous cursor; a null result from the query leaves the list
        // empty.
        adapter.changeCursor(cursor);
    }

    /**
     * A listener a screen gives the list (no callback is declared for it yet).
     */
    public interface ContactListListener {
    }
}
