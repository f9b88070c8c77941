package com.renrofen.sdk.base.fragment;

/**
 * A full screen of a container fragment (a profile setting page, ...), built by the screen's
 * builder.
 */
public abstract class ScreenFragment extends BaseFragment {
}
