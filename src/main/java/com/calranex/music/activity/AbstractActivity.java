/*
 * Base activity that passes itself to a static method of com.umeng.a.a after each superclass
 * onCreate, onPause and onResume, using a different method for each of the three steps.
 */
package com.calranex.music.activity;

import android.app.Activity;
import android.os.Bundle;

public abstract class AbstractActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		com.umeng.a.a.c(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		com.umeng.a.a.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		com.umeng.a.a.b(this);
	}

}
