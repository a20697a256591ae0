/*
 * Shows a child-profile picker: a horizontal Gallery of small profile tiles above a frame that
 * displays the matching large profile view. Both view lists are built from the children in
 * ChildDB, with an extra add tile at position 0, so gallery position p maps to childList index p -
 * 1. Selecting a tile swaps the large view, tapping reports add or selection to the listener, and
 * long-pressing opens a modify/delete dialog. addChild and updateChild keep the two view lists,
 * the database and childList in the same order.
 */
package layout;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.jalrovia.dotori.R;

import data.Child;
import data.ChildDB;

import etc.ModifyDialog;
import etc.Option;

import java.util.ArrayList;
import java.util.List;

import reusable.ListViewAdapter;

import view.ProfileBigView;
import view.ProfileSmallView;

public class ProfileMenuLayout extends LinearLayout {
    private View view;
    private Gallery gallery;
    private FrameLayout infoLay;
    private ChildDB childDB;
    private Option option;

    /**
     * Parallel lists indexed by gallery position: entry 0 is the add view built with a null child,
     * and entry p (p >= 1) belongs to childList.get(p - 1).
     */
    private List<View> smallViewList, bigViewList;
    private List<Child> childList;
    private ListViewAdapter adapter;

    private String childName;
    private int screenWidth;

    private ProfileMenuListener menuL;
    /**
     * Callbacks to the host; the layout only reports these actions and leaves the handling to the
     * listener.
     */
    public interface ProfileMenuListener{
        void onChildAddButtonClicked();
        void onChildUpdateMenuClicked(Child c);
        void onChildDeleteMenuClicked(Child c);
        void onChildSelected(String childName);
    }


    public ProfileMenuLayout(Context context, ProfileMenuListener menuL) {
        super(context);
        this.menuL = menuL;

        view = View.inflate(getContext(), R.layout.layout_profile_menu, this);

        childDB = ChildDB.getInstance(context);
        option = Option.getInstance(context);

        //screen size
        WindowManager winManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Kept so each gallery tile can be sized to a third of the screen width.
        screenWidth = winManager.getDefaultDisplay().getWidth();

        refresh();
    }

    /**
     * Rebuilds both view lists from scratch. initInfoLayout must run before selectChild because it
     * replaces a null childList with an empty one, and selectChild loops over childList without a
     * null check.
     */
    public void refresh() {
        childList = childDB.selectAllChild();
        childName = option.getSelectedChildName();

        initInfoLayout(view);
        initGalleryLayout(view);
        selectChild(childName, true);

    }

    private void initInfoLayout(View view) {
        infoLay = (FrameLayout) view.findViewById(R.id.infoLay_ProfileMenuLayout);
        bigViewList = new ArrayList<View>();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        //add
        ProfileBigView addView = new ProfileBigView(getContext(), null);
        addView.setLayoutParams(params);
        bigViewList.add(addView);

        //childList
        if (childList != null) {
            for (Child c : childList) {
                ProfileBigView bigView = new ProfileBigView(getContext(), c);
                bigView.setLayoutParams(params);
                bigViewList.add(bigView);
            }
        } else {
            childList = new ArrayList<Child>();
        }
    }

