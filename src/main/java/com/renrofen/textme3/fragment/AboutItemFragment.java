/*
 * Shows a single about page in a WebView. newInstance stores the page path in the fragment
 * arguments, and onCreateView builds the full URL from the protocol, host and port string
 * resources and then loads it. The host uses the result of onBackPressed to know whether back was
 * handled inside the page.
 */
package com.renrofen.textme3.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.textme3.R;

/**
 * One page of the about screen (terms, privacy policy, licences), served by the API host.
 */
public class AboutItemFragment extends BaseFragment {

    public static final String TAG = AboutItemFragment.class.getSimpleName();

    private static final String ARG_CONTENT = "ARG_CONTENT";

    private WebView webView;

    /**
     * @param content the page's path on the API host, as AboutFragment.Item gives it
     */
    public static AboutItemFragment newInstance(String content) {
        AboutItemFragment fragment = new AboutItemFragment();
        Bundle arguments = new Bundle();
        // The path is kept in the arguments bundle rather than in a field, so it survives when the
        // system recreates the fragment.
        arguments.putString(ARG_CONTENT, content);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_item, container, false);
        webView = (WebView) view.findViewById(R.id.webView);
        // A plain WebViewClient keeps taps on links inside this WebView instead of handing them to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.production_api_protocol) + "://" + getString(R.string.production_api_hostname)
                + ":" + getString(R.string.production_api_port) + "/" + getArguments().getString(ARG_CONTENT));
        return view;
    }

    /**
     * Goes back in the page's own history first.
     */
    public boolean onBackPressed() {
        // webView is null before onCreateView runs. A false return means the page has no history
        // left, so the host handles back itself.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
