/*
 * Shows a form for a child's profile (photo, name, eight-digit birth date, gender) and either
 * creates a new child or edits an existing one, chosen by the "modeNum" extra. Both init methods
 * look up the same views and wire near-identical listeners. Update mode also prefills the views
 * from the Child passed in and loads its stored photo. Photos picked from the gallery or camera
 * come back through onActivityResult, which decodes them into the shared bitmap field. On a valid
 * submit the Child goes to the TempData singleton, the bitmap is written to a per-name path on a
 * worker thread, and the activity finishes with RESULT_OK.
 */
package com.jalrovia.dotori;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import data.Child;
import data.ChildDB;
import data.TempData;

import etc.ModifyDialog;
import etc.ProfileImagePath;

import java.io.File;

import reusable.BitmapManager;
import reusable.Selector;

import view.EditTextX;

public class InputProfileActivity extends Activity {

	/**
	 * Values of the "modeNum" extra; any other value runs neither init method, so no view gets a
	 * listener.
	 */
	private static final int INPUTACTIVITY_MODE = 0;
	private static final int UPDATEACTIVITY_MODE = 1;

	/**
	 * Request codes for startActivityForResult; onActivityResult treats both the same way, since
	 * each result is resolved to a file path.
	 */
	public static final int REQUEST_CAMERA = 1000;
	public static final int REQUEST_GALLERY = 2000;

	private LinearLayout rootLay;
	private FrameLayout pictureLay;
    private ImageView imgEmptyProfile;
    private ImageView imgProfile;
    private EditTextX editName;
    private EditTextX editBirth;
    private ImageView imgMan;
    private ImageView imgWoman;
    private Button btnAddorUpdate;

    private Child child;
    /**
     * Either "♂" or "♀" once a gender icon is tapped or prefilled; null means none chosen, which
     * blocks submit.
     */
    private String gender;
    private String imgPath;
    /**
     * Photo to save on submit; null means the default empty image, in which case no file is
     * written.
     */
    private Bitmap bitmap;
    
    private ChildDB childDB;
    
    /**
     * Name the child had when the screen opened; it keys the existing photo file and lets an
     * unchanged name pass the duplicate check.
     */
    private String prevName;
    
