/*
 * Shows a WebView loading the URL from the fragment's WebModule. If no network is available when
 * the view is created, it presents a FlashMessage with a retry button instead. Retry loads the URL
 * and hides the message once a network is back. Otherwise it shows the progress wheel and loads at
 * once. A WebViewClient hides the wheel when a page finishes, and the options-menu callback sets
 * the title to the module name.
 */
package com.albelix.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albelix.module.WebModule;
import com.albelix.tckempen.R;
import com.albelix.utils.BaseFragment;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.NetworkUtils;

public class WebviewFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu runs, which is where the title is set.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        final View rootView = inflater.inflate(R.layout.webview_fragment, container,
                false);


        return rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final WebView myWebView = (WebView) view.findViewById(R.id.webview);
        final FlashMessage flashMessage = view.findViewById(R.id.flash_message);
        // Starts hidden; only the offline branch presents it.
        flashMessage.hide(true);
        if (!NetworkUtils.isNetworkAvailable()){
            flashMessage.setTitleText(getString(R.string.default_error_title_no_networks));
            flashMessage.setSubTitleText(getString(R.string.default_error_description_no_networks));
            flashMessage.setReTryButtonText(getString(R.string.re_try));
            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                @Override
                public void onClicked(FlashMessage v) {
                    // Retry does nothing while still offline, so the message stays up.
                    if (NetworkUtils.isNetworkAvailable()){
                        myWebView.loadUrl(getModule().getWebViewUrl());
                        flashMessage.hide(false);
                    }
                }
            });
            flashMessage.present();

        }
        else{
            // The wheel is shown only on the online path and is hidden by onPageFinished.
            showProgressWheel((ViewGroup) view);
            myWebView.loadUrl(getModule().getWebViewUrl());

        }

        // loadUrl returns before the page loads, so a client set here still receives
        // onPageFinished for the first load.
        myWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgressWheel(true);
            }
        });

    }

    @Override
    public WebModule getModule() {
        return (WebModule) super.getModule();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        setTitle(getModule().getName());
    }

}
