/*
 * Carries one Android Intent, fixed at construction and returned unchanged by getIntent.
 */
package kdev.drabdulwahid.model.intent;

import android.content.Intent;

public class IntentHolder {
	private final Intent intent;

	public IntentHolder(Intent intent) {
		this.intent = intent;
	}

	public Intent getIntent(){
		return this.intent;
	}

}
