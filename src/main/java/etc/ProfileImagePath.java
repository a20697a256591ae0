package etc;

import android.content.Context;

public class ProfileImagePath {
	
	/**
	 * 아동의 프로필 사진이 저장될 위치를 반환
	 * @param context
	 * @param childName
	 * @return
	 */
	public static String getPath(Context context, String childName) {
		// Gives <cache dir>/<childName>.png. The system may delete files in the cache dir.
		return context.getCacheDir().toString() + "/" + childName + ".png";
	}
}
