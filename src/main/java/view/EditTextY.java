package view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrovia.dotori.R;

/**
 * TextWatcher와 x 버튼을 갖는 EditText 뷰.<br>
 * EditText에 따라서 오른쪽에 있는 X 버튼이 나타남.
 */
public class EditTextY extends LinearLayout{

    private EditText editInput;
    private TextView txtX; // 오른쪽에 X 표시.
    private boolean tochangelist;

    public EditTextY(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = View.inflate(context, R.layout.view_edit_text_x, this);

        tochangelist = false;
        editInput = (EditText) view.findViewById(R.id.editInput_EditTextX);
        // The keyboard shows a Done action instead of Next or Enter.
        editInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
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
                    // The flag follows emptiness on every change, including setText calls and
                    // clearing via the X.
                    setChangeToList(false);
                } else {
                    txtX.setVisibility(View.VISIBLE);
                    setChangeToList(true);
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
                // Goes through the TextWatcher, so the X hides and the flag becomes false as well.
                editInput.setText("");
            }
        });
    }

    /**
     * EditText에 Hint 설정한다.
     *
     * @param text Hint에 설정할 text.
     */
    public void setHint(String text) {
        editInput.setHint(text);
    }

    /**
     * 에딧텍스트 글씨 사이즈.<br>
     * sp 설정.
     *
     * @param sp EditText 글씨 크기.
     */
    public void setEditTextSize(int sp) {
        editInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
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
        editInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /** EditText가 비어있는 경우는 false, 비어있지 않는 경우는 true로 설정.
      * */
     public void setChangeToList(boolean tochangelist){
     	// Public setter, so callers can override the flag until the next text change resets it.
     	this.tochangelist =tochangelist;
     	}
       
     public boolean getChangeToList(){
    	 return tochangelist;
    	 }
   
}
