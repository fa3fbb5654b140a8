/*
 * Builds identifiers of a requested length as a prefix plus a zero-padded counter one above the
 * largest matching value already stored in a table column. getRandUid makes a random prefix with
 * HashEnc and hands off to getNextNo, which reads the current maximum through IDaoEx.
 */
package com.github.sydefen.sbunitity.dao.helper;

import com.github.sydefen.sbunitity.dao.CondGroup;
import com.github.sydefen.sbunitity.dao.CondGroupItem;
import com.github.sydefen.sbunitity.dao.IDaoEx;
import com.github.sydefen.sbunitity.dao.TCondType;
import com.github.sydefen.sbunitity.encrypt.HashEnc;
import com.github.sydefen.sbunitity.tools.Conv;

import java.util.Map;
import java.util.regex.Pattern;

public class UidGenerator {
    public String getRandUid(IDaoEx daoEx, String table, String field, int nLen) {
        // Lengths below 3 skip the database and return a random string directly.
        if (nLen < 3) {
            return HashEnc.getRandom(nLen);
        }
        // For example, nLen 9 gives a 4-character random prefix and 5 counter digits.
        int fixedLen = nLen / 2;
        String fixedNum = HashEnc.getRandom(fixedLen);
        return getNextNo(daoEx, table, field, fixedNum, nLen, null);
    }

    public String getNextNo(IDaoEx daoEx, String table, String field, String prefix, int nLen, CondGroup condGroup) {
        int numLen = nLen - prefix.length();
        // When the prefix fills the length, the counter still gets 4 digits, so the result is
        // longer than nLen.
        if (numLen <= 0) {
            numLen = 4;
        }
        long nCurrent;
        String strValue = null;
        if (strValue != null) {
            nCurrent = Conv.toInt64(strValue);
        } else {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < numLen; i++)
                sb.append('9');

            String maxValue = prefix + sb.toString();
            String minValue = prefix + String.format("%0" + numLen + "d", 0);

            if (condGroup == null)
                condGroup = new CondGroup();

            // These items are added to the caller's CondGroup. For prefix "AB" and 3 digits, the
            // bounds are "AB999" and "AB000".
            condGroup.addItem(new CondGroupItem(field, maxValue, TCondType.LE));
            condGroup.addItem(new CondGroupItem(field, minValue, TCondType.GE));

            String strSQL = String.format("SELECT max(%s) as maxuid FROM %s", field, table);
            Map respMap = (Map) daoEx.selectOne(strSQL, condGroup);
            if (respMap == null) {
                // With no row returned, numbering starts at 1.
                nCurrent = 1;
            } else {
                strValue = respMap.get("maxuid").toString();
                // Pattern.quote makes the prefix match literally, even if it contains regex
                // characters.
                strValue = strValue.replaceFirst(Pattern.quote(prefix), "");
                StringBuffer sb2 = new StringBuffer();

                // keep only the ASCII digits '0'..'9'
                for (int x = 0; x < strValue.length(); x++) {
                    char ch = strValue.charAt(x);
                    if (ch > 47 && ch < 58)
                        sb2.append(ch);
                }
                // For example, maxuid "AB041" leaves "041", so the counter is 42 and the result is
                // "AB042".
                nCurrent = Conv.toInt64(sb2.toString()) + 1;
            }
        }

        // A counter wider than numLen is not cut, so the result grows past the requested length.
        String sCurrent = String.format("%0" + numLen + "d", nCurrent);
        return prefix + sCurrent;
    }


}
