/*
 * Shows an ad's HTML in a web view and acts on mm4rm markers in strings passed in with that view:
 * expand, collapse and click. Expanding records the web view's bounds and moves it into a
 * full-size container held in the static s_List. If TorrozaActivity.lock() allows, it then starts
 * TorrozaActivity with the view's id. getWebView hands a container back by that id and drops it
 * from the list. Collapsing puts the web view back here at its recorded size, and the flags set
 * under this object's lock keep repeated requests from overlapping.
 */
package com.torroza.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

@SuppressWarnings("deprecation")
public class TorrozaAdLayout extends RelativeLayout {

	/**
	 * URL layout built in the constructor; mm4rmClick notifies it of clicks.
	 */
	final AdLayout m_Layout;

	static volatile int s_Sequence = 0;
	
    AdLayout getLayout() {
        return m_Layout;
    }
	
	int m_ID;
	
	/**
	 * -1 marks bounds not yet captured; coordinates are stored as short.
	 */
	private short originalLeft = -1;
	private short originalRight = -1;
	private short originalTop = -1;
	private short originalBottom = -1;

	/**
	 * Expanded containers not yet claimed, shared by every layout; getWebView searches and removes
	 * them under the class lock.
	 */
	private static ArrayList s_List = new ArrayList();

	volatile RelativeLayout m_Expanded = null;

	TorrozaAdLayout$ADView _webView;
	TorrozaAd _ad;

	boolean m_Finished, m_Expanding, m_Closing;
	boolean m_FixedHeight;

	private final static int FP = ViewGroup.LayoutParams.FILL_PARENT;

	public TorrozaAdLayout(TorrozaAd a, Context context) {
		super(context);
		m_Layout = new TorrozaAdLayout$URLAdLayout(this);
		init(a, context);
	}
	
	final void MM4RM(WebView wv, String s) {
		
		// indexOf > 0, so "x?mm4rm=expand" matches but a string starting with "mm4rm=expand" does
		// not; expand is tested before collapse and click.
		if (s.indexOf("mm4rm=expand") > 0) {
			// Flags are checked and set under the lock, and the view work is posted to the UI
			// thread.
			synchronized(this) {
				if (m_Expanding) {
					TorrozaLog.d(_ad.getPosition(),  "Expand: already expanding");
					return;
				}
				if (m_Expanded != null) {
					TorrozaLog.d(_ad.getPosition(),  "Expand: already expanded -- ignore");
					return;
				}
				m_Expanding = true;
			}
			TorrozaLog.v(_ad.getPosition(),  "Expand");
			// Bounds are captured only on the first expansion, and every later collapse restores
			// to them.
			if (originalRight == -1){
				 originalLeft = (short) wv.getLeft();
				 originalTop = (short) wv.getTop();
				 originalRight = (short) wv.getRight();
				 originalBottom = (short) wv.getBottom();  
			}
			post (new TorrozaAdLayout$2(this));
		} else if (s.indexOf("mm4rm=collapse") > 0) {
			mm4rmCollapse();			
		} else if (s.indexOf("mm4rm=click") > 0) {
			mm4rmClick();
		}
	}

	/**
	 * Moves the webview into a full-size container kept in s_List. The activity is started only if
	 * TorrozaActivity.lock() returns true. m_Expanding is cleared on both paths.
	 */
	final synchronized void expandAd(){

		// this pulls the webview out of its parent...
		if ((m_Expanded == null) && m_Expanding){
			// The web view must leave this layout first, because a view can have only one parent.
			removeView(_webView);
			Activity act = (Activity)getContext();
			m_Expanded = new RelativeLayout(act);
			setLayoutParams(m_Expanded, FP, FP);
			m_Expanded.addView(_webView);
			setLayoutParams(_webView, FP, FP);
			// Stays listed until getWebView claims it by id.
			s_List.add(m_Expanded);
			if(TorrozaActivity.lock())
				displayMM4RM(_webView);
			m_Expanding = false;
		} else {
			TorrozaLog.v(_ad.getPosition(), "Expand: already expanded");
			m_Expanding = false;
		}
		
		
	}
	
	final void mm4rmCollapse() {
		synchronized(this) {
			if (m_Closing) {
				TorrozaLog.d(_ad.getPosition(), "Collapse: already closing");
				return;
			}
			if(m_Expanded == null) {
				TorrozaLog.d(_ad.getPosition(), "Collapse: already closed -- ignore");
				return;
			}
			m_Closing = true;
		}
		TorrozaLog.v(_ad.getPosition(), "Collapse");
		// The collapse work runs on the UI thread of the activity attached to the web view.
		_webView.m_TorrozaActivity.runOnUiThread(new TorrozaAdLayout$4(this));
	}

