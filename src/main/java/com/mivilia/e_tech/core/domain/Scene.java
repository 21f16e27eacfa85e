/*
 * Models a scene: a header Info with names, icon and display flags; Items that each target a
 * device and carry a Config of desired values; and per-source music settings. Scene answers
 * Iconable by delegating name and type to its Info, so sceneInfo must be set first. The scene id
 * may be stored on Scene itself or inside Info. In a Config, each of the five action setters
 * clears the other four, so after any of them only that action is non-null.
 */
package com.mivilia.e_tech.core.domain;

import android.text.TextUtils;

public class Scene implements Iconable {
	Long                sceneId;
	Info                sceneInfo;
	Item []             sceneItems;
	/**
	 * Refers to the nested Scene.MusicSource below, not the top-level MusicSource type.
	 */
	MusicSource[]       sceneMusicSources;

	public void setSceneId(Long p) {
		this.sceneId = p;
	}

	/**
	 * Prefers the scene's own sceneId; when that is null it falls back to sceneInfo's id, and
	 * returns null if sceneInfo is absent too.
	 */
	public Long getSceneId() {
		return (this.sceneId == null)
					? (this.sceneInfo == null ? null : this.sceneInfo.getSceneId())
					:this.sceneId;
	}

	public Info getSceneInfo() {
		return this.sceneInfo;
	}

	public void setSceneInfo(Info p) {
		this.sceneInfo = p;
	}

	public Item[] getSceneItems() {
		return this.sceneItems;
	}

	public void setSceneItems(Item [] p) {
		this.sceneItems = p;
	}

	public MusicSource[] getSceneMusicSources() {
		return this.sceneMusicSources;
	}

	public void setSceneMusicSources(MusicSource[] p) {
		this.sceneMusicSources = p;
	}

	@Override
	public Enum<?> getType() {
		return this.sceneInfo.getType();
	}

	@Override
	public String getName(String locale) {
		return this.sceneInfo.getName(locale);
	}

	public static class Info {
		/**
		 * Boxed fields stay null until set, so the Boolean getters, getSceneId, getRoomId,
		 * getIndex and getValue can return null.
		 */
		Long sceneId;
		String name_en_US;
		String name_zh_CN;
		String name_zh_TW;
		int iconId;
		Boolean showInPanel;
		Boolean showInWidgets;
		Boolean showInGateway;
		Boolean storeInGateway;
		Long createdById;
		Long houseId;
		Long roomId;
		Integer index;
		String gAddr;
		Integer value;

		public Long getSceneId() {
			return this.sceneId;
		}

		public void setSceneId(long p) {
			this.sceneId = p;
		}

		/**
		 * Requested locale first, then the other Chinese variant, then the remaining language,
		 * skipping null or empty values; other locales start with English.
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
		 * "zh_CN" and "zh_TW" write their own name field; any other locale, null included, writes
		 * name_en_US.
		 */
		public void setName(String v, String locale) {
			if ("zh_CN".equals(locale)) {
				this.name_zh_CN = v;
			} else if ("zh_TW".equals(locale)) {
				this.name_zh_TW = v;
			} else {
				this.name_en_US = v;
			}
		}

		/**
		 * The enum returned depends only on iconId, through Enums.fromIconId.
		 */
		public Enum<?> getType(){
			return Enums.fromIconId(this.iconId);
		}

		public Boolean isShowInPanel() {
			return this.showInPanel;
		}

		public void setShowInPanel(boolean p) {
			this.showInPanel = p;
		}

		public Boolean isShowInWidgets() {
			return this.showInWidgets;
		}

		public void setShowInWidgets(boolean p) {
			this.showInWidgets = p;
		}

		public Boolean isShowInGateway() {
			return this.showInGateway;
		}

		public void setShowInGateway(boolean p) {
			this.showInGateway = p;
		}

		public Boolean isStoreInGateway() {
			return this.storeInGateway;
		}

		public void setStoreInGateway(boolean p) {
			this.storeInGateway = p;
		}

		public long getCreatedById() {
			return this.createdById;
		}

		public void setCreatedById(long p) {
			this.createdById = p;
		}

		public Long getRoomId() {
			return this.roomId;
		}

		public void setRoomId(Long p) {
			this.roomId = p;
		}

		public void setHouseId(Long p) {
			this.houseId = p;
		}

		public int getIconId() {
	        return this.iconId;
	    }
	    public void setIconId(int iconId) {
	        this.iconId = iconId;
	    }

	    public Integer getIndex() {
	        return this.index;
	    }
	    public void setIndex(Integer index) {
	        this.index = index;
	    }

	    public String getgAddr(){
	    	return this.gAddr;
	    }

	    public void setgAddr(String a){
	    	this.gAddr = a;
	    }

	    public Integer getValue() {
			return this.value;
		}

		public void setValue(Integer value) {
			this.value = value;
		}
	}

