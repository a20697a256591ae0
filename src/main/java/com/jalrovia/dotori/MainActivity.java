/*
 * Hosts the two main screens, a height mode and a distance mode, behind a logo shown at launch.
 * onCreate opens the child, length and volume databases, wires listener callbacks on both custom
 * layouts, and after a delay fades in whichever mode was saved in Option. The layout callbacks
 * start the profile or name-edit screens with startActivityForResult. onActivityResult routes each
 * result by request code back into the layouts or the databases. Mode switches store the chosen
 * mode in Option so the next launch reopens it, and the back key must be pressed twice to exit.
 */
package com.jalrovia.dotori;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import data.Child;
import data.ChildDB;
import data.Length;
import data.LengthDB;
import data.TempData;
import data.Volume;
import data.VolumeDB;

import etc.Option;

import layout.DistanceModeLayout;
import layout.HeightModeLayout;

import reusable.FinishThread;

public class MainActivity extends Activity
{

	/**
	 * Each screen is started with one of these codes, and onActivityResult uses the same code to
	 * pick its branch, so every value must stay distinct.
	 */
	public static final int REQUEST_INPUT_PROFILE_ACTIVITY   = 1000;
	public static final int REQUEST_WEIGHT_INFO_ACTIVITY     = 2000;
	public static final int REQUEST_BASE_HEIGHT_ACTIVITY     = 3000;
	public static final int REQUEST_UPDATE_PROFILE_ACTIVITY  = 4000;
	public static final int REQUEST_LENGTH_NAME_INFO_ACTIVITY  = 5000;
	public static final int REQUEST_VOLUME_NAME_INFO_ACTIVITY  = 6000;
	public static final int REQUEST_LENGTH_UPDATE_ACTIVITY  = 7000;
	public static final int REQUEST_VOLUME_UPDATE_ACTIVITY  = 8000;
	
	/**
	 * Intent extra key that tells the shared name-info screen which of the four length or volume
	 * request codes it is serving.
	 */
	public static final String REQUEST_CODE  = "requestCode";

	public static final float UNSELECT_ALPHA                 = 0.3f;

	private ChildDB childDB;
	private VolumeDB volumeDB;
	private HeightModeLayout heightModeLay;
	private DistanceModeLayout distModeLay;
	private LinearLayout logoLay;
	private LengthDB lengthDB;
	
	/**
	 * Holds the logo and both mode layouts so hideAllView can hide every top-level view before one
	 * is shown.
	 */
	private View[] viewAry;
	
	private Option option;
	
	private Context mContext;
	
	/**
	 * Back-key state: the first back press starts it, and a second press while it is still waiting
	 * closes the activity.
	 */
	private FinishThread finishThread;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mContext = this;
		
		finishThread = new FinishThread();

		// Each database is opened and has createTable called before the content view is inflated,
		// and all three are closed again in onDestroy.
		childDB = ChildDB.getInstance(this);
		childDB.openDB();
		childDB.createTable();
		
		lengthDB = LengthDB.getInstance(this);
		lengthDB.openDB();
		lengthDB.createTable();
		
		volumeDB = VolumeDB.getInstance(this);
		volumeDB.openDB();
		volumeDB.createTable();
		
		option = Option.getInstance(this);
		
		setContentView(R.layout.activity_main);

		initEtcView();
		initHeightModeLay();
		initDistanceModeLay();
		
		// Built only after the init methods have run, because before that logoLay, heightModeLay
		// and distModeLay are still null.
		viewAry = new View[] {logoLay, heightModeLay, distModeLay};
		
