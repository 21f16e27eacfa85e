/*
 * Holds one house's flags, timestamps, two separate sets of localized names and an attached
 * Building, which in turn points to a Community, and turns them into display text. Localized
 * lookups pick the field for the requested locale and fall back through the other languages when
 * it is null or empty. getAddress walks house, Building and Community and joins their names and
 * the community address into one line whose order depends on the locale. Building and Community
 * use a simpler two-language lookup keyed on the exact string "zh".
 */
package com.mivilia.e_tech.core.domain;

import android.text.TextUtils;

import java.util.Date;

public class House implements Selectable {

	long         id;
	String       role;
	boolean      isPublished;
	boolean      isLocked;
	boolean      isDeleted;
	/**
	 * Boxed so it can stay null when absent; isDemo() reads null as false.
	 */
	Boolean      isDemo;

	Building     building;

	/**
	 * Real names, read by getRealName and getAddress; the displayName_ fields below are a separate
	 * set, read by getDisplayName and getName.
	 */
	String       name_zh_CN;
	String       name_en_US;
	String       name_zh_TW;

	String       gatewayId;
	Date         created;
	Date         lastUpdated;
	Date         timeoutAt;
	boolean      privacyMode;
	String       displayName_zh_CN;
	String       displayName_zh_TW;
	String       displayName_en_US;
	String       selectionImagePath;
	String       roomTypeOrder;
	String       allowedRooms;
	String allowedCameras;

	@Override
	public long getId() {
		return this.id;
	}

	public void setId(long id){
		this.id=id;
	}

	public String getRole() {
		return this.role;
	}

	public void setRole(String role) {
		this.role=role;
	}

	/**
	 * Returns the display name rather than the real name, so changing only the name_ fields does
	 * not change this result.
	 */
	@Override
	public String getName(String locale) {
		return this.getDisplayName(locale);
	}

	/**
	 * Tries the requested locale, then the other Chinese variant, then the remaining language, and
	 * TextUtils.isEmpty treats null and "" alike. The last choice is returned unchecked, so the
	 * result can be null or empty. Example: locale "zh_TW" with name_zh_TW "", name_zh_CN null and
	 * name_en_US "A" gives "A". Any locale other than "zh_CN" or "zh_TW" takes the English-first
	 * branch.
	 */
	public String getRealName(String locale){
		if ("zh_CN".equals(locale)) {
			return !TextUtils.isEmpty(this.name_zh_CN)
					? this.name_zh_CN
					: !TextUtils.isEmpty(this.name_zh_TW)
							? this.name_zh_TW
							: this.name_en_US;
		} else if ("zh_TW".equals(locale)) {
			return !TextUtils.isEmpty(this.name_zh_TW)
					? this.name_zh_TW
					: !TextUtils.isEmpty(this.name_zh_CN)
					? this.name_zh_CN
					: this.name_en_US;
		} else {
			return !TextUtils.isEmpty(this.name_en_US)
					? this.name_en_US
					: !TextUtils.isEmpty(this.name_zh_CN)
							? this.name_zh_CN
							: this.name_zh_TW;
		}
	}
	@Override
	public String getImage() {
		return this.selectionImagePath;
	}
	/**
	 * Same fallback order as getRealName, applied to the displayName_ fields.
	 */
	public String getDisplayName(String locale) {
		if ("zh_CN".equals(locale)) {
			return !TextUtils.isEmpty(this.displayName_zh_CN)
					? this.displayName_zh_CN
					: !TextUtils.isEmpty(this.displayName_zh_TW)
							? this.displayName_zh_TW
							: this.displayName_en_US;
		} else if ("zh_TW".equals(locale)) {
			return !TextUtils.isEmpty(this.displayName_zh_TW)
					? this.displayName_zh_TW
					: !TextUtils.isEmpty(this.displayName_zh_CN)
							? this.displayName_zh_CN
							: this.displayName_en_US;
		} else {
			return !TextUtils.isEmpty(this.displayName_en_US)
					? this.displayName_en_US
					: !TextUtils.isEmpty(this.displayName_zh_CN)
							? this.displayName_zh_CN
							: this.displayName_zh_TW;
		}
	}

	public String getSelectionImagePath(){
		return this.selectionImagePath;
	}
	public void setSelectionImagePath(String selectionImagePath){
		this.selectionImagePath = selectionImagePath;
	}

