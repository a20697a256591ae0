/*
 * Formats the current time with a SimpleDateFormat built anew on every call.
 */
package reusable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeManager {

	/** 현재 시각을 pattern 형식의 문자열로 반환 (ex. "yyyy.MM.dd" -> "2015.03.07") */
	public static String currentTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
