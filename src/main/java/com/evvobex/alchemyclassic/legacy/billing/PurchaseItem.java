/*
 * Enumerates the purchasable items, each with a numeric id, a string item id that also serves as
 * the preferences key, and a managed flag that decides whether LicenseManager.purchaseItem stores
 * anything. The two getItem overloads map a string or an int back to a constant by testing
 * constants one at a time and return null when nothing matches.
 */
package com.evvobex.alchemyclassic.legacy.billing;

public enum PurchaseItem
{
	UNLOCK_CONTENT_PACK_2( 501, "item_001_unlock_content_pack_2", true ), REMOVE_ADV( 601, "item_002_remove_adv", true ), GET_POINTS_1( 301, "item_011_get_points__1", false ),
	GET_POINTS_2( 302, "item_011_get_points__2", false ), GET_POINTS_3( 303, "item_011_get_points__3", false ), GET_POINTS_4( 304, "item_011_get_points__4", false ),
	TAPJOY_VG_UNLOCK_CONTENT_PACK_2( 701, "Unlock Elements", true ), TAPJOY_VG_REMOVE_ADVERT( 702, "Remove Advert", true ), PROMO_CODE_REMOVE_ADVERT( 101, "promo_code_remove_advert", true ),
	PROMO_CODE_UNLOCK_ALL_ELEMENTS( 201, "promo_code_unlock_all_elements", true ),
	PROMO_CODE_UNLOCK_SMALL_ELEMENTS_PACK( 202, "promo_code_unlock_small_elements_pack", true ),
	POCKET_CHANGE_EXTRA_ELEMENTS_VG_ITEM( 801, "pocket_change_extra_elements_vg_item", true );

	public String getItemId()
	{
		return itemId;
	}

	public int getId()
	{
		return id;
	}

	/**
	 * Changes the shared enum constant for the whole process, and getItem(String) compares against
	 * the current value, so lookups by the old id stop matching.
	 */
	public void setItemId( String itemId )
	{
		this.itemId = itemId;
	}

	private String itemId;
	private int id;
	private boolean managed;

	PurchaseItem( int id, String itemId, boolean managed )
	{
		this.id = id;
		this.itemId = itemId;
		this.managed = managed;
	}

	public boolean isManaged()
	{
		return managed;
	}

	/**
	 * Also process-wide: clearing the flag on a constant makes purchaseItem skip storing that
	 * item.
	 */
	public void setManaged( boolean managed )
	{
		this.managed = managed;
	}

	/**
	 * Not every constant is tested: the two TAPJOY_VG items never match, so their ids return null,
	 * as does a null itemId since equals(null) is false.
	 */
	public static PurchaseItem getItem( String itemId )
	{
		if ( UNLOCK_CONTENT_PACK_2.getItemId().equals( itemId ) )
		{
			return UNLOCK_CONTENT_PACK_2;
		}

		if ( REMOVE_ADV.getItemId().equals( itemId ) )
		{
			return REMOVE_ADV;
		}

		// Custom Items
		if ( GET_POINTS_1.getItemId().equals( itemId ) )
		{
			return GET_POINTS_1;
		}

		if ( GET_POINTS_2.getItemId().equals( itemId ) )
		{
			return GET_POINTS_2;
		}

		if ( GET_POINTS_3.getItemId().equals( itemId ) )
		{
			return GET_POINTS_3;
		}

		if ( GET_POINTS_4.getItemId().equals( itemId ) )
		{
			return GET_POINTS_4;
		}
		if ( PROMO_CODE_REMOVE_ADVERT.getItemId().equals( itemId ) )
		{
			return PROMO_CODE_REMOVE_ADVERT;
		}

		if ( PROMO_CODE_UNLOCK_ALL_ELEMENTS.getItemId().equals( itemId ) )
		{
			return PROMO_CODE_UNLOCK_ALL_ELEMENTS;
		}

		if ( PROMO_CODE_UNLOCK_SMALL_ELEMENTS_PACK.getItemId().equals( itemId ) )
		{
			return PROMO_CODE_UNLOCK_SMALL_ELEMENTS_PACK;
		}

		if ( POCKET_CHANGE_EXTRA_ELEMENTS_VG_ITEM.getItemId().equals( itemId ) )
		{
			return POCKET_CHANGE_EXTRA_ELEMENTS_VG_ITEM;
		}

		return null;
	}

	/**
	 * Covers fewer constants than the string overload: ids 501, 601, 701 and 702 return null.
	 */
	public static PurchaseItem getItem( int id )
	{
		if ( PROMO_CODE_REMOVE_ADVERT.getId() == id )
		{
			return PROMO_CODE_REMOVE_ADVERT;
		}

		if ( PROMO_CODE_UNLOCK_ALL_ELEMENTS.getId() == id )
		{
			return PROMO_CODE_UNLOCK_ALL_ELEMENTS;
		}

		if ( PROMO_CODE_UNLOCK_SMALL_ELEMENTS_PACK.getId() == id )
		{
			return PROMO_CODE_UNLOCK_SMALL_ELEMENTS_PACK;
		}

		// Custom Items
		if ( GET_POINTS_1.getId() == id )
		{
			return GET_POINTS_1;
		}

		if ( GET_POINTS_2.getId() == id )
		{
			return GET_POINTS_2;
		}

		if ( GET_POINTS_3.getId() == id )
		{
			return GET_POINTS_3;
		}

		if ( GET_POINTS_4.getId() == id )
		{
			return GET_POINTS_4;
		}

		if ( POCKET_CHANGE_EXTRA_ELEMENTS_VG_ITEM.getId() == id )
		{
			return POCKET_CHANGE_EXTRA_ELEMENTS_VG_ITEM;
		}

		return null;
	}
}
