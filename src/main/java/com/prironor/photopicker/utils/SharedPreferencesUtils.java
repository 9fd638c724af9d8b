/*
 * Wraps one app-private preferences file named "health" behind a lazily created singleton, and
 * also carries several in-memory fields that are never written to that file. getInstance must be
 * called before any other method, because its first call fills the static preferences and editor
 * fields; later calls ignore their context. Each submit or put method stages one key on the shared
 * editor and commits at once, while each getter reads with a fixed or given default.
 */
package com.prironor.photopicker.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

	public static final String ExternalStorage_File = "ExternalStorage_file";
	public static final String SESSION_ID_LAW = "session_id";
	public static final String SysIntentActivityLargePhotoPath = "SysIntentActivityLargePhotoPath";// 系统拍照返回大图的存储路径
	private static SharedPreferencesUtils mySharedPreferences;
	private static SharedPreferences mySharePreference;
	/**
	 * One editor serves every write, so each commit also saves anything else staged on it.
	 */
	private static SharedPreferences.Editor mySharepreEditor;
	private boolean ischeckbox;
	private String ContractMachinePosition;
	private String mPackages;
	private String terminalPrice;
	private String goodsPrivce;
	private String pkgId;
	private String style;

	/**
	 * Start as "0" and change only through setStrideWeight, which replaces both together.
	 */
	private String userWeight = "0";
	private String userStride = "0";

	

	/**
	 * Synchronized so concurrent first calls cannot create two instances or editors.
	 */
	public synchronized static SharedPreferencesUtils getInstance(Context context) {
			if (mySharedPreferences == null) {
				mySharedPreferences = new SharedPreferencesUtils();
				mySharePreference = context.getSharedPreferences(
					"health",
					Context.MODE_PRIVATE);
				mySharepreEditor = mySharePreference.edit();
			}
			return mySharedPreferences;

	}

	/**
	 * Commit runs synchronously on the calling thread and its result is discarded.
	 */
	public void submitString(String key, String values) {
		mySharepreEditor.putString(key, values);
		mySharepreEditor.commit();
	}

	/**
	 * Stores the given value under key, whatever the parameter name suggests, and returns the
	 * commit result.
	 */
	public boolean putBooleanValue(String key, boolean defaultValue) {
		mySharepreEditor.putBoolean(key, defaultValue);
		return mySharepreEditor.commit();
	}

	public String getValueString(String key) {
		// A missing key reads as the empty string.
		return mySharePreference.getString(key, "");
	}

	public String getValueString(String key, String defaultValue) {
		return mySharePreference.getString(key, defaultValue);
	}

	public boolean getBooleanValue(String key, boolean defaultValue) {
		return mySharePreference.getBoolean(key, defaultValue);
	}

	public void submitLong(String key, long value) {
		mySharepreEditor.putLong(key, value);
		mySharepreEditor.commit();
	}

	public long getLong(String key) {
		// -1 stands for a missing key, so callers cannot tell it from a stored -1.
		return mySharePreference.getLong(key, -1L);
	}

	public void submitBoolean(String key, boolean is) {
		mySharepreEditor.putBoolean(key, is);
		mySharepreEditor.commit();
	}

	public boolean getValueBoolean(String key) {
		return mySharePreference.getBoolean(key, false);
	}

	public boolean getValueBoolean(String key, boolean defValue) {
		return mySharePreference.getBoolean(key, defValue);
	}

	public void submitInt(String key, int param) {
		mySharepreEditor.putInt(key, param);
		mySharepreEditor.commit();
	}

	public int getValueInt(String key) {
		return mySharePreference.getInt(key, 0);
	}

	/**
	 * Same lookup as getValueInt, but a missing key reads as 1.
	 */
	public int getValueIntDefault1(String key) {
		return mySharePreference.getInt(key, 1);
	}

	public String getUserWeight() {
		return userWeight;
	}

	public void setStrideWeight(String userWeight, String userStride) {
		this.userWeight = userWeight;
		this.userStride = userStride;
	}

	public String getUserStride() {
		return userStride;
	}

	public boolean isIscheckbox() {
		return ischeckbox;
	}

	public void setIscheckbox(boolean ischeckbox) {
		this.ischeckbox = ischeckbox;
	}

	public String getContractMachinePosition() {
		return ContractMachinePosition;
	}

	public void setContractMachinePosition(String contractMachinePosition) {
		ContractMachinePosition = contractMachinePosition;
	}

	public String getmPackages() {
		return mPackages;
	}

	public void setmPackages(String mPackages) {
		this.mPackages = mPackages;
	}

	public String getTerminalPrice() {
		return terminalPrice;
	}
	
	public void setTerminalPrice(String terminalPrice) {
		this.terminalPrice = terminalPrice;
	}

	/**
	 * Returns the value stored by setContractMachinePrice.
	 */
	public String getContractMachinePrivce() {
		return goodsPrivce;
	}
	
	public String getStyle() {
		return style;
	}
	
	public void setStyle(String style) {
		this.style = style;
	}
	
	public String getpkgId() {
		return pkgId;
	}
	
	public void setContractMachinePrice(String goodsPrivce) {
		this.goodsPrivce = goodsPrivce;
	}
	
	public void setpkgId(String pkgId) {
		this.pkgId = pkgId;
	}
}
