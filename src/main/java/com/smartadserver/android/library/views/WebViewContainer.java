package com.smartadserver.android.library.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.smartadserver.android.library.javascript.bridge.AuxiliaryJavascriptBridge;
import com.smartadserver.android.library.javascript.bridge.JavascriptBridge;
import com.smartadserver.android.library.javascript.bridge.SecondaryJavascriptBridge;
import com.smartadserver.android.library.util.Logger;

/**
 * Wrapper around the standard WebView class, hosted in a RelativeLayout.
 *
 */
public class WebViewContainer extends RelativeLayout {
	private static final String TAG = WebViewContainer.class.getSimpleName();

	/**
	 * The wrapped WebView.
	 */
	private WebView webView;

	/**
	 * Whether or not the webView should be considered as destroyed.
	 */
	private boolean destroyed = false;

	/**
	 * Boolean set to true when Html content or a non-javascript URL has been loaded last.
	 */
	private boolean hasContent = false;

	/**
	 * Boolean set to true once Html content has been loaded; javascript is only run after that.
	 */	private boolean ready = false;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public WebViewContainer(Context context) {
		super(context);

		webView = new WebView(context) {
			/**
			 * Clear the webview unless it has been destroyed
			 */
			public void clearView() {
				// Same monitor as destroyWebView, so loads and clears cannot overlap destruction
				// and do nothing after it.
				synchronized (WebViewContainer.this) {
					if (!destroyed) {
						super.clearView();
					}
				}
			}

			@Override
			public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
				synchronized (WebViewContainer.this) {
					if (!destroyed) {
						super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
					}
				}
			}

			public void loadUrl(String url) {
				synchronized (WebViewContainer.this) {
					if (!destroyed) {
						super.loadUrl(url);
					}
				}
			}


			@Override
			public boolean onKeyPreIme(int keyCode, KeyEvent event) {
				// Only key releases are handled; every other action returns false and is
				// dispatched normally.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					boolean forwardToAdView = false;
					// Volume keys go straight to the parent AdView. Back only reaches it when no
					// soft keyboard was hidden, so the first back press closes the keyboard and
					// the second reaches the AdView.
					if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
						forwardToAdView = true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK) {
						final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						forwardToAdView = !imm.hideSoftInputFromWindow(getWindowToken(), 0);
					}
					if (forwardToAdView && WebViewContainer.this.getParent() instanceof AdView) {
						return ((AdView) WebViewContainer.this.getParent()).onKeyPreIme(keyCode, event);
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		};

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Lets media start without a tap; the setting exists from API 17.
			webSettings.setMediaPlaybackRequiresUserGesture(false);
		}

		webSettings.setDomStorageEnabled(true);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// Only applied below API 19.
			webSettings.setSupportMultipleWindows(true);
		}

		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);

		addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Set a transparent background color for the container
		super.setBackgroundColor(Color.TRANSPARENT);		
	}

	/**
	 * Load blank page in webView to safely stop js running in it
	 */
	public void loadBlankPage() {
		// about:blank is not a javascript: URL, so afterwards isContentLoaded returns true.
		loadPage("about:blank");
	}

	/**
	 * Evaluate JS in webView
	 * @param js JS to run
	 * @param callback Callback to run in case JS needs to return something
	 */
	public void evaluateJavascript(String js, ValueCallback<String> callback) {
		// Before any HTML content is loaded, the script is dropped and the callback is never
		// called.
		if (ready) {
			webView.evaluateJavascript(js, callback);
		}
	}

	/**
	 * Inject a javascript bridge object into the wrapped javascript WebView.
	 * @param javaObject the Java objet implementing the javascript interface.
	 * @param name the name that will be used to get access to this Javascript interface in the WebView.
	 */
	public void addJsInterface(Object javaObject, String name) {
		webView.addJavascriptInterface(javaObject, name);
	}		

	/**
	 * Destroy the webView
	 */
	public synchronized void destroyWebView() {
		Logger.log(TAG, "onDestroy called on webview: " + this);

		// do not destroy webview twice
		if (!destroyed) {
			// Set under the lock so the overridden load and clear methods become no-ops from here
			// on.
			destroyed = true;
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);

			// From API 14 on, the view is also removed and destroyed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				post(new Runnable() {
					@Override
					public void run() {
						// detach the webView and replace its javascript interfaces before destroying it
						removeView(webView);

						// A plain Object replaces each bridge name, so page scripts no longer
						// reach the Java bridges.
						Object dummyObject = new Object();

						addJsInterface(dummyObject, JavascriptBridge.INTERFACE_NAME);
						addJsInterface(dummyObject, SecondaryJavascriptBridge.INTERFACE_NAME);
						addJsInterface(dummyObject, AuxiliaryJavascriptBridge.INTERFACE_NAME);

						webView.setOnTouchListener(null);
						webView.destroy();
					}
				});
			}
		}
	}

	/**
	 * Returns true when the view has content.
	 * @return true when the view has content
	 */
	public boolean isContentLoaded() {
		return hasContent;
	}

	/**
	 * Get webViews settings
	 * @return Settings
	 */
	public WebSettings getSettings() {
		return webView.getSettings();
	}

	/**
	 * Load html content in webView
	 * @param baseUrl BaseURL
	 * @param data Data
	 * @param mimeType MimeType
	 * @param encoding Encoding
	 * @param historyUrl HistoryUrl
	 */
	public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		// ready is set after the load call and never reset, so javascript: URLs and
		// evaluateJavascript are accepted from then on.
		hasContent = true;
		webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		ready = true;
	}

	/**
	 * Load URL in webView
	 * @param url Given URL
	 */
	public void loadPage(String url) {
		boolean isJavascript = url.startsWith("javascript:");
		// A javascript: URL clears hasContent even when it is not loaded: before any HTML,
		// loadPage("javascript:f()") loads nothing and leaves hasContent false.
		hasContent = !isJavascript;
		if (!isJavascript || ready) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void setBackgroundColor(int color) {
		// Colours the inner webView, not the container.
		webView.setBackgroundColor(color);
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		// The listener goes on the inner webView, which fills the whole container.
		webView.setOnTouchListener(l);
	}

	/**
	 * Defines a WebChromeClient for the inner webView.
	 * @param webChromeClient the WebChromeClient to set.
	 */
	public void setWebChromeClient(WebChromeClient webChromeClient) {
		webView.setWebChromeClient(webChromeClient);
	}

	/**
	 * Defines a WebViewClient for the inner webView.
	 * @param webViewClient the WebViewClient to set.
	 */
	public void setWebViewClient(WebViewClient webViewClient) {
		webView.setWebViewClient(webViewClient);
	}
}
