/*
 * Lists the user types and offers case-insensitive string tests for groups of them (enterprise,
 * system, admin, member and business), most with a TUserType overload that tests the constant's
 * name. The value() of a constant is its name, the form RightsUtli compares with the login user
 * type.
 */
package com.github.sydefen.sbunitity.helper.auth;

public enum TUserType {
    Member,
    Agent,
    Enterprise,
    Mall,
    Store,
    Customer,
    Supplier,
    Manufacturer,
    EntUser,
    EntAdmin,
    SysUser,
    SysAdmin;

    public String value() {
        return this.toString();
    }

    /**
     * These are overloads, not overrides: Object.equals(Object) is unchanged, and this one
     * compares by identity.
     */
    public boolean equals(TUserType v) {
        return v == this;
    }

    /**
     * valueOf matches names case-sensitively and throws IllegalArgumentException for an unknown
     * name, unlike the isX string helpers: "sysadmin" throws here but passes isSysAdmin.
     */
    public boolean equals(String v) {
        return equals(parseUserType(v));
    }

    public static TUserType parseUserType(String userTypeName) {
        return TUserType.valueOf(userTypeName);
    }

    public static boolean isEntUser(String userTypeName) {
        if ("EntUser".equalsIgnoreCase(userTypeName)
                || "EntAdmin".equalsIgnoreCase(userTypeName)
                || "Enterprise".equalsIgnoreCase(userTypeName))
            return true;
        return false;
    }

    public static boolean isEntUser(TUserType userType) {
        return isEntUser(userType.value());
    }

    public static boolean isSysUser(String userTypeName) {
        if ("SysUser".equalsIgnoreCase(userTypeName)
                || "SysAdmin".equalsIgnoreCase(userTypeName))
            return true;
        return false;
    }

    public static boolean isSysUser(TUserType userType) {
        return isSysUser(userType.value());
    }

    public static boolean isSysAdmin(String userTypeName) {
        if ("SysAdmin".equalsIgnoreCase(userTypeName))
            return true;
        return false;
    }

    public static boolean isSysAdmin(TUserType userType) {
        return isSysAdmin(userType.value());
    }

    public static boolean isMember(TUserType userType) {
        if (userType.equals(TUserType.Member))
            return true;
        return false;
    }

    public static boolean isMember(String userTypeName) {
        if ("Member".equalsIgnoreCase(userTypeName)) {
            return true;
        }
        return false;
    }

    public static boolean isBiz(String userTypeName) {
        if ("Mall".equalsIgnoreCase(userTypeName)
                || "Store".equalsIgnoreCase(userTypeName))
            return true;
        return false;
    }

    public static boolean isBiz(TUserType userType) {
        return isBiz(userType.value());
    }


}
