/*
 * Keeps one fetcher per ad position in a shared static map and queues the contexts that want ads
 * for that position. The first context queued starts a fetch thread, and later banner contexts
 * only nudge it. That thread blocks in myWait until wake or nudgeAllFetchers sets the ready flag,
 * and once running finds the queue empty it drops the thread and marks the fetcher suspended.
 * checkPause and checkSuspend let a caller block while banners are paused or while every fetcher
 * is suspended; pauseBannar(false) or a banner's removal lets it resume. getAd makes one HTTP
 * request for a tag, filters and prepares the response, and reports the result code.
 */
package com.torroza.android;

import android.app.Activity;

import com.torroza.android.interstitial.VideoAd;
import com.torroza.android.reports2.AdReport2;
import com.torroza.android.reports2.AdService2;
import com.torroza.android.rtb.RTBAd;
import com.torroza.android.rules.AdTag;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Pattern;

// handles requesting and receiving ads to display for one position
public class TorrozaAdFetcher {
    /**
     * Key under which getFetcher stores this fetcher in s_FetcherMap.
     */
    final String position;

    public TorrozaAdFetcher(String position) {
        this.position = position;
    }

    private static Pattern s_AdPattern = null;
    /**
     * Maps position to fetcher. Its monitor guards iteration, checkSuspend waits on it, and remove
     * notifies it.
     */
    static HashMap s_FetcherMap = new HashMap();
    /**
     * Read and written under the class monitor, which is the same lock the static synchronized
     * pause methods take.
     */
    private static boolean s_BannerPaused = false;

    private ArrayList m_InterstitialList = null;
    /**
     * Contexts waiting for ads; add keeps banner and interstitial contexts from sharing one queue.
     */
    final Vector m_RequestQ = new Vector();
    /**
     * Set by wake and nudgeAllFetchers and cleared by myWait, so a wake that comes before the wait
     * is not lost.
     */
    private volatile boolean m_Ready = false;
    /**
     * Non-null while a fetch thread is live; running() clears it when the queue empties, so the
     * next add starts a new thread.
     */
    private TorrozaAdFetcher$FetchThread m_FetchThread = null;
    boolean m_Suspended = false;

    /**
     * Waits only if no wake is pending, and clears the pending flag either way; an interrupt just
     * ends the wait.
     */
    final synchronized void myWait() {
        if (!m_Ready) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
        m_Ready = false;
    }

    /**
     * Returns false only when an interstitial is rejected; mixing kinds throws
     * IllegalStateException.
     */
    synchronized boolean add(TorrozaContext fio) {
        // add only if
        // - nothing queued or
        // - Everything in the Queue is the same kind
        if(!m_RequestQ.isEmpty() &&
                   (fio.interstitialLayout() != null) != (((TorrozaContext)m_RequestQ.get(0)).interstitialLayout() != null))
            throw new IllegalStateException("Cannot use the same Torroza Mediation position for both Interstitial Ad and Banner Ad");
        // Do not add more than one interstitial
        boolean interstitial = fio.interstitialLayout() != null && !m_RequestQ.isEmpty();
        // interstitial is true only when the queue already holds an entry. With one queued a
        // second is added, making two; with two queued a third is refused.
        if (interstitial && m_RequestQ.size() > 1)
            return false;

        m_RequestQ.add(fio);
        // Don't start a fetch thread for Interstitial
        if(interstitial)
            return true;

        // if first set, spawn the thread and start it
        if (m_FetchThread == null) {
            // A context added to an empty queue, interstitial or banner, reaches here and starts
            // the thread.
            m_FetchThread = new TorrozaAdFetcher$FetchThread(this);
            m_FetchThread.start();
        } else {
            // The thread already exists, so the new context signals it instead.
            fio.nudgeAdFetcher();
        }
        return true;
    }

    /**
     * Unpausing wakes every thread waiting in checkPause; pausing only sets the flag.
     */
    static synchronized void pauseBannar(boolean pause) {
        s_BannerPaused = pause;
        if(!pause)
            TorrozaAdFetcher.class.notifyAll();
    }

    public static synchronized void checkPause(String label) {
        // Waits once rather than in a loop, so any notifyAll on the class monitor releases it.
        if(s_BannerPaused) {
            try {
                TorrozaAdFetcher.class.wait();
            } catch (InterruptedException e) {
            }
        }
    }

