/*
 * Mutable holder that pairs a name with a Date; both fields start null and the setters accept any
 * value.
 */
package app.crawler;

import java.util.Date;

public class TimedName {
    private String name;
    private Date time;

    public void setTime(Date time) {
        this.time = time;
    }

    public Date getTime() {
        return time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
