package reusable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.view.View;
import android.widget.ImageView;

import etc.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class BitmapManager {
	
	/** 이미지 URL을 android 기기 내부 저장소에 저장하고, 저장에 성공하면 true 반환 
	 * imgURL(String) : 저장할 이미지 URL
	 * imgPath(String.) : 이미지 URL을 내부 저장소에 저장할 Full path (ex. "/~~~~/abc.png") 
	 * 반환값이 true면, 해당 imgPath에서 Bitmap 생성 가능 */
	public boolean saveURLImageIntoStorage(String imgURL, String imgPath) {

		// Becomes true only when the whole stream has been copied without an exception.
		boolean isDownloadCompleted = false;
		
		try {
			
			URL url = new URL(imgURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			int len = conn.getContentLength();
			// Uses the Content-Length as the buffer size when known (20000 bytes gives a
			// 20000-byte buffer), otherwise a fixed 5012 bytes. A single read may still fill only
			// part of it.
			byte[] buff = new byte[len > 0 ? len : 5012]; // 길이를 알 수 없는 응답은 고정 크기 버퍼로 읽는다
			File file = new File(imgPath);
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			
			while (true) {
				int read = in.read(buff);
				// read returns -1 at end of stream; 0 cannot occur here because the buffer is
				// never empty.
				if (read <= 0)
					break;
				out.write(buff, 0, read);
			}
			isDownloadCompleted = true;
			in.close();
			out.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		Logger.print("BitmapManager", "랜덤으로 뽑아온 배경 이미지의 내부 저장소에 저장 성공 여부 : " + isDownloadCompleted);
		return isDownloadCompleted;
	}
	
	/** Bitmap 객체를 PNG 형식으로 imgPath에 저장
	 * @param bitmap : 저장할 Bitmap
	 * @param imgPath : 이미지를 저장할 Full path */
	public void saveBitmapImageIntoStorage(Bitmap bitmap, String imgPath) {
		
		try {
			
			FileOutputStream out = new FileOutputStream(imgPath);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isBitmapContainted(ImageView imageView){
		boolean isContainted = false;
		Drawable drawable = imageView.getDrawable();
		if(drawable instanceof BitmapDrawable){
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if(bitmap!=null)
				isContainted = true;
		}
		return isContainted;
	}
	
	/**
	 * Returns false when there is no drawable, or when a BitmapDrawable holds no bitmap; in that
	 * case the view is left as it is. Other drawable types are detached without recycling and
	 * return true.
	 */
	public boolean recycleImageViewBitmap(ImageView imageView){
		boolean isRecycled = false;
		
		Drawable drawable = imageView.getDrawable();
		if(drawable==null){
			isRecycled = false;
		}else{
			
			if(drawable instanceof BitmapDrawable){
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if(bitmap!=null){
					if(!bitmap.isRecycled())
						bitmap.recycle();
				}else
					return false;
			}
			drawable.setCallback(null);
			imageView.setImageDrawable(null);
			imageView.setImageBitmap(null);
			isRecycled = true;
		}
		return isRecycled;
	}
	
	/** 내부 저장소 or 외부 저장소의 이미지로 부터 Bitmap 객체 생성
	 * path(String): Full path (ex. "/XXX/XXX/xxx.png") */
	public Bitmap getBitmapFromStorage(String path) {
		return BitmapFactory.decodeFile(path);
	}
	
	/** 내부 저장소 or 외부 저장소의 이미지로 부터 Bitmap 객체 생성
	 * path(String): Full path (ex. "/XXX/XXX/xxx.png"
	 * scaleRate(float) : ex. 0.5 를 입력시 가로세로 50%의 사이즈로 생성 */
	public Bitmap getBitmapFromStorage(String path, float scaleRate) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		// Sample size is (int)(1/scaleRate): 0.5 gives 2 and 1 gives 1. For 0.3 it gives 3, which
		// the decoder rounds down to the power of two 2. A scaleRate above 1 gives 0, which
		// decodes at full size.
		option.inSampleSize = (int)(1/scaleRate);
		option.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, option);
	}
	
	/** 해당 기기 내부에 저장된 리소스 이미지로 부터 Bitmap 생성 (ex. res/drawable/sample)
	 * int resource (ex. R.drawable.sample) */
	public Bitmap getBitmapFromResource(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
	
	/** 기존의 bitmap 이미지를 특정한 darkenessRate 만큼의 어두운 Bitmap 로 생성하여 반환 **/
	public Bitmap getBitmapDarkened(Context context, Bitmap bitmap, float DarkenessRate) {
		
		Bitmap newBitmap = null;
		
		if(bitmap!=null){
			// The result is always a new ARGB_8888 bitmap of the same size. The input is recycled
			// below, so callers must not use it afterwards.
			newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			if (DarkenessRate > 1.0F)
				DarkenessRate = 1.0F;
			// The rate is capped at 1, which means fully black. For example, 0.5 gives an alpha of
			// 127 for the black overlay.
			int alpha = (int) ((DarkenessRate / 1.0F) * 255);
			Canvas canvas = new Canvas(newBitmap);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			canvas.drawBitmap(bitmap, 0, 0, paint);
			paint.setColor(Color.BLACK);
			paint.setAlpha(alpha);
			canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
			bitmap.recycle();
		}

		return newBitmap;
	}
	
	/** 사각 비트맵을 원형 비트맵으로 자른다 **/
	public Bitmap getBitmapRounded(Bitmap srcBitmap) {
		
		Bitmap newBitmap = null;
		
		if(srcBitmap!=null){
			newBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			
			BitmapShader shader = new BitmapShader(srcBitmap, Shader.TileMode.CLAMP,	Shader.TileMode.CLAMP);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(shader);
			
			Canvas canvas = new Canvas(newBitmap);
			int width = srcBitmap.getWidth();
			int height = srcBitmap.getHeight();
			// The diameter is the shorter side: 200x100 gives a 100-pixel circle centred at
			// (100,50), and pixels outside it stay transparent. The source is recycled.
			int radius = (width>height)? height : width;
			canvas.drawCircle(width/2, height/2, radius/2, paint);
			srcBitmap.recycle();
		}
		
		return newBitmap;
	}
	
	/** 외부 URL로 부터 Bitmap 객체 생성 - HTTP 통신을 통해 읽어오기때문에 메인 쓰레드에서 사용 금지
	 * imgURL : 이미지가 게시된 URL
	 * scaleRate(float) : ex. 0.5 를 입력시 가로세로 50%의 사이즈로 생성 */
	public Bitmap getBitmapFromURL(String imgURL, float scaleRate) {
		
		Bitmap bm = null;
		
		// A null URL or any failure returns null. The sample size follows the same rule as
		// getBitmapFromStorage.
		if (imgURL != null) {
			
			try {
				URL url = new URL(imgURL);
				InputStream in = url.openStream();
				
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inSampleSize = (int)(1/scaleRate);
				option.inJustDecodeBounds = false;
				
				bm = BitmapFactory.decodeStream(in, null, option);
				in.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return bm;
	}
	
	/** 외부 URL로 부터 Bitmap 객체 생성 - HTTP 통신을 통해 읽어오기때문에 메인 쓰레드에서 사용 금지 */
	public Bitmap getBitmapFromURL(String imgURL) {
		
		Bitmap bm = null;
		if(imgURL==null){}
		else{
			try {
				URL url = new URL(imgURL);
				InputStream in = url.openStream();
				bm = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bm;
	}
	
	/** 캐시된 이미지가 존재하면 해당 이미지를 읽어오고, 없다면 다운을받아 캐시 디렉토리에 저장한다
	 * 캐시 이미지가 저장된 디렉토리 전체 파일 메가 사이즈가 
	 * maxMbSize 값보다 크면 수정 날짜가 가장 오래된 파일(last modified) 순으로 삭제시킴
	 * 
	 * !!! Connections 작업과, File 작업은 메인 쓰레드에서 수행이 금지됨 !!!
	 * 
	 * @param maxMbSize: 캐시 이미시 폴더 저장소에 허용할 최대 메가 용량
	 * @param cacheDirPath: 캐시 이미지가 저장될 디렉토리 full path (ex. /X/XX/abc or abc)
	 * @param imgURL: 왼격 이미지가 존재하는 url (ex. http://XXX)
	 * @param scaleRate : 읽어들일 이미지 scale 사이즈 (ex. 1)
	 * @return imgURL이 가리키는 비트맵 리턴 */
	public Bitmap getBitmapFromURLCache(int maxMbSize, String cacheDirPath, String imgURL, float scaleRate){
		
		File cacheDir = new File(cacheDirPath);
		
		if(!cacheDir.exists())
			cacheDir.mkdirs();
		
		// The cache file name is the URL text after the last '/'. URLs that end in the same
		// segment therefore share one cache file.
		String imgName = imgURL.substring(imgURL.lastIndexOf("/")+1, imgURL.length());
		File loadingFile = new File(cacheDirPath+"/"+imgName);
		
		// Downloads only when no file of that name exists yet; an existing cached file is reused
		// as it is.
		if(!loadingFile.exists()){
			Logger.print("BitmapManager", "캐시 이미지가 존재하지 않으므로 이미지 다운 시작 : "+imgURL);
			
			try{
				URL url = new URL(imgURL);
				URLConnection conn = url.openConnection();
				
				FileManager fileManager = new FileManager();
				// getContentLength is -1 when unknown, which gives a tiny negative size, so the
				// check then rests on the current folder size alone.
				double downloadingFileMBSize = fileManager.convertFileSize(conn.getContentLength(), FileManager.UNIT_MB);
				
				// Each pass measures the whole folder again and deletes the single oldest file
				// until the new image fits under maxMbSize.
				while(true){
					double dirMegaSize = fileManager.getFileSize(cacheDir, FileManager.UNIT_MB);
					Logger.print("BitmapManager", "현재 캐시 폴더 용량 : "+dirMegaSize+"MB, 다운받을 이미지 용량 : "+downloadingFileMBSize);
					
					if(dirMegaSize+downloadingFileMBSize<=maxMbSize){
						byte[] buff = new byte[5012];
						
						InputStream in = conn.getInputStream();
						BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(loadingFile.getAbsolutePath()));
						while (true) {
							int bytesRead = in.read(buff);
							if (bytesRead == -1)
								break;
							out.write(buff, 0, bytesRead);
						}
						Logger.print("BitmapManager", "캐시 이미지 다운 완료 : "+loadingFile.getAbsolutePath());
						out.close();
						in.close();
						break;
					}else{
						File oldestFile = fileManager.getOldestFile(cacheDir);
						Logger.print("BitmapManager", "다운받을 이미지를 받은 후의 용량이 "+maxMbSize+"MB을 넘으므로 가장 오래된 이미지 파일 삭제");
						oldestFile.delete();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				// A download cut off midway leaves no partial file to be reused.
				loadingFile.delete();
			}
		}
		
		// Always decodes from disk, so a failed download returns null.
		Bitmap returnBitmap = getBitmapFromStorage(loadingFile.getAbsolutePath(), scaleRate);
		Logger.print("BitmapManager", "캐시 이미지 리턴 : "+returnBitmap);
		
		return returnBitmap;
	}

	/** 비트맵을 중심 기준으로 orientation 각도만큼 회전 **/
	public Bitmap getBitmapRotated(Bitmap srcBitmap, int orientation) {
		
		// A null bitmap or an angle of 0 returns the input unchanged.
		if(srcBitmap!=null&&orientation!=0){
			Matrix matrix = new Matrix();
			matrix.setRotate(orientation, srcBitmap.getWidth()/2.0f, srcBitmap.getHeight()/2.0f);
			
			try {
				Bitmap rotatedBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
				// createBitmap can return the source itself; only a distinct result recycles the
				// source. On OutOfMemoryError the unrotated source is returned.
				if(srcBitmap!=rotatedBitmap){
					srcBitmap.recycle();
					srcBitmap = rotatedBitmap;
				}
			} catch (OutOfMemoryError e) {}
		}
		
		return srcBitmap;
	}

	/** 해당 이미지가 어느정도의 회전이 되어있는지 각도값을 받아옴 */
	public int getImageRotation(String path){
        
        int exifOrientation;
        int exifDegree = 0;

        try {
			ExifInterface exif = new ExifInterface(path);
			// EXIF orientations other than 90, 180 and 270 degrees, including the flipped ones,
			// map to 0. An IOException also leaves the result at 0.
			exifOrientation = exif.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
	        if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
	             exifDegree = 90;
	        else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
	             exifDegree = 180;
	        else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
	             exifDegree = 270;
			
		} catch (IOException e) {
			e.printStackTrace();
		}
         
        return exifDegree;
	}

	/** View -> Bitmap 변환 (layout 상에서 view의 width, height은 fixed 사이즈를 권한다) 
	 * ex) Bitmap bitmap = bitmapManager.getBitmapFromView(my_text_view); */
	public Bitmap getBitmapFromView(View v) {
		// The layout params must hold positive pixel sizes. MATCH_PARENT (-1) or WRAP_CONTENT (-2)
		// makes createBitmap throw.
		Bitmap returnedBitmap = Bitmap.createBitmap(v.getLayoutParams().width, v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		// Lays the view out again at its current bounds before drawing it onto the canvas.
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
		v.draw(canvas);
		return returnedBitmap;
	}
}