	/**
	 * Per-scene state for one music source, referenced by musicSourceId; onOff and isControlled
	 * are primitives and read false until set.
	 */
	public static class MusicSource {
		long musicSourceId;
		boolean onOff;
		boolean isControlled;

		public long getMusicSourceId() {
			return this.musicSourceId;
		}

		public void setMusicSourceId(long p) {
			this.musicSourceId = p;
		}

		public boolean isOnOff() {
			return this.onOff;
		}

		public void setOnOff(boolean p) {
			this.onOff = p;
		}

		public boolean isControlled() {
			return this.isControlled;
		}

		public void setControlled(boolean isControlled) {
			this.isControlled = isControlled;
		}
	}

	/**
	 * One device entry in a scene, located by room, house and device ids, with its desired values
	 * in config.
	 */
	public static class Item {
		Long  sceneItemId;
		Long roomId;
		Long houseId;
		Long deviceId;
		Config config;
		boolean isControlled;

		public long getSceneItemId() {
			return this.sceneItemId;
		}

		public void setSceneItemId(long p) {
			this.sceneItemId =  p;
		}

		public Long getRoomId() {
			return this.roomId;
		}

		public void setRoomId(Long p) {
			this.roomId = p;
		}

		public void setHouseId(Long p) {
			this.houseId = p;
		}

		public Long getDeviceId() {
			return this.deviceId;
		}

		public void setDeviceId(Long p) {
			this.deviceId = p;
		}

		public Config getConfig() {
			return this.config;
		}

		public void setConfig(Config p) {
			this.config = p;
		}

		public boolean isControlled() {
			return this.isControlled;
		}

		public void setControlled(boolean isControlled) {
			this.isControlled = isControlled;
		}

		/**
		 * Desired values for one scene item. Every field is boxed and null until set, so a getter
		 * returns null for any value never set.
		 */
		public static class Config {
			Boolean    onOff;
			Integer    brightness;
			Integer    mode;
			Integer    fanSpeed;
			Integer    temperature;
			Integer 	turnOff;
			Integer 	enterAutoMode;
			Integer 	setSpeed;
			Integer 	setHumidification;
			Integer 	setDehumidification;

			public Boolean getOnOff() {
				return this.onOff;
			}

			public void setOnOff(boolean  p) {
				this.onOff = p;
			}

			public Integer getBrightness() {
				return this.brightness;
			}

			public void setBrightness(int  p) {
				this.brightness = p;
			}

			public Integer getMode() {
				return this.mode;
			}

			public void setMode(int  p) {
				this.mode = p;
			}

			public Integer getFanSpeed() {
				return this.fanSpeed;
			}

			public void setFanSpeed(int  p) {
				this.fanSpeed = p;
			}

			public Integer getTemperature() {
				return this.temperature;
			}

			public void setTemperature(int  p) {
				this.temperature = p;
			}

			public Integer getTurnOff() {
				return this.turnOff;
			}

			/**
			 * Stores turnOff and clears enterAutoMode, setSpeed, setHumidification and
			 * setDehumidification, so only this action remains; passing null leaves all five null.
			 * Example: setSetSpeed(2) followed by setTurnOff(1) leaves turnOff 1 and setSpeed
			 * null.
			 */
			public void setTurnOff(Integer turnOff) {
				this.turnOff = turnOff;
				this.enterAutoMode = null;
				this.setSpeed = null;
				this.setHumidification = null;
				this.setDehumidification = null;
			}

			public Integer getEnterAutoMode() {
				return this.enterAutoMode;
			}

			/**
			 * Keeps enterAutoMode and nulls the other four actions.
			 */
			public void setEnterAutoMode(Integer enterAutoMode) {
				this.enterAutoMode = enterAutoMode;
				this.turnOff = null;
				this.setSpeed = null;
				this.setHumidification = null;
				this.setDehumidification = null;
			}

			public Integer getSetSpeed() {
				return this.setSpeed;
			}

			/**
			 * Keeps setSpeed and nulls the other four actions.
			 */
			public void setSetSpeed(Integer setSpeed) {
				this.setSpeed = setSpeed;
				this.turnOff = null;
				this.enterAutoMode = null;
				this.setHumidification = null;
				this.setDehumidification = null;
			}

			public Integer getSetHumidification() {
				return this.setHumidification;
			}

			/**
			 * Keeps setHumidification and nulls the other four actions.
			 */
			public void setSetHumidification(Integer setHumidification) {
				this.setHumidification = setHumidification;
				this.turnOff = null;
				this.enterAutoMode = null;
				this.setSpeed = null;
				this.setDehumidification = null;
			}

			public Integer getSetDehumidification() {
				return this.setDehumidification;
			}

			/**
			 * Keeps setDehumidification and nulls the other four actions.
			 */
			public void setSetDehumidification(Integer setDehumidification) {
				this.setDehumidification = setDehumidification;
				this.turnOff = null;
				this.enterAutoMode = null;
				this.setSpeed = null;
				this.setHumidification = null;
			}
		}
	}
}
