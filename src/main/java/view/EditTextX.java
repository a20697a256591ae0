package view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrovia.dotori.R;

/**
 * Text field with an X on the right that clears it. The X is visible only while the text is
 * non-empty.
 */
public class EditTextX extends LinearLayout {

    private Context mContext;
    private EditText editInput;
    private TextView txtX; // 오른쪽에 X 표시.

    public EditTextX(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        View view = View.inflate(context, R.layout.view_edit_text_x, this);

        editInput = (EditText) view.findViewById(R.id.editInput_EditTextX);
        // The listener reads txtX, which is assigned below. This works because no text change
        // fires before that assignment.
        editInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /* X표시를 글자수에 따라 나타나거나 사라지게 만들기 위해 추가. */
                String text = editInput.getText().toString();
                if ("".equals(text)) {
                    txtX.setVisibility(View.INVISIBLE);
                } else {
                    txtX.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtX = (TextView) view.findViewById(R.id.txtX_EditTextX);
        txtX.setVisibility(View.INVISIBLE); // EditText에 내용이 없을 때는 보이지 않게 함.
        txtX.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires onTextChanged, which then hides the X.
                editInput.setText("");
            }
        });
    }

    /**
     * EditText에 Hint 설정한다.
     * @param text Hint에 설정할 text.
     */
    public void setHint(String text) {
        editInput.setHint(text);
    }

    /**
     * 에딧텍스트 글씨 사이즈.<br>
     * sp 설정.
     * @param sp EditText 글씨 크기.
     */
    public void setEditTextSize(int sp) {
        editInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * 에딧텍스트, 오른쪽 X표시의 글씨 색상.
     */
    public void setTextColor(int color) {
        editInput.setTextColor(color);
        txtX.setTextColor(color);
    }

    /**
     * EditText에 있는 text 설정.
     * @param text
     */
    public void setText(String text) {
        editInput.setText(text);
    }

    /**
     * 에딧텍스트의 텍스트 반환.
     * @return 에딧 텍스트의 텍스트.
     */
    public String getText() {
        return editInput.getText().toString();
    }

    /**
     * EditText의 키보드를 숫자와 . 만 입력할 수 있게 함.
     */
    public void setNumberType() {
        // Decimal numbers only. No sign flag is set, so the keyboard offers no minus key.
        editInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /**
     * EditText의 입력 타입을 자동 완성 플래그로 설정.
     */
    public void setStringType() {
        editInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
    }

    /**
     * 키보드 내리기.
     */
    public void closeKeyboard() {
        // Uses the field's own window token, so the keyboard closes for the window this view
        // belongs to.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editInput.getWindowToken(), 0);
    }
}