    private int position;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_profile);
		
		//DB 초기화
		childDB = ChildDB.getInstance(this);
		
		// Activity 모드 초기화
		Intent intent = getIntent();
		// Bundle.getInt returns 0 when the key is absent, so a missing mode opens the create form.
		int modeNum = intent.getExtras().getInt("modeNum");
		
		switch(modeNum){
        	case INPUTACTIVITY_MODE:
        		// Layout 초기화
        		initInputActivity(child);
        		break;
        	case UPDATEACTIVITY_MODE:
        		// 정보 입력창에 넘어올 child 인스턴스 초기화
        		child = (Child)intent.getSerializableExtra("updateChildInfo");
        		// 이름 중복검사를 위한 prevName 초기화
        		prevName = child.getName();
    			// Layout 초기화
        		initUpdateActivity(child);
        		break;
		}
	}

	/**
	 * InputActivity 초기화
	 */
    private void initInputActivity(Child child) {
		
		rootLay = (LinearLayout)findViewById(R.id.rootLay_InputProfileActivity);

		pictureLay = (FrameLayout)findViewById(R.id.pictureLay_InputProfileActivity);
		// Offers gallery, camera or default image; the first two return through onActivityResult,
		// the third clears bitmap so nothing is saved.
		pictureLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String[] itemAry = {getString(R.string.photolist), getString(R.string.camera), getString(R.string.img_basis)};
				ModifyDialog dialog = new ModifyDialog(
						InputProfileActivity.this,
						R.color.green, 
						getString(R.string.img_selection),
						itemAry,
						new ModifyDialog.ModifyDialogListener() {
							
							@Override
							public void onItemClicked(int index) {
								
								// Indexes follow itemAry: 0 is the gallery, 1 the camera, 2 the
								// default image.
								switch(index) {
								
									case 0:
										Intent intent = new Intent(Intent.ACTION_PICK);
										intent.setType("vnd.android.cursor.dir/image");
										intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
										startActivityForResult(intent, REQUEST_GALLERY);
										break;
										
									case 1:
										Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										startActivityForResult(intent2, REQUEST_CAMERA);
										break;
										
									case 2:
										bitmap = null;
										imgProfile.setVisibility(View.GONE);
										imgEmptyProfile.setVisibility(View.VISIBLE);
										break;
								}
							}
						});
				
				dialog.show();
			}
		});
		
		imgEmptyProfile = (ImageView) findViewById(R.id.imgEmptyProfile_InputProfileActivity);
		imgEmptyProfile.setVisibility(View.VISIBLE);
		
		imgProfile = (ImageView) findViewById(R.id.imgProfile_InputProfileActivity);
		imgProfile.setVisibility(View.GONE);
		
		editName = (EditTextX)findViewById(R.id.editName_InputProfileActivity);
		editName.setHint(getString(R.string.name));
		
		editBirth = (EditTextX) findViewById(R.id.editBirth_InputProfileActivity);
		editBirth.setHint(getString(R.string.ex_birth));
		editBirth.setNumberType();
		
		imgMan = (ImageView)findViewById(R.id.imgMan_InputProfileActivity);
		// Tapping one gender icon highlights it and dims the other, so only the tapped one looks
		// selected.
		imgMan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				imgMan.setBackgroundResource(R.drawable.border_blue);
				imgMan.setImageResource(R.drawable.icon_man1);
				imgWoman.setBackgroundResource(R.drawable.border_black);
				imgWoman.setImageResource(R.drawable.icon_woman2);
				gender = "♂";
			}
		});
		
		imgWoman = (ImageView)findViewById(R.id.imgWoman_InputProfileActivity);
		imgWoman.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				imgWoman.setBackgroundResource(R.drawable.border_pink);
				imgWoman.setImageResource(R.drawable.icon_woman1);
				imgMan.setBackgroundResource(R.drawable.border_black);
				imgMan.setImageResource(R.drawable.icon_man2);
				gender = "♀";
			}
		});
		
		btnAddorUpdate = (Button)findViewById(R.id.btnAdd_InputProfileActivity);
		btnAddorUpdate.setText(getString(R.string.add));
		Selector selector = new Selector(this);
		Drawable drawableInputMode = selector.getSelectorDrawable(R.drawable.border_green, R.drawable.border_black);
		btnAddorUpdate.setBackgroundDrawable(drawableInputMode);
		btnAddorUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// C(Create)
				
				String name = editName.getText().toString();
				final String birth = editBirth.getText().toString();
				
				// Checks run in this order and stop at the first failure, each showing its own
				// toast; a name already in ChildDB is refused here because this form only creates.
				if("".equals(name)){
		        	Toast.makeText(getBaseContext(), 
			                		getString(R.string.input_name), Toast.LENGTH_SHORT).show();
		        }
				else if(childDB.isExistChild(name)){
		        	Toast.makeText(getBaseContext(), 
			                		getString(R.string.exist_name), Toast.LENGTH_SHORT).show();
		        }
		        else if("".equals(birth)){
		        	Toast.makeText(getBaseContext(), 
			                		getString(R.string.input_birth), Toast.LENGTH_SHORT).show();
		        }
		        else if(gender == null){
		        	Toast.makeText(getBaseContext(), 
			                		getString(R.string.select_gender), Toast.LENGTH_SHORT).show();
		        }
		        else if(birth.length() != 8){
		        	Toast.makeText(getBaseContext(), 
			                		getString(R.string.select_gender_accurate), Toast.LENGTH_SHORT).show();
		        }
		        else{
		        	
		        	// birth is exactly eight characters here and is read as YYYYMMDD, so
		        	// "20150307" gives year 2015, month 3, day 7.
		        	int year = Integer.parseInt(birth.substring(0, 4));
		        	int month = Integer.parseInt(birth.substring(4, 6));
		        	int day = Integer.parseInt(birth.substring(6, 8));
		        	
		        	Child child = new Child();
		        	child.setName(name);
		        	child.setBirthYear(year);
		        	child.setBirthMonth(month);
		        	child.setBirthDay(day);
		        	child.setGender(gender);
		        	
		        	// The result Intent carries no data, so the new Child is handed to the caller
		        	// through the TempData singleton.
		        	TempData tempData = TempData.getInstance();
		        	tempData.setChild(child);
		        	
		        	if(bitmap != null){
		        		// The Handler is created on the main thread, so the posted setResult and
		        		// finish run there only after the file write has completed, and the caller
		        		// never gets the result before the image exists.
		        		final Handler handler = new Handler();
		        		new Thread(new Runnable() {
							
							@Override
							public void run() {
								
								BitmapManager mBmpManager = new BitmapManager();
								// The file path is derived from the child's name, which is why a
								// rename in update mode has to move the file.
								String savePath = ProfileImagePath.getPath(getBaseContext(), child.getName());
								mBmpManager.saveBitmapImageIntoStorage(bitmap, savePath);
								
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										
										setResult(RESULT_OK);
				        				finish();
									}
								});
							}
						}).start();
		        	}
		        	else{
		        		
		        		setResult(RESULT_OK);
	    				finish();
		        	}
		        }
			}
		});
	}


	/**
     * UpdateActivity 초기화
     */
	public void initUpdateActivity(Child child) {
		
		rootLay = (LinearLayout)findViewById(R.id.rootLay_InputProfileActivity);

		pictureLay = (FrameLayout)findViewById(R.id.pictureLay_InputProfileActivity);
		// Same picker as the create form; choosing the default image here also means the stored
		// photo is deleted on save and not replaced.
		pictureLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String[] itemAry = {getString(R.string.photolist), getString(R.string.camera), getString(R.string.img_basis)};
				
				ModifyDialog dialog = new ModifyDialog(
						InputProfileActivity.this,
						R.color.green, 
						getString(R.string.img_selection),
						itemAry,
						new ModifyDialog.ModifyDialogListener() {
							
							@Override
							public void onItemClicked(int index) {
								
								switch(index) {
								
									case 0:
										Intent intent = new Intent(Intent.ACTION_PICK);
										intent.setType("vnd.android.cursor.dir/image");
										intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
										startActivityForResult(intent, REQUEST_GALLERY);
										break;
										
									case 1:
										Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										startActivityForResult(intent2, REQUEST_CAMERA);
										break;
										
									case 2:
										bitmap = null;
										imgProfile.setVisibility(View.GONE);
										imgEmptyProfile.setVisibility(View.VISIBLE);
										break;
								}
							}
						});
				
				dialog.show();
			}
		});
		
		imgEmptyProfile = (ImageView) findViewById(R.id.imgEmptyProfile_InputProfileActivity);
		imgEmptyProfile.setVisibility(View.VISIBLE);
		
		imgProfile = (ImageView) findViewById(R.id.imgProfile_InputProfileActivity);
		imgProfile.setVisibility(View.GONE);
		
		
		
		// The photo is looked up under the name the child had on entry; if that file exists it
		// becomes bitmap, so saving without picking a new photo writes the same image again.
		String savePath = ProfileImagePath.getPath(getBaseContext(), prevName);
		File file = new File(savePath);
		
		if(file.exists()){
			
			BitmapManager mBmpManager = new BitmapManager();
			bitmap = mBmpManager.getBitmapFromStorage(savePath);
			imgProfile.setImageBitmap(bitmap);
			imgEmptyProfile.setVisibility(View.GONE);
			imgProfile.setVisibility(View.VISIBLE);
		}
		
		editName = (EditTextX)findViewById(R.id.editName_InputProfileActivity);
		editName.setText(child.getName());
		editName.setHint(getString(R.string.name));

		
		editBirth = (EditTextX) findViewById(R.id.editBirth_InputProfileActivity);
		editBirth.setText("" + child.getBirthYear() + child.getBirthMonth() + child.getBirthDay());
		editBirth.setHint(getString(R.string.ex_birth));
		editBirth.setNumberType();
		
		// Month and day are stored as ints, so values below 10 need a leading zero to rebuild the
		// eight-digit text: year 2015, month 3, day 7 becomes "20150307", which the length check
		// on submit accepts.
		if(child.getBirthMonth() < 10 &&child.getBirthDay() >= 10){ //생일 01, 02, 03....09월일때
			editBirth.setText(child.getBirthYear() + "0" + child.getBirthMonth() + child.getBirthDay());
		}
		else if(child.getBirthMonth() >= 10 &&child.getBirthDay() < 10){ //생일 01, 02, 03....09일일때
			editBirth.setText("" + child.getBirthYear()  + child.getBirthMonth() + "0" + child.getBirthDay());
		}
		else if(child.getBirthMonth() < 10 &&child.getBirthDay() < 10){ //생일 01, 02, 03....09월, 09일일때
			editBirth.setText(child.getBirthYear() + "0" + child.getBirthMonth() + "0" + child.getBirthDay());
		}
		else{
			editBirth.setText("" + child.getBirthYear()  + child.getBirthMonth() + child.getBirthDay());// 생일 10,11,12...31일일때
		}
			
		imgMan = (ImageView)findViewById(R.id.imgMan_InputProfileActivity);
		imgWoman = (ImageView)findViewById(R.id.imgWoman_InputProfileActivity);
		
		// Restores the highlight from the stored gender; any other stored value leaves gender
		// null, so the user must tap an icon before saving.
		if(child.getGender().equals("♂")){
			imgMan.setBackgroundResource(R.drawable.border_blue);
			imgMan.setImageResource(R.drawable.icon_man1);
			imgWoman.setBackgroundResource(R.drawable.border_black);
			imgWoman.setImageResource(R.drawable.icon_woman2);
			gender = "♂";
		}
		else if(child.getGender().equals("♀")){
			imgWoman.setBackgroundResource(R.drawable.border_pink);
			imgWoman.setImageResource(R.drawable.icon_woman1);
			imgMan.setBackgroundResource(R.drawable.border_black);
			imgMan.setImageResource(R.drawable.icon_man2);
			gender = "♀";
		}
		
		
		imgMan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				imgMan.setBackgroundResource(R.drawable.border_blue);
				imgMan.setImageResource(R.drawable.icon_man1);
				imgWoman.setBackgroundResource(R.drawable.border_black);
				imgWoman.setImageResource(R.drawable.icon_woman2);
				gender = "♂";
			}
		});
		imgWoman.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				imgWoman.setBackgroundResource(R.drawable.border_pink);
				imgWoman.setImageResource(R.drawable.icon_woman1);
				imgMan.setBackgroundResource(R.drawable.border_black);
				imgMan.setImageResource(R.drawable.icon_man2);
				gender = "♀";
			}
		});
		
		btnAddorUpdate = (Button)findViewById(R.id.btnAdd_InputProfileActivity);
		btnAddorUpdate.setText(getString(R.string.modify));
		Selector selector = new Selector(this);
		Drawable drawableUpdateMode = selector.getSelectorDrawable(R.drawable.border_green, R.drawable.border_black);
		btnAddorUpdate.setBackgroundDrawable(drawableUpdateMode);
		btnAddorUpdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Same checks as the create form except the duplicate name, which is tested after
				// parsing so that an unchanged name can pass.
				String updateName = editName.getText().toString();
				String updateBirth = editBirth.getText().toString();
				
				if("".equals(updateName)){
		        	Toast.makeText(getBaseContext(), 
			                		getString(R.string.input_name), Toast.LENGTH_SHORT).show();
		        }
				else if("".equals(updateBirth)){
		        	Toast.makeText(getBaseContext(), 
			                		getString(R.string.input_birth), Toast.LENGTH_SHORT).show();
		        }
		        else if(gender == null){
		        	Toast.makeText(getBaseContext(), 
		        					getString(R.string.select_gender), Toast.LENGTH_SHORT).show();
		        }
		        else if(updateBirth.length() != 8){
		        	Toast.makeText(getBaseContext(), 
		        					getString(R.string.select_gender_accurate), Toast.LENGTH_SHORT).show();
		        }
		        else{	
		        	
		        	int year = Integer.parseInt(updateBirth.substring(0, 4));
		        	int month = Integer.parseInt(updateBirth.substring(4, 6));
		        	int day = Integer.parseInt(updateBirth.substring(6, 8));
		        	
		        	Child child = new Child();
		        	child.setName(updateName);
		        	child.setBirthYear(year);
		        	child.setBirthMonth(month);
		        	child.setBirthDay(day);
		        	child.setGender(gender);
		        	
		        	TempData tempData = TempData.getInstance();
		        	tempData.setChild(child);
		        	
		        	// The name is compared against ChildDB only when it changed, because the
		        	// child's own current name is already stored there.
		        	if(!prevName.equals(updateName) && childDB.isExistChild(updateName)){
		        		
		        		Toast.makeText(getBaseContext(),
						               getString(R.string.equal_name), Toast.LENGTH_SHORT).show();
		        	}
		        	else{
		        		
		        		// The old photo file is deleted before bitmap is written under the new
		        		// name; if bitmap is null because the default image was chosen, the child
		        		// ends up with no photo file.
		        		String curImagePath = ProfileImagePath.getPath(getBaseContext(), prevName);
		        		File curFile = new File(curImagePath);
		        		
		        		if(curFile.exists()){
		        			curFile.delete();
		        		}
		        		
		        		if(bitmap != null){
		        			
		        			final Handler handler = new Handler();
		        			new Thread(new Runnable() {
								
								@Override
								public void run() {
									
									BitmapManager mBmpManager = new BitmapManager();
									String savePath = ProfileImagePath.getPath(getBaseContext(), child.getName());
									mBmpManager.saveBitmapImageIntoStorage(bitmap, savePath);
									
									handler.post(new Runnable() {
										
										@Override
										public void run() {
											
											setResult(RESULT_OK);
					        				finish();
										}
									});
								}
							}).start();
		        		}
		        		else{
		        			
		        			setResult(RESULT_OK);
		    				finish();
		        		}
					}
		        }
			}
		});
	}
	
	/**
	 * Resolves a content Uri to a file path by reading the MediaStore DATA column of its first
	 * row; the cursor is closed in finally even when the read throws.
	 */
	private String getImagePath(Intent data){
		
		Uri imgUri = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor c = getContentResolver().query(imgUri, filePathColumn, null, null, null);
		try {
			c.moveToFirst();
			
			return c.getString(c.getColumnIndex(filePathColumn[0]));
		} finally {
			c.close();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode){
		
			case REQUEST_CAMERA:
			case REQUEST_GALLERY:
				
				// A cancelled pick skips all of this, so the current photo stays as it was.
				if(resultCode == RESULT_OK){
					
					// If the path lookup or decoding throws, as for a camera that hands back no Uri,
					// the error is only printed. bitmap and the shown views keep their previous
					// state, because they are set last.
					try {
						
						imgPath = getImagePath(data);
						
						BitmapManager mBmpManager = new BitmapManager();
						// Decoding, rounding and rotating run in that order; the angle comes from
						// BitmapManager for the same file path, and the rotated result is what
						// gets saved on submit.
						Bitmap rawBitmap = mBmpManager.getBitmapFromStorage(imgPath, 0.2f);//비트 맵 사이즈
						Bitmap bitRounded = mBmpManager.getBitmapRounded(rawBitmap); //비트맵 라운드
						
						int rotation = mBmpManager.getImageRotation(imgPath); //이미지 정방향 
						bitmap = mBmpManager.getBitmapRotated(bitRounded, rotation);
						imgProfile.setImageBitmap(bitmap);
						
						imgEmptyProfile.setVisibility(View.GONE);
						imgProfile.setVisibility(View.VISIBLE);
					} 
					catch (Exception e) {
						
						e.printStackTrace();
					}
				}
			
				break;
		}
	}	
}
