/*
 * Hosts a four-page pager (profile, height, graph, info) with a matching row of tab icons and a
 * sliding underbar, and keeps the selected child name in step across the stored option, the title
 * and each page. When no child exists or none is selected, the constructor stores "Guest Mode",
 * and refreshLayout then builds only the profile and height pages and hides the other two icons.
 * Callbacks from the profile and height pages change ChildDB and then call selectChild, which
 * pushes the name to every page that exists. Mode toggling, adding and editing a child are handed
 * to the HeightModeLayoutListener given to setLayoutListener. The underbar width is set once after
 * the first layout pass that follows each refresh.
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

import data.Child;
import data.ChildDB;
import data.Figure;

import etc.Option;
import etc.ProfileImagePath;

import java.io.File;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import reusable.ViewPagerAdapter;

import view.BasicViewPager;

public class HeightModeLayout extends LinearLayout {
    private Context mContext;
    private ProfileMenuLayout profileMenuLay;
    private HeightMenuLayout heightMenuLay;
    private GraphMenuLayout graphMenuLay;
    private InfoMenuLayout infoMenuLay;
    private BasicViewPager pager;
    private LinearLayout titleTopLay;
    private FrameLayout titleBottomLay;
    private TextView txtTitleName;
    private TextView txtMode;
    private View viewUnderbar;
    private ImageView iconProfile;
    private ImageView iconHeight;
    private ImageView iconGraph;
    private ImageView iconInfo;
    private ImageView[] iconAry;
    private List<View> viewList;
    private ViewPagerAdapter adapter;
    private ChildDB childDB;
    private Option option;

    private String mChildName;
    private int underbarWidth;
    private boolean isCreated;

    /**
     * Reads the stored child name, falls back to guest mode, then reads it again so mChildName
     * matches what Option now holds before any view is built.
     */
    public HeightModeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        childDB = ChildDB.getInstance(context);
        option = Option.getInstance(context);
        mChildName = option.getSelectedChildName();
        if (!childDB.isExistChild() || mChildName == null)
            option.setSelectedChildName("Guest Mode");

        mChildName = option.getSelectedChildName();

        // Inflation must come first because every init method below looks up its views with
        // findViewById.
        inflate(context, R.layout.layout_height_mode, this);
        refreshLayout();
    }

    /**
     * Clears isCreated so the next onLayout recomputes the underbar width for the new page count,
     * then rebuilds the pages and both header rows from the current mChildName.
     */
    public void refreshLayout() {
        isCreated = false;
        initViewPager();
        initTitleTopLay();
        initTitleBottomLay();
    }

    private void initTitleTopLay() {
        titleTopLay = (LinearLayout) findViewById(R.id.titleTopLay_MainActivity);
        txtTitleName = (TextView) findViewById(R.id.txtTitleName_MainActivity);
        txtMode = (TextView) findViewById(R.id.txtMode);
        // The mode label only forwards the click, so layL must be set through setLayoutListener
        // before the first tap.
        txtMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                layL.onModeToggled();
            }
        });
    }

    private void initTitleBottomLay() {
        titleBottomLay = (FrameLayout) findViewById(R.id.titleBottomLay_MainActivity);
        viewUnderbar = findViewById(R.id.viewUnderbar_MainActivity);

        // Each icon moves the pager to a fixed index: profile 0, height 1, graph 2, info 3, which
        // is the order initViewPager adds the pages.
        iconProfile = (ImageView) findViewById(R.id.iconProfile_MainActivity);
        iconProfile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0, true);
            }
        });
        iconHeight = (ImageView) findViewById(R.id.iconHeight_MainActivity);
        iconHeight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1, true);
            }
        });
        iconGraph = (ImageView) findViewById(R.id.iconGraph_MainActivity);
        iconGraph.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(2, true);
            }
        });
        iconInfo = (ImageView) findViewById(R.id.iconInfo_MainActivity);
        iconInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(3, true);
            }
        });

        // In guest mode the graph and info pages are not added to the pager, so their icons are
        // hidden to match.
        if (mChildName.equals("Guest Mode")) {
            iconGraph.setVisibility(View.GONE);
            iconInfo.setVisibility(View.GONE);
        } else {
            iconGraph.setVisibility(View.VISIBLE);
            iconInfo.setVisibility(View.VISIBLE);
        }

        // Array index equals page index, which selectMenuIcon relies on to highlight the icon for
        // a selected page.
        iconAry = new ImageView[] {
                iconProfile, iconHeight, iconGraph, iconInfo
        };

        selectMenuIcon(0);
    }

    /**
     * Each call makes a new page list and adapter. The profile and height layouts are kept across
     * calls because they are built only while null, while the graph and info layouts are rebuilt
     * each time.
     */
    private void initViewPager() {
        pager = (BasicViewPager) findViewById(R.id.pager_MainActivity);
        viewList = new ArrayList<>();
        adapter = new ViewPagerAdapter(viewList);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                selectMenuIcon(arg0);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the underbar by one tab width per page of scroll; with underbarWidth 180,
                // position 1 and offset 0.5, x = 90 + 180 = 270.
                float x = underbarWidth * positionOffset + underbarWidth * position;
                viewUnderbar.setX(x);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // nothing to do
            }
        });

        initProfileMenuLayout();
        initHeightMenuLayout();
        // Reset to null so selectChild skips the graph and info pages when they are not built in
        // guest mode.
        graphMenuLay = null;
        infoMenuLay = null;
        if (!mChildName.equals("Guest Mode")) {
            initGraphMenuLayout();
            initInfoMenuLayout();
        }
        // Notifies the adapter once, after every page has been added to the list.
        adapter.notifyDataSetChanged();
    }

    private void initProfileMenuLayout() {
        if (profileMenuLay == null) {
            profileMenuLay = new ProfileMenuLayout(mContext, new ProfileMenuLayout.ProfileMenuListener() {
                @Override
                public void onChildDeleteMenuClicked(Child child) {
                	// Deletion removes the child's profile image file if present, removes the
                	// child from ChildDB, then switches to guest mode and rebuilds the whole
                	// layout.
                	mChildName = child.getName();
                	String imgPath = ProfileImagePath.getPath(mContext, mChildName);
                	File file = new File(imgPath);
            		if (file.exists())
            			file.delete();
                	
                	childDB.deleteChild(mChildName);
                	mChildName = "Guest Mode";
                    profileMenuLay.refresh();
                    
                    // 유저 전체적 새로고침 업데이트 후 
                	refreshLayout();    // HeightModeLayout 새로 업데이트
                	// Passes true as canMove, while selection and measurement pass false.
                	selectChild(mChildName, true);  // 유저 새로 선택
                	
                	Toast.makeText(mContext, mContext.getString(R.string.delete_user), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onChildUpdateMenuClicked(Child child) {
                    layL.onChildUpdateMenuClicked(child);
                }

                @Override
                public void onChildSelected(String childName) {
                    // The name must be set before refreshLayout, because the page and icon setup
                    // read mChildName to decide whether guest mode applies.
                    mChildName = childName;
                    
                    // 유저 전체적 새로고침 업데이트 후 
                    refreshLayout();    // HeightModeLayout 새로 업데이트
                	selectChild(mChildName, false);  // 유저 새로 선택
                	
                	Toast.makeText(mContext, mContext.getString(R.string.select_user), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onChildAddButtonClicked() {
                    layL.onAddChildButtonClicked();
                }
            });
        }
        // Added to the list that initViewPager has just created, so each rebuild holds the page
        // once.
        viewList.add(profileMenuLay);
    }

    private void initHeightMenuLayout() {
        if (heightMenuLay == null) {
            heightMenuLay = new HeightMenuLayout(mContext, new HeightMenuLayout.HeightMenuLayoutListener() {
                @Override
                public void onHeightMeasurementCompleted(double height, double weight) {
                    // GregorianCalendar months are zero-based, so March gives 2 and the +1 makes
                    // it 3, matching the month form used by the figure queries below.
                    GregorianCalendar today = new GregorianCalendar();
                    int year = today.get(GregorianCalendar.YEAR);
                    int month = today.get(GregorianCalendar.MONTH) + 1;
                    int day = today.get(GregorianCalendar.DAY_OF_MONTH);

                    // 게스트모드일 경우 기존 기록을 모두 지우고 새 기록만 저장함.
                    if (mChildName.equals("Guest Mode")) {
                        List<Figure> fList = childDB.selectAllFigure("Guest Mode");
                        if (fList != null) {
                            for (Figure f : fList) {
                                // Each guest record is removed by its own stored date, so records
                                // from any day are cleared.
                                childDB.deleteFigure("Guest Mode", f.getRegistYear(), f.getRegistMonth(), f.getRegistDay());
                            }
                        }
                    }
                    // Keeps at most one record per child per day: an existing record for today is
                    // deleted before the new one is inserted.
                    if (childDB.isExistFigure(mChildName, year, month, day)) {
                        childDB.deleteFigure(mChildName, year, month, day);
                    }
                    childDB.insertFigure(mChildName, height, weight);
                    // Refreshes the profile list, then reselects the child so the height, graph
                    // and info pages repaint with the new record.
                    profileMenuLay.refresh();
                    
                    // 유저 전체적 새로고침 업데이트
                    selectChild(mChildName, false);   // move가 false

                    Toast.makeText(mContext, mContext.getString(R.string.measure_height_complete), Toast.LENGTH_SHORT).show();
                }
            });
        }
        viewList.add(heightMenuLay);
    }

    private void initGraphMenuLayout() {
        graphMenuLay = new GraphMenuLayout(mContext);
        viewList.add(graphMenuLay);
    }

    private void initInfoMenuLayout() {
        infoMenuLay = new InfoMenuLayout(mContext);
        viewList.add(infoMenuLay);
    }

    /**
     * Gives the icon at the given index full opacity and dims the rest to
     * MainActivity.UNSELECT_ALPHA. The index counts hidden icons too, and a value outside 0 to 3
     * dims all of them.
     */
    private void selectMenuIcon(int position) {
        int i = 0;
        for (ImageView icon : iconAry) {
            if (i == position) icon.setAlpha(1f);
            else icon.setAlpha(MainActivity.UNSELECT_ALPHA);
            i++;
        }
    }

    /**
     * Stores the name in Option, shows it in the title and passes it to the profile and height
     * pages. The graph and info pages repaint only when both exist, which is not the case in guest
     * mode.
     */
    public void selectChild(String childName, boolean canMove) {
        mChildName = childName;
        option.setSelectedChildName(childName);
        txtTitleName.setText(childName);
        profileMenuLay.selectChild(childName, canMove);
        heightMenuLay.setSelectedChildInfo(childName);
        if((graphMenuLay!=null) && (infoMenuLay!=null)) {
            graphMenuLay.paintGraph(childName);
            infoMenuLay.paintInfoMenu(childName);
        }
    }

    /**
     * Receiver for mode toggling and for add or edit requests; set from outside through
     * setLayoutListener.
     */
    private HeightModeLayoutListener layL;

    public void setLayoutListener(HeightModeLayoutListener layL) {
        this.layL = layL;
    }

    public interface HeightModeLayoutListener {
        void onAddChildButtonClicked();

        void onChildUpdateMenuClicked(Child child);
        
        void onModeToggled();
    }

    /* Public Methods */
    public void addChildProfile(Child child) {
        // Changes mChildName and the profile list only; the title and the other pages update when
        // selectChild is called.
        mChildName = child.getName();
        profileMenuLay.addChild(child);
    }

    public void updateChildProfile(Child child) {
        mChildName = child.getName();
        profileMenuLay.updateChild(child);
    }

    /* 초기 세팅 */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs the sizing only once per creation or refresh. The width is the bottom title width
        // divided by the page count, e.g. 720 / 4 = 180 per tab, or 720 / 2 = 360 in guest mode.
        super.onLayout(changed, l, t, r, b);
        if (!isCreated) {
            isCreated = true;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewUnderbar.getLayoutParams();
                    underbarWidth = titleBottomLay.getWidth() / viewList.size();
                    params.width = underbarWidth;
                    viewUnderbar.setLayoutParams(params);
                }
            }, 10); // 딜레이를 줘야 제대로 된 너비값이 나옴.
        }
    }
}
