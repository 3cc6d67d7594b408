/*
 * Serializable form of a Calendar that keeps its class and instant, and on deserialization
 * readResolve rebuilds a calendar of that class set to the same milliseconds.
 */
package app.crawler;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarProxy implements Serializable, SerializationHandle {

   private Class calendarType;
   private Date time;


   public CalendarProxy() {}

   public CalendarProxy(Class type, long time) {
      // GregorianCalendar leaves the type null, so readResolve builds it directly rather than by
      // reflection.
      if(!GregorianCalendar.class.equals(type)) {
         this.calendarType = type;
      }

      this.time = new Date(time);
   }

   // Rebuilds the original calendar when this proxy is deserialized.
   private Object readResolve() {
      try {
         Calendar cal;
         if(this.calendarType != null) {
            // Other calendar classes need a public no-argument constructor; reflection failures
            // are rethrown unchecked.
            cal = (Calendar)this.calendarType.newInstance();
         } else {
            cal = new GregorianCalendar();
         }

         cal.setTimeInMillis(this.time.getTime());
         return cal;
      } catch (RuntimeException e) {
         throw e;
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }
}
