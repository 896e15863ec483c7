/*
 * Collects five typed lists of beans in one Serializable holder. Each list starts empty and only
 * grows through its add method, which ignores null input. Serializing the bundle succeeds only if
 * the element types are Serializable too.
 */
package com.galmeto.kkcommon.config;

import com.galmeto.kkcommon.bean.GiftBean;
import com.galmeto.kkcommon.bean.ListResultBean;
import com.galmeto.kkcommon.bean.RoomBean;
import com.galmeto.kkcommon.bean.UserBean;
import com.galmeto.kkcommon.model.ContactCard;

import java.io.Serializable;
import java.util.ArrayList;

public final class ConfigBundle implements Serializable {
	private ArrayList<ContactCard> primaryItems;
	private ArrayList<RoomBean> secondaryItems;
	private ArrayList<UserBean> tertiaryItems;
	private ArrayList<ListResultBean> quaternaryItems;
	private ArrayList<GiftBean> extraItems;

	/**
	 * The lists are created here and never set to null, so the add methods can append without
	 * checks.
	 */
	public ConfigBundle() {
		primaryItems = new ArrayList<>();
		secondaryItems = new ArrayList<>();
		tertiaryItems = new ArrayList<>();
		quaternaryItems = new ArrayList<>();
		extraItems = new ArrayList<>();
	}

	/**
	 * addAll copies the element references, so later changes to the caller's list do not reach
	 * this bundle.
	 */
	public final void addPrimaryItems( ArrayList<ContactCard> primaryItems ) {
		if ( primaryItems != null ) {
			this.primaryItems.addAll( primaryItems );
		}
	}

	/**
	 * A null list is ignored, and an empty one adds nothing.
	 */
	public final void addSecondaryItems( ArrayList<RoomBean> list ) {
		if ( list != null ) {
			secondaryItems.addAll( list );
		}
	}

	public final void addTertiaryItems( ArrayList<UserBean> tertiaryItems ) {
		if ( tertiaryItems != null ) {
			this.tertiaryItems.addAll( tertiaryItems );
		}
	}

	public final void addQuaternaryItems( ArrayList<ListResultBean> quaternaryItems ) {
		if ( quaternaryItems != null ) {
			this.quaternaryItems.addAll( quaternaryItems );
		}
	}
	
	/**
	 * Duplicates are kept, and every call appends.
	 */
	public final void addExtraItems( ArrayList<GiftBean> extraItems ) {
		if ( extraItems != null ) {
			this.extraItems.addAll( extraItems );
		}
	}

}
