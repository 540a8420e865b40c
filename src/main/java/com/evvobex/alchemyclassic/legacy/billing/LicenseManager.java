/*
 * Records purchase and promo-code state in the private "PurchaseSettings" preferences and turns it
 * into cached item objects. purchaseItem writes a scrambled device key for managed items,
 * savePromoCode writes a boolean flag and removeItem deletes an entry. invalidatePurchaseCache
 * reads only whether keys exist and rebuilds the three static item fields through
 * PurchaseItemFactory, also updating the unlocked-elements setting. The getters build that cache
 * on first use, so after entries change, invalidatePurchaseCache must run before the cached items
 * reflect them.
 */
package com.evvobex.alchemyclassic.legacy.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.evvobex.alchemyclassic.R;
import com.evvobex.alchemyclassic.legacy.Settings;
import com.evvobex.alchemyclassic.legacy.utils.DeviceKeyGenerator;

public class LicenseManager
{
	public static final String SETTINGS_NAME = "PurchaseSettings";
	private static final String TAG = "LicenseManager";

	/**
	 * Shared cache filled only by invalidatePurchaseCache; null means not yet built, and each
	 * getter checks only its own field before rebuilding all three.
	 */
	private static AlchemyClassicPurchaseItem unlockElementsItem;
	private static AlchemyClassicPurchaseItem removeAdvertItem;
	private static AlchemyClassicPurchaseItem unlockSmallPackElementsItem;

	/**
	 * Unknown item ids and items whose managed flag is false leave the preferences unchanged,
	 * though commit still runs; only managed items get a stored value and the optional toast.
	 */
	public static void purchaseItem( Context activity, String itemId, boolean showToast )
	{
		SharedPreferences.Editor editor = activity.getSharedPreferences( SETTINGS_NAME, Context.MODE_PRIVATE ).edit();
		PurchaseItem item = PurchaseItem.getItem( itemId );

		String key_secret = "654c82d5-cedb-4529-9a6e-07baf135ced6";

		if ( item != null )
		{

			if ( item.isManaged() )
			{
				String key = DeviceKeyGenerator.generateKey( itemId, activity );

				byte[] ckeyBytes = key.getBytes();
				byte[] ckeyScrt = key_secret.getBytes();

				int j = 0;

				// XOR the device key with the secret, cycling through the secret bytes
				for ( int i = 0; i < ckeyBytes.length; i++ )
				{
					ckeyBytes[i] = (byte) ( ckeyBytes[i] ^ ckeyScrt[j] );

					j++;

					// Wrapping before the next read keeps j inside ckeyScrt, so the secret bytes
					// repeat for a key of any length.
					if ( j == ckeyScrt.length )
					{
						j = 0;
					}
				}

				// invalidatePurchaseCache only tests that this key exists, never what string it
				// holds.
				editor.putString( itemId, getStringAsBytes( ckeyBytes ) );

				if ( showToast )
				{
					// A failure to show the toast, such as a missing string resource, is only
					// logged, so the write below still commits.
					try
					{
						Toast.makeText( activity, activity.getResources().getString( R.string.extra_elements_unlocked_alert ), Toast.LENGTH_LONG ).show();
					}
					catch ( Exception e )
					{
						Log.i( TAG, e.toString() );
					}
				}
			}

		}

		editor.commit();

	}

	/**
	 * Writes each signed byte with Byte.toString, left-pads it with zeros to three characters and
	 * joins them with no separator: bytes 7, 42 and 100 give "007042100". A minus sign counts
	 * toward the length, so -45 stays "-45".
	 */
	private static String getStringAsBytes( byte[] bytes )
	{
		StringBuilder strBuilder = new StringBuilder();

		for ( byte b : bytes )
		{
			String tmp = Byte.toString( b );

			if ( tmp.length() == 1 )
			{
				strBuilder.append( "00" );
			}

			if ( tmp.length() == 2 )
			{
				strBuilder.append( "0" );
			}

			strBuilder.append( tmp );
		}

		return strBuilder.toString();
	}

	public static void removeItem( Context context, String itemId )
	{
		SharedPreferences.Editor editor = context.getSharedPreferences( SETTINGS_NAME, Context.MODE_PRIVATE ).edit();
		// Only the stored entry goes; the cached items keep their state until
		// invalidatePurchaseCache runs again.
		editor.remove( itemId );

		editor.commit();
	}

