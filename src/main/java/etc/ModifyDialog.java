/*
 * Shows a title-less dialog with a colored heading and one plain text row for each given string;
 * tapping a row reports its position to the listener and closes the dialog. The rows are TextViews
 * collected in viewList and displayed through ListViewAdapter, so the adapter is notified once
 * after all rows are added.
 */
package etc;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrovia.dotori.R;

import java.util.ArrayList;
import java.util.List;

import reusable.ListViewAdapter;
import reusable.Unit;

public class ModifyDialog extends Dialog {

	public interface ModifyDialogListener {
		void onItemClicked(int index);
	}
	
	private Context mContext;
	
	private TextView txtTitle;
	
	private List<View> viewList;
	private ListViewAdapter adapter;
	private ListView listView;
	
	public ModifyDialog(Context context, int colorId, String title, String[] itemAry, final ModifyDialogListener listener) {
		super(context);
		
		mContext = context;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_modify);
		
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(title);
		
		// colorId is a color resource ID, resolved here through the context's resources.
		int color = context.getResources().getColor(colorId);
		txtTitle.setTextColor(color);
		
		viewList = new ArrayList<View>();
		adapter = new ListViewAdapter(viewList);
		
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position equals the index in itemAry, because rows are added in array order;
				// the listener runs before the dialog closes.
				listener.onItemClicked(position);
				ModifyDialog.this.dismiss();
			}
		});
		
		// 20 dp is converted to pixels once and applied to all four sides of every row.
		int padding = Unit.dip(20, getContext());
		
		for (String item : itemAry) {
			TextView txt = new TextView(mContext);
			txt.setText(item);
			txt.setGravity(Gravity.LEFT);
			txt.setPadding(padding, padding, padding, padding);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
			viewList.add(txt);
		}
		
		adapter.notifyDataSetChanged();
	}
}
