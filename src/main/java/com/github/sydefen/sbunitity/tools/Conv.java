package com.github.sydefen.sbunitity.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Conv {
    public Conv() {
    }

    public static Boolean isEmpty(String v) {
        if (v == null) {
            return true;
        } else {
            String s = v.trim();

            // After trimming, "", "0" and "null" all count as empty, so isEmpty(" 0 ") is true.
            return ("".equals(s) ) || ("0".equals(s) ) || ("null".equals(s) );
        }
    }

    public static Boolean isEmpty(Object v) {
        if (v == null) {
            return true;
        } else {
            // Goes through toStr, so Integer 0 gives "0" and is empty, while Double 0.0 gives
            // "0.0" and is not.
            String s = toStr(v);

            return isEmpty(s);
        }
    }

    public static Boolean isZero(Object v) {
        if (v == null) {
            return true;
        } else {
            double d = toDouble(v);

            // Anything within 1e-8 of zero counts as zero, e.g. 0.000000001.
            if (Math.abs(d) < 0.00000001) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static String toStr(Object v) {
        if (v == null) {
            return "";
        } else {
            if (v instanceof String) {
                return (String) v;
            }

            if (v instanceof Double) {
                return String.valueOf(((Double) v).doubleValue());
            }

            if (v instanceof Long) {
                return String.valueOf(((Long) v).longValue());
            }

            if (v instanceof Integer) {
                return String.valueOf(((Integer) v).intValue());
            }

            if (v instanceof BigDecimal) {
                return ((BigDecimal) v).toPlainString();
            }

            if (v instanceof Boolean) {
                return String.valueOf(((Boolean) v).booleanValue());
            }

            if (v instanceof Float) {
                return String.valueOf(((Float) v).floatValue());
            }

            return String.valueOf(v);
        }
    }

    public static int toInt(Object v) {
        if (v == null) {
            return 0;
        } else {
            if (v instanceof Integer) {
                return (Integer) v;
            } else if (v instanceof Double || v instanceof Float) {
                // toStr writes values from 1.0E7 up in scientific notation, so the whole part is taken here
                return ((Number) v).intValue();
            } else {
                return toInt(toStr(v));
            }
        }
    }

    public static int toInt(String v) {
        if ((v == null) || (v.equals(""))) {
            return 0;
        } else {
            // The fraction is cut off rather than rounded, so "3.9" gives 3 and "-2.7" gives -2;
            // commas are not removed here.
            int nPos = v.indexOf(".");

            if (nPos >= 0) {
                v = v.substring(0, nPos);
            }

            return Integer.parseInt(v);
        }
    }

    public static long toInt64(Object v) {
        if (v == null) {
            return 0L;
        } else {
            if (v instanceof Long) {
                return (Long) v;
            }

            if (v instanceof Integer) {
                return (Integer) v;
            } else if (v instanceof Double || v instanceof Float) {
                return ((Number) v).longValue();
            } else {
                return toInt64(toStr(v));
            }
        }
    }

    public static long toInt64(String v) {
        if ((v == null) || (v.equals(""))) {
            return 0L;
        } else {
            int nPos = v.indexOf(".");

            if (nPos >= 0) {
                v = v.substring(0, nPos);
            }

            return Long.parseLong(v);
        }
    }

    public static Boolean toBool(Object v) {
        if (v == null) {
            return false;
        } else {
            if (v instanceof Boolean) {
                return (Boolean) v;
            } else {
                String s = toStr(v);

                // Only "true" in any case, "1" and "-1" are true after toStr, so Integer 1 is true
                // but Double 1.0, whose text is "1.0", is false.
                if ((s.equalsIgnoreCase("true")) || (s.equals("1")) || (s.equals("-1"))) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    public static Double toDouble(String s) {
        // Separators are stripped before the emptiness check, so "1,234.5" parses as 1234.5 and
        // "", "0" or "null" give 0.0; s must not be null, which the Object overload handles.
        if (s.contains(",")) {
            s = s.replaceAll(",", "");
        }

        if (isEmpty(s)) {
            return 0.0D;
        } else {
            return Double.parseDouble(s);
        }
    }

    public static Double toDouble(Object v) {
        if (v == null) {
            return 0.0D;
        } else {
            if (v instanceof Double) {
                return (Double) v;
            } else {
                return toDouble(toStr(v));
            }
        }
    }

    public static String toFixed(Object v, int digit) {
        return toFixed(v, digit, false);
    }

    public static String toFixed(Object v, int digit, boolean cutZero) {
        double dbv = Conv.toDouble(v);
        String result;

        // Any digit of 2 or less, including 0 and negatives, yields exactly two decimals.
        if (digit <= 2) {
            result = formatDouble(dbv, "0.00");
        } else {
            // Builds a pattern with digit zeros after the point: for digit 4,
            // String.format("%04d", 0) is "0000" and the pattern becomes "0.0000".
            String format = "%0" + digit + "d";

            format = "0." + String.format(format, 0);

            String sd = formatDouble(dbv, format);
            // After rounding, trailing zeros are dropped but at least two decimals are kept: 1.5
            // with digit 4 gives "1.5000", then "1.5", then "1.50", while 1.23456 gives "1.2346".
            String s = BigDecimal.valueOf(Double.parseDouble(sd)).stripTrailingZeros().toPlainString();
            int nPos = s.indexOf(".");
            String xs = s.substring(nPos + 1);

            if ((nPos >= 0) && (xs.length() >= 2)) {
                result = s;
            } else {
                result = formatDouble(Double.parseDouble(s), "0.00");
            }
        }

        if (cutZero) {
            // cutZero also removes that padding, e.g. "1.50" becomes "1.5" and "2.00" becomes "2".
            String s = BigDecimal.valueOf(Double.parseDouble(result)).stripTrailingZeros().toPlainString();

            if (s.endsWith(".0")) {
                s = s.substring(0, s.length() - 2);
            }

            result = s;
        }

        return result;
    }

    /**
     * Rounds by going through the string from toFixed, so the result follows its half-up nudge:
     * 2.345 with digit 2 gives 2.35.
     */
    public static double toFixedDouble(double v, int digit) {
        return Conv.toDouble(Conv.toFixed(v, digit));//转换为string后取小数点位数
    }

    public static String formatMoney(double v) {
        return formatMoney(v, 2, false);
    }

    public static String formatMoney(double v, int digit, boolean cutZero) {
        String fmt;

        // A zero or negative digit yields a grouped whole number with no decimal part.
        if (digit <= 0) {
            fmt = "#,##0";
        } else {
            if (cutZero) {
                // With cutZero, the digit argument is replaced by the number of decimals the value
                // really has, at least two: 1234.5678 gives pattern "#,##0.0000" and "1,234.5678",
                // while 1234.5 gives "1,234.50" and 1234.0 gives "1,234.00".
                String s = BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
                int nPos = s.indexOf(".");
                String xs = s.substring(nPos + 1);

                if (nPos < 0 || xs.length() < 2) {
                    digit = 2;
                } else {
                    digit = xs.length();
                }
            }

            fmt = String.format("#,##0.%0" + digit + "d", 0);
        }

        return formatDouble(v, fmt);
    }

    public static String formatDouble(double v, String format) {
        // Because isEmpty is used, a pattern of "0" or "null" is also replaced by "0.00".
        if (isEmpty(format)){
            format = "0.00";
        }

        // 小数最后位有5，且format精度足够，则把5带入到v中
        int nPos1 = format.lastIndexOf(".");

        // DecimalFormat rounds half-even by default, so a value whose text has exactly one decimal
        // more than the pattern and ends in 5 gets a 1 appended to push it past the midpoint:
        // 2.345 with "0.00" becomes 2.3451 and formats as "2.35", and -2.345 gives "-2.35".
        if (nPos1 >= 0) {
            int nDots1 = format.length() - nPos1 - 1;

            if (nDots1 > 0) {
                String tmp1 = String.valueOf(v);
                int nPos2 = tmp1.lastIndexOf(".");

                if (nPos2 >= 0) {
                    int nDots2 = tmp1.length() - nPos2 - 1;

                    if ((nDots2 == nDots1 + 1) && (tmp1.charAt(tmp1.length() - 1) == '5')) {
                        //多补一个1，以便Java进行舍入
                        tmp1 = tmp1 + "1";
                        v = Double.parseDouble(tmp1);
                    }
                }
            }
        }
        DecimalFormat df = new DecimalFormat(format);

        return df.format(v);
    }

    public static BigDecimal toBigDecimal(String s) {
        if (s == null) {
            return null;
        } else {
            if (s.contains(",")) {
                s = s.replaceAll(",", "");
            }

            if (isEmpty(s)) {
                return new BigDecimal("0");
            } else {
                return new BigDecimal(s);
            }
        }
    }

    public static BigDecimal toBigDecimal(Object v) {
        if (v == null) {
            return null;
        } else {
            if (v instanceof BigDecimal) {
                return (BigDecimal) v;
            } else {
                if (v instanceof Double) {
                    // BigDecimal.valueOf works from the double's shortest decimal text, so 0.1
                    // stays 0.1 rather than its long binary expansion.
                    return BigDecimal.valueOf((Double) v);
                } else if (v instanceof Long) {
                    return BigDecimal.valueOf((Long) v);
                } else if (v instanceof Integer) {
                    return BigDecimal.valueOf((Integer) v);
                } else {
                    return toBigDecimal(toStr(v));
                }
            }
        }
    }

    public static Date toDate(long v) {
        return new Date(v);
    }

    public static Date toDate(String v, String format) {
        if (isEmpty(format)) {
            format = "yyyy-MM-dd HH:mm:ss";
        }

        // A new SimpleDateFormat per call means no formatter instance is shared between callers.
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        try {
            return sdf.parse(v);
        } catch (Exception ex) {
            // Any parse failure returns null instead of throwing.
            return null;
        }
    }

    public static String formatDate(Date v, String format) {
        if (v == null) {
            return null;
        } else {
            if (isEmpty(format)) {
                format = "yyyy-MM-dd HH:mm:ss";
            }

            SimpleDateFormat sdf = new SimpleDateFormat(format);

            return sdf.format(v);
        }
    }

    /**
     * 把浮点数number采用四舍五入的方法取整数
     *
     * @param number 原数
     * @return 结果
     */
    public static long fToLong(double number) {
        // new BigDecimal(double) keeps the exact binary value and HALF_UP then rounds it, so 2.5
        // gives 3 and -2.5 gives -3.
        BigDecimal bd = new BigDecimal(number).setScale(0, RoundingMode.HALF_UP);
        return bd.longValue();
    }

    /**
     * 把浮点数number采用四舍五入的方法取int整数
     *
     * @param number 原数
     * @return 结果
     */
    public static int fToInt(double number) {
        BigDecimal bd = new BigDecimal(number).setScale(0, RoundingMode.HALF_UP);
        // intValue keeps only the low 32 bits, so results outside the int range wrap rather than
        // clamp.
        return bd.intValue();
    }

    /**
     * 把浮点数number采用四舍五入的方法取2位小数
     *
     * @param number 原数
     * @return 结果
     */
    public static double fToDouble(double number) {
        return fToDouble(number, 2);
    }

    /**
     * 把浮点数number采用四舍五入的方法取scale位小数
     *
     * @param number 原数
     * @return 结果
     */
    public static double fToDouble(double number, int scale) {
        // Rounds the exact binary value to scale decimals; e.g. 1.125, which is exact in binary,
        // gives 1.13 with scale 2.
        BigDecimal bd = new BigDecimal(number).setScale(scale, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * 把浮点数number采用四舍五入的方法取scale位小数
     *
     * @param number 原数
     * @return 结果
     */
    public static String fToString(double number, int scale) {
        BigDecimal bd = new BigDecimal(number).setScale(scale, RoundingMode.HALF_UP);
        return bd.toPlainString();
    }
}
