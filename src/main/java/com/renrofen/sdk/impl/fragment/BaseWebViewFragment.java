/*
 * Subclass of WebViewFragment adding only a constant holding its class name.
 */
package com.renrofen.sdk.impl.fragment;

import com.renrofen.sdk.base.fragment.WebViewFragment;

public class BaseWebViewFragment extends WebViewFragment {

    public static final String CLASS_NAME = BaseWebViewFragment.class.getName();

}
