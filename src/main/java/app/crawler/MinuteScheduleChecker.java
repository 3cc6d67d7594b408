/*
 * Decides whether a schedule set to a single exact minute, written as yyyy-MM-dd HH:mm, is due
 * now. A matching schedule string is parsed to a Date and compared with the current time cut to
 * the minute. On a match the bean's last run time and init flag are updated. Strings in any other
 * form are handed to the next rule in the chain.
 */
package app.crawler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 精确到分钟的调度时间规则<br>
 * 规则固定为：
 * ^(\d{4}-\d{2}-\d{2} \d{2}:\d{2})$
 * 示例：2015-08-08 08:08 <br>
 * 
 */
public class MinuteScheduleChecker extends BaseTimeHelper implements ScheduleRule {
    /**
     * 时间格式
     */
    private static final String timePattern = "^(\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2})$";
    /**
     * SimpleDateFormat
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * 精确到分钟的调度时间规则<br>
     * 规则固定为：
     * ^(\d{4}-\d{2}-\d{2} \d{2}:\d{2})&#36;
     * 示例：2015-08-08 08:08 <br>
     *
     * @param scheduleBean   scheduleBean
     * @param timezone       timezone
     * @param currentTime    currentTime
     * @param chain          chain
     * @return 通过返回true，否则返回false
     */
    @Override
    public boolean check(final ScheduleBean scheduleBean, final TimeZone timezone, final Date currentTime, final ScheduleChain chain) {
        Pattern p = Pattern.compile(timePattern, Pattern.DOTALL);
        Matcher m = p.matcher(scheduleBean.getScheduleTime());
        // The anchors require the whole string to have this form; anything else skips to the chain
        // below.
        if (m.find()) {
            LoggerFacade.debug(timePattern);
            String time = m.group(1);

            Date distTime = null;
            try {
                // Each call parses with its own clone, so the shared static formatter's parse
                // state is not used.
                SimpleDateFormat format = (SimpleDateFormat) timeFormat.clone();
                distTime = format.parse(time);
            } catch (ParseException e) {
                throw new SiteImportException(e);
            }

            // Zeroing seconds and milliseconds makes 08:08:45.123 become 08:08:00.000, so it
            // equals the parsed "2015-08-08 08:08".
            Calendar now = Calendar.getInstance();
            now.setTime(currentTime);
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);
            Date currentTimeToM = now.getTime();

            LoggerFacade.debug("计划时间：" + distTime);
            LoggerFacade.debug("现在时间：" + currentTimeToM);
            if (distTime.compareTo(currentTimeToM) == 0) {
                LoggerFacade.debug("SUCCESS");
                // The last run time comes from the system clock with milliseconds zeroed, not from
                // currentTime.
                GregorianCalendar gc = new GregorianCalendar();
                gc.set(Calendar.MILLISECOND, 0);
                scheduleBean.setLastTime(gc.getTime()); // 更新上次调度时间
                scheduleBean.setInit(false);
                return true;
            }
            // A string in this form whose minute differs returns false here and never reaches the
            // chain.
            return false;
        }
        // 执行下一步
        return chain.isScheduled(scheduleBean, timezone, currentTime);
    }
}
