/*
 * Describes a music source by id, a type string and names in three languages, with a single
 * localized name lookup.
 */
package com.mivilia.e_tech.core.domain;

import android.text.TextUtils;

public class MusicSource {
	long musicSourceId;
	String name_zh_CN;
	String name_zh_TW;
	String name_en_US;
	String msType;
	public long getMusicSourceId() {
		return this.musicSourceId;
	}

	public void setMusicSourceId(long p) {
		this.musicSourceId = p;
	}

	/**
	 * Picks the locale's name, then the other Chinese variant, then the last language, skipping
	 * null or empty values; the last fallback may itself be null.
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
	public String getMsType() {
		return this.msType;
	}

	public void setMsType(String msType) {
		this.msType = msType;
	}
}
