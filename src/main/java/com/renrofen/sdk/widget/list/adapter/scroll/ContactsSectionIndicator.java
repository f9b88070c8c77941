/*
 * A fast-scroller section indicator for string sections that shows each section value directly as
 * its title text.
 */
package com.renrofen.sdk.widget.list.adapter.scroll;

import android.content.Context;
import android.util.AttributeSet;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;

public class ContactsSectionIndicator extends SectionTitleIndicator<String> {

    public ContactsSectionIndicator(Context context) {
        super(context);
    }

    public ContactsSectionIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactsSectionIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The section string is shown as given, with no formatting.
     */
    @Override
    public void setSection(String section) {
        setTitleText(section);
    }
}
