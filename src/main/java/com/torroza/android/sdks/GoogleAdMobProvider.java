/*
 * Wraps an ad SDK that is reached only through reflection. initAPI looks up the SDK's classes,
 * constructors and methods by name and caches them in fields. The inner adapter then uses them to
 * build a banner or interstitial object and attach a dynamic-proxy listener that forwards each
 * callback name to the provider group. It also fills a request with postal code, birthday and
 * gender from TorrozaAdManager and loads it. One static listener protocol instance serves both the
 * banner and interstitial cases.
 */
package com.torroza.android.sdks;

import android.app.Activity;
import android.content.Context;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.TorrozaLog;
import com.torroza.android.sdkmanager.SDKAdapterBase;
import com.torroza.android.sdkmanager.SDKListenerProtocol;
import com.torroza.android.sdkmanager.SDKProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class GoogleAdMobProvider extends SDKProvider {
	public static final String LOG_LABEL = "GoogleAdMobProvider";
	
	protected Class InterstitialViewClass;
	protected Class RequestManagerClass;
	protected Method LoadInterstitialMethod;
	protected Method ShowInterstitialMethod;
	
	protected Class AdViewClass;
	protected Class AdListenerClass;
	protected Method setTestDevicesMethod;
	protected Method setTestActionMethod;
	protected Method SetAdListenerMethod;
	protected Method LoadAdMethod;
	protected Method setPostalCodeMethod;
	protected Method setBirthdayMethod;
	protected Method setGenderMethod;
	protected Method setPublisherIdMethod;
	protected Method setInterstitialPublisherIdMethod;
	protected Method SetInterstitialListenerMethod;
	protected Class InterstitialListenerClass;
	protected Constructor AdConstructor;
	protected Constructor adSizeConstructor;
	protected Constructor InterstitialConstructor;

	public GoogleAdMobProvider() {
	}
	
	protected Object[] events;
	protected Object[] genders;

	@Override
	protected void initAPI() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		  RequestManagerClass = Class.forName( "com.google.ads.AdRequest" );
		  setBirthdayMethod = RequestManagerClass.getDeclaredMethod( "setBirthday", String.class );
		  Class genderClass = Class.forName( "com.google.ads.AdRequest$Gender" );
		  setGenderMethod = RequestManagerClass.getDeclaredMethod( "setGender", genderClass );
		  setTestDevicesMethod = RequestManagerClass.getDeclaredMethod( "addTestDevice", String.class );
		  Method mtd = genderClass.getDeclaredMethod( "values");
		  // values() is static, so the receiver passed to invoke is ignored. genders holds the
		  // SDK's gender constants in declaration order, for lookup by ordinal in doRequestAd.
		  genders = (Object[])mtd.invoke(mtd);
  
		  AdListenerClass = Class.forName( "com.google.ads.AdListener" );
		  Class adSizeClass = Class.forName( "com.google.ads.AdSize" );
		  // Takes width, then height; doPrepareApiAd passes adSize.width and then adSize.height.
		  adSizeConstructor = adSizeClass.getConstructor( int.class, int.class );
		  AdViewClass = Class.forName( "com.google.ads.AdView" );
		  AdConstructor = AdViewClass.getConstructor( Activity.class, adSizeClass, String.class );
		  SetAdListenerMethod = AdViewClass.getDeclaredMethod( "setAdListener", new Class[] { AdListenerClass }) ;
		  LoadAdMethod = AdViewClass.getDeclaredMethod("loadAd", RequestManagerClass) ;
		  // Resolves the same class as AdListenerClass, so banner and interstitial listeners share
		  // one type, which matches the single proxy interface built in doRequestAd.
		  InterstitialListenerClass = Class.forName( "com.google.ads.AdListener" );
		  Class InterstitialViewClass = Class.forName( "com.google.ads.InterstitialAd" );
		  InterstitialConstructor = InterstitialViewClass.getConstructor( Activity.class, String.class );
		  LoadInterstitialMethod = InterstitialViewClass.getDeclaredMethod("loadAd", RequestManagerClass) ;
		  ShowInterstitialMethod = InterstitialViewClass.getDeclaredMethod("show") ;
		  SetInterstitialListenerMethod = InterstitialViewClass.getDeclaredMethod("setAdListener", new Class[] { AdListenerClass }) ;
	}

	@Override
	protected Class getBannerListenerClass() {
		return AdListenerClass;
	}

	@Override
	protected Class getInterstiatialListenerClass() {
		return InterstitialListenerClass;
	}

	@Override
	public SDKAdapterBase getAdapter(Context context, int sdkIndex, int setPeriod, String sitePlacement) {
		// The adapter is an inner-class instance, so it reads this provider's reflected members.
		// setPeriod arrives in the adapter as sdkMask.
		return this.new GoogleAdMobAdapter(context, sdkIndex, setPeriod, sitePlacement);
	}
	
	private static SDKListenerProtocol sdkListenerProtocol = new SDKListenerProtocolBasic() {
	};
	
	@Override
	public SDKListenerProtocol getAdListenerProtocol() {
		return sdkListenerProtocol;
	}

	@Override
	public SDKListenerProtocol getInterstitialListenerProtocol() {
		return sdkListenerProtocol;
	}
	
	private class GoogleAdMobAdapter extends SDKAdapterBase {
		private final String placementId;
		
		protected GoogleAdMobAdapter(Context context, int sdkIndex, int sdkMask, String sitePlacement) {
			super(context, sdkIndex, sdkMask, sitePlacement);
			placementId = sitePlacement;
			// placementId is assigned before the listener is notified, because this call hands the
			// adapter out while it is still being constructed.
			this.getSdkProviderGroup().getListener().onPrepareRequestAd(this);
		}

		@Override
		protected void doPrepareApiAd(Context context, Object adWrapper) {
				try { // Initialize the Object for the Ad
					// Both constructors take an Activity, so newInstance throws unless context is
					// one. In that case the error is logged and sdkAd keeps its previous value.
					if (isInterstitial) {
						sdkAd = InterstitialConstructor.newInstance( context, placementId );
					} else {
						sdkAd = AdConstructor.newInstance( context, adSizeConstructor.newInstance( adSize.width, adSize.height ), placementId);
					}
				} catch (Exception e) {
					TorrozaLog.e(LOG_LABEL, "onDisplayRequest", e);
				}
		}

		@Override
		protected void doRequestAd(Context context, Object adWrapper) {
				// The ad object and the interstitial flag come from the adapter tied to adWrapper,
				// which need not be this adapter.
				SDKAdapterBase adPkg = getAdapter(adWrapper);
				try { // Request an Advertisement
					Object adObj = adPkg.sdkAd;
					// Every call on the proxy, including toString, equals and hashCode, reaches
					// this handler and is reported only by its method name.
					InvocationHandler handler = new InvocationHandler() {
						public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
							getSdkProviderGroup().getAdapterListener().processResponse(method.getName());
							return null;
						}};
					Object listener = Proxy.newProxyInstance(AdListenerClass.getClassLoader(), new Class[] { AdListenerClass }, handler);
				
					if (adPkg.isInterstitial) {
						SetInterstitialListenerMethod.invoke(adObj, listener);
					} else {
						SetAdListenerMethod.invoke(adObj, listener);
					}
					// A fresh request object is built on each call, so targeting values never
					// carry over from an earlier request. This needs an accessible no-argument
					// constructor.
					Object admob = RequestManagerClass.newInstance();
					if (setPostalCodeMethod != null && TorrozaAdManager.getPostal() != null && TorrozaAdManager.getPostal().length() > 0) {
						TorrozaLog.d( LOG_LABEL, "Setting postal: " + TorrozaAdManager.getPostal() );		
						setPostalCodeMethod.invoke(admob, TorrozaAdManager.getPostal());
					}
					if (TorrozaAdManager.getBirthday() != null && TorrozaAdManager.getBirthday().length() > 0) {
						TorrozaLog.d( LOG_LABEL, "Setting birthday: " + TorrozaAdManager.getBirthday() );		
						setBirthdayMethod.invoke(admob, TorrozaAdManager.getBirthday());
					}
					if (TorrozaAdManager.getGender() != null) {
						TorrozaLog.d( LOG_LABEL, "Setting gender: " + TorrozaAdManager.getGender() );		
						// Maps by ordinal, so TorrozaAdManager's Gender must declare its values in
						// the same order as the SDK enum. Otherwise the wrong gender is sent or
						// the index is out of range.
						setGenderMethod.invoke(admob, genders[TorrozaAdManager.getGender().ordinal()]);
					}
	
					if (adPkg.isInterstitial) {
						LoadInterstitialMethod.invoke(adObj, admob);
					} else {
						LoadAdMethod.invoke(adObj, admob);
					}
				} catch (Exception e) {
					// A failure at any step above stops the request at that point and is logged,
					// not rethrown.
					TorrozaLog.e( LOG_LABEL, "requestAd", e );
				}
		}

		@Override
		protected void doShowAd(Context context) {
				try {
					// The reflected show method accepts only an interstitial receiver. For a
					// banner sdkAd, invoke throws, and the exception is caught and logged.
					ShowInterstitialMethod.invoke(sdkAd);
				} catch (Exception ex) {
					TorrozaLog.e(GoogleAdMobProvider.LOG_LABEL, "", ex);
				}
		}
	}
}