	public String getRoomTypeOrder() {
		return roomTypeOrder;
	}
	public void setRoomTypeOrder(String roomTypeOrder) {
		this.roomTypeOrder = roomTypeOrder;
	}
	public String getAllowedRooms() {
		return allowedRooms;
	}
	public void setAllowedRooms(String allowedRooms) {
		this.allowedRooms = allowedRooms;
	}
	public String getGatewayId() {
		return gatewayId;
	}
	public void setGatewayId(String gatewayId) {
		this.gatewayId = gatewayId;
	}

	public boolean isPublished() {
		return this.isPublished;
	}
	public void setPublished(boolean p) {
		this.isPublished = p;
	}
	public boolean isLocked() {
		return this.isLocked;
	}
	public void setLocked(boolean p) {
		this.isLocked = p;
	}

	public boolean isDeleted() {
		return this.isDeleted;
	}
	public void setDeleted(boolean p) {
		this.isDeleted = p;
	}
	public boolean isDemo() {
		return this.isDemo == null ? false : this.isDemo;
	}
	public Date getCreated() {
		return this.created;
	}
	public void setCreated(Date d) {
		this.created = d;
	}
	public Date getLastUpdated() {
		return this.lastUpdated;
	}
	public void setLastUpdated(Date d) {
		this.lastUpdated = d;
	}
	public Date getTimeoutAt() {
		return this.timeoutAt;
	}
	public void setTimeoutAt(Date d) {
		this.timeoutAt = d;
	}
	public boolean isPrivacyMode() {
		return this.privacyMode;
	}
	public void setPrivacyMode(boolean p) {
		this.privacyMode = p;
	}

	public Building getBuilding(){
		return this.building;
	}

	public void setBuilding(Building b){
		this.building = b;
	}

	/**
	 * Returns "" when no building is attached. The building's community is dereferenced without a
	 * check, so an attached building must carry one. For a locale starting with "zh" the parts run
	 * community address, community name, building name, house name; otherwise the same four run in
	 * reverse, each separated by one space, e.g. "H1 B2 Garden 1 Main St".
	 */
	public String getAddress(String locale) {
		if (this.building == null) {
			return "";
		}
		Community community = this.building.getCommunity();
		if(locale.startsWith("zh")) {
			return community.getAddress(locale) + " "
					+ community.getName(locale) + " "
					+ this.building.getName(locale) + " "
					+ this.getRealName(locale);
		} else
			return this.getRealName(locale) + " "
					+ this.building.getName(locale) + " "
					+ community.getName(locale) + " "
					+ community.getAddress(locale);
	}
	public static class Building {
		long id;
		boolean isDeleted;
		String name_en_US;
		String name_zh_CN;

		long communityId;
		Community   community;
		public boolean isDeleted(){
			return this.isDeleted;
		}
		public long getId(){
			return this.id;
		}
		/**
		 * Only the exact string "zh" selects the Chinese-first order; every other value, null
		 * included, prefers name_en_US and falls back to name_zh_CN when that is null or empty.
		 */
		public String getName(String locale){
			if("zh".equals(locale)){
				return (this.name_zh_CN != null && !this.name_zh_CN.isEmpty()) ? this.name_zh_CN : this.name_en_US;
			} else {
				return (this.name_en_US != null && !this.name_en_US.isEmpty()) ? this.name_en_US : this.name_zh_CN;
			}
		}
		public long getCommunityId() {
			return this.communityId;
		}
		public void setCommunityId(long p) {
			this.communityId = p;
		}
		public Community getCommunity(){
			return this.community;
		}

		public void setCommunity(Community c){
			this.community = c;
		}
	}

	public static class Community {
		long    id;
		boolean isDeleted;
		String name_en_US;
		String name_zh_CN;
		String address_en_US;
		String address_zh_CN;

		public boolean isDeleted(){
			return this.isDeleted;
		}
		public long getId(){
			return this.id;
		}
		/**
		 * Same rule as getName: only "zh" prefers address_zh_CN, and any other value prefers
		 * address_en_US, each falling back to the other when null or empty.
		 */
		public String getAddress(String locale){
			if("zh".equals(locale)){
				return (this.address_zh_CN != null && !this.address_zh_CN.isEmpty()) ? this.address_zh_CN : this.address_en_US;
			} else {
				return (this.address_en_US != null && !this.address_en_US.isEmpty()) ? this.address_en_US : this.address_zh_CN;
			}
		}
		public String getName(String locale){
			if("zh".equals(locale)){
				return (this.name_zh_CN != null && !this.name_zh_CN.isEmpty()) ? this.name_zh_CN : this.name_en_US;
			} else {
				return (this.name_en_US != null && !this.name_en_US.isEmpty()) ? this.name_en_US : this.name_zh_CN;
			}
		}
	}
}
