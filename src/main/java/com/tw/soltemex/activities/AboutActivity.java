/*
 * Gives TabbedActivity three pages, each a PageFragment built from one layout id. The partners
 * file is read when a page's view is created, so a page shows whatever copy is in the external
 * cache at that moment.
 */
package com.tw.soltemex.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tw.soltemex.R;
import com.tw.soltemex.util.TabsAdapter;

import java.io.File;

import roboguice.inject.ContentView;

/**
 * Three tabs: about the app, the partners page that SplashScreenActivity saved as Partners.html in
 * the external cache folder, and the terms of use.
 */
@ContentView(R.layout.activity_about)
public class AboutActivity extends TabbedActivity {

    @Override
    protected void addTabs(TabsAdapter tabs) {
        // The order of addition fixes the pager positions: about 0, partners 1, terms 2, the
        // position AboutActivityTest selects.
        tabs.addTab(R.string.title_about, PageFragment.showing(R.layout.fragment_about));
        tabs.addTab(R.string.title_partners, PageFragment.showing(R.layout.fragment_partners));
        tabs.addTab(R.string.title_terms, PageFragment.showing(R.layout.fragment_terms));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.about, menu);
        // Returning true is what makes the inflated menu appear.
        return true;
    }

    /**
     * One page: the layout named in its arguments. A page with a webView shows the saved partners
     * page in it.
     */
    public static class PageFragment extends Fragment {

        /**
         * The layout id travels in the arguments Bundle rather than a field, so a fragment the
         * fragment manager recreates after a configuration change still knows its layout.
         */
        static PageFragment showing(int layout) {
            PageFragment page = new PageFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("layout", layout);
            page.setArguments(arguments);
            return page;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View page = inflater.inflate(getArguments().getInt("layout"), container, false);
            WebView webView = (WebView) page.findViewById(R.id.webView);
            if (webView != null) {
                webView.getSettings().setAllowFileAccess(true);
                File partners = new File(getActivity().getExternalCacheDir(), "Partners.html");
                webView.loadUrl(Uri.fromFile(partners).toString());
            }
            return page;
        }
    }
}
