package com.torroza.android;

import com.torroza.android.reports2.AdReport2;

import java.util.Iterator;

class TorrozaAdFetcher$FlushReport extends NonBlockingTimerTask {

	private TorrozaAdFetcher$FlushReport(TorrozaAdFetcher f) {
		this.f = f;
	}
	
	final TorrozaAdFetcher f;

	@Override
	public void runTask() {		
		// Flushes reports only when no position has any queued request.
		int count = 0;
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
