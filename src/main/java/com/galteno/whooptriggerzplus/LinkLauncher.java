/*
 * Opens a URL with an ACTION_VIEW intent from the given activity, first rewriting any link whose
 * host contains "youtube" to http.
 */
package com.galteno.whooptriggerzplus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;

class LinkLauncher {
	public static void launchLink(URL link, Activity activity) {
		try {
			if (link.getHost().contains("youtube")) {
				// Keeps the host, port, and path with query, replacing only the protocol.
				link = new URL("http", link.getHost(), link.getPort(), link.getFile());
			}

			Log.d("NetworkManager", "Launching link: " + link);
			Intent urlLaunchIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( link.toString() ) );
			activity.startActivity( urlLaunchIntent );
		} catch (MalformedURLException e){
			Log.d("NetworkManager", "Error launching link: " + link);
			e.printStackTrace();
		}
	}
}
