package etc;

import android.util.Log;

/**
 * <pre>
 * What Class do	: 출력  조절
 * 
 * Methods			: 
 * 			  1. 로그 출력
 * 
 * 
 * Etc. OUT			: 
 * 
 * 
 * </pre>
 */
public class Logger {
	
	private static final String TAG = "**CLASS**";
	
	/**
	 * The tag wraps the class name in asterisks, e.g. "Main" becomes "**Main**".
	 */
	public static void print(String className, String text){
    	 Log.i(TAG.replace("CLASS", className), text + "\n");
    }

}
