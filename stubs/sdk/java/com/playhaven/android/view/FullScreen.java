// Stand-in for the PlayHaven SDK's FullScreen ad activity: shows a plain view for the placement;
// a tap or back finishes it with the "placementTag" and "dismissType" result the caller reads.
package com.playhaven.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.playhaven.android.Placement;

public class FullScreen extends Activity implements View.OnClickListener {

	public static Intent createIntent(Context context, Placement placement) {
		return new Intent(context, FullScreen.class).putExtra("placementTag", placement.getPlacementTag());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("placementTag", getIntent().getStringExtra("placementTag"))
				.putExtra("dismissType", PlayHavenView.DismissType.NoThanks));
		View view = new View(this);
		view.setOnClickListener(this);
		setContentView(view);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
