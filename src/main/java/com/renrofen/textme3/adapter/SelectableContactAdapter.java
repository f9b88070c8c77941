/*
 * Shows app contacts in a sectioned list where tapping a row toggles that contact in a selection
 * list and redraws the list. getView reuses row views through a holder kept in the view's tag.
 * Selected rows get a tinted check icon, and each row shows the display name, or the account name
 * when the display name is null. getSelectedContacts returns the same list the taps change, so
 * callers see later toggles.
 */
package com.renrofen.textme3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.sdk.model.contact.AppContact;
import com.renrofen.sdk.util.DrawableUtils;
import com.renrofen.sdk.widget.list.adapter.SectionedArrayAdapter;
import com.renrofen.textme3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * App Contact Adapter Implementation
 */
public class SelectableContactAdapter extends SectionedArrayAdapter {

	private static final String LOG_TAG = "com.renrofen.textme3.adapter.a";
	private Context context;
	/**
	 * The click listener adds a contact only when it is absent and removes it when present, so
	 * taps never add a duplicate. Membership uses the contacts' equals.
	 */
	List<AppContact> selectedContacts;

	public SelectableContactAdapter(Context context, List<AppContact> contacts) {
		super(context, 0, contacts, false);
		this.context = context;
		this.selectedContacts = new ArrayList<>();
	}


	/**
	 * Get View for ListView at index
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final AppContact contact = (AppContact) getItem(position);

		ContactViewHolder holder;

		if (convertView == null) {

			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_appaccount, parent, false);

			holder = new ContactViewHolder();

			holder.container = (RelativeLayout) convertView.findViewById(android.support.design.R.id.container);
			holder.accountName = (TextView) convertView.findViewById(R.id.textViewAccountName);
			holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);

			convertView.setTag(holder);

		} else {

			holder = (ContactViewHolder) convertView.getTag();
		}


		// A new listener is set on every bind, so a recycled row toggles the contact it shows now
		// rather than one it held before.
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (selectedContacts.contains(contact)) {
					selectedContacts.remove(contact);

				} else {
					selectedContacts.add(contact);

				}

				// Redrawing all rows updates the check marks, because getView reads the selection
				// state on every bind.
				SelectableContactAdapter.this.notifyDataSetChanged();
			}
		});

		// Update the content
		if (selectedContacts.contains(contact)) {
			holder.checkbox.setImageDrawable(DrawableUtils.tintDrawable(DrawableUtils.getDrawableCompat(context, R.drawable.ic_check_white_24dp), context.getResources().getColor(R.color.colorPrimary)));
			holder.checkbox.setVisibility(View.VISIBLE);

		} else {
			// INVISIBLE, unlike GONE, keeps the checkbox's space in the layout.
			holder.checkbox.setVisibility(View.INVISIBLE);

		}

		holder.accountName.setText(contact.getDisplayName() == null ? contact.getAccountName() : contact.getDisplayName());

		return convertView;
	}

	/**
	 * Get all the contact selected by the user. No computation here.
	 */
	public List<AppContact> getSelectedContacts() {
		return selectedContacts;
	}

	/**
	 * View holder for list item
	 */
	private class ContactViewHolder {

		/**
		 * Container
		 */
		RelativeLayout container;

		/**
		 * Contact account name
		 */
		TextView accountName;

		/**
		 * Checkbox image
		 */
		ImageView checkbox;

	}

}
