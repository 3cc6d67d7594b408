package app.crawler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 时间日期操作工具类
 *
 */
public class DateUtils {

    /**
     * date format: yyyy-MM-dd HH:mm:ss
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * date format: yyyy-MM-dd
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * private constructor
     */
    private DateUtils() {
        // Holds only static helpers, so it is never instantiated.
        super();
    }

    /**
     * 打印当前时间并换行
     *
     * @param args
     * @throws ParseException
     */
    public static void printCurrentDate(String[] args)
            throws ParseException {
        // The args parameter is ignored. The current time is printed with Date.toString in the
        // default time zone.
        System.out.println(new Date());
    }

    /**
     * 转化输入字符串为  "yyyy-MM-dd HH:mm:ss"类型的日期
     *
     * @param dateString 字符串日期
     * @return "yyyy-MM-dd HH:mm:ss"日期
     * @throws ParseException 异常
     */
    public static Date parseDateTime(String dateString)
            throws ParseException {
        // Parses with the shared pattern instance in the default time zone. The text must start
        // with the full pattern or ParseException is thrown.
        return dateTimeFormat.parse(dateString);
    }

    /**
     * 转化输入字符串为  "yyyy-MM-dd"类型的日期
     *
     * @param dateString 字符串日期
     * @return "yyyy-MM-dd"日期
     * @throws ParseException 异常
     */
    public static Date parseDate(String dateString)
            throws ParseException {
        return dateFormat.parse(dateString);
    }

