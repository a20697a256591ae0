/*
 * Asks for a name for a length or volume entry and returns it to the caller. The
 * MainActivity.REQUEST_CODE extra selects the mode: the two create codes set a hint, while the two
 * update codes prefill the old name and keep the entry's id. On confirm, an empty name or one
 * already in the matching database is refused with a toast. Otherwise the result Intent carries
 * KEY_ID and NEW_NAME with RESULT_OK.
 */
package com.jalrovia.dotori;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import data.LengthDB;
import data.VolumeDB;

import reusable.Selector;

import view.EditTextX;

public class LenghVolumeNameInfoActivity extends Activity {

	private Button btn_nameconfirm;
	private EditTextX edt_namedata;
	private LengthDB lengthDB;
	private VolumeDB volDB;

	public static final String KEY_ID = "keyId";

	public static final String NEW_NAME = "newName";

	/**
	 * Id of the entry being renamed; it stays 0 in the create modes, since only the update cases
	 * read it.
	 */
	private int mKeyId;

	private String mNewName;

	/**
	 * Copied from the launching Intent at the end of onCreate; the click listener reads it only
	 * when a tap occurs, which is after onCreate, so the value is set by then.
	 */
	private int requestCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_length_volume_nameinfo);

		// 1. volDB 만들기
		volDB = VolumeDB.getInstance(this);
		lengthDB = LengthDB.getInstance(this);

		edt_namedata = (EditTextX) findViewById(R.id.edit_nameinfo_LenghVolumeNameInfoActivity);
		edt_namedata.requestFocus();
		edt_namedata.setHint(getString(R.string.input_title));

		// 소프트 키패드 설정하기
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the soft keyboard open so the focused field can be typed into at once.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);

		btn_nameconfirm = (Button) findViewById(R.id.btn_confirm_LenghVolumeNameInfoActivity);

		Selector selector = new Selector(this);
		Drawable d = selector.getSelectorDrawable(R.drawable.border_darkred,
				R.drawable.border_black);
		btn_nameconfirm.setBackgroundDrawable(d);

		btn_nameconfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String newName = edt_namedata.getText().toString();

				if (newName.equals("")) {
					Toast.makeText(getBaseContext(),
							getString(R.string.input_title), Toast.LENGTH_SHORT)
							.show();
				} else {

					// Length codes check LengthDB and volume codes check VolumeDB; the early
					// return keeps the screen open on a duplicate, and any other code skips the
					// check.
					switch (requestCode) {

					case MainActivity.REQUEST_LENGTH_NAME_INFO_ACTIVITY:
					case MainActivity.REQUEST_LENGTH_UPDATE_ACTIVITY:
						if (lengthDB.isExistLength(newName)) {

							Toast.makeText(getBaseContext(),
									getString(R.string.exist_name),
									Toast.LENGTH_SHORT).show();
							return;
						}
						break;

					case MainActivity.REQUEST_VOLUME_NAME_INFO_ACTIVITY:
					case MainActivity.REQUEST_VOLUME_UPDATE_ACTIVITY:
						if (volDB.isExistVolumeName(newName)) {

							Toast.makeText(getBaseContext(),
									getString(R.string.exist_name),
									Toast.LENGTH_SHORT).show();
							return;
						}
						break;
					}

					Intent intent = new Intent();
					// mKeyId lets the caller match the new name to the entry being edited.
					intent.putExtra(KEY_ID, mKeyId);
					intent.putExtra(NEW_NAME, newName);
					setResult(RESULT_OK, intent);
					finish();
					edt_namedata.closeKeyboard();
				}
			}
		});

		Intent intent = getIntent();
		requestCode = intent.getExtras().getInt(MainActivity.REQUEST_CODE);

		switch (requestCode) {

		// 액티비티 처음 시작하여 길이 등록하기
		case MainActivity.REQUEST_LENGTH_NAME_INFO_ACTIVITY:
			edt_namedata.setHint(getString(R.string.input_length_name));
			break;

		// 액티비티 처음 시작하여 양 등록하기
		case MainActivity.REQUEST_VOLUME_NAME_INFO_ACTIVITY:
			edt_namedata.setHint(getString(R.string.input_volume_name));
			break;

		// 길이 이름 수정하기
		case MainActivity.REQUEST_LENGTH_UPDATE_ACTIVITY:
			mKeyId = intent.getExtras().getInt(KEY_ID);
			mNewName = intent.getExtras().getString(NEW_NAME);
			edt_namedata.setText(mNewName);
			break;

		// 양 이름 수정하기
		case MainActivity.REQUEST_VOLUME_UPDATE_ACTIVITY:
			mKeyId = intent.getExtras().getInt(KEY_ID);
			mNewName = intent.getExtras().getString(NEW_NAME);
			edt_namedata.setText(mNewName);
			break;
		}
	}
}
