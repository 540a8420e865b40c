/*
 * Builds a per-device key by joining three device identifiers, the service name and a fixed salt,
 * then hashing the result with MD5 into uppercase hex. Provider errors and a missing MD5 algorithm
 * are logged instead of thrown.
 */
package com.evvobex.alchemyclassic.legacy.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceKeyGenerator {
	public static String generateKey (String serviceName, Context context)
	{
        String androidId = null,  
        	imei = null, 
        	devUid = null,
        	encoded = "";

        // One exception skips the remaining lookups, so every identifier after the failing call
        // stays null.
        try{
            androidId = AndroidIdProvider.getAndroidId(context); 
            imei = ImeiProvider.getImei(context);
            if(Integer.parseInt(Build.VERSION.SDK) > 4){
            	devUid = DevUniqueProvider.getDevUnique();
            }
        } catch (Exception e) {
        	Log.e(DeviceKeyGenerator.class.getName(), e.toString());
		}
         
        // Null parts become the text "null", so missing identifiers still yield a usable string.
        String val = (imei == null ? "null" : imei) + (devUid == null ? "null" : devUid) 
        			+ (androidId == null ? "null" : androidId) + (serviceName == null ? "null" : serviceName) 
        			+ "<DEVICE_KEY_SALT>"; //MD5 Secret key
         
        MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			Log.e(DeviceKeyGenerator.class.getName(), e.toString());
		}
		if (md != null)
		{
	        md.update(val.getBytes(), 0, val.length());
	        byte[] digest = md.digest();
	        for (int i = 0; i < digest.length; i++) {
	        	   int b = digest[i] & 0xff;
	        	   // Pads one-digit values: 0x0A gives "0a", later "0A", so the 16-byte digest
	        	   // always becomes 32 hex characters.
	        	   if(b<=0xF){
	        	    	encoded+="0";}
	        	   encoded+=Integer.toHexString(b);
	        	}
	        encoded = encoded.toUpperCase(); 
		} else {
			// Without MD5 the unhashed string is returned.
			encoded = val; 
		}
        return encoded;
	}
}
