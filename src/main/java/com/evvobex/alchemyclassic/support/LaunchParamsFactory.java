/*
 * Exposed to WebView JavaScript, create() returns launch settings as a JSON string: a tracker id
 * from the device key for the analytics service name, edition flags and a fixed version.
 */
package com.evvobex.alchemyclassic.support;

import android.webkit.JavascriptInterface;

import com.evvobex.alchemyclassic.MainActivity;
import com.evvobex.alchemyclassic.legacy.utils.DeviceKeyGenerator;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchParamsFactory {
	
	public static String HD_EDITION = "HD";
	public static String SD_EDITION = "SD";
	public static String PREMIUM_EDITION = "PREMIUM";
	
	@JavascriptInterface
	public String create() {
				
		final JSONObject json = new JSONObject();
		try {
			json.put("useAndroidFallback", true);
			
			json.put("trackerId", DeviceKeyGenerator.generateKey(
					"Google Analytics Id", MainActivity.getInstance().getApplicationContext()));
			
			// Only SD_EDITION equals "SD", so isSDEdition is true and the other two flags are
			// false.
			json.put("isHDEdition", HD_EDITION.equals("SD"));
			json.put("isSDEdition", SD_EDITION.equals("SD"));
			json.put("isPremiumEdition", PREMIUM_EDITION.equals("SD"));
			
			json.put("appVersion", "1.7.7.10");
			json.put("isDebug", false);
			
		} catch (final JSONException e) {
		    e.printStackTrace();
		    // A JSON failure returns null rather than partial JSON.
		    return null;
		} 
		return json.toString();
	}
}
