/*
 * Wraps a URI in an ACTION_VIEW intent so the system can route the link to an activity that
 * handles it.
 */
package com.zalvolia.my.v3.deeplink;

import android.content.Intent;
import android.net.Uri;

public class DeeplinkBuilder {

	public static Intent buildViewIntent(Uri deeplinkUri) {
		final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
		viewIntent.setData(deeplinkUri);
		return viewIntent;
	}
}
