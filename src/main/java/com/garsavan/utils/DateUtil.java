/*
 * Static helpers that convert between Date, Calendar and the app's string formats, and count whole
 * days or hours between two moments. Each call builds its own SimpleDateFormat. The parsing
 * helpers fall back to the current time when text does not parse, so differences built on them
 * then measure from now.
 */
package com.garsavan.utils;

import com.garsavan.wt360weather.constants.wt360Contansts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
	/**
	 * Counts whole days by truncating the millisecond gap toward zero: a 36-hour gap gives 1, and
	 * a d2 earlier than d1 gives a negative count.
	 */
	public static int dateDiff(Date d1, Date d2){
		long diff = d2.getTime()-d1.getTime();
		return (int) ( diff / (24*60*60*1000));
	}
	
	/**
	 * Parses both strings through getDatefromAPIString, so text that does not parse counts as the
	 * current time.
	 */
	public static int dateDiff(String d1, String d2){
		Date ld1 = getDatefromAPIString(d1);
		Date ld2 = getDatefromAPIString(d2);
		long diff = ld2.getTime()-ld1.getTime();
		return (int) ( diff / (24*60*60*1000));
	}
	
	/**
	 * Floors each moment to whole hours since the epoch before subtracting, so 10:59 to 11:01
	 * gives 1, not 0; null on either side gives 0.
	 */
	public static int hoursDiff(Date earlierDate, Date laterDate) { 
		if( earlierDate == null || laterDate == null ) return 0; 
		
		return (int) (laterDate.getTime()/1000/3600 - earlierDate.getTime()/1000/3600); 
	} 	
	
	/**
	 * Keeps the first 8 characters of the current time formatted in the default time zone and
	 * appends 010000.
	 */
	public static String getTodayString(){
		Date dt = new Date();
		SimpleDateFormat dateFormat  =  new SimpleDateFormat(wt360Contansts.dateDBFormat);
		String formattedDate = dateFormat.format(dt);
		return String.format("%s010000", formattedDate.substring(0,8));
	}

	/**
	 * Shifts now by offSet hours and formats it in GMT rather than the default zone, then keeps
	 * the first 10 characters and appends 0000.
	 */
	public static String getCurrentHourString(int offSet){
		Date dt = new Date();
		if(offSet != 0)
			dt = DateUtil.addHours(new Date(), offSet);
		SimpleDateFormat dateFormat  =  new SimpleDateFormat(wt360Contansts.dateDBFormat);		
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		String formattedDate = dateFormat.format(dt);
		return String.format("%s0000", formattedDate.substring(0,10));
	}
	
	/**
	 * Gives the same count whichever argument is later: the day-of-year difference plus the length
	 * of each year crossed. From the last day of a 365-day year to the first day of the next, the
	 * result is 1 - 365 + 365 = 1. The clone leaves the caller's Calendar unchanged.
	 */
	public static int getDaysBetween(Calendar d1, Calendar d2) {
	    if (d1.after(d2)) {   
	        Calendar swap = d1;
	        d1 = d2;
	        d2 = swap;
	    }
	    int days = d2.get(Calendar.DAY_OF_YEAR) - d1.get(Calendar.DAY_OF_YEAR);
	    int y2 = d2.get(Calendar.YEAR);
	    if (d1.get(Calendar.YEAR) != y2) {
	        d1 = (Calendar) d1.clone();
	        do {
	            days += d1.getActualMaximum(Calendar.DAY_OF_YEAR);
	            d1.add(Calendar.YEAR, 1);
	        } while (d1.get(Calendar.YEAR) != y2);
	    }
	    return days;
	}
	
	 public static Date addDays(Date dt, int days){
		 Calendar c = Calendar.getInstance();
		 c.setTime(dt);
		 c.add(Calendar.DATE, days);
		 return c.getTime();
	 }
	 
	 public static Date addHours(Date dt, int hours){
		 Calendar c = Calendar.getInstance();
		 c.setTime(dt);
		 c.add(Calendar.HOUR, hours);
		 return c.getTime();
	 }
	 
	 /**
	  * Returns the current time when parsing fails, so callers cannot tell a bad string from now.
	  */
	 public static Date getDatefromAPIString(String dateString){
		 Date currDate = new Date();
		 SimpleDateFormat dateFormat  =  new SimpleDateFormat(wt360Contansts.dateDBFormat);
		 
		 try {
			currDate = dateFormat.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return currDate;
	 }
	 
	 public static String getAPIDateString(Date dt){
		SimpleDateFormat dateFormat  =  new SimpleDateFormat(wt360Contansts.dateDBFormat);
		String formattedDate = dateFormat.format(dt);
		return String.format("%s010000", formattedDate.substring(0,8));
	}
	
	/**
	 * Parses with the locale's default SimpleDateFormat pattern, falling back to now, and returns
	 * the full dateDBFormat text without the truncation that the Date overload applies.
	 */
	public static String getAPIDateString(String dt){
		SimpleDateFormat dateFormat = new SimpleDateFormat();	
		Date myDate = new Date();
		try {
			myDate = dateFormat.parse(dt);
		} catch (ParseException e) {			
			e.printStackTrace();
		}
				
		SimpleDateFormat dateFormat1  =  new SimpleDateFormat(wt360Contansts.dateDBFormat);
		return dateFormat1.format(myDate);
	}
	
	 public static String getDisplayDateString(Date dt){
			SimpleDateFormat dateFormat  =  new SimpleDateFormat(wt360Contansts.dateDisplayFormat);
			return dateFormat.format(dt);
	}
	 
	 public static String getDisplayDateString(Date dt, String format){
			SimpleDateFormat dateFormat  =  new SimpleDateFormat(format);
			return dateFormat.format(dt);
	}
	 
	 public static String getTimeString(Date dt){
			SimpleDateFormat dateFormat  =  new SimpleDateFormat(wt360Contansts.dateTimeFormat);
			return dateFormat.format(dt);
	}
	 
	public static String getDisplayTimeString(Date dt){		
			SimpleDateFormat dateFormat = new SimpleDateFormat(wt360Contansts.dateTimeDisplay);
			return dateFormat.format(dt);
	}
	
	public static String getmapTimeString(Date dt){		
		SimpleDateFormat dateFormat = new SimpleDateFormat(wt360Contansts.mapTimeDisplay);
		return dateFormat.format(dt);
    }
	
}
