/*
 * Holds one account's settings map, read through getStr with a fallback to each setting's default.
 * It also holds a registration status and code, which only code in this package can set through
 * setStatus.
 */
package com.lanvino.common.controller.accounts;

import com.lanvino.common.controller.settings.EAccSetting;
import com.lanvino.common.controller.settings.branding.EAccountType;

import java.util.Map;

/** One account: its settings (missing ones read as defaults) and its registration state. */
public class Account {

    private final Map<EAccSetting, String> mSettings;
    private EAccountStatus mStatus = EAccountStatus.Unregistered;
    private int mRegistrationErrorCode;

    Account(Map<EAccSetting, String> settings) {
        mSettings = settings;
    }

    public String getId() {
        return getStr(EAccSetting.Nickname);
    }

    public EAccountType getType() {
        // Enum.valueOf throws IllegalArgumentException when the stored text names no EAccountType.
        return EAccountType.valueOf(getStr(EAccSetting.AccountType));
    }

    public String getStr(EAccSetting setting) {
        String value = mSettings.get(setting);
        return value != null ? value : setting.getDefault();
    }

    public int getInt(EAccSetting setting) {
        // Throws NumberFormatException when the value is not a decimal integer.
        return Integer.parseInt(getStr(setting));
    }

    public boolean getBool(EAccSetting setting) {
        // Only "true", in any letter case, gives true; any other value, including null, gives
        // false.
        return Boolean.parseBoolean(getStr(setting));
    }

    public EAccountStatus getAccountStatus() {
        return mStatus;
    }

    /** The response code of the last registration attempt (200 = OK). */
    public int getRegistrationErrorCode() {
        return mRegistrationErrorCode;
    }

    public boolean isEnabled() {
        return getBool(EAccSetting.Enabled);
    }

    public boolean isRegistered() {
        return mStatus == EAccountStatus.Registered;
    }

    /**
     * Status and code change together; AccountsCtrl passes 0 as the code for statuses that do not
     * come from a registration reply.
     */
    void setStatus(EAccountStatus status, int code) {
        mStatus = status;
        mRegistrationErrorCode = code;
    }

    @Override
    public String toString() {
        return getId() + "(" + getType() + ", " + mStatus + ")";
    }
}
