/*
 * Builds a volume-measurement form. Three buttons each open a distance measurement from the
 * connected sensor and store the result, and a fourth button saves the three values with the
 * current title as a Volume in VolumeDB. Below them, a ListView shows every saved volume as a
 * VolumeItemView and is rebuilt from the database after each save. Long-pressing a row offers
 * modify or delete through the listener. Tapping the title button is only reported to the
 * listener, and the host writes a chosen name back with setVolumeName.
 */
package layout;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jalrovia.dotori.R;

import data.Volume;
import data.VolumeDB;

import etc.DistanceSensor;
import etc.MeasureWindow;
import etc.ModifyDialog;

import java.util.ArrayList;
import java.util.List;

import reusable.ListViewAdapter;

import view.ArrowButton;
import view.VolumeItemView;

public class VolumeMenuLayout extends LinearLayout {
    private Context mcontext;
    private VolumeDB volDB;
    private DistanceSensor sensor;

    private Button btnHorizontal, btnVertical, btnHeight, btnVolume;
    private ArrowButton btnVolumeName;
    private ListView listView;
    private ListViewAdapter adapter;
    private List<View> viewList;

    /**
     * Latest measured distances. A value of 0 means not yet measured: the save button checks for
     * it and resets all three to it after saving.
     */
    private double heightValue, horiValue, vertiValue;

    private VolumeMenuLayoutListener menuL;
    /**
     * Host callbacks; update and delete only pass the chosen Volume on and change nothing here.
     */
    public interface VolumeMenuLayoutListener{
        void onVolumeNameButtonClicked();
        void onVolumeUpdated(Volume vol);
        void onVolumeDeleted(Volume vol);
    }

    public VolumeMenuLayout(Context context, VolumeMenuLayoutListener menuL) {
        super(context);
        this.menuL = menuL;
        mcontext = context;
        volDB = VolumeDB.getInstance(context);
        sensor = DistanceSensor.getInstance(context);
        // Inflates into this layout, so the findViewById calls in the init methods search its
        // inflated children.
        View.inflate(context, R.layout.layout_volume_menu, this);

        //views
        initListView();
        initVolumeNameButton();
        initVerticalButton();
        initHorizontalButton();
        initHeightButton();
        initVolumeButton();
        // Runs last because it fills viewList and notifies the adapter that initListView created.
        refreshVolumeList();
    }

