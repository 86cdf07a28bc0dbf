package net.sf.melvorix.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.springframework.util.StringUtils;

public class DateFormatUtil {

	public static SimpleDateFormat getLocalizedDateFormat(Locale locale) {
		SimpleDateFormat dateFormat =  (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale);
		// Shrinking MM and dd first lets the next step widen every field exactly once, so
		// "dd.MM.yy" and "d.M.yy" both become "dd.MM.yyyy" instead of doubling letters.
		String shortDateFormat = StringUtils.replace(StringUtils.replace(dateFormat.toLocalizedPattern(), "MM", "M"), "dd", "d");
		String fullDateFormat = StringUtils.replace(StringUtils.replace(StringUtils.replace(
				shortDateFormat, "yy", "yyyy"), "d", "dd"), "M", "MM");
		
		dateFormat.applyLocalizedPattern(fullDateFormat);		
		return dateFormat;
	}
	
	public static String getLocalizedDateFormatForJsPicker(Locale locale) {
		SimpleDateFormat dateFormat =  (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale);
		String shortDateFormat = StringUtils.replace(StringUtils.replace(dateFormat.toLocalizedPattern(), "MM", "M"), "dd", "d");
		// Same widening, but into picker tokens: "d.M.yy" becomes "%d.%m.%Y".
		String fullDateFormat = StringUtils.replace(StringUtils.replace(StringUtils.replace(
				shortDateFormat, "yy", "%Y"), "d", "%d"), "M", "%m");
		
		return fullDateFormat;
	}
	
}
