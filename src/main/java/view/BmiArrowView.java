package view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import etc.BMI;

import reusable.Unit;

/**
 * BMI를 표시해주기 위해 만듦. BMI Type(저체중, 과표중 ...)과, rate로 화살표가 이동해야 할 총 X좌표를 계산. 그리고 애니메이션을 설정하여
 * preX 에서 curX 까지 화살표를 이동시킨다.
 */
public class BmiArrowView extends View {

    private static final int TEXT_SIZE = 30;
    private Paint paint;
    private Context mContext;
    private boolean isPainted; // 캔버스가 그려졌는지 구분.
    private int curX; // 애니메이션을 통해 현재 화살표가 가르켜야 할 X좌표를 저장.
    private int preX; // 이전에 화살표가 가르킨 X좌표
    private double height; // 키
    private double weight; // 몸무게


    public BmiArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        isPainted = false;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setTextSize(Unit.dip(TEXT_SIZE, context));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The glyph's x is shifted 10dp left of curX. Its baseline sits on the canvas bottom.
        canvas.drawText("▼", curX - Unit.dip(10, getContext()), canvas.getHeight(), paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Width is 0 before layout, so the arrow position is recomputed here once real width is
        // known.
        if (!isPainted) {
            /* 캔버스를 그려주려면 View 자체의 width,height 값이 필요하므로 onLayout을 사용해야 함. */
            paintBmiArrow(height, weight);
            isPainted = true; // 캔버스의 onLayout 함수는 여러 경우에 의해 여러번 불릴 수 있기 때문에 사용.
        }
    }

    /**
     * BMI에 따라 BMI 상태 화살표가 있는 캔버스를 그림.
     * @param height 몇의 키로 취급할 것인지 설정할 수 있다.
     * @param weight 몸무게.
     */
    public void paintBmiArrow(double height, double weight) {
        isPainted = false;
        this.height = height;
        this.weight = weight;

        BMI bmi = new BMI(mContext);
        int type = bmi.getBmiType(height, weight);
        double bmiValue = bmi.getBmiValue(height, weight); // BMI값.
        float rate = bmi.getRateInBmiType(height, weight);

        // Only the upper bound is capped, which keeps the arrow inside its own box.
        if (rate > 1f) {
            /* 화살표가 해당 BMI 박스를 벗어나지 않도록 rate를 1로 제한. */
            rate = 1f;
        }

        /* 화살표가 가르킬 X좌표를 계산. */
        int width = getWidth();
        // Worked example: width 500 gives a box width of 100. Type 2 with rate 0.5 gives starterX
        // 200 and curX 250.
        int widthPerBox = width / 5; // 다섯개의 BMI 박스표시 중 한 개의 width
        int starterX = type * widthPerBox; // 그 키와 몸무게의 bmi 타입의 text box가 시작되는 X좌표
        curX = (int) (starterX + (widthPerBox * rate));

        /* 애니메이션을 사용하여 화살표를 preX에서 curX까지 움직임. */
        ValueAnimator anim = ValueAnimator.ofFloat(preX, curX);
        anim.setDuration(500);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curValue = (float) animation.getAnimatedValue();
                curX = (int) curValue;
                invalidate();
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The next call animates from where this animation finished.
                preX = curX;
            }
        });
        anim.start();
    }
}
