/*
 * Wraps one Android Intent, and getIntent returns that same reference.
 */
package com.music.you.tube.event.playlist;

import android.content.Intent;

public class IntentHolder {

	private Intent intent;

	public IntentHolder( Intent intent ){
		this.intent = intent;
	}

	public Intent getIntent(){
		return intent;
	}
}
