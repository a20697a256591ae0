package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrovia.dotori.R;

/**
 * Row view built from view_arrow_button. Only setText stores the text that getText returns, so
 * hint text is shown but never reported back.
 */
public class ArrowButton extends LinearLayout {
    private TextView txtTitle; // 버튼 왼쪽의 텍스트 뷰.
    private String text; // 버튼에 적힌 text를 저장.

    public ArrowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_arrow_button, this);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
    }

    /**
     * 버튼 왼쪽에 위치한 텍스트 뷰에 표시할 텍스트 저장.
     * 버튼에 보여질 텍스트를 저장 해 놓지 않게 함.
     */
    public void setHint(String text) {
        // Clearing the stored text makes getText return null after a hint, even if setText was
        // called earlier.
        this.text = null;
        txtTitle.setText(text);
    }

    /**
     * 버튼 왼쪽에 위치한 텍스트 뷰에 표시할 텍스트 저장.
     * 버튼에 보여질 텍스트를 함께 저장.
     */
    public void setText(String text) {
        this.text = text;
        txtTitle.setText(text);
    }

    /**
     * 버튼에 적힌 텍스트 반환.
     * @return 버튼에 적힌 텍스트를 반환함. 만약 setText()를 함께 쓰지 않고 setHint()를 사용했을 경우 null.
     */
    public String getText() {
        return text;
    }
}
