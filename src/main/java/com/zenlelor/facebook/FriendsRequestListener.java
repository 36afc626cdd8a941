package com.zenlelor.facebook;

import android.util.Log;

import com.facebook.android.FacebookError;
import com.zenlelor.namcoworks.main;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks ids from friendsUsing by comparing them with the "data" ids in the response, then opens
 * the apprequests dialog with those picks as suggestions. An error dismisses the spinner.
 */
public class FriendsRequestListener extends BaseRequestListener {
	private String[] friendsUsing;
	public FriendsRequestListener(String [] _friendsUsing)
	{
		friendsUsing = _friendsUsing;
	}
    @Override
    public void onComplete(final String response, final Object state)
    {
    	String suggestions = "";
        try
        {
            JSONObject json = new JSONObject(response);
            JSONArray arr = new JSONArray(json.getString("data"));
            
            ArrayList<String> suggestionList = new ArrayList<String>();
            
            for(int a=0;a<friendsUsing.length;a++)
            {
                //look through every response id, in any order, for this friend id
            	boolean passed=false;
            	int pos=0;
            	while(!passed && pos<arr.length())
            	{
            		int results = friendsUsing[a].compareTo(arr.getJSONObject(pos).getString("id"));
            		if(results==0)
            		{
            			passed=true;
            		}
            			
            		pos++;
            	}
            	//an exact match is kept when getting friends using the game, otherwise a non-match is kept
            	if(passed == FacebookManager.gettingFriendsUsing)
            		suggestionList.add(friendsUsing[a]);
            }

            //build parameters to show dialog with friends to select
            for (int b = 0; b < suggestionList.size(); b++)
            {
                // Every id, the last one included, is followed by a comma.
                suggestions += suggestionList.get(b)+",";
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // This reference check works only because suggestions is still the same "" literal when
        // nothing was appended.
        if(suggestions != "")
        	FacebookManager.ApiParams.putString("suggestions",suggestions);
        
        // The dialog opens only while the spinner is still showing. Dismissing and clearing it
        // keeps a later response from opening a second dialog.
        if( FacebookManager.mSpinner != null && FacebookManager.mSpinner.isShowing() )   
        {
	        main.mainHandler.post(new Runnable() {
	            public void run()
	            {
	        		FacebookManager.m_FacebookObj.dialog(FacebookManager.m_MainObject, "apprequests", FacebookManager.ApiParams, new AppRequestsListener());
	            }
	        });
	        
	        FacebookManager.mSpinner.dismiss();
	        FacebookManager.mSpinner= null;
        }

    }

	@Override
	public void onFacebookError(FacebookError e, Object state) {
        Log.e("Facebook", e.getMessage());
        e.printStackTrace();
        FacebookManager.GoBackToGame();
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e, Object state) {
        Log.e("Facebook", e.getMessage());
        e.printStackTrace();
        FacebookManager.GoBackToGame();
	}

	@Override
	public void onIOException(IOException e, Object state) {
        Log.e("Facebook", e.getMessage());
        e.printStackTrace();
        FacebookManager.GoBackToGame();
	}

	@Override
	public void onMalformedURLException(MalformedURLException e, Object state) {
        Log.e("Facebook", e.getMessage());
        e.printStackTrace();
        FacebookManager.GoBackToGame();
	}


}