		Handler mHandler = new Handler();
		// The logo stays alone on screen for 2000 ms before the last used mode fades in. Only
		// MODE_HEIGHT selects height mode, and any other stored value falls through to distance mode.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if(option.getLastMode() == Option.MODE_HEIGHT)
				{
					heightModeLay.refreshLayout();
					heightModeLay.selectChild(option.getSelectedChildName(), false);
					showViewAnimation(heightModeLay);
				}
				else	// 거리 모드
				{
					showViewAnimation(distModeLay);
				}
			}
		}, 2000);
	}
	
	private void hideAllView()
	{
		for(View view : viewAry)
		{
			view.setVisibility(View.GONE);
		}
	}
	
	private void showViewAnimation(final View view)
	{
		// Hiding every view first keeps exactly one of the three visible, so the logo disappears
		// once a mode is shown.
		hideAllView();
		
		view.setVisibility(View.VISIBLE);

		// Alpha goes from 0 to 1 over 500 ms, so with the 2000 ms delay in onCreate the saved mode
		// is fully opaque about 2500 ms after launch.
		ValueAnimator anim = ValueAnimator.ofFloat(0, 1.0f);
		anim.setDuration(500);

		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float animatedValue = (Float) animation.getAnimatedValue();
				view.setAlpha(animatedValue);
			}
		});

		anim.start();
	}
	
	private void showView(final View view)
	{
		// Switches views at once with no fade. The view keeps whatever alpha it already has, which
		// is 1.0 after a finished showViewAnimation.
		hideAllView();
		
		view.setVisibility(View.VISIBLE);
	}

	private void initEtcView()
	{
		logoLay = (LinearLayout) findViewById(R.id.LogoLay);
	}

	private void initHeightModeLay()
	{
		heightModeLay = (HeightModeLayout) findViewById(R.id.heightModeLay);

		// Both mode layouts start hidden, so only the logo shows until the delayed runnable in
		// onCreate picks a mode.
		heightModeLay.setVisibility(View.GONE);
		heightModeLay.setLayoutListener(new HeightModeLayout.HeightModeLayoutListener()
		{
			@Override
			public void onChildUpdateMenuClicked(Child childInfo)
			{
				Intent intent = new Intent(mContext, InputProfileActivity.class);
				// modeNum 1 together with the current Child opens the profile screen for editing,
				// while onAddChildButtonClicked sends 0 with no child.
				intent.putExtra("modeNum", 1);
				intent.putExtra("updateChildInfo", childInfo);
				startActivityForResult(intent, REQUEST_UPDATE_PROFILE_ACTIVITY);
			}
			
			@Override
			public void onAddChildButtonClicked()
			{
				Intent intent = new Intent(mContext, InputProfileActivity.class);
				intent.putExtra("modeNum", 0);
				startActivityForResult(intent, REQUEST_INPUT_PROFILE_ACTIVITY);
			}
			
			@Override
			public void onModeToggled()
			{
				// Any value other than MODE_HEIGHT restores distance mode on the next launch.
				option.putLastMode(Option.MODE_DISTANCE);
				showView(distModeLay);
			}
		});
	}

	private void initDistanceModeLay()
	{
		distModeLay = (DistanceModeLayout) findViewById(R.id.distModeLay);

		distModeLay.setVisibility(View.GONE);
		distModeLay.setLayoutListener(new DistanceModeLayout.DistanceModeLayoutListener()
		{
			@Override
			public void onLengthNameBtnClicked(String name)
			{
				// The same name-info activity serves all four length and volume cases, and the
				// REQUEST_CODE extra is how it tells them apart.
				Intent intent = new Intent(mContext, LenghVolumeNameInfoActivity.class);
				intent.putExtra(REQUEST_CODE, REQUEST_LENGTH_NAME_INFO_ACTIVITY);
				startActivityForResult(intent, REQUEST_LENGTH_NAME_INFO_ACTIVITY);
			}
			
			@Override
			public void onLengthUpdateMenuClicked(Length lengthInfo)
			{
				Intent intent = new Intent(mContext, LenghVolumeNameInfoActivity.class);
				intent.putExtra(REQUEST_CODE, REQUEST_LENGTH_UPDATE_ACTIVITY);
				// Sends the row's key id and current name, which come back in the result under the
				// same KEY_ID and NEW_NAME keys.
				intent.putExtra(LenghVolumeNameInfoActivity.KEY_ID, lengthInfo.getKeyId());
				intent.putExtra(LenghVolumeNameInfoActivity.NEW_NAME, lengthInfo.getName());
				startActivityForResult(intent, REQUEST_LENGTH_UPDATE_ACTIVITY);
			}
			
			@Override
			public void onModeToggled()
			{
				// MODE_HEIGHT is the value onCreate tests for to restore height mode on the next launch.
				option.putLastMode(Option.MODE_HEIGHT);
				// Re-selects the stored child before showing height mode, the same step onCreate
				// takes when it restores height mode.
				heightModeLay.selectChild(option.getSelectedChildName(), false);
				showView(heightModeLay);
			}
			
			@Override
			public void onVolumeNameButtonClicked()
			{
				Intent intent = new Intent(mContext, LenghVolumeNameInfoActivity.class);
				intent.putExtra(REQUEST_CODE, REQUEST_VOLUME_NAME_INFO_ACTIVITY);
				startActivityForResult(intent, REQUEST_VOLUME_NAME_INFO_ACTIVITY);
			}
			
			@Override
			public void onVolumeUpdated(Volume vol)
			{
				Intent intent = new Intent(mContext, LenghVolumeNameInfoActivity.class);
				intent.putExtra(LenghVolumeNameInfoActivity.KEY_ID, vol.getKeyId());
				intent.putExtra(LenghVolumeNameInfoActivity.NEW_NAME, vol.getName());
				intent.putExtra(REQUEST_CODE, REQUEST_VOLUME_UPDATE_ACTIVITY);
				startActivityForResult(intent, REQUEST_VOLUME_UPDATE_ACTIVITY);
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Each database is closed only if it was assigned, so a partly finished onCreate does not
		// cause a null dereference here.
		if(childDB != null)
			childDB.closeDB();
		
		if(lengthDB != null)
			lengthDB.closeDB();
		
		if(volumeDB != null)
			volumeDB.closeDB();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode)
		{
			case REQUEST_INPUT_PROFILE_ACTIVITY:
				
				if(resultCode == Activity.RESULT_OK)
				{
					// The added or edited Child is read from the TempData singleton rather than
					// from the result intent, so data is not read in this branch.
					TempData tempData = TempData.getInstance();
					Child newChild = tempData.getChild();
					
					String childName  = newChild.getName();
					
					heightModeLay.addChildProfile(newChild);
					heightModeLay.refreshLayout();
					heightModeLay.selectChild(childName, true);
					
					// "##1" in the string resource is the placeholder for the child's name.
					Toast.makeText(getBaseContext(), getString(R.string.is_added).replace("##1", childName), Toast.LENGTH_SHORT).show();
				}
				
				break;
			case REQUEST_UPDATE_PROFILE_ACTIVITY:
				
				if(resultCode == Activity.RESULT_OK)
				{
					TempData tempData = TempData.getInstance();
					Child newChild = tempData.getChild();
					String childName  = newChild.getName();
					
					// Replaces the existing profile instead of adding one, then refreshes and
					// reselects by the possibly changed name.
					heightModeLay.updateChildProfile(newChild);
					heightModeLay.refreshLayout();
					heightModeLay.selectChild(childName, false);
					
					Toast.makeText(getBaseContext(), getString(R.string.is_modified).replace("##1", childName), Toast.LENGTH_SHORT).show();
				}
				
				break;
			case REQUEST_LENGTH_NAME_INFO_ACTIVITY:
				
				if(resultCode == Activity.RESULT_OK)
				{
					// On RESULT_OK the result intent is expected to carry a NEW_NAME extra.
					Bundle extras = data.getExtras();
					String newName = extras.getString(LenghVolumeNameInfoActivity.NEW_NAME);
					
					distModeLay.setLengthName(newName);
				}
				
				break;
			case REQUEST_VOLUME_NAME_INFO_ACTIVITY:
				
				if(resultCode == Activity.RESULT_OK)
				{
					Bundle extras = data.getExtras();
					String newName = extras.getString(LenghVolumeNameInfoActivity.NEW_NAME);
					
					distModeLay.setVolumeName(newName);
				}
				
				break;
			case REQUEST_LENGTH_UPDATE_ACTIVITY:
				
				if(resultCode == Activity.RESULT_OK)
				{
					Bundle extras = data.getExtras();
					
					// Reads the key id and new name returned by the name-info screen, matching the
					// extras put in onLengthUpdateMenuClicked.
					int keyId = extras.getInt(LenghVolumeNameInfoActivity.KEY_ID);
					String newName = extras.getString(LenghVolumeNameInfoActivity.NEW_NAME);
					
					// 어댑터 이름 셋팅
					distModeLay.setNotifyName(keyId, newName);
					
					Toast.makeText(getBaseContext(), getString(R.string.complete_modified), Toast.LENGTH_SHORT).show();
				}

				break;
				
			case REQUEST_VOLUME_UPDATE_ACTIVITY:
				
				if(resultCode == Activity.RESULT_OK)
				{
					Bundle extras = data.getExtras();
					
					int keyId = extras.getInt(LenghVolumeNameInfoActivity.KEY_ID);
					String newName = extras.getString(LenghVolumeNameInfoActivity.NEW_NAME);
					
					// 디비업데이트
					volumeDB.updateVolume(keyId, newName);
					// 리스트 새로 떨어지기
					distModeLay.refreshVolumeList();
					
					Toast.makeText(getBaseContext(), getString(R.string.complete_modified), Toast.LENGTH_SHORT).show();
				}
				
				break;
				
			default:
				
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret_value;
	
		// The back key is always consumed (true is returned), so the default back handling never
		// finishes the activity on its own.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(finishThread.isWating())
			{
				finish();
			}
			else
			{
				Toast.makeText(mContext, getString(R.string.one_more_exit), Toast.LENGTH_SHORT).show();
				// On the first press a hint toast is shown and the wait begins, and the next press
				// that finds finishThread waiting calls finish().
				finishThread.start();
			}
			
			ret_value = true;
		}
		else
			ret_value = super.onKeyDown(keyCode, event);
		
		return ret_value;
	}
}