	/**
	 * Each call starts from empty items and a cleared unlocked flag, so a removed entry is dropped
	 * here. If UNLOCK_CONTENT_PACK_2 is stored, the Google items are used and the method returns
	 * before any promo or Pocket Change check, leaving the small-pack item empty.
	 */
	public static void invalidatePurchaseCache( Context context )
	{
		PurchaseItemFactory itemFactory = new PurchaseItemFactory( context );
		removeAdvertItem = itemFactory.createEmptyItem();
		unlockElementsItem = itemFactory.createEmptyItem();
		unlockSmallPackElementsItem = itemFactory.createEmptyItem();

		Settings.SetUserUnlockedElements( context, false );

		if ( context.getSharedPreferences( SETTINGS_NAME, Context.MODE_PRIVATE ).contains( PurchaseItem.UNLOCK_CONTENT_PACK_2.getItemId() ) )
		{
			removeAdvertItem = itemFactory.createRemoveAdvertByGoogle();
			unlockElementsItem = itemFactory.createUnlockElementsByGoogle();
			Settings.SetUserUnlockedElements( context, true );
			return;
		}

		if ( context.getSharedPreferences( SETTINGS_NAME, Context.MODE_PRIVATE ).contains( PurchaseItem.PROMO_CODE_REMOVE_ADVERT.getItemId() ) )
		{
			removeAdvertItem = itemFactory.createRemoveAdvertByPromoCode();
		}

		if ( context.getSharedPreferences( SETTINGS_NAME, Context.MODE_PRIVATE ).contains( PurchaseItem.PROMO_CODE_UNLOCK_ALL_ELEMENTS.getItemId() ) )
		{
			unlockElementsItem = itemFactory.createUnlockElementsByPromoCode();
			Settings.SetUserUnlockedElements( context, true );
		}

		if ( context.getSharedPreferences( SETTINGS_NAME, Context.MODE_PRIVATE ).contains( PurchaseItem.PROMO_CODE_UNLOCK_SMALL_ELEMENTS_PACK.getItemId() ) )
		{
			unlockSmallPackElementsItem = itemFactory.createUnlockSmallElementsPackByPromoCode();
			Settings.SetUserUnlockedElements( context, true );
		}

		// Checked after the promo code, so when both entries exist the Pocket Change item replaces
		// the promo unlock item.
		if ( context.getSharedPreferences( SETTINGS_NAME, Context.MODE_PRIVATE ).contains( PurchaseItem.POCKET_CHANGE_EXTRA_ELEMENTS_VG_ITEM.getItemId() ) )
		{
			unlockElementsItem = itemFactory.createUnlockElementsByPocketChange();
			Settings.SetUserUnlockedElements( context, true );
		}

		if ( Integer.parseInt( Build.VERSION.SDK ) <= 3 )
		{
			return;
		}

	}

	/**
	 * A null field, as on the first call, rebuilds all three cached items from preferences.
	 */
	public static AlchemyClassicPurchaseItem getRemoveAdvertItem( Context context )
	{
		if ( removeAdvertItem == null )
		{
			invalidatePurchaseCache( context );

		}

		return removeAdvertItem;
	}

	public static AlchemyClassicPurchaseItem getUnlockElementsItem( Context context )
	{
		if ( unlockElementsItem == null )
		{
			invalidatePurchaseCache( context );
		}

		return unlockElementsItem;
	}

	public static void transactionsRestored( Activity activity )
	{

	}

	public static void savePromoCode( Context context, String itemId )
	{
		SharedPreferences.Editor editor = context.getSharedPreferences( SETTINGS_NAME, Context.MODE_PRIVATE ).edit();
		// Stored as a boolean while purchaseItem stores a string; readers only use contains, so
		// both count the same.
		editor.putBoolean( itemId, true );
		editor.commit();
	}

	public static boolean isPromoCodeUsed( Context context, String itemId )
	{
		// True for any value stored under itemId, including a managed purchase written by
		// purchaseItem.
		return context.getSharedPreferences( SETTINGS_NAME, Context.MODE_PRIVATE ).contains( itemId );
	}
}