    public static void checkSuspend() {
        checkPause("RULE");
        // Returns at the first fetcher that is not suspended; an empty map counts as all suspended
        // and waits.
        synchronized(s_FetcherMap) {
            for (Iterator it=s_FetcherMap.values().iterator(); it.hasNext(); ) {
                TorrozaAdFetcher f = (TorrozaAdFetcher)it.next();
                if(!f.m_Suspended)
                    return;
            }
            try {
                TorrozaLog.i("RULE", "Suspend download");
                // A banner removal in remove() notifies this monitor; after it, a further 250 ms
                // passes before resuming.
                s_FetcherMap.wait();
                s_FetcherMap.wait(250);
                TorrozaLog.i("RULE", "Resume download");
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Creates and registers a fetcher on the first request for a position, then returns that same
     * one.
     */
    static TorrozaAdFetcher getFetcher(String position) {
        TorrozaAdFetcher af = (TorrozaAdFetcher)s_FetcherMap.get(position);
        if(af == null) {
            af = new TorrozaAdFetcher(position);
            s_FetcherMap.put(position, af);
        }
        return af;
    }

    /**
     * Shares add's lock, so checking the queue and clearing the thread cannot interleave with an
     * add.
     */
    final synchronized boolean running() {
        if (m_RequestQ.isEmpty()) {
            m_FetchThread = null;
            m_Suspended = true;
            return false;
        } else
            return true;
    }

    synchronized ArrayList getInterstitialList() {
        if (m_InterstitialList == null)
            m_InterstitialList = new ArrayList();
        return m_InterstitialList;
    }

    /**
     * Removing a banner wakes a checkSuspend waiter; removing an interstitial nudges the next
     * queued interstitial.
     */
    public synchronized void remove(TorrozaContext fio) {
        m_RequestQ.remove(fio);
        if(fio.interstitialLayout() == null) {
            synchronized(s_FetcherMap) {
                s_FetcherMap.notify();
            }
        } else if(!m_RequestQ.isEmpty()) {
            TorrozaContext first = (TorrozaContext)m_RequestQ.get(0);
            if(first != null && first.interstitialLayout() != null) {
                first.nudgeAdFetcher();
            }
        }
    }

    /**
     * Pairs with myWait: the flag records the wake even if no thread is waiting yet.
     */
    synchronized void wake() {
        m_Ready = true;
        notify();
    }

    public static void nudgeAllFetchers() {
        // The fetchers are copied under the map's lock and nudged after it is released: remove()
        // takes a fetcher's lock, then the map's, so holding both here the other way could deadlock.
        ArrayList fetchers;
        synchronized (s_FetcherMap) {
            fetchers = new ArrayList(s_FetcherMap.values());
        }
        for (Iterator it=fetchers.iterator(); it.hasNext(); ) {
            TorrozaAdFetcher fh = (TorrozaAdFetcher)it.next();
            synchronized(fh) {
                fh.notifyAll();
                fh.m_Ready = true;
            }
        }
    }
    
    // Requests an ad for the tag; returns the prepared ad, or null if none
    public static Ad getAd(TorrozaContext fio, AdService2 service, Activity a, String position, AdTag tag, int timeout) {
        Ad ad;
        // RTB tags get an RTBAd, VAST tags on an interstitial context get a VideoAd, and
        // everything else gets an OrmmaAd.
        if (tag.networkId.equals("RTB")) {
        	ad = new RTBAd(fio, service);
        } else {
		    if(fio.interstitialLayout() != null && tag.networkId.equals("VAST")) {
		    	ad = new VideoAd(fio, service);
		        // Overrides the caller's timeout with 5000 ms, used for both connect and read.
		        timeout = 5000;
		    } else {
		    	ad = new OrmmaAd(fio, service);
		        // Listeners are attached only when the context's view is a TorrozaAdView.
		        if (fio != null && fio.getView() != null && fio.getView() instanceof TorrozaAdView) {
		        	TorrozaAdView av = (TorrozaAdView)fio.getView();
		            ((OrmmaAd)ad).setTorrozaAdView(av);
		            ((OrmmaAd)ad).setExpandableListener(av.getExpandableListener());
		            ((OrmmaAd)ad).setTorrozaListener(av.getListener());
		        }
		    }
        }
        ad.setTag(tag);
        
        // Result codes: 1 prepared ad, -1 empty or non-2xx, -2 timeout, -3 any other failure; only
        // 1 returns the ad.
        int result = -1; int postFlag = 0;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        BufferedReader responseInputStream = null;
        try {
            // More than one character of post data selects POST: "a=1" posts, while "" or "x" uses
            // GET.
            postFlag = tag.adPostParams.length() > 1 ? 1 : 0;
            String urlAd = ad.getRequestURL(tag);
            TorrozaLog.v(position, "getAd: " + urlAd);
            URL url = new URL(urlAd);
            // A JVM-wide static setting, not per connection.
            HttpURLConnection.setFollowRedirects(true);
            connection = (HttpURLConnection)url.openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoInput(true);
            connection.setRequestProperty("Connection", "close");
            if(postFlag != 0) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
            } else
                connection.setRequestMethod("GET");
            if (TorrozaContext.s_UserAgent != null && TorrozaContext.s_UserAgent.length() > 0)
                connection.setRequestProperty("User-Agent", TorrozaContext.s_UserAgent);
            if (postFlag != 0) {
                connection.getOutputStream().write(tag.adPostParams.getBytes("UTF-8"));
                TorrozaLog.v(position, "postParams: " + tag.adPostParams);
            }
            int status = connection.getResponseCode();
            // Only 200 and 201 are read; any other status leaves -1.
            if (status == 200 || status == 201) {
                inputStream = connection.getInputStream();
                // VAST streams go unread to VideoAd.prepare; other bodies are joined line by line
                // with the line breaks dropped.
                if(!tag.networkId.equals("VAST")) {
                    final StringBuilder htmlResponse = new StringBuilder();
                    responseInputStream = new BufferedReader(new InputStreamReader(inputStream), 4096);
                    String line;
                    while ((line = responseInputStream.readLine()) != null)
                        htmlResponse.append(line);
                    String s = getAd(htmlResponse, tag);
                    // A filtered response under 32 characters, or a null from the filter, leaves
                    // result at -1.
                    if (s != null && s.length() >= 32)
                        result = ad.prepare(s); // Return -1 if empty ad
 				} else {
					result = ((VideoAd)ad).prepare(inputStream);
  				}
            } else {
                TorrozaLog.d("getAd got error http status: " + result);
                inputStream = null;
                result = -1;
            }
        } catch (SocketTimeoutException e) {
            result = -2; // timeout
        } catch (UnknownHostException e) {
            TorrozaLog.w(tag.toString(), "getAd UnknownHostException: " + e.getMessage());
            result = -3;
        } catch (SocketException se) {
        	TorrozaLog.w(tag.toString(), "getAd SocketException: " + se.getMessage());
        	result = -3;
        } catch (Exception e) {
        	TorrozaLog.w(tag.toString(), "getAd Exception: " + e.getMessage());
        	TorrozaLog.w(position, "Fetch (URL) ad exception:" + e.toString());
        	result = -3;
        } finally {
            // Each resource is closed in its own try, so one failure does not skip the rest.
            if (inputStream != null)
                try {inputStream.close();} catch (Exception e) {}
            if (responseInputStream != null)
                try {responseInputStream.close();} catch (Exception e) {}
            if (connection != null)
                try {connection.disconnect();} catch (Exception e) {}
        }
        switch(result) {
	        case -1: TorrozaLog.d(position, "Error: no ad -- empty"); break;
	        case -2: TorrozaLog.d(position, "Error: no ad -- timeout"); break;
	        case -3: TorrozaLog.d(position, "Error: no ad -- unknown error"); break;
        }
        // Every request is reported with its code, success or not.
        ad.addRequestToReport(result, tag);
        return result == 1 ? ad : null;
    }
    
    /**
     * Strips HTML comments, then validates. For ADTECH an empty regex accepts and a regex match
     * rejects; other networks need typical ad markup.
     */
    private static String getAd(StringBuilder adString, AdTag tag) {
        String s = null;
        boolean adtechAd = tag.networkId.equals("ADTECH");
        
        // The reluctant match removes each comment separately: "<!-- x --><img src=y><!-- z -->"
        // becomes "<img src=y>".
        s = adString.toString().replaceAll("<!--(.|\n)*?-->", "").trim();
        if(adtechAd) {
            if(tag.adValidateRegex == null || tag.adValidateRegex.length() <= 0)
                return s;
            // The string is returned only when the regex finds no match; a match falls through to
            // null.
            if(!Pattern.compile(tag.adValidateRegex).matcher(s).find())
                return s;
        } else {
            // case-insensitive check for typical ad markup
            if (s_AdPattern == null)
                s_AdPattern = Pattern.compile("(?i)<((a|ref)\\s+href|script|embed|object|link|img|http://)");
            if (s_AdPattern.matcher(s).find())
                return s;
        }
        return null;
    }

    /**
     * Timer task that flushes reports only while no fetcher has queued requests.
     */
    static class FlushReport extends NonBlockingTimerTask {

        private FlushReport(TorrozaAdFetcher f) {
            this.f = f;
        }
        
        final TorrozaAdFetcher f;

        @Override
        public void runTask() {		
            int count = 0;
            // Sums queue sizes under the map lock, so no fetcher is added mid-count.
            synchronized(TorrozaAdFetcher.s_FetcherMap) {
                for (Iterator it=TorrozaAdFetcher.s_FetcherMap.values().iterator(); it.hasNext(); ) {
                    TorrozaAdFetcher fh = (TorrozaAdFetcher)it.next();
                    count += fh.m_RequestQ.size();
                }
            }
            if(count == 0)
                AdReport2.flushReport(true);
        }
    }
}
