// Stand-in for the PlayHaven SDK's Placement: preload reports the content loaded at once, or
// failed when there is no connection.
package com.playhaven.android;

import android.content.Context;
import android.net.ConnectivityManager;

public class Placement {

	private final String m_Tag;
	private PlacementListener m_Listener = null;

	public Placement(String tag) {
		m_Tag = tag;
	}

	public String getPlacementTag() {
		return m_Tag;
	}

	public void setListener(PlacementListener listener) {
		m_Listener = listener;
	}

	public void preload(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm.getActiveNetworkInfo() == null) {
			m_Listener.contentFailed(this, new PlayHavenException("No connection"));
		}else {
			m_Listener.contentLoaded(this);
		}
	}
}
