/*
 * Keeps one process-wide instance that reads and writes the private SharedPreferences file
 * "health" and also holds a few in-memory values. Callers must call getInstance first; its first
 * call stores the preferences and one shared Editor in static fields, and the context passed on
 * later calls is ignored. Each submit or put method writes through that Editor and calls commit(),
 * and each getter reads the file with its own default for a missing key. The fields from
 * userWeight down are never written to the file, so they return to their initial values in a new
 * process.
 */
package net.quamebex.teenagers.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  SharedPreferences存值获取值工具类
 *
 */
public class SharedPreferencesUtils {
    /**
     * These static fields are shared by all callers and are set only once, on the first
     * getInstance call.
     */
    private static SharedPreferencesUtils mySharedPreferences;//单例模式
    private static SharedPreferences mySharePreference;//当取值时，拿到对应的文件名所对应的对象
    private static SharedPreferences.Editor mySharepreEditor;//加上editor

    /**
     * Key names that callers pass to the submit and get methods.
     */
    public static final String PLAY_WARNING_ONE = "play_warning_one";
    public static final String PLAY_WARNING_EVE = "play_warning_eve";
    public static final String SESSION_ID_LAW = "session_id";
    public static final String EXTERNAL_STORAGE = "ExternalStorage_file";
    public static final String LARGE_PHOTO_PATH = "SysIntentActivityLargePhotoPath";
    public static final String DOWNLOAD_NOT_WIFI = "download_not_wifi";

    /**
     * Held in memory only: these start as "0", false or null and are lost when the process ends.
     */
    private String userWeight = "0";
    private String userStride = "0";
    private boolean ischeckbox;
    private String ContractMachinePosition;
    private String goodsPrivce; //合约机价格
    private String mPackages;//套餐
    private String terminalPrice;
    private String style;
    private String pkgId;

    /**
     * synchronized, so two threads calling this for the first time cannot create two instances or
     * two Editors.
     */
    public static synchronized SharedPreferencesUtils getInstance(Context context) {
        if (mySharedPreferences == null) {
            mySharedPreferences = new SharedPreferencesUtils();
            //1、自动获取当前手机上存储的对象，当我们在外面新建一个文件时候，那么我们就将此文件放到手机内的对象文件中
            mySharePreference = context.getSharedPreferences("health",
                    Context.MODE_PRIVATE);//创建一个名为health的SharedPreferences文件的访问权限是【Context里的MODE_PRIVATE（私有）】,取值的时候也要声明相同的文件名和相同的模式
            //2、获取编辑类
            mySharepreEditor = mySharePreference.edit();
        }
        return mySharedPreferences;
    }

    public void submitString(String key, String values) {
        mySharepreEditor.putString(key, values);
        mySharepreEditor.commit();//提交，如果不提交就没有保存进SharedPreferencs中
    }

    /**
     * Works like submitBoolean but returns the result of commit(), which is true when the write
     * succeeded.
     */
    public boolean putBooleanValue(String key, boolean values) {
        mySharepreEditor.putBoolean(key, values);
        return mySharepreEditor.commit();//提交，如果不提交就没有保存进SharedPreferencs中
    }

    public String getValueString(String key) {
        // A missing key gives ""; the overload below lets the caller choose the default.
        return mySharePreference.getString(key, "");

    }

    public String getValueString(String key, String def) {
        return mySharePreference.getString(key, def);

    }

    public boolean getBooleanValue(String key, boolean def) {
        return mySharePreference.getBoolean(key, def);
    }


    public void submitLong(String key, long value) {
        mySharepreEditor.putLong(key, value);
        mySharepreEditor.commit();//提交，如果不提交就没有保存进SharedPreferencs中
    }

    public long getLong(String key) {
        // A missing key returns -1, which callers can treat as a never-stored marker when the
        // stored values are not negative.
        return mySharePreference.getLong(key, -1);

    }

    public void submitBoolean(String key, boolean ischeck) {
        mySharepreEditor.putBoolean(key, ischeck);
        mySharepreEditor.commit();//提交，如果不提交就没有保存进SharedPreferencs中
    }

    public boolean getValueBoolean(String key) {
        return mySharePreference.getBoolean(key, false);

    }

    public boolean getValueBoolean(String key, boolean def) {
        return mySharePreference.getBoolean(key, def);

    }


    public void submitInt(String key, int b) {
        mySharepreEditor.putInt(key, b);
        mySharepreEditor.commit();//提交，如果不提交就没有保存进SharedPreferencs中
    }

    public int getValueInt(String key) {
        // A missing key gives 0; getValueIntDefault1 reads ints the same way but falls back to 1.
        return mySharePreference.getInt(key, 0);
    }

    public int getValueIntDefault1(String key) {
        return mySharePreference.getInt(key, 1);

    }

    public String getUserWeight() {
        return userWeight;
    }

    /**
     * Weight and stride can only be set together, through this one call.
     */
    public void setStrideWeight(String weight, String stride) {
        this.userWeight = weight;
        this.userStride = stride;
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
        this.ContractMachinePosition = contractMachinePosition;
    }

    public String getmPackages() {
        return mPackages;
    }

    public void setmPackages(String mackages) {
        this.mPackages = mackages;
    }

    public String getTerminalPrice() {
        return terminalPrice;
    }

    public void setTerminalPrice(String price) {
        this.terminalPrice = price;
    }

    /**
     * Reads goodsPrivce, the field that setContractMachinePrice writes.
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

    public void setContractMachinePrice(String price) {
        this.goodsPrivce = price;
    }

    public void setpkgId(String pkgId) {
        this.pkgId = pkgId;
    }
}
