package reusable;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.List;

public class SpannableManager {
	
	private SpannableStringBuilder builder;
	private Context context;
	private String text;
	
	public SpannableManager(Context context){
		this.context = context;
	}
	
	/** 입력된 텍스트에 SpannableStringBuilder 할 객체 생성 */
	public void setText(String text){
		// The text is trimmed, so every fromAt index counts within the trimmed text. setText must
		// be called before any span method.
		this.text = text.trim();
		builder = new SpannableStringBuilder(this.text);
	}
	
	/** 입력된 text에 적용할 color와 key로 부터 BackgroundColorSpan 생성
	 * @param key: 배경색이 칠해질 텍스트로 끊겨진 문장 조각들
	 * @param color: 적용할 색상 값
	 * @param fromAt: text 중에 배경색을 시작할 인덱스 */
	public void setBackgroundColorSpan(String key, int color, int fromAt){
		String sentence = text.toLowerCase(); // 대문자 구분을 위해 모두 소문자로 변경
		int start = 0;
		int end = fromAt;
		// Case-insensitive. Every match at or after fromAt gets its own span, and the search
		// resumes at the end of each match, so matches never overlap: key "ab" in "abab" marks 0-2
		// and 2-4.
		while(true){
			start = sentence.indexOf(key.toLowerCase(), end);
			if(start==-1)
				break;
			end = start+key.length();
			builder.setSpan(new BackgroundColorSpan(color), start, end,	Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
	
	/** 입력된 text에 적용할 color와 key로 부터 ForegroundColorSpan 생성 
	 * @param key: 텍스트 색을 변경할 텍스트로 끊겨진 문장 조각들 (문장조각A, 문장조각B, ... 등)
	 * @param color: 적용할 색상 값
	 * @param fromAt: text 중에 텍스트 색이 변경될 인덱스 */
	public void setTextColorSpan(String key, int color, int fromAt){
		// Same matching rule as setBackgroundColorSpan, applied with a text colour.
		String sentence = text.toLowerCase(); // 대문자 구분을 위해 모두 소문자로 변경
		int start = 0;
		int end = fromAt;
		while(true){
			start = sentence.indexOf(key.toLowerCase(), end); 
			if(start==-1)
				break;
			end = start+key.length();
			builder.setSpan(new ForegroundColorSpan(color), start, end,	Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
	
	/** 입력된 text에 적용할 fontSizeSp와 key로 부터 AbsoluteSizeSpan 생성
	 * @param key: 폰트 사이즈를 변경할 텍스트로 끊겨진 문장 조각들 (문장조각A, 문장조각B, ... 등)
	 * @param fontSizeSp: dp로 환산될 폰트 사이즈값을 넣는다
	 * @param fromAt: text 중에 폰트 사이즈를 변경할 시작 인덱스 */
	public void setTextSizeSpan(String key, int fontSizeSp, int fromAt){
		String sentence = text.toLowerCase(); // 대문자 구분을 위해 모두 소문자로 변경
		int start = 0;
		int end = fromAt;
		while(true){
			start = sentence.indexOf(key.toLowerCase(), end);
			if(start==-1)
				break;
			end = start+key.length();
			// AbsoluteSizeSpan(int) takes pixels, so the size goes through Unit.dip first; 14 at
			// density 2.0 gives 28 px.
			builder.setSpan(new AbsoluteSizeSpan(Unit.dip(fontSizeSp, context)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
	
	/** 
	 * 지금까지 부여한 스팬들을 모두 텍스트뷰에 반영한다 <br> 
	 * (한 텍스트뷰에 글자별로 특정 배경색을 칠한다던지, TextSize, 칼라가 다를때 사용) */
	public void applySpan(TextView txtView){
		txtView.setText(builder);
	}
	
	/**
	 * Returns the keyword whose first match at or after fromIndex comes earliest. On equal indexes
	 * the longer keyword wins; null means no keyword matched.
	 */
	private String nextKeyword(int fromIndex, String sentence, List<String> keywordList){
		int smallest = sentence.length();
		String rKeyword = null;
		for(String keyword : keywordList){
			int curKeywordIdx = sentence.toLowerCase().indexOf(keyword.toLowerCase(), fromIndex); // fromIndex 이후 처음 발견된 키워드의 인덱스
			if(curKeywordIdx!=-1 && smallest>=curKeywordIdx){
				if(smallest==curKeywordIdx){ // 다음 키워드와 비교하는 반환할 키워드가 중복되는 인덱스값이라면
					if(rKeyword.length()<keyword.length()) // 더 큰 사이즈의 키워드를 반환한다
						rKeyword = keyword;
				}else{
					rKeyword = keyword;
				}
				smallest = curKeywordIdx;
			}
		}
		return rKeyword;
	}

}
