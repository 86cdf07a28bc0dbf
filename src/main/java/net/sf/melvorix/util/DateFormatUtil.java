package net.sf.melvorix.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.springframework.util.StringUtils;

public class DateFormatUtil {

	public static SimpleDateFormat getLocalizedDateFormat(Locale locale) {
		SimpleDateFormat dateFormat =  (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale);
		// Shrinking the year to one letter, and MM and dd, first lets the next step widen every field
		// exactly once, so "dd.MM.yy", "d.M.yy", "dd/MM/y" and "yyyy-MM-dd" all become two-digit
		// days and months and a four-digit year.
		String shortDateFormat = StringUtils.replace(StringUtils.replace(
				dateFormat.toLocalizedPattern().replaceAll("y+", "y"), "MM", "M"), "dd", "d");
		String fullDateFormat = StringUtils.replace(StringUtils.replace(StringUtils.replace(
				shortDateFormat, "y", "yyyy"), "d", "dd"), "M", "MM");
		
		dateFormat.applyLocalizedPattern(fullDateFormat);		
		return dateFormat;
	}
	
	public static String getLocalizedDateFormatForJsPicker(Locale locale) {
		SimpleDateFormat dateFormat =  (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale);
		String shortDateFormat = StringUtils.replace(StringUtils.replace(
				dateFormat.toLocalizedPattern().replaceAll("y+", "y"), "MM", "M"), "dd", "d");
		// Same widening, but into picker tokens: "d.M.yy" becomes "%d.%m.%Y".
		String fullDateFormat = StringUtils.replace(StringUtils.replace(StringUtils.replace(
				shortDateFormat, "y", "%Y"), "d", "%d"), "M", "%m");
		
		return fullDateFormat;
	}
	
}
