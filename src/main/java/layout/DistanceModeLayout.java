/*
 * Shows a two-page swipeable panel, with length tools on page 0 and volume tools on page 1, under
 * a title bar that follows the current page. Paging syncs the title text, the icon highlight and a
 * sliding underbar that tracks scroll progress. Delete actions from either page are handled here
 * against LengthDB or VolumeDB. Every other menu action, and taps on the mode text, go to the
 * DistanceModeLayoutListener given through setLayoutListener. The public setters pass names and
 * refresh requests through to the two page layouts.
 */
package layout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrovia.dotori.MainActivity;
import com.jalrovia.dotori.R;

import data.Length;
import data.LengthDB;
import data.Volume;
import data.VolumeDB;

import etc.Option;

import java.util.ArrayList;
import java.util.List;

import reusable.ViewPagerAdapter;

import view.BasicViewPager;

public class DistanceModeLayout extends LinearLayout{
    private Context mContext;

    private LinearLayout titleTopLay;
    private TextView txtTitleName;
    private TextView txtMode;
    /**
     * Starts false in the constructor and is set true by the first onLayout call, so the underbar
     * resize scheduled there runs once per instance.
     */
    private boolean isCreated;

    private FrameLayout titleBottomLay;
    private View viewUnderbar;
    private ImageView iconlength;
    private ImageView iconVolume;

    private BasicViewPager pager;
    private List<View> viewList;
    private ViewPagerAdapter adapter;

    private ImageView[] iconAry;
    /**
     * Width of one tab slot: the title bar's width divided by the page count. It stays 0 until a
     * delayed resize has run, so any scroll before then keeps the underbar at x 0.
     */
    private int underbarWidth;

    private LengthMenuLayout lengthMenuLay;
    private VolumeMenuLayout volumeMenuLay;

    private LengthDB lengthDB;
    private Option option;
    private String mlengthName;
    private String beforeName;

    private Length length;

    /**
     * Called with no null check, so setLayoutListener must be called before the user can tap the
     * mode text or use a page's menu.
     */
    private DistanceModeLayoutListener layL;
    private VolumeDB volDB;

    public DistanceModeLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
        isCreated = false;

        lengthDB = LengthDB.getInstance(mContext);
        option = Option.getInstance(mContext);
        mlengthName = option.getSelectedLenghName();
        volDB = VolumeDB.getInstance(context);

        // Inflation has to come first, because every init step below finds its views by id in this
        // layout.
        View.inflate(context, R.layout.layout_distance_mode, this);

