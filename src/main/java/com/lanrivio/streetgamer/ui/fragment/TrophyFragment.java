/*
 * Shows a user's trophy web page in a webview that is set up lazily, when the fragment's menu
 * becomes visible, rather than in onCreateView. setMenuVisibility(true) calls setupUI once the
 * view exists, and a non-null mWebview prevents a second setup. The page URL is built from the
 * user number found in the arguments; an empty number loads nothing. The page can show Android
 * toasts through a JavaScript interface, and a progress dialog stays open from the load until the
 * page finishes.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.common.OnFragmentInteractionListener;
import com.lanrivio.streetgamer.ui.widget.StGamerWebview;

/**
 * 트로피 웹 페이지
 */
public class TrophyFragment extends BaseFragment {

	private OnFragmentInteractionListener mListener;

	private StGamerWebview mWebview;
	/**
	 * Read from the arguments in onAttach; an empty value stops setupUI from loading any page.
	 */
	private String currentUserNo = "";

	/**
	 * New instance trophy fragment.
	 *
     * @return the trophy fragment
     */
    public static TrophyFragment newInstance(Bundle args) {
		TrophyFragment fragment = new TrophyFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Starts hidden from the user; the page is set up later, through setMenuVisibility.
        setUserVisibleHint(false);
        setHasOptionsMenu(true);
		// Cleared on creation so the next visible setMenuVisibility call builds the webview.
		mWebview = null;
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            // Hides the search action while this fragment's menu is shown.
            MenuItem item = menu.findItem(R.id.action_search);
            if (item != null) {
                item.setVisible(false);
            }
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_trophy, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            currentUserNo = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_USER_NO", "");
        }
    }

	@Override
	public void onResume() {
		super.onResume();
	}

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
		// Only a transition to visible does any work, and only while mWebview is null.
		if (menuVisible == true) {
			if (mWebview != null) {
				return;
			}

			View view = getView();
			// Before the view is created getView is null, so setup waits for a later visible call.
			if (view != null) {
				// The lookup starts from the window's root view, not from the fragment's own view.
				setupUI(getView().getRootView());
			}
		}
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Setup ui.
	 *
     * @param view the view
     */
    private void setupUI(View view) {

		mWebview = (StGamerWebview) view.findViewById(R.id.webview_trophy);
		mWebview.getSettings().setSupportZoom(false);
		mWebview.getSettings().setDomStorageEnabled(true);
		mWebview.setShowProgress(false);

	    // Page scripts reach WebAppInterface under the name "JSInterface".
	    mWebview.addJavascriptInterface(new WebAppInterface(getActivity()), "JSInterface");
	    mWebview.setOnWebviewCallback(new StGamerWebview.WebviewCallback() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The dialog is closed both when a page finishes loading and on the webview's
				// finish callback.
				GCommonUI.dismissProgressDialog(mAct);
			}

			@Override
			public void onFinish() {
				GCommonUI.dismissProgressDialog(mAct);
			}
	    });

		// Builds the trophy URL with the user number as the user_no query parameter, appended
		// without any encoding.
		if (currentUserNo.isEmpty() == false) {
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("https://app.example");
			strBuilder.append("/trophys");
			strBuilder.append("?user_no=");
			strBuilder.append(currentUserNo);
			String PAGE_URL = strBuilder.toString();
            mWebview.loadUrl(PAGE_URL);
			// The dialog opens right after loadUrl and is closed by one of the callbacks above.
			GCommonUI.showProgressDialog(mAct);
        }
    }

    /**
     * JAVASCRIPT INTERFACE
     */
    private class WebAppInterface {
        Context mContext;
    
        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            // Holds the activity that was passed in, which is used as the toast context.
            mContext = c;
        }
    
        /** Show a toast from the web page */
        @JavascriptInterface
        public void showToast(String toast) {
            // Shows the text supplied by the page as a short Android toast.
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }
     }
}
