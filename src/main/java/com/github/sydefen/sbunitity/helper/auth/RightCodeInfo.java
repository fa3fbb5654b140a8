/*
 * Holds the access requirement resolved from RightTag annotations for one handler: the role codes
 * (userTypes), how roles combine with right codes (logical), and the lower-cased right codes to
 * match.
 */
package com.github.sydefen.sbunitity.helper.auth;

import java.util.ArrayList;
import java.util.List;

public class RightCodeInfo {
    private TLogical logical; // and、or
    private String[] userTypes = null; // 此处代表是角色代码
    /**
     * Stays null until addRightCode is first called; RightsUtli reads null as no code requirement.
     */
    private List<String> rightCodes = null;

    public RightCodeInfo() {
        logical = TLogical.OR;
    }

    public RightCodeInfo(TLogical logical, String[] userTypes) {
        this.logical = logical;
        this.userTypes = userTypes;
    }

    public List<String> getRightCodes() {
        return rightCodes;
    }

    public void addRightCode(String rightCode) {
        if (rightCodes == null) {
            rightCodes = new ArrayList<String>();
        }
        rightCodes.add(rightCode);
    }

    public TLogical getLogical() {
        return logical;
    }

    public void setLogical(TLogical logical) {
        this.logical = logical;
    }

    public String[] getUserTypes() {
        return userTypes;
    }

    public void setUserTypes(String[] userTypes) {
        this.userTypes = userTypes;
    }
}
