/*
 * Lists saved length measurements from LengthDB and lets the user measure a new one with the
 * distance sensor, or rename or delete an existing one. refreshList makes one BaseInfoView per
 * Length in the same order as lengthList, so a list position indexes both. A long press opens a
 * modify/delete dialog whose choices are forwarded to the listener. A new measurement needs a
 * connected sensor, and once it finishes a Length is stored with the entered name and the measured
 * distance. The name button and setNotifyName handle renaming through the listener and the
 * database.
 */
package layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrovia.dotori.R;

import data.Length;
import data.LengthDB;

import etc.DistanceSensor;
import etc.MeasureWindow;
import etc.ModifyDialog;

import java.util.ArrayList;
import java.util.List;

import reusable.ListViewAdapter;
import reusable.Selector;

import view.ArrowButton;
import view.BaseInfoView;

public class LengthMenuLayout extends LinearLayout {
    private MeasureWindow measureWin;
    /**
     * Refers to the same object as the constructor parameter; the delete path uses the parameter
     * directly.
     */
    private LengthMenuLayoutListener menuL;
    private View view;

    private List<View> lengthinfo_list;
    private ListViewAdapter lengthinfo_adapter;
    private ListView lengthinfo_listview;

    private Button basemesure_btn;
    private LengthDB lengthDB;
    private List<Length> lengthList;
    private Length length;
    private ArrowButton btnLengthName;
    private ScrollView scroll_toedit;

    private String lengthName;
    private String txt_lengthname;
    private String mInputName;
    private TextView triangle_txt;
    private String btnname;
    private int updateIndex;

    public LengthMenuLayout(Context context, final LengthMenuLayoutListener lengthMenuLayoutListener) {
        super(context);
        menuL = lengthMenuLayoutListener;
        view = inflate(getContext(), R.layout.layout_length_menu, this);

        lengthDB = LengthDB.getInstance(context);
        lengthinfo_listview = (ListView) findViewById(R.id.list_length_menu_layout);

        btnLengthName = (ArrowButton) findViewById(R.id.btnLengthName);
        btnLengthName.setHint(getContext().getString(R.string.input_title));
        btnLengthName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When length is null, btnname keeps whatever value it held before and is passed
                // on as it is.
                if(length != null) {
                    btnname = length.getName();
                }
                menuL.onLengthNameBtnClicked(btnname);
            }
        });

        lengthinfo_list = new ArrayList<View>();
        lengthinfo_adapter = new ListViewAdapter(lengthinfo_list);                   // 리스트 세팅.
        lengthinfo_listview.setAdapter(lengthinfo_adapter);
        // The row position indexes lengthList because refreshList builds the rows in list order.
        // Returning true consumes the long press so no normal click follows.
        lengthinfo_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final Length lengthDBItem = lengthList.get(position);   // 길이정보 저장
                updateIndex = position;     //수정용 인덱스 저장

                String itemAry[] = new String[]{getContext().getString(R.string.modify),
                        getContext().getString(R.string.delete)
                        };

                // 메뉴 클릭
                ModifyDialog dialog = new ModifyDialog(getContext(), R.color.dark_red, "거리 측정 메뉴", itemAry,
                        new ModifyDialog.ModifyDialogListener() {


                            @Override
                            public void onItemClicked(int position) {
                                // Choice 0 is modify and 1 is delete, matching the order of
                                // itemAry.
                                switch (position) {
                                    case 0:
                                        menuL.onLengthUpdateMenuClicked(lengthDBItem);
                                        break;

                                    case 1:
                                        lengthMenuLayoutListener.onLengthDeleteMenuClicked(lengthDBItem);
                                        break;
                                }
                            }
                        });

                dialog.show();
                return true;
            }
        });
        refreshList();

        basemesure_btn = (Button) findViewById(R.id.btn_distance_mesure_length_menu_layout);
        // 버튼의 상태를 나타내기 위한 drawable 생성.
        Drawable d = new Selector(getContext()).getSelectorDrawable(R.drawable.border_darkred, R.drawable.border_black);

        // 새로 만들어준 drawable 을 버튼의 배경으로 설정.
        basemesure_btn.setBackgroundDrawable(d);
        basemesure_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is read when the button is tapped and kept in a field, which the
                // completion callback below uses instead of its title argument.
                mInputName = btnLengthName.getText();

                DistanceSensor distSensor = DistanceSensor.getInstance(getContext());
                if (!distSensor.isConnected()) {
                    Toast.makeText(getContext(), getContext().getString(R.string.connect_gear), Toast.LENGTH_SHORT).show();
                } else {
                    // An empty title button is replaced by the localized no-name text, so every
                    // stored Length has a name.
                    if(mInputName==null) mInputName = getContext().getString(R.string.no_name);
                    MeasureWindow win = MeasureWindow.getInstance(getContext());
                    win.showDistMeasureWindow(lengthinfo_listview, mInputName, new MeasureWindow.OnMeasureCompletedListener() {
                        @Override
                        public void onMeasureCompleted(String title, double dist) {
                            // Restores the prompt hint on the name button once a measurement
                            // finishes.
                            btnLengthName.setHint(getContext().getString(R.string.input_title));

                            Length length = new Length();
                            length.setName(mInputName);
                            length.setHeight_distance(dist);
                            // Inserts first, then refreshes, so the new row comes from the
                            // database like every other row.
                            lengthDB.insertLength(length);
                            refreshList();
                            Toast.makeText(getContext(), getContext().getString(R.string.add_length)+"- "+mInputName, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

        });

    }

    // 거리측정 메뉴 리스트 새로고침
    public void refreshList() {
        // Rebuilds all rows from the database each time; a null result leaves the list empty, and
        // the adapter is then notified either way.
        lengthinfo_list.clear();
        lengthList = lengthDB.selectAllLength();
        if (lengthList != null) {
            for (Length d : lengthList) {
                BaseInfoView v = new BaseInfoView(getContext(), d);
                lengthinfo_list.add(v);
            }
        }
        lengthinfo_adapter.notifyDataSetChanged();
    }

    /**
     * 부가기능
     */
    public void scrollToEnd() {
        // Posting defers the scroll until pending layout has run, so the full scroll reaches the
        // real bottom.
        scroll_toedit.post(new Runnable() {
            @Override
            public void run() {
                scroll_toedit.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Shows the chosen name on the title button and keeps it in lengthName.
     */
    public void setLengthName(String name){
        lengthName = name;
        btnLengthName.setText(name);
    }

    /**
     * Renames the record with the given key in LengthDB, then reloads the list so the row shows
     * the new name.
     */
    public void setNotifyName(int keyId, String newName){
        lengthName = newName;
        LengthDB lengthDB = LengthDB.getInstance(getContext());
        lengthDB.updateLength(keyId, newName);
        refreshList();
    }

    /**
     * Receives modify and delete requests with the pressed Length, and name-button taps with the
     * current name.
     */
    public interface LengthMenuLayoutListener{
        void onLengthUpdateMenuClicked(Length length);
        void onLengthDeleteMenuClicked(Length length);
        void onLengthNameBtnClicked(String btnname);
    }
}