        // The view pager is built before the title bars, so viewList already holds both pages when
        // the underbar width is divided by its size.
        initViewPager();
        initTitleTopLay();
        initTitleBottomLay();
        // Writes the name just read from Option back through setSelectedlength, so the field and
        // the stored option start out equal.
        setSelectedlength(mlengthName);
    }

    private void initTitleTopLay(){
        titleTopLay = (LinearLayout)findViewById(R.id.titleTopLay_DistanceActivity);
        txtTitleName = (TextView)findViewById(R.id.txtTitleName_DistanceActivity);
        txtTitleName.setText(mContext.getString(R.string.measure_length));
        txtMode = (TextView)findViewById(R.id.txtMode);
        txtMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                layL.onModeToggled();
            }
        });
    }

    private void initTitleBottomLay(){
        titleBottomLay = (FrameLayout)findViewById(R.id.titleBottomLay_DistanceActivity);
        viewUnderbar = findViewById(R.id.viewUnderbar_DistanceActivity);

        // The bar has no width until it has been laid out, so the measurement is posted 10 ms
        // later. For example, a 1080 px bar with two pages gives a 540 px underbar.
        titleBottomLay.postDelayed(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewUnderbar.getLayoutParams();
                underbarWidth = titleBottomLay.getWidth() / viewList.size();
                params.width = underbarWidth;
                viewUnderbar.setLayoutParams(params);
            }
        }, 10);

        iconlength = (ImageView)findViewById(R.id.iconLength_DistanceActivity);
        iconlength.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page indices follow the order in which initViewPager adds pages to viewList: 0
                // is length and 1 is volume.
                pager.setCurrentItem(0, true);
            }
        });

        iconVolume = (ImageView)findViewById(R.id.iconVolume_DistanceActivity);
        iconVolume.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1, true);
            }
        });

        iconAry = new ImageView[]{
                iconlength, iconVolume
        };
        // Highlights the length icon to match the pager's starting page 0; this needs iconAry to
        // be filled in the line above.
        selectMenuIcon(0);
    }

    private void initViewPager(){
        pager = (BasicViewPager)findViewById(R.id.pager_DistanceActivity);
        viewList = new ArrayList<View>();
        adapter = new ViewPagerAdapter(viewList);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // Only the two known pages change the title; any other position just updates the
                // icon highlight.
                selectMenuIcon(pos);
                switch (pos){
                    case 0:
                        txtTitleName.setText(mContext.getString(R.string.measure_length));
                        break;
                    case 1:
                        txtTitleName.setText(mContext.getString(R.string.measure_volume));
                        break;
                }
            }

            @Override
            public void onPageScrolled(int pos, float posOffset, int posOffsetPixel) {
                // The underbar moves in proportion to the swipe. With underbarWidth 540, page 0
                // and offset 0.5 give x = 270, halfway to the volume slot.
                float x = underbarWidth * posOffset + underbarWidth * pos;
                viewUnderbar.setX(x);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        lengthMenuLay = new LengthMenuLayout(mContext, new LengthMenuLayout.LengthMenuLayoutListener() {
            @Override
            public void onLengthUpdateMenuClicked(Length length) {
                layL.onLengthUpdateMenuClicked(length);
            }

            @Override
            public void onLengthDeleteMenuClicked(Length mlength) {
                // Deletes the row by its key, reloads the list, then clears the stored selected
                // length name by passing null. The toast shows the localized delete label, then "-
                // ", then the deleted name.
                lengthDB.deleteLength(mlength.getKeyId());
                lengthMenuLay.refreshList();
                setSelectedlength(null);
                Toast.makeText(mContext,
                        mContext.getString(R.string.delete) + "- " + mlength.getName(),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLengthNameBtnClicked(String btnText) {
                layL.onLengthNameBtnClicked(btnText);
            }
        });
        viewList.add(lengthMenuLay);

        volumeMenuLay = new VolumeMenuLayout(mContext, new VolumeMenuLayout.VolumeMenuLayoutListener() {
            @Override
            public void onVolumeUpdated(Volume volume) {
                layL.onVolumeUpdated(volume);
            }

            @Override
            public void onVolumeDeleted(Volume volume) {
                // Volume deletion removes the row and reloads the volume list; it does not touch
                // any stored selection.
                volDB.deleteVolume(volume.getKeyId());
                volumeMenuLay.refreshVolumeList();
                Toast.makeText(mContext,
                        mContext.getString(R.string.delete) + "- " + volume.getName(),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onVolumeNameButtonClicked() {
                layL.onVolumeNameButtonClicked();
            }
        });
        viewList.add(volumeMenuLay);

        // Called once, after both pages are in viewList, so the adapter sees the count of two.
        adapter.notifyDataSetChanged();
    }

    /**
     * Gives the icon whose index equals pos full opacity and dims every other icon to
     * MainActivity.UNSELECT_ALPHA. A pos outside the array dims all icons.
     */
    private void selectMenuIcon(int pos){
        int i = 0;
        for(ImageView icon : iconAry){
            if(i == pos) icon.setAlpha(1.0f);
            else icon.setAlpha(MainActivity.UNSELECT_ALPHA);
            i++;
        }
    }

    /**
     * Keeps the in-memory name and the value stored in Option in step; null is what the delete
     * handler passes to clear it.
     */
    private void setSelectedlength(String name){
        mlengthName = name;
        option.setSelectedLengthName(name);
    }

    public interface DistanceModeLayoutListener{
        void onModeToggled();
        void onLengthUpdateMenuClicked(Length length);
        void onLengthNameBtnClicked(String btnText);
        void onVolumeNameButtonClicked();
        void onVolumeUpdated(Volume volume);
    }
    public void setLayoutListener(DistanceModeLayoutListener lis){
        layL = lis;
    }

    /**
     * These public methods hand each call straight to the length or volume page so that the page
     * can update its own list or labels.
     */
    public void setLengthName(String name){
        lengthMenuLay.setLengthName(name);
    }
    public void setNotifyName(int key, String uName){
        lengthMenuLay.setNotifyName(key, uName);
    }
    public void setVolumeName(String name){
        volumeMenuLay.setVolumeName(name);
    }
    public void setUpdateVolume(String prevName, String newName){
        volumeMenuLay.refreshVolumeList();
    }
    public void refreshVolumeList(){
        volumeMenuLay.refreshVolumeList();
    }

    // 네모바 크기를 다시 잡아주기 위함
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Repeats the delayed underbar sizing after the first layout pass, when titleBottomLay has
        // its real width. The isCreated check keeps later layouts from scheduling it again.
        super.onLayout(changed, l, t, r, b);
        if(!isCreated){
            isCreated = true;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewUnderbar.getLayoutParams();
                    underbarWidth = titleBottomLay.getWidth() / viewList.size();
                    params.width = underbarWidth;
                    viewUnderbar.setLayoutParams(params);
                }
            }, 10);
        }
    }
}
