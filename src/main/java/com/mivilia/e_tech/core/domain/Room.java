/*
 * Wraps a RoomInfo record and the room's devices, and answers Iconable, Selectable and
 * IAccessDomain calls by delegating id, name and type to that record. Every delegating method
 * reads roomInfo directly, so it must be set before any of them is called. getImage returns the
 * first usable image among the selection image, the phone background and the pad background.
 * RoomInfo holds the raw room data and maps its iconId to a room type.
 */
package com.mivilia.e_tech.core.domain;

import android.text.TextUtils;

public class Room implements Iconable, Selectable, IAccessDomain{
	Device[]  devices;
	RoomInfo  roomInfo;

    public RoomInfo getRoomInfo() {
        return this.roomInfo;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

	public Device[] getDevices() {
		return this.devices;
	}
	public void setDevices(Device[] devices) {
		this.devices = devices;
	}
	@Override
	public Enums.Room getType() {
		return this.roomInfo.getType();
	}

	@Override
	public String getName(String locale) {
		return this.roomInfo.getName(locale);
	}

	/**
	 * Treats null and the literal "N/A" as missing and moves on to the next image. Example:
	 * selectionImg "N/A", phoneBg null and padBg "p.png" return "p.png"; if padBg is missing too,
	 * its null or "N/A" is returned unchanged.
	 */
	@Override
	public String getImage() {
		String roomImage = this.roomInfo.selectionImg;
        if (roomImage == null || roomImage.equals("N/A")) {
            roomImage = this.roomInfo.phoneBg;
        }
		if (roomImage == null || roomImage.equals("N/A")) {
			roomImage = this.roomInfo.padBg;
		}
		return roomImage;
	}
	/**
	 * The id comes from RoomInfo's roomId, not from a field of Room.
	 */
	@Override
	public long getId() {
		return this.roomInfo.getRoomId();
	}

	public static class RoomInfo {

	    String  selectionImg;
        String  phoneBg;
        String  padBg;
	    long    roomId;
	    String name_zh_CN;
		String name_zh_TW;
	    String name_en_US;
	    int sortNum;
	    int roomTypeId;
	    int iconId;
	    String meterAddr;
	    boolean isFavourite;
	    int favSortNum;
	    public long getRoomId() {
	        return this.roomId;
	    }
	    public void setRoomId(long roomId) {
	        this.roomId = roomId;
	    }
	    public String getName_zh_CN() {
	        return this.name_zh_CN;
	    }
	    public void setName_zh_CN(String name_zh_CN) {
	        this.name_zh_CN = name_zh_CN;
	    }
	    public String getName_en_US() {
	        return this.name_en_US;
	    }
	    public void setName_en_US(String name_en_US) {
	        this.name_en_US = name_en_US;
	    }
	    /**
	     * Requested locale first, then the other Chinese variant, then the remaining language,
	     * skipping null or empty values; any other locale starts with English.
	     */
	    public String getName(String locale) {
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

        /**
         * Mirror of getName: "zh_CN" and "zh_TW" write their own field, and any other locale, null
         * included, overwrites name_en_US.
         */
        public void setName(String value, String locale) {
            if ("zh_CN".equals(locale)) {
        		this.name_zh_CN = value;
        	}
        	else if ("zh_TW".equals(locale)) {
        		this.name_zh_TW = value;
        	}
        	else{
        		this.name_en_US = value;
        	}
        }

	    public String getSelectionImg() {
	        return this.selectionImg;
	    }

	    public void setSelectionImg(String selectionImg) {
	        this.selectionImg = selectionImg;
	    }

	    public String getPhoneBg() {
	        return this.phoneBg;
	    }

	    public void setPhoneBg(String phoneBg) {
	        this.phoneBg = phoneBg;
	    }

	    public String getPadBg() {
	        return this.padBg;
	    }

	    public void setPadBg(String padBg) {
	        this.padBg = padBg;
	    }

	    public boolean isFavourite() {
	        return this.isFavourite;
	    }

	    public void setFavourite(boolean isFavourite) {
	        this.isFavourite = isFavourite;
	    }

	    public int getSortNum() {
	        return this.sortNum;
	    }

	    public void setSortNum(int sortNum) {
	        this.sortNum = sortNum;
	    }

	    public int getFavSortNum() {
	        return this.favSortNum;
	    }

	    public void setFavSortNum(int favSortNum) {
	        this.favSortNum = favSortNum;
	    }

	    public int getRoomTypeId() {
	        return this.roomTypeId;
	    }

	    public void setRoomTypeId(int roomTypeId) {
	        this.roomTypeId = roomTypeId;
	    }

	    public int getIconId() {
	        return this.iconId;
	    }

	    public void setIconId(int iconId) {
	        this.iconId = iconId;
	    }

	    public String getMeterAddr() {
	        return this.meterAddr;
	    }

	    public void setMeterAddr(String meterAddr) {
	        this.meterAddr = meterAddr;
	    }

		/**
		 * The cast requires Enums.fromIconId to return an Enums.Room for this iconId; any other
		 * enum type throws ClassCastException.
		 */
		public Enums.Room getType() {
			return (Enums.Room) Enums.fromIconId(this.iconId);
		}
	}
}