	/**
	 * Does nothing when not expanded; m_Closing is cleared only on this path.
	 */
	final void restoreAdView(){
		
		if (m_Expanded != null) {
			m_Expanded.removeView(_webView);
			m_Expanded = null;
			restoreSize(_webView);
			addView(_webView);
			this.forceLayout();
			_ad.mm4rmRestored();
			m_Closing = false;
		}
	}

	private void restoreSize(View v) {
		v.layout(originalLeft, originalTop, originalRight, originalBottom);
		// Bounds left 0, top 0, right 320, bottom 50 give 320 by 50 layout params.
		setLayoutParams(v, originalRight - originalLeft, originalBottom - originalTop);
	}

	/**
	 * Returns the container whose web view id equals i, or null. A match is removed so it is
	 * claimed once.
	 */
	static synchronized View getWebView(int i, TorrozaActivity activity) {
		RelativeLayout found = null;
		for (Iterator it = s_List.iterator(); it.hasNext();) {
			RelativeLayout r = (RelativeLayout) it.next();
			TorrozaAdLayout$ADView v = (TorrozaAdLayout$ADView) r.getChildAt(0);
			if(i == v.m_ID) {
				found = r;
				v.m_TorrozaActivity = activity;
				break;
			}
		}
		if(found != null)
			s_List.remove(found);
		return found;
	}

	private void init(TorrozaAd ad, Context context) {
		_ad = ad;
		_webView = new TorrozaAdLayout$ADView(this, context);
		final int width = ad.getWidth();
		final int height = ad.getHeight();

		setLayoutParams(_webView, width, height);
		_webView.setFocusableInTouchMode(false);
		_webView.setVerticalScrollBarEnabled(false);
		_webView.setHorizontalScrollBarEnabled(false);

		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		_webView.setWebViewClient(new TorrozaAdLayout$1(this));

		// base URL is the directory of the ad request URL, falling back to the mediation URL
		String mediationURL = TorrozaAdManager.getMediationURL();
		try {
			// The base is the request URL's path up to its last '/': "/a/b/req" becomes "/a/b", and an
			// empty path stays empty. A malformed URL keeps the mediation URL.
			URL url = new URL(_ad.m_Tag.adRequestUrl);
			String s = url.getPath();
			s = s.substring(0, Math.max(0, s.lastIndexOf('/')));
			mediationURL = new URL(url.getProtocol(),url.getHost(),url.getPort(), s).toString(); 
		} catch (MalformedURLException e) {
			
		}
		// The base URL resolves relative links in the ad HTML.
		_webView.loadDataWithBaseURL(mediationURL, _ad.getHtml(), "text/html", "utf-8", null);

		this.setFocusable(true);
		this.setClickable(true);

		// The override below also applies this transparent color to the web view.
		this.setBackgroundColor(0);

		// finally, add this view
		this.addView(_webView);
	}

	private void mm4rmClick() {
		// The layout is notified only when the click report is accepted.
		if(_ad.addClickToReport())
			m_Layout.notifyClick();
		
		String s = _ad.getMM4RMClick();
		
		// Click strings under 10 characters start no thread.
		if(s != null && s.length() >= 10 ) {
			new TorrozaAdLayout$3(this, s).start();
		}
	}

	static boolean displayMM4RM(TorrozaAdLayout$ADView view) {
		// With a null view it falls back to the first listed container; it returns false when
		// neither exists.
		if(view != null || !s_List.isEmpty()) {
			if(view == null) {
				RelativeLayout v = (RelativeLayout)s_List.get(0);
				if(v != null && v.getChildCount() > 0)
					view = (TorrozaAdLayout$ADView)v.getChildAt(0);
			}
			if(view != null) {
				Activity a = ((Activity)view.getContext());
				Intent intent = new Intent(a, TorrozaActivity.class);
				// getWebView uses this id to find the container again.
				intent.putExtra("com.torroza.MM4RM_AdID", view.m_ID);
				a.startActivity(intent);
				return true;
			}
		}
		return false;
	}

	final void setLayoutParams(View v, int width, int height) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		lp.setMargins(0, 0, 0, 0);
		v.setLayoutParams(lp);
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		_webView.setBackgroundColor(color);
	}

	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
		_webView.setBackgroundResource(resid);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		_webView.setVisibility(visibility);
	}
}