    /**
     * <p>
     * 根据日期，获得日期当前月份像后添加或减去输入的月份数后的月份的第一天
     * </P>
     *
     * @param nowdate     ： 参照日期 <br>
     * @param months 要增加或减少的月份数(整数:正数表示在当月后累加，负数:表示在当月前累减)
     * @return 操作后的日期  yyyy-MM-dd 00:00:00
     */
    public static Date firstDayOfMonth(Date nowdate, Integer months)
            throws ParseException {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(nowdate);
        // Field 2 is Calendar.MONTH. The year rolls over as needed: the 15th of month 11 plus 3
        // gives month 2 of the next year.
        gc.add(2, months);
        Calendar now = Calendar.getInstance();// 得到日历,calendar实例初始化为系统当前时间
        now.setTime(gc.getTime());
        // MONTH is zero-based, hence the +1. A month below 10 is not padded, and SimpleDateFormat
        // still reads "2" for MM, giving "Y-2-01 00:00:00" at midnight in the default zone.
        String mm = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1);
        return parseDateWithFormat(mm + "-" + "01 00:00:00", "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * <p>
     * 指定时间所在的月份的最大天数
     * </p>
     *
     * @param date 指定的日期<br>
     * @return 该月的最大天数
     */
    public static Integer getMaxDayOfMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // This gives 28 to 31, depending on the month and on leap years.
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * <p>
     * 指定时间所在的月份在余下的天数
     * </p>
     *
     * @param date 指定的日期<br>
     * @return 该月余下的天数(含当天)
     */
    public static Integer getRemainingDaysInMonth(Date date) {
        Calendar curcal = Calendar.getInstance();
        curcal.setTime(date);
        // The count includes the given day. On the 28th of a 30-day month: 30 + 1 - 28 = 3.
        Integer remain = curcal.getActualMaximum(Calendar.DAY_OF_MONTH) + 1 - curcal.get(Calendar.DAY_OF_MONTH);
        return remain;
    }

    /**
     * 获取指定时间的中文星期
     *
     * @param date 日期
     * @return 中文星期
     */
    public static String getChineseWeekday(Date date) {
        Calendar now = Calendar.getInstance();// 获得日历实例，初期为当前时间
        now.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so slot 0 is only padding and is never returned.
        String[] dayOfWeek = {"", "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        return dayOfWeek[now.get(Calendar.DAY_OF_WEEK)]; // 获得星期时间
    }

    /**
     * 获得当前月份的中文月份
     *
     * @param date 指定的日期
     * @return 中文月份
     */
    public static String getChineseMonth(Date date) {
        Calendar now = Calendar.getInstance();// 获得日历实例，初期为当前时间
        now.setTime(date);
        // MONTH is zero-based and indexes this array directly.
        String[] months = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
        return months[now.get(Calendar.MONTH)]; // 获得月份
    }

    /**
     * 将时间转为详细字符串后按指定格式重新解析.
     *
     * @param date 时间
     * @param format 解析使用的格式
     * @return 转化后的时间
     * @throws ParseException ParseException异常
     */
    public static Date normalizeDate(final Date date,
                                     final String format) throws ParseException {
        // DateFormat.parse reads from the start and ignores trailing text. A "yyyy-MM-dd" format
        // therefore truncates to midnight.
        String str = toDetailString(date);
        return parseDateWithFormat(str, format);
    }

    /**
     * 转换时间为详细的字符串(年-月-日 时:分:秒:毫秒，时为24小时制).
     *
     * @param date 需要转换为字符串的日期
     * @return 转换后的字符串
     */
    public static String toDetailString(final Date date) {
        StringBuffer sb = new StringBuffer();
        Calendar now = Calendar.getInstance();// 得到日历,calendar实例初始化为系统当前时间
        now.setTime(date);
        sb.append(now.get(Calendar.YEAR));
        sb.append("-");
        sb.append(now.get(Calendar.MONTH) + 1);
        sb.append("-");
        sb.append(now.get(Calendar.DATE));
        sb.append(" ");
        // HOUR_OF_DAY is the 24-hour field (0-23), so an afternoon time parses back unchanged. No
        // field is zero-padded.
        sb.append(now.get(Calendar.HOUR_OF_DAY));
        sb.append(":");
        sb.append(now.get(Calendar.MINUTE));
        sb.append(":");
        sb.append(now.get(Calendar.SECOND));
        sb.append(":");
        sb.append(now.get(Calendar.MILLISECOND));
        return sb.toString();
    }

    /**
     * format date .
     *
     * @param date   date wait for format
     * @param format format String,use in SimpleDateFormat
     * @return format date String;
     */
    public static String formatDate(final Date date, final String format) {
        // A new formatter is made per call in the default time zone. A null date or an invalid
        // pattern throws.
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(date);
    }

    /**
     * 按时区格式化时间
     *
     * @param date     日期
     * @param format   格式
     * @param timeZone 时区
     * @return 格式化后的字符串
     */
    public static String formatDateInTimeZone(final Date date,
                                              final String format, TimeZone timeZone) {
        SimpleDateFormat df = new SimpleDateFormat(format);
        df.setTimeZone(timeZone);
        return df.format(date);
    }

    /**
     * 将日期字符串转换为指定格式的日期格式
     *
     * @param date   日期字符串
     * @param format 输出时间的格式
     * @return 指定日期
     * @throws ParseException ParseException异常
     */
    public static Date parseDateWithFormat(final String date,
                                           final String format) throws ParseException {
        // This uses a fresh formatter, so the pattern is free. The result is in the default time
        // zone.
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.parse(date);
    }

    /**
     * 重新格式化一个时间
     *
     * @param date   需要被重置精确度的时间
     * @param format 需要变化的时间精确度描述
     * @return 调整精确度后的时间
     * @throws ParseException ParseException
     */
    public static Date reparseDate(Date date, String format)
            throws ParseException {
        // Fields absent from the format are dropped by the round trip. With "yyyy-MM-dd" the time
        // becomes 00:00:00.000.
        String str = formatDate(date, format);
        date = parseDateWithFormat(str, format);
        return date;
    }


    /**
     * 判断输入的时间是否在未来
     *
     * @param date 输入的时间
     * @return true, 是未来的时间, 否则为false;
     */
    public static boolean isInFuture(Date date) {
        //获得当前时间
        if (new Date().before(date)) {
            // The test is strictly after now; a date equal to the current instant gives false.
            return true;
        }
        return false;
    }

    /**
     * 对天计算时间
     *
     * @param date 指定时间
     * @param day  当day为负数时相当于前几天
     * @return 当前时间追加设定天数的时间
     */
    public static Date addDays(Date date, int day) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        // Field 5 is Calendar.DAY_OF_MONTH. Month and year roll over, so day 31 plus 1 moves into
        // the next month.
        gc.add(5, day);
        return gc.getTime();
    }

    /**
     * 对月计算时间
     *
     * @param date 指定时间
     * @param m    当m为负数时，相当于是当前月的前几个月
     * @return 指定时间追加设定月数的时间
     */
    public static Date addMonths(Date date, int m) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        // Field 2 is Calendar.MONTH. The day is clamped to the target month's length: the 31st
        // plus one month into a 30-day month gives the 30th.
        gc.add(2, m);
        return gc.getTime();
    }

