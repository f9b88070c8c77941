/*
 * Binds country rows for a sectioned list: each row shows the country name, its dialling code with
 * a leading plus sign, and a flag when the layout has a flag view. Row views are inflated once and
 * then reused, with their child views kept in a Holder stored as the view's tag. After binding,
 * getView calls updateHeaderView, which runs the base class's header logic first. When a prefix is
 * set, it then swaps the section header of any row whose raw name starts with that prefix for a
 * blank title with a tinted clock icon.
 */
package com.renrofen.sdk.widget.list.adapter.country;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrofen.sdk.model.Country;
import com.renrofen.sdk.widget.list.adapter.SectionedArrayAdapter;
import com.renrofen.textme3.R;

import java.util.List;
import java.util.Locale;

public class CountryAdapter extends SectionedArrayAdapter {

    private static final String TAG = "com.renrofen.sdk.widget.list.adapter.g.b";
    /**
     * Nullable; when null, names are shown unchanged and no row gets the clock header.
     */
    private final String prefix;
    /**
     * The same list handed to the base class, kept so updateHeaderView can bound the position by
     * its size.
     */
    private final List<Country> countries;

    private class Holder {
        LinearLayout container;
        TextView nameView;
        TextView codeView;
        ImageView flagView;
    }

    public CountryAdapter(Context context, int resource, List<Country> countries, String prefix) {
        super(context, resource, countries, true);
        this.countries = countries;
        this.prefix = prefix;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder;
        // A null convertView means a new row: the layout is inflated and its child lookups are
        // cached in the tag, so reused rows skip the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_country_item, parent, false);
            holder = new Holder();
            holder.container = (LinearLayout) convertView.findViewById(android.support.design.R.id.container);
            holder.nameView = (TextView) convertView.findViewById(R.id.textViewCountryName);
            holder.codeView = (TextView) convertView.findViewById(R.id.textViewCountryCode);
            holder.flagView = (ImageView) convertView.findViewById(R.id.destination_flag);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final Country country = (Country) getItem(position);

        String name = country.getName();

        // replace removes every occurrence, not only a leading one, e.g. prefix "Recent " turns
        // "Recent France" into "France".
        if (prefix != null) {
            name = name.replace(prefix, "");
        }

        holder.nameView.setText(name);

        // The code is formatted as a decimal integer after a plus sign, e.g. 33 gives "+33"; the
        // default locale decides how the digits are rendered.
        holder.codeView.setText(String.format(Locale.getDefault(), "+%d", country.getCountryCode()));


        if (holder.flagView != null) {
            Country.loadFlag(getContext(), holder.flagView, country.getIsoCode());
        }

        // Colour and opacity are set on every bind, so a reused row looks the same whatever it
        // showed before.
        holder.nameView.setTextColor(getContext().getResources().getColor(R.color.black_light));
        holder.codeView.setTextColor(getContext().getResources().getColor(R.color.black_light));
        holder.flagView.setAlpha(1f);

        // Runs after the row is bound, on the same view and position.
        updateHeaderView(convertView, position);

        return convertView;
    }

    @Override
    protected void updateHeaderView(View alphabetView, int position) {
        super.updateHeaderView(alphabetView, position);

        // The check uses the unstripped text, so prefixed rows are detected before getView removes
        // the prefix. The row's item is read, as the position counts the filtered items.
        if (prefix != null && countries != null && position < countries.size() && ((Country) getItem(position)).getName().startsWith(prefix)) {
            TextView headerTextView = (TextView) alphabetView.findViewById(R.id.header_text);
            // The header's title is replaced by a single space, so the row's letter is not shown.
            headerTextView.setText(" ");

            // The icon is added only while the base class leaves the header visible.
            if (headerTextView.getVisibility() == View.VISIBLE) {
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_clock);
                DrawableCompat.setTint(drawable, getContext().getResources().getColor(R.color.colorPrimary));
                headerTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }
    }
}
