/*
 * Keeps the logged-in user's state in the servlet session under the SE_UID, SE_INFO and SE_RIGHTS
 * attributes. When a Redis template has been supplied, it also binds each user id to one session
 * id under the key sessionid/<userId> with a 30-day expiry. setLoginInfo writes the session and
 * the binding, getLoginInfo reads them back and rejects a session whose id no longer matches, and
 * cleanLoginInfo removes both. Overloads without a request resolve it through Spring's
 * RequestContextHolder, so they work only while a request is bound to the current thread.
 */
package com.github.sydefen.sbunitity.helper.auth;

import com.github.sydefen.sbunitity.tools.Conv;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class LoginMgr {
    public static final String SESSION_UID = "SE_UID";
    public static final String SESSION_INFO = "SE_INFO";
    public static final String SESSION_RIGHTS = "SE_RIGHTS";

    /**
     * Shared by every method; while it is null, all session-id binding is skipped and only the
     * session attributes count.
     */
    private static StringRedisTemplate _redisTemplate = null;

    public static void setRedisTemplate(StringRedisTemplate commonRedis) {
        _redisTemplate = commonRedis;
    }

    /**
     * requireNonNull throws NullPointerException when no request attributes are bound, for example
     * on a thread outside request handling.
     */
    public static HttpServletRequest getHttpRequest() {
        //通过RequestContextHolder获取request
        ServletRequestAttributes attrs = (ServletRequestAttributes) Objects.requireNonNull(RequestContextHolder.getRequestAttributes());
        return attrs.getRequest();
    }

    public static void setData(String key, Object v) {
        setData(getHttpRequest(), key, v);
    }

    public static void setData(HttpServletRequest request, String key, Object v) {
        // getSession() without an argument creates a session when none exists, so these helpers
        // never see a null session.
        HttpSession session = request.getSession();
        session.setAttribute(key, v);
    }

    public static Object getData(String key) {
        return getData(getHttpRequest(), key);
    }

    public static Object getData(HttpServletRequest request, String key) {
        HttpSession session = request.getSession();
        return session.getAttribute(key);
    }

    public static void setLoginInfo(HttpServletRequest request, LoginInfo loginInfo, boolean checkSessionId) {
        HttpSession session = request.getSession();
        String sessionId = session.getId();
        // Overwriting the binding makes any session that logged in earlier for the same user fail
        // the later getLoginInfo check, so the newest login wins.
        if (checkSessionId && _redisTemplate != null) {
            _redisTemplate.opsForValue().set("sessionid/" + loginInfo.getUserId(), sessionId, 30L, TimeUnit.DAYS);
        }
        session.setAttribute(SESSION_UID, loginInfo.getUserId());
        session.setAttribute(SESSION_INFO, loginInfo);
    }

    public static LoginInfo getLoginInfo() {
        // Passes false, so this method and the getMobile, getUserType, getAppId and getExtData
        // helpers skip the Redis session check.
        return getLoginInfo(getHttpRequest(), false);
    }

    public static LoginInfo getLoginInfo(HttpServletRequest request, boolean checkSessionId) {
        HttpSession session = request.getSession();
        Object obj = session.getAttribute(SESSION_INFO);
        if (obj == null) {
            return null;
        }
        LoginInfo loginInfo = (LoginInfo) obj;
        // checkSessionId 防止不同终端同时登录
        if (checkSessionId && _redisTemplate != null) {
            // Three cases: a stored id from another session returns null; a matching id has its
            // 30-day expiry renewed; no stored id, because it expired or was cleared, binds the
            // current session.
            String strKey = "sessionid/" + loginInfo.getUserId();
            String oldSessionId = _redisTemplate.opsForValue().get(strKey);
            if (oldSessionId != null) {
                if (!oldSessionId.equals(session.getId())) {
                    return null;
                } else {
                    _redisTemplate.expire(strKey, 30L, TimeUnit.DAYS);
                }
            } else {
                _redisTemplate.opsForValue().set(strKey, session.getId(), 30L, TimeUnit.DAYS);
            }
        }
        return loginInfo;
    }

    public static boolean isLogin() {
        // Depends only on the SE_UID attribute, not on SE_INFO or the Redis binding.
        if (Conv.isEmpty(getLoginUserId())) {
            return false;
        }
        return true;
    }

    public static void cleanLoginInfo() {
        HttpSession session = getHttpRequest().getSession();
        // The uid is read before removal so that the matching Redis binding can be deleted
        // afterwards; the cast requires that the uid was stored as a String.
        String loginUid = (String) session.getAttribute(SESSION_UID);
        session.removeAttribute(SESSION_UID);
        session.removeAttribute(SESSION_INFO);
        session.removeAttribute(SESSION_RIGHTS);
        if (loginUid != null && _redisTemplate != null) {
            _redisTemplate.delete("sessionid/" + loginUid);
        }
    }

    public static String getLoginUserId(HttpServletRequest request) {
        HttpSession session = request.getSession();
        return Conv.toStr(session.getAttribute(SESSION_UID));
    }

    public static String getLoginUserId() {
        return getLoginUserId(getHttpRequest());
    }

    public static String getMobile() {
        LoginInfo loginInfo = getLoginInfo();
        return loginInfo == null ? null : loginInfo.getMobile();
    }

    public static String getUserType() {
        LoginInfo loginInfo = getLoginInfo();
        return loginInfo == null ? null : loginInfo.getUserType();
    }

    public static String getAppId() {
        LoginInfo loginInfo = getLoginInfo();
        return loginInfo == null ? null : loginInfo.getAppId();
    }

    public Object getExtData(String key) {
        LoginInfo loginInfo = getLoginInfo();
        if (loginInfo == null) {
            return null;
        }
        return loginInfo.getExtData(key);
    }

    /**
     * Returns what setRights stored, or null when nothing was set; RightsUtli treats null as
     * holding no right codes.
     */
    public static Set<String> getRights(HttpServletRequest request) {
        HttpSession session = request.getSession();
        return (Set<String>) session.getAttribute(SESSION_RIGHTS);
    }

    public static Set<String> getRights() {
        return getRights(getHttpRequest());
    }

    public static void setRights(HttpServletRequest request, Set<String> rights) {
        HttpSession session = request.getSession();
        session.setAttribute(SESSION_RIGHTS, rights);
    }
}
