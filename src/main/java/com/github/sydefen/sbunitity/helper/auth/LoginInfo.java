/*
 * A serializable holder for a logged-in user's id, type, mobile number, app id and an optional
 * extension map. Extension values are read one key at a time, and getExtData returns null both
 * when no map was set and when the key is missing.
 */
package com.github.sydefen.sbunitity.helper.auth;

import java.io.Serializable;
import java.util.Map;

/**
 * 登录后保存于session的用户信息
 */
public class LoginInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    /** 用户类型，见TUserType */
    private String userType;
    private String mobile;
    private String appId;
    /** 扩展数据 */
    private Map<String, Object> extData;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Object getExtData(String key) {
        return extData == null ? null : extData.get(key);
    }

    /**
     * Replaces any earlier map as a whole. The reference itself is kept, so later changes to the
     * caller's map show through getExtData.
     */
    public void setExtData(Map<String, Object> extData) {
        this.extData = extData;
    }
}
