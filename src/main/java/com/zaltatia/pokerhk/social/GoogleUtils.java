/*
 * Takes an activity result and does nothing with it, whatever the codes or data.
 */
package com.zaltatia.pokerhk.social;

import android.content.Intent;

public class GoogleUtils {

	/** Nothing in the project starts a Google request, so there is no result to hand on. */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
