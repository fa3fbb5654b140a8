/*
 * Date utilities built on java.util.Date and Calendar: formatting and parsing with a default
 * "yyyy-MM-dd HH:mm:ss" pattern, adding and measuring intervals, and deriving month, quarter and
 * year boundaries as text. dateAdd and dateDiff share the interval codes "s", "m", "H", "d" and
 * "M", and treat any other value as years. Seconds through days use fixed millisecond arithmetic,
 * while months and years go through Calendar. Most methods use the current time for a null date,
 * and the period helpers return strings.
 */
package com.github.sydefen.sbunitity.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateHelper {
    /**
     * 格式化日期对象
     *
     * @param date
     * @param format
     * @return
     */
    public static String formatDate(Date date, String format) {
        return Conv.formatDate(date, format);
    }
    /**
     * 格式化日期对象
     *
     * @param date
     * @return
     */
    public static String formatDate(Date date) {
        // A null pattern makes Conv.formatDate use "yyyy-MM-dd HH:mm:ss".
        return formatDate(date, null);
    }

    /**
     * 把毫秒转为日期对象
     * @param v
     * @return
     */
    public static Date toDate(long v) {
        return new Date(v);
    }

    /**
     * 把字符串转为日期对象
     * @param v
     * @param format
     * @return
     */
    public static Date toDate(String v, String format) {
        if (Conv.isEmpty(format)) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            return sdf.parse(v);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 当前毫秒数
     * @return
     */
    public static long getTimestamp(){
        return new Date().getTime();
    }

    /**
     * 获取s型时间戳，即1970年1月1日到现在的总秒数
     * @return
     */
    public static long getTimestampSecond(){
        // Integer division truncates, so 1999 ms gives 1.
        return new Date().getTime()/1000;
    }

    /**
     * 在dt上加n天，如果dt为null，则取当前时间
     * @param n
     * @return
     */
    public static Date dateAdd(Date dt,int n){
        return dateAdd(dt,"d",n);
    }

    /**
     * 在dt上指定日期加n， interval-s,m,H,d,M,y
     * @param dt
     * @param interval
     * @param n
     * @return
     */
    public static Date dateAdd(Date dt,String interval,int n){
        if (dt == null){
            dt = new Date();
        }
        if (interval == null){
            interval = "d";
        }
        if ("s".equals(interval)){
            // The L suffix keeps the product in long, so n = 3,000,000 seconds (3,000,000,000 ms)
            // does not overflow int.
            return new Date(dt.getTime()+n*1000L);
        }else if ("m".equals(interval)){
            return new Date(dt.getTime()+n*60L*1000);
        }else if ("H".equals(interval)){
            return new Date(dt.getTime()+n*3600L*1000);
        }else if ("d".equals(interval)){
            // A day is exactly 24 hours of milliseconds, not a calendar day, so across a
            // daylight-saving change the clock time can shift by an hour.
            return new Date(dt.getTime()+n*24L*3600*1000);
        }else if ("M".equals(interval)){
            Calendar cd = Calendar.getInstance();
            cd.setTime(dt);
            // Calendar clamps the day to the target month's length, so Jan 31 plus one month is
            // the last day of February.
            cd.add(Calendar.MONTH,n);
            return  cd.getTime();
        }else {
            Calendar cd = Calendar.getInstance();
            cd.setTime(dt);
            cd.add(Calendar.YEAR,n);
            return  cd.getTime();
        }
    }

    /**
     * 计算两个时间的差
     * @param startDt
     * @param endDt
     * @return
     */
    public static long dateDiff(Date startDt,Date endDt,String interval){

        if (interval == null){
            interval = "d";
        }
        // Both dates must be non-null; seconds, minutes and hours are the millisecond difference
        // divided and truncated toward zero, so 90 minutes is 1 in "H".
        if ("s".equals(interval)) {
            long n = endDt.getTime() - startDt.getTime();
            return n / 1000;
        }else if ("m".equals(interval)) {
            long n = endDt.getTime() - startDt.getTime();
            return n / (60 * 1000);
        }else if ("H".equals(interval)) {
            long n = endDt.getTime() - startDt.getTime();
            return n / (3600 * 1000);
        }else if ("d".equals(interval)) {
            // Days compare calendar dates and ignore the time of day, so 23:59 to 00:01 the next
            // day is 1.
            return startDt.after(endDt) ? -differentDays(endDt, startDt) : differentDays(startDt, endDt);
        }else if ("M".equals(interval)){
            // Months compare only year and month numbers, so Jan 31 to Feb 1 is 1.
            return differentMonths(startDt,endDt);
        }else{//y
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(startDt);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(endDt);
            int year1 = cal1.get(Calendar.YEAR);
            int year2 = cal2.get(Calendar.YEAR);
            return (year2 - year1);
        }
    }

    private static int differentDays(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);

        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        // Across years, this adds the length of each whole year from year1 up to year2 using the
        // Gregorian leap rule, then corrects by day-of-year: 2023-12-31 (day 365) to 2024-01-01
        // (day 1) is 365 + (1 − 365) = 1.
        if (year1 != year2) //不同年
        {
            int timeDistance = 0;
            for (int i = year1; i < year2; i++) {
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0)    //闰年
                {
                    timeDistance += 366;
                } else    //不是闰年
                {
                    timeDistance += 365;
                }
            }

            return timeDistance + (day2 - day1);
        } else    //同一年
        {
            return day2 - day1;
        }
    }

    private static int differentMonths(Date date1, Date date2){
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int month1 = cal1.get(Calendar.MONTH);
        int month2 = cal2.get(Calendar.MONTH);

        // The +1 on both months cancels in the difference; 2023-11 to 2024-02 gives 1×12 + (2 −
        // 11) = 3.
        month1 = month1+1;
        month2 = month2+1;

        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);

        if(year1!=year2) //不同年
        {
            int timeDistance = (year2 - year1)*12;
            return timeDistance + (month2-month1);
        }
        else    //同一年
        {
            return month2-month1;
        }
    }

    /**
     * 获取今天的日期
     */
    public static String getToday() {
        return formatDate(new Date(), "yyyy-MM-dd");
    }

    /**
     * 获取昨天的日期
     */
    public static String getYesteday(){
        Date dt = dateAdd(null,"d",-1);
        return formatDate(dt, "yyyy-MM-dd");
    }

    /**
     * 取某月的第一天
     * @param date
     * @return
     */
    public static String getMonthFirstDay(Date date){
        if (date == null){
            date = new Date();
        }
        // The day is fixed at "-01", so any date in March 2024 gives "2024-03-01".
        return formatDate(date,"yyyy-MM")+"-01";
    }

    /**
     * 取某月的最后一天
     * @param date
     * @return
     */
    public static String getMonthLastDay(Date date){
        if (date == null){
            date = new Date();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int nMonth = cal.get(Calendar.MONTH)+1;
        // Month lengths come from a table, with the Gregorian leap rule for February: Feb 2024
        // gives "2024-02-29" and Feb 2100 gives "2100-02-28".
        int lastDay = 31;
        if (nMonth==4||nMonth==6||nMonth==9||nMonth==11){
            lastDay = 30;
        }else if (nMonth ==2){
            int nYear = cal.get(Calendar.YEAR);
            if (nYear%400 ==0 || (nYear%4==0&&nYear%100!=0)){
                lastDay = 29;
            }else{
                lastDay = 28;
            }
        }
        return formatDate(date,"yyyy-MM")+"-"+String.valueOf(lastDay);
    }
    /**
     * 取pre月的第一天
     * @param months
     * @return
     */
    public static String getPreMonthFirstDay(int months){
        // months is added to the current time, so -1 names the previous month; Calendar clamping
        // (Mar 31 minus one month is the end of February) keeps the result in that month.
        Date dt = dateAdd(null,"M",months);
        return getMonthFirstDay(dt);
    }

    public static String getPreMonthLastDay(int months){
        Date dt = dateAdd(null,"M",months);
        return getMonthLastDay(dt);
    }
    /**
     * 得到期间开始日期
     * @param period -1-month, 2-season, 3-year
     * @param dt
     * @return
     */
    public static String getPeriodFirstDay(int period,Date dt){
        if (dt == null){
            dt = new Date();
        }
        // The year period returns the start of the calendar year before dt's, so any 2024 date
        // gives "2023-01-01".
        if (period == 3){
            Calendar cal = Calendar.getInstance();
            cal.setTime(dt);
            return String.valueOf(cal.get(Calendar.YEAR)-1)+"-01-01";
        }else if (period == 2){
            Calendar cal = Calendar.getInstance();
            cal.setTime(dt);
            int month = cal.get(Calendar.MONTH)+1;
            int nYear = cal.get(Calendar.YEAR);
            String newDt;
            // The quarter period returns the start of the quarter before dt's, so a November date
            // gives July 1 of the same year and a February date gives October 1 of the previous
            // year. The result is parsed and reformatted with the default pattern, so it ends in "
            // 00:00:00", unlike the year branch.
            if (month>=10){
                newDt = nYear+"-07-01";
            }else if (month >= 7){
                newDt = nYear+"-04-01";
            }else if (month >= 4){
                newDt = nYear+"-01-01";
            }else{
                newDt = String.valueOf(nYear-1)+"-10-01";
            }
            Date newDate = toDate(newDt,"yyyy-MM-dd");
            return formatDate(newDate);
        }else{
            // Every other period value, including 1, gives the first day of the month before dt's.
            return getMonthFirstDay(dateAdd(dt,"M",-1));
        }
    }

    /**
     * 得到期间结束日期
     * @param period -1-month, 2-season, 3-year
     * @param dt
     * @return
     */
    public static String getPeriodLastDay(int period,Date dt){
        if (dt == null){
            dt = new Date();
        }
        // Mirrors getPeriodFirstDay with end dates: the previous year's Dec 31, or the end of the
        // previous quarter (a May date gives "yyyy-03-31 00:00:00"). Other values give the last
        // day of the month before dt's.
        if (period == 3){
            Calendar cal = Calendar.getInstance();
            cal.setTime(dt);
            return String.valueOf(cal.get(Calendar.YEAR)-1)+"-12-31";
        }else if (period == 2){
            Calendar cal = Calendar.getInstance();
            cal.setTime(dt);
            int month = cal.get(Calendar.MONTH)+1;
            int nYear = cal.get(Calendar.YEAR);
            String newDt;
            if (month>=10){
                newDt = nYear+"-09-30";
            }else if (month >= 7){
                newDt = nYear+"-06-30";
            }else if (month >= 4){
                newDt = nYear+"-03-31";
            }else{
                newDt = String.valueOf(nYear-1)+"-12-31";
            }
            Date newDate = toDate(newDt,"yyyy-MM-dd");
            return formatDate(newDate);
        }else{
            return getMonthLastDay(dateAdd(dt,"M",-1));
        }
    }
}