    private void initGalleryLayout(View view) {
        gallery = (Gallery) view.findViewById(R.id.gallery_ProfileMenuLayout);
        smallViewList = new ArrayList<View>();
        adapter = new ListViewAdapter(smallViewList);
        gallery.setSpacing(0);
        gallery.setAdapter(adapter);
        // Selection by scrolling or by setSelection shows the large view at the same position,
        // which relies on both lists sharing one order.
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showBigView(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the add tile; any other position is shifted down by one to find
                // its child.
                if(position == 0) {
                    menuL.onChildAddButtonClicked();
                }else{
                    menuL.onChildSelected(childList.get(position-1).getName());
                }
            }
        });
        gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions 2 and up open the dialog, so neither the add tile nor the first
                // child at position 1 opens it here.
                if (position >= 2) {
                    // updateIndex and prevName stay set for a later updateChild call; prevName is
                    // the key the database update uses.
                    updateIndex = position - 1;
                    final Child childDBItem = childList.get(updateIndex);
                    prevName = childDBItem.getName();
                    String[] itemAry = {getContext().getString(R.string.modify), getContext().getString(R.string.delete)};
                    ModifyDialog userDialog = new ModifyDialog(getContext(), R.color.green,getContext().getString(R.string.user_modification),itemAry,new ModifyDialog.ModifyDialogListener() {
                        @Override
                        public void onItemClicked(int pos) {
                            switch (pos) {
                                case 0:
                                    menuL.onChildUpdateMenuClicked(childDBItem);
                                    break;
                                case 1:
                                    menuL.onChildDeleteMenuClicked(childDBItem);
                                    break;
                            }
                        }
                    });
                    userDialog.show();
                }

                // Returns false, reporting the long press as not consumed.
                return false;
            }
        });

        //add
        Gallery.LayoutParams params = new Gallery.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // For example, a 1080-pixel-wide screen gives 360-pixel tiles, three across; one params
        // object is shared by every tile.
        params.width = screenWidth / 3;
        ProfileSmallView addView = new ProfileSmallView(getContext(), null);
        addView.setLayoutParams(params);
        smallViewList.add(addView);

        if (childList != null) {
            for (Child c : childList) {
                ProfileSmallView smallView = new ProfileSmallView(getContext(), c);
                smallView.setLayoutParams(params);
                smallViewList.add(smallView);
            }
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Replaces whatever large view is showing; position must be within bigViewList.
     */
    private void showBigView(int position) {
        infoLay.removeAllViews();
        View selView = bigViewList.get(position);
        infoLay.addView(selView);
    }

    /**
     * Counts from 1 to skip the add view, and the first child whose name matches wins: with
     * children [A, B], the name B gives index 2. With no match nothing changes. isSelected also
     * moves the gallery, animated.
     */
    public void selectChild(String name, boolean isSelected){
        int index = 1;
        for(final Child c: childList){
            if(c.getName().equals(name)){
                showBigView(index);
                if(isSelected)
                    gallery.setSelection(index, true);

                break;
            }
            index++;
        }
    }

    private String prevName;
    private int updateIndex;

    /**
     * Appends the views and the child at the ends of their lists, so the new child sits at
     * childList index size - 1 and view position size, keeping the one-based mapping.
     */
    public void addChild(final Child c) {
        //big view
        ProfileBigView bigView = new ProfileBigView(getContext(), c);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bigView.setLayoutParams(params);
        bigViewList.add(bigView);

        //small view
        ProfileSmallView smallView = new ProfileSmallView(getContext(), c);
        Gallery.LayoutParams smallParams = new Gallery.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        smallParams.width = screenWidth / 3;
        smallView.setLayoutParams(smallParams);
        smallViewList.add(smallView);
        adapter.notifyDataSetChanged();

        //db
        childDB.insertChild(c);
        childList.add(c);

        //select
        selectChild(c.getName(), true);
    }

    /**
     * Needs a prior long press to have set updateIndex and prevName for the child being edited;
     * the views at updateIndex + 1 are updated in place, not rebuilt.
     */
    public void updateChild(Child newChild) {
        ProfileBigView bigView = (ProfileBigView) bigViewList.get(updateIndex + 1);
        bigView.setChild(newChild);
        ProfileSmallView smallView = (ProfileSmallView) smallViewList.get(updateIndex + 1);
        smallView.setChild(newChild);
        adapter.notifyDataSetChanged();

        //child db
        childDB.updateChild(prevName, newChild);

        childList.set(updateIndex, newChild);

        //select
        selectChild(newChild.getName(), true);
    }



}
