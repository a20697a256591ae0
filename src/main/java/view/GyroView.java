/*
 * Draws a level indicator from the orientation sensor: a fixed ring and centre dot, plus a yellow
 * dot that follows the tilt. startSensor registers this view as the sensor listener and stopSensor
 * removes it, so the host must pair the two calls. Each reading clamps pitch and roll to plus or
 * minus MAX_ANGLE, maps them onto the size recorded in onSizeChanged, and redraws. When a listener
 * is set, it is told the new tilt step only when the step differs from the previous reading's.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;

import reusable.Unit;

/**
 * 기울기를 표시하는 뷰.<br>
 */
public class GyroView extends View implements SensorEventListener {

    private static final boolean DEBUG = false;
    public static final int STEP_CENTER = 0;
    public static final int STEP_CENTER_AROUND = 1;
    public static final int STEP_CENTER_FAR = 2;
    /**
     * Tilt in degrees that already puts the dot at the view's edge; larger tilts are clamped to
     * it.
     */
    public static final int MAX_ANGLE = 30; // 해당 각도에서 최대
    /**
     * Thresholds in degrees of combined tilt, checked in calcStep: under 2 is centre, under 5 is
     * around the centre, and anything else is far.
     */
    public static final float CENTER_OFFSET = 2;
    public static final float CENTER_AROUND_OFFSET = 5;

    private Context mContext;
    private Paint paintBase;
    private Paint paintCenter;
    private Paint paintGyro;
    private SensorManager sensorManager;

    private int height;
    private int width;
    private int gyroX;
    private int gyroY;

    private int mCurStep;
    private int mPrevStep;
    /**
     * Combined tilt of the latest and previous readings, updated only while a listener is set.
     */
    private float mCurDist;
    private float mPrevDist;

    private OnCenterListener centerL;

    public GyroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        paintBase = new Paint();
        paintBase.setAntiAlias(true);
        paintBase.setStrokeWidth(Unit.dip(30, context));
        paintBase.setStyle(Paint.Style.STROKE);
        paintBase.setColor(Color.BLACK);

        paintCenter = new Paint();
        paintCenter.setAntiAlias(true);
        paintCenter.setColor(Color.RED);

        paintGyro = new Paint();
        paintGyro.setAntiAlias(true);
        paintGyro.setColor(Color.YELLOW);
    }

    public interface OnCenterListener {
        public void centerStep(int step);
    }

    public void setOnCenterListener(OnCenterListener centerL) {
        this.centerL = centerL;
    }

    /**
     * 센서 매니저 등록.<br>
     * 센서 값변화 감지 시작.
     */
    public void startSensor() {
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * 센서 해제.
     */
    public void stopSensor() {
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        // Kept for the mapping in onSensorChanged. Until the first size change both are 0, so the
        // dot is drawn at the top-left corner.
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(width / 2, height/2, Unit.dip(60, getContext()), paintBase);
        canvas.drawCircle(gyroX, gyroY, Unit.dip(13, getContext()), paintGyro);
        canvas.drawCircle(width/2, height/2, Unit.dip(5, getContext()), paintCenter);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ORIENTATION:
                // Orientation events carry azimuth, pitch and roll in degrees in values[0] to
                // values[2]; only the last two are used.
                float pitch = event.values[1]; // pitch 값.
                float roll = event.values[2]; // roll 값.

                    /* 회전 각도
                     * 수평 상태를 기준으로.
                     * 각도를 MAX_ANGLE 이내로 제한하고 레이아웃의 가운데 점을 기준으로 한 좌표로 변환한다. */

                    /* X축 */
                    if (pitch >= MAX_ANGLE) {
                        pitch = MAX_ANGLE;
                    } else if (pitch <= -MAX_ANGLE) {
                        pitch = -MAX_ANGLE;
                    }

                    // The scale is kept fractional, so with height 400 pitch 30 maps to 400.
                    gyroY = (int) (((height / 2f) / MAX_ANGLE) * pitch) + (height / 2);

                    /* Y축 */
                    if (roll >= MAX_ANGLE) {
                        roll = MAX_ANGLE;
                    } else if (roll <= -MAX_ANGLE) {
                        roll = -MAX_ANGLE;
                    }
                    // Same mapping across the width: with width 300, a roll of -15 gives (150 /
                    // 30) * -15 + 150 = 75.
                    gyroX = (int) (((width / 2f) / MAX_ANGLE) * roll) + (width / 2);

                    /* 기울이기 레벨 */
                    if (centerL != null) {
                        mPrevDist = mCurDist;
                        // Uses the clamped angles, so the distance tops out near 42.4 degrees.
                        // Pitch 3 and roll 4 give 5, which calcStep rates as far.
                        mCurDist = (float) Math.sqrt(Math.pow(Math.abs(pitch), 2) + Math.pow(Math.abs(roll), 2));

                        // Both steps are recomputed from the stored distances. The very first
                        // reading compares against a distance of 0, which is the centre step.
                        mPrevStep = calcStep(mPrevDist);
                        mCurStep = calcStep(mCurDist);

                        if (centerL != null && mPrevStep != mCurStep) {
                            centerL.centerStep(mCurStep);
                        }
                    }
                invalidate();
                break;
        }
    }

    /* 중심으로부터의 기울기 거리에 따른 단계 계산. */
    private int calcStep(float dist) {
        // Bounds are exclusive: a distance of exactly 2 already counts as around the centre.
        if (dist < CENTER_OFFSET) {
            return STEP_CENTER;
        } else if (dist < CENTER_AROUND_OFFSET) {
            return STEP_CENTER_AROUND;
        } else {
            return STEP_CENTER_FAR;
        }
    }
}
