/*
 * Serves log files under the logs.home directory: the current size of a file, a page of lines read
 * from a byte offset, and a page of file entries sorted newest first. Each read resolves the file
 * name against the base directory first. readLogFile returns nextOffset, which the caller passes
 * back to continue reading. With logs.home unset, the methods return 0 or null.
 */
package app.crawler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class LogFileService implements AppLogsService {

    private CrawlerBusiness2 crawlerBusiness;
    
    public LogFileService(CrawlerBusiness2 crawlerBussiness){
        crawlerBusiness = crawlerBussiness;
    }

    /**
     * 返回文件的已存在的大小
     */
    public long readLogFilePointer(String filename) throws IOException{
        // Without logs.home there is no directory, so the size is reported as 0.
        String logsPath = System.getProperty("logs.home");
        if (logsPath == null) {
            return 0;
        }
        File logFile = resolveLogFile(logsPath, filename);
        try (RandomAccessFile randomFile = new RandomAccessFile(logFile,"r")) {
            return randomFile.length();
        }
    }

    private static File resolveLogFile(String logsPath, String filename) throws IOException {
        // Both paths are normalized before comparing, so a name such as "../other.log" resolves
        // outside base. The startsWith check then rejects it with FileNotFoundException.
        Path base = Paths.get(logsPath + File.separator).toAbsolutePath().normalize();
        Path file = Paths.get(logsPath + File.separator + filename).toAbsolutePath().normalize();
        if (!file.startsWith(base)) {
            throw new FileNotFoundException(filename);
        }
        return file.toFile();
    }


    public Map<String, Object> readLogFile(String filename, int limit, final long offset) throws IOException {
        String logsPath = System.getProperty("logs.home");
        if (logsPath == null) {
            return null;
        }
        // Timestamps are rewritten only when the configured zone differs from the JVM default
        // zone.
        boolean isSameTimezone = false;
        final TimeZone timeZone = crawlerBusiness.getConfig().getTimeZone();
        if(TimeZone.getDefault().getID().equals(timeZone.getID())){
            isSameTimezone = true;
        }
        File logFile = resolveLogFile(logsPath, filename);
        StringBuffer content = new StringBuffer();

        String str;
        long nextOffset = -1;
        String result;

        try (RandomAccessFile randomFile = new RandomAccessFile(logFile, "r")) {
            // offset is a byte position, normally the nextOffset from a previous call. Use 0 to
            // start at the beginning.
            randomFile.seek(offset);

            // Reads at most limit lines and stops early at end of file. Each line gets a "\r\n"
            // ending, whatever its ending in the file.
            for (int i = 0; i < limit; i++) {
                str = randomFile.readLine();
                if (str == null) {
                    break;
                }
                // readLine 按 ISO8859-1 逐字节读入，这里重新按 UTF-8 解码
                str = new String(str.getBytes("ISO8859-1"), "UTF-8");
                content.append(str);
                content.append("\r\n");
            }

            result = content.toString();
            if(!isSameTimezone){
                result = RegexReplacer.replace("(\\d\\d\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d)", result, new RegexReplacer.ReplaceCallback() {

                    @Override
                    public String replace(String dataAll, String data) {
                        // The timestamp is parsed in the JVM default zone, then formatted in the
                        // configured zone. For example, 10:00:00 read under UTC becomes 18:00:00
                        // for a UTC+8 zone. If parsing fails, the error is logged and the text is
                        // kept unchanged.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date;
                        try {
                            date = df.parse(data);
                            df.setTimeZone(timeZone);
                            data = df.format(date);
                        } catch (ParseException e) {
                            ErrorHelper.logChecked(e);
                        }
                        return data;
                    }
                }, 1);
            }

            // The pointer is taken after the last line read, so the next call continues exactly
            // where this one stopped.
            nextOffset = randomFile.getFilePointer();
        }

        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("content", result);
        resultMap.put("nextOffset", nextOffset);

        return resultMap;
    }

    public Map<String, Object> readRecentLogs(int limit, String offset){
        String logsPath = System.getProperty("logs.home");
        // A limit of zero or less returns null, the same as a missing logs.home.
        if (logsPath == null || limit <= 0) {
            return null;
        }

        boolean hasNext = false;

        List<AppLogsVo> list = new ArrayList<AppLogsVo>();
        File logs = new File(logsPath);
        File[] files = logs.listFiles();
        int len = files.length;
        int i2;
        int intOffset = 0;

        if (null != offset && !"".equals(offset.trim())) {
            // A null or blank offset means 0. A non-numeric value throws NumberFormatException.
            intOffset = Integer.parseInt(offset);
        }

        // An offset at or past the number of files means there are no more pages.
        if (len <= intOffset) {
            return null;
        }
        // 按最后修改时间排序
        Arrays.sort(files, new Comparator() {

            public int compareByLastModified(File f1, File f2) {
                //最后修改时间降序排序
                return Long.compare(f2.lastModified(), f1.lastModified());
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareByLastModified((File)o1, (File)o2);
            }
        });
        // Pages are taken after the sort on every call, so page boundaries move if files are
        // modified between calls. Example: 5 files, offset 2, limit 2 gives files 2 and 3, i2 ends
        // at 4, hasNext is true, nextOffset is 4.
        i2 = intOffset;
        while (i2 < len) {
            File fileEntry = files[i2];
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(fileEntry.lastModified());

            AppLogsVo appLogsVo = new AppLogsVo();
            appLogsVo.setCreateDate(cal.getTime());
            appLogsVo.setMessage(fileEntry.getName());
            appLogsVo.setFile(true);
            // The size is given as text readable by people, from commons-io, not as a byte count.
            appLogsVo.setLength(org.apache.commons.io.FileUtils.byteCountToDisplaySize(fileEntry.length()));
            list.add(appLogsVo);

            limit--;
            i2++;
            if (limit == 0) {
                break;
            }
        }

        if(i2<len){
            hasNext = true;
        }else{
            hasNext = false;
        }

        int count = list.size();

        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("list", list);
        resultMap.put("count", count);
        resultMap.put("hasNext", hasNext);
        // nextOffset counts the entries returned, so it equals i2 when the loop ends.
        resultMap.put("nextOffset", intOffset+count);
        return resultMap;

    }
}
