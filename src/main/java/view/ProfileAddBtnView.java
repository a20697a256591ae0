/*
 * View that only inflates the add-profile button layout into itself and holds no state or
 * behaviour.
 */
package view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrovia.dotori.R;

public class ProfileAddBtnView extends LinearLayout {

    public ProfileAddBtnView(Context context) {
        super(context);
        View.inflate(context, R.layout.view_profile_add_btn, this);
    }
}
