package reusable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileManager {
	// File Handling 관련 유틸

	/** 킬로 바이트 단위 사이즈 */
	public static final double UNIT_KB = 1024;
	/** 메가 바이트 단위 사이즈 */
	public static final double UNIT_MB = UNIT_KB*UNIT_KB;
	/** 기가 바이트 단위 사이즈 */
	public static final double UNIT_GB = UNIT_MB*UNIT_KB;
		
	/** dir 디렉토리 내부 파일들 중 가장 오래된 수정 날짜를 가진 파일을 반환*/
	public File getOldestFile(File dir) {
		
		File oldestFile = null;
		if(!dir.isFile()){
			File[] sub = dir.listFiles();
			for(File s : sub){
				if(oldestFile==null)
					oldestFile = getOldestFile(s);
				else{
					File tmp = getOldestFile(s);
					if(tmp!=null)
						if(oldestFile.lastModified()>tmp.lastModified())
							oldestFile = tmp;
				}
			}
		}else
			oldestFile = dir;
		return oldestFile;
	}

	/** 파일 사이즈 구하기 (각 유닛 값은 UNIT_ 상수 참조) */
	public double getFileSize(File file, double unit){
		double fileSize = 0;
		if(file.isFile())
			fileSize = file.length()/unit;
		else{
			File sub[] = file.listFiles();
			for(File f : sub)
				fileSize += getFileSize(f, unit);
		}
		return fileSize;
	}

	/** root 하위 디렉토리의 fileName을 가진 파일의 full path를 모두 담은 List를 반환 (! 파일이름에 확장자가 포함된 전체 이름) */
	public List<File> searchFile(File root, String fileName){
		List<File> searchedList = new ArrayList<File>();
		rSearchFilePath(root, fileName, searchedList);
		if(searchedList.isEmpty())
			searchedList = null;
		return searchedList;
	}
	
	private void rSearchFilePath(File root, String fileName, List<File> searchedList){
		File sub[] = root.listFiles();
		for(File s : sub){
			if(s.isDirectory()){ // 디렉토리라면 하위를 탐색한다
				rSearchFilePath(s, fileName, searchedList);
			}else
				if(fileName.equals(s.getName()))
					searchedList.add(s);
		}
	}
	
	/** root 하위 디렉토리의 모든 파일 리스트를 반환 
	 * @return : null - root 하위에 파일이 없음*/
	public List<File> getSubDirectoryFiles(File root){
		List<File> fileList = new ArrayList<File>();
		rGetSubDirectoryFiles(root, fileList);
		if(fileList.isEmpty())
			fileList = null;
		return fileList;
	}
	
	private void rGetSubDirectoryFiles(File root, List<File> lst){
		File subs[] = root.listFiles();
		for(File s : subs){
			if(s.isDirectory())
				rGetSubDirectoryFiles(s, lst);
			else
				lst.add(s);
		}
	}
	
	/** 파일을 복사한다 
	 * @param targetFile : 복사하고자 하는 타겟 파일 
	 * @param savePath : 복사된 파일이 위치할 파일 path
	 * @return : 복사에 성공하면 true */
	public boolean copyFile(File targetFile, String savePath){
		// Creates missing parent directories first, then copies the file one byte per read call.
		File file = new File(savePath);
		File parent = file.getParentFile();
		if(parent!=null && !parent.exists())
			parent.mkdirs();
		
		try(FileInputStream fis = new FileInputStream(targetFile);
			FileOutputStream fos = new FileOutputStream(savePath)){
			
			while(true){
				int data = fis.read();
				if(data==-1) break;
				fos.write(data);
			}
		}catch(IOException e){ e.printStackTrace(); return false; }
		return true;
	}
	
	/** fileSize를 특정 유닛 사이즈로 변경하여 반환 */
	public double convertFileSize(long fileSize, double unit){
		// For example, 2,097,152 bytes with UNIT_MB gives 2.0.
		return fileSize/unit;
	}
	
}
