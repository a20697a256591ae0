/*
 * Fills a small profile entry, an image over a name, for a child, the guest entry or the add
 * button. setChild inflates the layout and chooses by the Child given. Null gives a green "add"
 * label with a plus icon, and the name "Guest Mode" gives a fixed label and icon. Any other child
 * shows its own name and its cached photo.
 */
package view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrovia.dotori.R;

import data.Child;

import reusable.BitmapManager;
import reusable.Unit;

/**
 * 한개의 자식을 관리하는 View.
 */
public class ProfileSmallView extends LinearLayout {
    private Context mContext;
    private ImageView imgProfile;
    private TextView txtName;
    private String name;
    private String profileURL;
    /**
     * The only state read after setup; it is null for the add button.
     */
    private Child child;

    /**
     * @param child 프로필 작은 뷰에 적용된 아이. <br>
     *              추가 버튼일 경우 child는 null, 게스트 모드일 경우 name이 "Guest Mode"인 Child 객체가 넘어옴.
     */
    public ProfileSmallView(Context context, Child child) {
        super(context);
        mContext = context;
        setChild(child);
    }

    public void setChild(Child child) {
        this.child = child;

        View.inflate(mContext, R.layout.view_profile_small, this);
        imgProfile = (ImageView) findViewById(R.id.imgProfile_profileViewList);
        txtName = (TextView) findViewById(R.id.txtName_profileViewList);

        // Checked first, since the other branches call getName on the child.
        if (child == null) { // 추가 버튼
            txtName.setText(mContext.getString(R.string.add));
            txtName.setTextColor(getResources().getColor(R.color.green));
            imgProfile.setBackgroundResource(R.drawable.oval_green_stroke);
            imgProfile.setImageResource(R.drawable.icon_plus1);
            int dip = Unit.dip(20, getContext());
            imgProfile.setPadding(dip, dip, dip, dip);
        } else if (child.getName().equals("Guest Mode")) { // "Guest Mode"
            txtName.setText("Guest Mode");
            imgProfile.setImageResource(R.drawable.icon_profile1);
            imgProfile.setBackgroundResource(R.drawable.oval_green);
            int dip = Unit.dip(10, getContext());
            imgProfile.setPadding(dip, dip, dip, dip);
        } else { // name , 사진 배정 [프로필]
            txtName.setText(child.getName());

            BitmapManager bitManager = new BitmapManager();
            String prePath = mContext.getCacheDir().toString();
            String postPath = child.getName() + ".png";
            // Same cache path scheme as the large profile card, built from the child's name plus
            // ".png".
            String imgPath = prePath + "/" + postPath;
            Bitmap bitmap = bitManager.getBitmapFromStorage(imgPath);
            if (bitmap != null) {
                imgProfile.setImageBitmap(bitmap);
            } else {
                imgProfile.setImageResource(R.drawable.icon_profile1);
                imgProfile.setBackgroundResource(R.drawable.oval_green);
                int dip = Unit.dip(10, getContext());
                imgProfile.setPadding(dip, dip, dip, dip);
            }
        }
    }

    /**
     * Reads the name from the held child, so this must only be called on views built with a
     * non-null child.
     */
    public String getName() {
        return child.getName();
    }


}