    private void initListView(){
        viewList = new ArrayList<View>();
        adapter = new ListViewAdapter(viewList);

        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because refreshVolumeList adds only VolumeItemView rows to
                // viewList.
                VolumeItemView itemView = (VolumeItemView) view;
                final Volume vol = itemView.getVolume();
                String[] itemAry = {mcontext.getString(R.string.modify), mcontext.getString(R.string.delete)};
                ModifyDialog dialog = new ModifyDialog(getContext(), R.color.dark_red, mcontext.getString(R.string.menu_measure_volume), itemAry, new ModifyDialog.ModifyDialogListener() {
                    @Override
                    public void onItemClicked(int pos) {
                        switch (pos) {
                            case 0:
                                menuL.onVolumeUpdated(vol);
                                break;
                            case 1:
                                menuL.onVolumeDeleted(vol);
                                break;
                        }
                    }
                });
                dialog.show();

                // Returning true consumes the long press.
                return true;
            }
        });
    }

    private void initVolumeNameButton(){
        btnVolumeName = (ArrowButton) findViewById(R.id.btnVolumeName);
        btnVolumeName.setHint(mcontext.getString(R.string.input_title));
        btnVolumeName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only notifies the listener; setVolumeName is how a name reaches this button.
                menuL.onVolumeNameButtonClicked();
            }
        });
    }


    private void initHorizontalButton() {
        btnHorizontal = (Button) findViewById(R.id.btnHorizontal);
        btnHorizontal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connected sensor no window opens and only a toast is shown.
                if(!sensor.isConnected()) {
                    Toast.makeText(getContext(), mcontext.getString(R.string.connect_gear), Toast.LENGTH_SHORT).show();
                }else {
                    String title = btnVolumeName.getText();
                    // A null text means no name was set, so the localized no-name string is used
                    // as the window title.
                    if(title==null) title = mcontext.getString(R.string.no_name);
                    MeasureWindow win = MeasureWindow.getInstance(getContext());
                    win.showDistMeasureWindow(VolumeMenuLayout.this, title, new MeasureWindow.OnMeasureCompletedListener() {
                        @Override
                        public void onMeasureCompleted(String title, double distValue) {
                            // The callback's title argument is not used. The distance is stored
                            // and written into the label by replacing every ##1 placeholder, so a
                            // reading of 120.5 shows as 120.5 in place of ##1.
                            horiValue = distValue;
                            btnHorizontal.setText(mcontext.getString(R.string.horizon_length).replace("##1", ""+horiValue));

                        }
                    });
                }
            }
        });
    }

    private void initVerticalButton() {
        btnVertical = (Button) findViewById(R.id.btnVertical);
        btnVertical.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!sensor.isConnected()) {
                    Toast.makeText(getContext(), mcontext.getString(R.string.connect_gear), Toast.LENGTH_SHORT).show();
                }else {
                    String title = btnVolumeName.getText();
                    if(title==null) title = mcontext.getString(R.string.no_name);
                    MeasureWindow win = MeasureWindow.getInstance(getContext());
                    win.showDistMeasureWindow(VolumeMenuLayout.this, title, new MeasureWindow.OnMeasureCompletedListener() {
                        @Override
                        public void onMeasureCompleted(String title, double distValue) {
                            // Same flow as the horizontal button, storing into vertiValue and the
                            // vertical label.
                            vertiValue = distValue;
                            btnVertical.setText(mcontext.getString(R.string.vertical_length).replace("##1", ""+vertiValue));
                        }
                    });
                }
            }
        });

    }

    private void initHeightButton() {
        btnHeight = (Button) findViewById(R.id.btnHeight);
        btnHeight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!sensor.isConnected()) {
                    Toast.makeText(getContext(), mcontext.getString(R.string.connect_gear), Toast.LENGTH_SHORT).show();
                }else {
                    String title = btnVolumeName.getText();
                    if(title==null) title = mcontext.getString(R.string.no_name);
                    MeasureWindow win = MeasureWindow.getInstance(getContext());
                    win.showDistMeasureWindow(VolumeMenuLayout.this, title, new MeasureWindow.OnMeasureCompletedListener() {
                        @Override
                        public void onMeasureCompleted(String title, double distValue) {
                            // Same flow again, storing into heightValue and the height label.
                            heightValue = distValue;
                            btnHeight.setText(mcontext.getString(R.string.height_length).replace("##1", ""+heightValue));
                        }
                    });
                }
            }
        });
    }


    private void initVolumeButton() {
        btnVolume = (Button) findViewById(R.id.btnVolume);
        btnVolume.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reading of exactly 0 counts as unmeasured, so all three must be non-zero
                // before saving. The sensor must also still be connected at save time.
                if (vertiValue==0 || horiValue==0 || heightValue==0) {
                    Toast.makeText(getContext(), mcontext.getString(R.string.do_measure_all), Toast.LENGTH_SHORT).show();
                }else{
                    if(!sensor.isConnected()) {
                        Toast.makeText(getContext(), mcontext.getString(R.string.connect_gear), Toast.LENGTH_SHORT).show();
                    }else {
                        String title = btnVolumeName.getText();
                        if(title==null) title = mcontext.getString(R.string.no_name);
                        // Only the name and the three raw distances are set on the Volume here; no
                        // product is computed in this method.
                        Volume vol = new Volume();
                        vol.setName(title);
                        vol.setHorizontalDist(horiValue);
                        vol.setVerticalDist(vertiValue);
                        vol.setHeightDist(heightValue);

                        // The list is reloaded right after the insert, so the new row appears from
                        // the database rather than being appended by hand.
                        volDB.insertVolume(vol);
                        refreshVolumeList();

                        //clear
                        btnVolumeName.setHint(mcontext.getString(R.string.input_title));
                        btnHorizontal.setText(mcontext.getString(R.string.measure_horizon_length));
                        btnVertical.setText(mcontext.getString(R.string.measure_vertical_length));
                        btnHeight.setText(mcontext.getString(R.string.measure_height_length));
                        // Zeroing the values makes the check above demand three fresh measurements
                        // for the next volume.
                        horiValue = vertiValue = heightValue= 0.0;
                        Toast.makeText(getContext(), mcontext.getString(R.string.measure_volume_add)+" - "+title, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    /**
     * Rebuilds every row from the database with new item views each time; a null result leaves the
     * list empty.
     */
    public void refreshVolumeList(){
        viewList.clear();
        List<Volume> volList = volDB.selectAllVolumeList();
        if(volList != null) {
            for (Volume vol : volList) {
                VolumeItemView itemView = new VolumeItemView(getContext(), vol);
                viewList.add(itemView);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setVolumeName(String name){
        // The text set here is what the measuring and saving handlers read as the title.
        btnVolumeName.setText(name);
    }

}
