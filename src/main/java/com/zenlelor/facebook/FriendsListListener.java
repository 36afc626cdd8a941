/*
 * Gathers the user's whole friend list across paged Graph API responses. onComplete parses one
 * page into parallel id and name lists. While the page's paging object has a next URL, getNextPage
 * fetches it on a new thread and feeds the body back into onComplete. After the last page the
 * lists go to FacebookManager.RequestFriendsFinished as arrays and the spinner is closed. A parse
 * error, Facebook error, non-200 reply or I/O failure instead reports false with null arrays.
 */
package com.zenlelor.facebook;

import android.util.Log;

import com.facebook.android.FacebookError;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsListListener extends BaseRequestListener {
	/**
	 * Connect timeout in milliseconds for each next-page request; no read timeout is set.
	 */
	private static final int REQUEST_TIMEOUT = 15000;
	
	/**
	 * Filled page by page and never cleared, so each full fetch needs a new listener. Ids and
	 * names are added in pairs, so index i in both lists refers to one friend.
	 */
	private ArrayList<String> m_pFriendsIDList;
	private ArrayList<String> m_pFriendsNameList;
	/**
	 * This is the most recently constructed listener.
	 */
	private static FriendsListListener instance = null;
	
	public FriendsListListener () {
		instance = this;
		m_pFriendsNameList = new ArrayList<String>();
		m_pFriendsIDList = new ArrayList<String>();
	}

	@Override
	public void onComplete(String response, final Object state) {
		try {
			JSONObject jsonObjResponse = new JSONObject(response);		
			// A response without a data array or a paging object throws JSONException, and the
			// whole fetch is reported as failed.
			JSONArray friendsArray = new JSONArray(jsonObjResponse.getString("data"));
			
			for(int i=0 ; i<friendsArray.length(); i++){
				m_pFriendsIDList.add(friendsArray.getJSONObject(i).getString("id"));
				m_pFriendsNameList.add(friendsArray.getJSONObject(i).getString("name"));
			}
			
			JSONObject paging = new JSONObject(jsonObjResponse.getString("paging"));
			String nextPageURL = "";
			// A missing next key leaves the URL empty, which marks the last page. Example: a first
			// page of two friends with a next URL leaves both lists at size two and fetches page
			// two. If that page has three friends and no next URL, five pairs are reported.
			try {nextPageURL = paging.getString("next");} catch(JSONException e) {}
			
			if (nextPageURL.compareTo("") != 0) {
				getNextPage(nextPageURL);
			}
			else
			{
				String[] pFriendsNameList = m_pFriendsNameList.toArray(new String[0]);
				String[] pFriendsIDList = m_pFriendsIDList.toArray(new String[0]);
				FacebookManager.RequestFriendsFinished(true, pFriendsNameList, pFriendsIDList);
				FacebookManager.GoBackToGame();
			}	
				
		} catch (JSONException e) {			
			e.printStackTrace();
			FacebookManager.RequestFriendsFinished(false, null, null);
			FacebookManager.GoBackToGame();
		}
			
	}
	
	@Override
	public void onFacebookError(FacebookError e, final Object state) {
		Log.e("Facebook", e.getMessage());
		e.printStackTrace();
			
		FacebookManager.RequestFriendsFinished(false, null, null);
		FacebookManager.GoBackToGame();

	}
 
	@Override
	public void onFileNotFoundException(FileNotFoundException e,
			final Object state) {
		Log.e("Facebook", e.getMessage());
		e.printStackTrace();
		
		FacebookManager.RequestFriendsFinished(false, null, null);
		FacebookManager.GoBackToGame();
	}

	@Override
	public void onIOException(IOException e, final Object state) {
		Log.e("Facebook", e.getMessage());
		e.printStackTrace();
		
		FacebookManager.RequestFriendsFinished(false, null, null);
		FacebookManager.GoBackToGame();
	}

	@Override
	public void onMalformedURLException(MalformedURLException e,
			final Object state) {
		Log.e("Facebook", e.getMessage());
		e.printStackTrace();
		
		FacebookManager.RequestFriendsFinished(false, null, null);
		FacebookManager.GoBackToGame();
	}
	
	public void getNextPage(final String page) {

		// The request blocks on the network, so each page gets its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
			    InputStream nextResponse = null;
			    try {
			        URL requestURL = new URL(page);
			        HttpURLConnection urlc = (HttpURLConnection)requestURL.openConnection();	    
			        urlc.setRequestMethod("GET");
			        urlc.setConnectTimeout(REQUEST_TIMEOUT);		
			        urlc.connect();
			        
			        if(urlc.getResponseCode() == HttpURLConnection.HTTP_OK){
			        	nextResponse = urlc.getInputStream();
			        }
			        else
			        {
			        	FacebookManager.RequestFriendsFinished(false, null, null);
			        	FacebookManager.GoBackToGame();
			        	return;
			        }
			    } catch (Exception e1) {
			        FacebookManager.RequestFriendsFinished(false, null, null);
		        	FacebookManager.GoBackToGame();			        
		        	return;
			    }
	
			    BufferedReader r;
			    StringBuffer total = null;
			    try {
			        r = new BufferedReader(new InputStreamReader(nextResponse));
			        total = new StringBuffer();
			        String line;
		
			        while ((line = r.readLine()) != null) {
			          total.append(line);
			        }
			    } catch (IOException e) {
			        FacebookManager.RequestFriendsFinished(false, null, null);
		        	FacebookManager.GoBackToGame();
			        return;
			    }
		
			    // onComplete does not read its state argument, so a placeholder object is passed.
			    // This call runs on the download thread, so for multi-page lists the final report
			    // and the spinner dismissal happen off the main thread.
			    FriendsListListener.this.onComplete(total.toString(), new Object());
			}
		}).start();	
	}
}