    /**
     * 判断传入的时间是否早于当前时间减去指定秒数
     *
     * @param date   需要比较的时间
     * @param second 需要在系统时间的前提下减的秒数
     * @return true 是早于 false 不早于
     */
    public static boolean isOlderThanSeconds(Date date, int second) {
        GregorianCalendar gc = new GregorianCalendar();
        Date nowDate = new Date();
        gc.setTime(nowDate);
        // Field 13 is Calendar.SECOND. A date exactly at the cutoff is not older. A negative count
        // moves the cutoff into the future.
        gc.add(13, -second);
        if (date.before(gc.getTime())) {
            return true;
        }
        return false;
    }

    /**
     * 判断olddate是否早于当前时间减去指定分钟数--比较分钟
     *
     * @param olddate 过去的时间
     * @param minute  和当前时间比较的分钟
     * @return true 是早于 false 不早于
     */
    public static boolean isOlderThanMinutes(Date olddate, int minute) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(new Date());
        // Field 12 is Calendar.MINUTE. The cutoff is now minus the given minutes; equal instants
        // return false.
        gc.add(12, -minute);
        if (olddate.before(gc.getTime())) {
            return true;
        }
        return false;
    }


    /**
     * 判断olddate是否早于当前时间减去指定小时数--比较小时
     *
     * @param olddate 过去的时间
     * @param hour    和当前时间比较的小时
     * @return true 是早于 false 不早于
     */
    public static boolean isOlderThanHours(Date olddate, int hour) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(new Date());
        // Field 10 is Calendar.HOUR. Adding to it shifts the instant by whole hours.
        gc.add(10, -hour);
        if (olddate.before(gc.getTime())) {
            return true;
        }
        return false;
    }


    /**
     * 判断olddate是否早于当前时间减去指定天数--比较天
     *
     * @param olddate 过去的时间
     * @param day     和当前时间比较的天
     * @return true 是早于 false 不早于
     */
    public static boolean isOlderThanDays(Date olddate, int day) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(new Date());
        // Field 5 is Calendar.DAY_OF_MONTH. The cutoff keeps the current time of day rather than
        // midnight.
        gc.add(5, -day);
        if (olddate.before(gc.getTime())) {
            return true;
        }
        return false;
    }

    /**
     * 判断olddate是否早于当前时间减去指定月数--比较月
     *
     * @param olddate 过去的时间
     * @param month   和当前时间比较的月
     * @return true 是早于 false 不早于
     */
    public static boolean isOlderThanMonths(Date olddate, int month) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(new Date());
        gc.add(Calendar.MONTH, -month);
        if (olddate.before(gc.getTime())) {
            return true;
        }
        return false;
    }

    /**
     * 判断olddate是否早于当前时间减去指定年数--比较年
     *
     * @param olddate 过去的时间
     * @param year    和当前时间比较的年
     * @return true 是早于 false 不早于
     */
    public static boolean isOlderThanYears(Date olddate, int year) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(new Date());
        gc.add(Calendar.YEAR, -year);
        if (olddate.before(gc.getTime())) {
            return true;
        }
        return false;
    }
}
