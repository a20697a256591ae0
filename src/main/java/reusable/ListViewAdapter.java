/*
 * Serves each list entry as its own row. getView ignores convertView, so rows are never recycled
 * and every row view stays alive in the list. An item's id is its position.
 */
package reusable;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter whose rows are the ready-made views of the list, for ListView and Gallery. The owner
 * changes the list and then calls notifyDataSetChanged.
 */
public class ListViewAdapter extends BaseAdapter {

	private List<View> viewList;

	public ListViewAdapter(List<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public Object getItem(int position) {
		return viewList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return viewList.get(position);
	}
}
