package com.zenlelor.mnglist;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenlelor.namcoworks.main;

import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The more-games list for Amazon and Barnes & Noble. The games (a title and a link each) come
 * from res/xml/mng_list.xml; a pick opens its link, back closes the list and the game goes on.
 */
public class MNGListActivity extends Activity
{
	public static MNGListActivity s_instance = null;
	public static boolean m_bMNGIsRunning = false;

	private final ArrayList<String> m_Titles = new ArrayList<String>();
	private final ArrayList<String> m_Links = new ArrayList<String>();

	/**
	 * Called on the GL thread. The running flag is set at once, so later frames do not start a
	 * second list before this one is created. gl, width and height are unused.
	 */
	public static void startMNGListActivity(main game, GL10 gl, int width, int height)
	{
		Log.i("MNGListActivity", "startMNGListActivity()");
		m_bMNGIsRunning = true;
		Intent intent = new Intent(game, MNGListActivity.class);
		game.startActivity(intent);
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		s_instance = this;
		m_bMNGIsRunning = true;

		loadList(getResources().getXml(getResources().getIdentifier("mng_list", "xml", getPackageName())));

		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, m_Titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(m_Links.get(position))));
			}
		});
		setContentView(list);
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		s_instance = null;
		m_bMNGIsRunning = false;
	}

	private void loadList(XmlResourceParser parser)
	{
		try {
			int event;
			while((event = parser.next()) != XmlPullParser.END_DOCUMENT)
			{
				if(event == XmlPullParser.START_TAG && parser.getName().equals("game"))
				{
					m_Titles.add(parser.getAttributeValue(null, "title"));
					m_Links.add(parser.getAttributeValue(null, "link"));
				}
			}
		} catch (XmlPullParserException e) {
			Log.e("MNGListActivity", "mng_list", e);
		} catch (IOException e) {
			Log.e("MNGListActivity", "mng_list", e);
		}
	}
}
