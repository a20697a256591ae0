/*
 * Fills a large profile card for a child, the guest entry or the add-user button, depending on the
 * Child given. setChild inflates the card layout, hides the plus button and its caption, then
 * picks one of three branches. A null child shows only the plus button, and a child named "Guest
 * Mode" shows only the name and a default icon. Any other child shows photo, gender, birth date
 * and the latest height and weight read from ChildDB.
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
import data.ChildDB;
import data.Figure;

import reusable.BitmapManager;
import reusable.Unit;

public class ProfileBigView extends LinearLayout {
    private Context mContext;

    private ImageView imgProfile;
    private ImageView imgGender;
    private TextView txtName;
    private TextView txtBirth;
    private TextView txtHeight;
    private TextView txtWeight;
    private ImageView imgPlusBtn;
    private TextView txtPlusBtn;
    private Child child;
    private ChildDB childDB;

    /*회색선 */
    private View imgRectangle1;
    private View imgRectangle2;
    private View imgRectangle3;

    /**
     * @param child 큰 사진 뷰에 적용된 아이. <br>
     *              추가 버튼일 경우 child는 null, 게스트 모드일 경우 name이 "Guest Mode"인 Child 객체가 넘어옴.
     */
    public ProfileBigView(Context context, Child child) {
        super(context);
        mContext = context;
        setChild(child);
    }

    public void setChild(Child child) {
        this.child = child;
        View.inflate(mContext, R.layout.view_profile_big, this);

        imgProfile = (ImageView) findViewById(R.id.imgProfile_ProfileBigView);
        imgGender = (ImageView) findViewById(R.id.imgGender_ProfileBigView);
        txtName = (TextView) findViewById(R.id.txtName_ProfileBigView);
        txtBirth = (TextView) findViewById(R.id.txtBirth_ProfileBigView);
        txtHeight = (TextView) findViewById(R.id.txtHeight_ProfileBigView);
        txtWeight = (TextView) findViewById(R.id.txtWeight_ProfileBigView);
        imgPlusBtn = (ImageView) findViewById(R.id.imgPlusBtn_ProfileBigView);
        // The plus button and its caption start hidden so that only the add branch shows them.
        imgPlusBtn.setVisibility(GONE);
        txtPlusBtn = (TextView) findViewById(R.id.txtPlusBtn_ProfileBigView);
        txtPlusBtn.setVisibility(GONE);

        /* 회색 선 */
        imgRectangle1 = findViewById(R.id.img_rectangle1);
        imgRectangle2 = findViewById(R.id.img_rectangle2);
        imgRectangle3 = findViewById(R.id.img_rectangle3);

        // A null child marks the add button. It is tested first because the later branches call
        // methods on the child.
        if (child == null) { // 추가
            /* 만약 추가 버튼이면 */
            imgPlusBtn.setVisibility(VISIBLE);
            txtPlusBtn.setVisibility(VISIBLE);
            txtPlusBtn.setText(mContext.getString(R.string.add_user));
            txtName.setVisibility(GONE);
            imgProfile.setVisibility(GONE);
            imgRectangle1.setVisibility(GONE);
            txtBirth.setVisibility(GONE);
            imgRectangle2.setVisibility(GONE);
            txtHeight.setVisibility(GONE);
            imgRectangle3.setVisibility(GONE);
            txtWeight.setVisibility(GONE);
            imgPlusBtn.setBackgroundResource(R.drawable.oval_green_stroke);
            imgPlusBtn.setImageResource(R.drawable.icon_plus1);
            // 20 dp of padding sets the plus icon inside its outlined circle; the photo fallbacks
            // below use 10 dp.
            int dip = Unit.dip(20, getContext());
            imgPlusBtn.setPadding(dip,dip,dip,dip);

        } else if (child.getName().equals("Guest Mode")) { // 게스트 모드
            txtName.setVisibility(VISIBLE);
            txtName.setText(child.getName());
            imgRectangle1.setVisibility(GONE);
            txtBirth.setVisibility(GONE);
            imgRectangle2.setVisibility(GONE);
            txtHeight.setVisibility(GONE);
            imgRectangle3.setVisibility(GONE);
            txtWeight.setVisibility(GONE);
            imgGender.setVisibility(GONE);
            imgProfile.setImageResource(R.drawable.icon_profile2);
            imgProfile.setBackgroundResource(R.drawable.oval_green);
            int dip = Unit.dip(10, getContext());
            imgProfile.setPadding(dip,dip,dip,dip);
        } else { // 프로필(사용자)
            String prePath = mContext.getCacheDir().toString();
            String postPath = child.getName() + ".png";
            // The photo is read from the app cache directory under the child's name, so a child
            // named Mina maps to <cache>/Mina.png.
            String imgPath = prePath + "/" + postPath;
            BitmapManager bitManager = new BitmapManager();
            Bitmap bitmap = bitManager.getBitmapFromStorage(imgPath);
            // When no bitmap comes back, the default icon on a filled green circle is shown
            // instead.
            if (bitmap != null) {
                imgProfile.setImageBitmap(bitmap);
            } else {
                imgProfile.setImageResource(R.drawable.icon_profile2);
                imgProfile.setBackgroundResource(R.drawable.oval_green);
                int dip = Unit.dip(10, getContext());
                imgProfile.setPadding(dip,dip,dip,dip);
            }
            txtName.setText(child.getName());
            // Only the two symbols are matched; any other gender value leaves the icon as the
            // layout sets it.
            if (child.getGender().equals("♂")) {
                imgGender.setImageResource(R.drawable.icon_gender_man);
            } else if (child.getGender().equals("♀")) {
                imgGender.setImageResource(R.drawable.icon_gender_woman);
            }
            // Builds the date as year, month and day each followed by a period, such as "2015. 3.
            // 7." for those parts.
            txtBirth.setText(child.getBirthYear() + ". " + child.getBirthMonth() + ". " + child.getBirthDay() + ".");

            /* 가장 최근 인적 정보 중 키와 몸무게 */
            childDB = ChildDB.getInstance(mContext);
            // Takes only the newest body record for this name; null means none has been saved yet.
            Figure figure = childDB.selectLatestFigure(child.getName());
            if (figure != null) { /* 1개라도 데이터가 저장되어 있다면 */
                txtHeight.setText(figure.getHeight() + "cm");
                txtWeight.setText(figure.getWeight() + "kg");
            } else {
                // Without a record, both fields show prompts to measure height and enter weight
                // instead of values.
                txtHeight.setText(mContext.getString(R.string.do_measure_height));
                txtWeight.setText(mContext.getString(R.string.do_input_weight));
            }
        }
    }
}
