/*
 * Runs three measurement flows in one full-screen popup: a base-height reading (voice prompt, gyro
 * aiming, result), a body-height reading (weight entry, countdown, gyro aiming, result that is
 * turned into height using the stored base height), and a plain distance reading (countdown,
 * direct distance, result). Layout changes run through mHandler, while a background worker blocks
 * between screens. GyroView, MeasureThread, GuidThread, the buttons and MediaPlayer callbacks
 * report back through the volatile flags mIsFinished and mIsMeasuring. onDismiss stops the sensor
 * and helpers and sets both flags, which releases any waiting step.
 */
package etc;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrovia.dotori.R;

import data.ChildDB;
import data.Figure;

import java.util.Locale;

import view.EditTextX;
import view.GyroView;

/**
 * Singleton popup that runs one measurement flow step by step. Each public show... method opens
 * the window and starts a worker thread. Each step posts its layout to mHandler, then spins on
 * mIsFinished until a callback, a button or onDismiss sets it. The worker checks mIsMeasuring
 * after every step and returns once a dismiss has cleared it, unless Complete, which also
 * dismisses, was tapped on the result.
 */
public class MeasureWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    private final static boolean DEBUG = false;

    /**
     * 애니메이팅 레이아웃이 끝났음을 알림
     */
    private interface OnAnimatedLayoutFinishListener {
        /**
         * Called from the fade animation's end callback with the view that was faded in;
         * showGyroLayout uses it to turn on beeping only after the gyro screen is fully visible.
         */
        void onAnimatedLayoutFinished(View view);
    }

    /**
     * 거리 측정이 끝났음을 알림
     */
    public interface OnMeasureCompletedListener {
        /**
         * Receives the title given to the show call and the same value that the result screen
         * showed with " cm". It is called on the handler thread after Complete.
         */
        void onMeasureCompleted(String title, double dist);
    }

    /**
     * Receives the height, computed as the stored base height minus the measured distance, and the
     * weight typed on the weight screen. It is called on the handler thread after Complete.
     */
    public interface OnHeightMeasureCompletedLisnter {
        void onMeasureCompleted(double height, double weight);
    }

    /**
     * Only the application Context of the first getInstance call is used, so the window holds no
     * activity; later calls return the same window and ignore their argument.
     */
    private static MeasureWindow instance;

    private Context mContext;
    /**
     * Created on the thread that first calls getInstance. Each layout step is posted here, so
     * views are touched only on that thread while the worker thread waits.
     */
    private Handler mHandler;

    private ChildDB mChildDB;
    private Option mOption;
    private MeasureThread mMeasureThread; // 거리 측정 스레드
    private GuidThread mGuidThread; // n초 후 타이머 스레드
    private Beep mBeep; // 삐삐 효과음

    private View mParentView; // 자기 자신 레이아웃

    private LinearLayout mWeightLay; // 몸무게 입력 레이아웃
    private LinearLayout mGoAwayLay; // 센서 중앙에서 멀어지라는 메시지 레이아웃
    private LinearLayout mCountLay; // n초 카운트 레이아웃
    private LinearLayout mGyroLay; // 기준 키 측정 레이아웃
    private LinearLayout mResultLay; // 측정 결과 레이아웃
    /**
     * Holds every step layout, so hideAllLayout can hide them all before one is shown. A new step
     * layout must be added here, or it stays visible next to the following one.
     */
    private View mAllLay[];

    private GyroView mGyroView; // 자이로 측정 커스텀 뷰

    /**
     * Last step reported by GyroView. It is kept even while beeping is off, so the gyro screen can
     * replay it once its fade-in ends.
     */
    private int mGyroStep; // 자이로뷰 중앙 단계
    /**
     * True only from the end of the gyro layout's fade-in until the next hideAllLayout; it gates
     * both beeping and the start of a distance measurement.
     */
    private boolean mIsShowingGyroView; // 자이로뷰 보여지고 있는지 여부
    /**
     * Each step sets this false at its start, and the step's callback, a button or onDismiss sets
     * it true. It is volatile because the worker spins on it while other threads write it.
     */
    private volatile boolean mIsFinished; // 창에 해당하는 기능이 완료 되었는지 여부
    /**
     * Set true when a worker starts, and false by onDismiss or after a completed height or
     * distance flow. The worker returns when it reads false after a step.
     */
    private volatile boolean mIsMeasuring; // 어떤 측정이 진행되고 있는지 여부
    /**
     * Last distance delivered by MeasureThread. The worker reads it after mIsFinished turns true.
     */
    private double mDist;
    /**
     * Outcome of the result screen; only Complete sets it true.
     */
    private boolean mOk;

    private double mWeight;

    /**
     * 생성자
     *
     * @param context
     */
    public static MeasureWindow getInstance(Context context) {
        // The layouts and the sensor, timer and beep helpers are created only once; every later
        // measurement reuses this window and these helpers.
        if (instance == null)
            instance = new MeasureWindow(context.getApplicationContext());

        return instance;
    }

    private MeasureWindow(Context context) {
        mContext = context;
        mHandler = new Handler();
        mChildDB = ChildDB.getInstance(mContext);
        mOption = Option.getInstance(mContext);
        mMeasureThread = new MeasureThread(mContext);
        mGuidThread = new GuidThread(mContext);
        mBeep = new Beep(context);

        // Inflated once, so later runs reuse the same view tree: text, listeners and prefilled
        // values from earlier runs stay until a step overwrites them.
        mParentView = View.inflate(mContext, R.layout.window_measure, null);

        mWeightLay = (LinearLayout) mParentView.findViewById(R.id.weightLay);
        mGoAwayLay = (LinearLayout) mParentView.findViewById(R.id.goAwayLay);
        mCountLay = (LinearLayout) mParentView.findViewById(R.id.countLay);
        mGyroLay = (LinearLayout) mParentView.findViewById(R.id.gyroLay);
        mResultLay = (LinearLayout) mParentView.findViewById(R.id.resultLay);

        mAllLay = new View[]{
                mWeightLay,
                mGoAwayLay,
                mCountLay,
                mGyroLay,
                mResultLay
        };

        mGyroView = (GyroView) mParentView.findViewById(R.id.gyroView);
    }

    /**
     * 창 초기화 함수
     */
    private void showWindow(View anchor) {
        // The sensor is started on every show and stopped only in onDismiss, so each show is
        // expected to end in one dismiss.
        mGyroView.startSensor();

        // The anchor's size becomes the content's minimum size, and the MATCH_PARENT layout mode
        // below lets the popup fill its window.
        mParentView.setMinimumWidth(anchor.getWidth());
        mParentView.setMinimumHeight(anchor.getHeight());
        setContentView(mParentView);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        // Outside touches together with a non-null background let a tap outside dismiss the popup,
        // which runs onDismiss and ends the current flow.
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // onDismiss is the only place that clears mIsMeasuring for a base-height flow and for any
        // flow left midway.
        setOnDismissListener(this);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 메인 레이아웃 모두 감춤
     */
    private void hideAllLayout() {
        // Clearing this first stops centerStep from beeping or starting a measurement once the
        // gyro layout has been replaced.
        mIsShowingGyroView = false;
        mBeep.stopRinging();

        for (View view : mAllLay)
            view.setVisibility(View.GONE);
    }

    /**
     * 해당되는 뷰 보이고, 애니메이팅
     */
    private void showAnimatedLayout(final View view, final OnAnimatedLayoutFinishListener listener) {
        // Hides all step layouts first, so only the given view remains. Calling it on an already
        // visible view, as the countdown does, restarts that view's fade from fully transparent.
        hideAllLayout();

        view.setVisibility(View.VISIBLE);

        // 투명도 효과 애니메이션
        ValueAnimator anim = ValueAnimator.ofFloat(0F, 1F);
        // Alpha goes from 0 to 1 over 1000 ms, and the listener runs in onAnimationEnd, so for
        // example gyro beeping starts about a second after the gyro layout is posted.
        anim.setDuration(1000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                view.setAlpha(value);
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
                if (listener != null)
                    listener.onAnimatedLayoutFinished(view);
            }
        });

        anim.start();
    }

    /**
     * 자이로 비프음 울림
     *
     * @param step
     */
    private void ringGyroBeep(int step) {
        // Each step restarts the beep with its own pattern: short at center, mid around it, long
        // when far. Any other step value leaves the current beep unchanged.
        switch (step) {
            case GyroView.STEP_CENTER:
                mBeep.stopRinging();
                mBeep.startShortRing();
                break;
            case GyroView.STEP_CENTER_AROUND:
                mBeep.stopRinging();
                mBeep.startMidRing();
                break;
            case GyroView.STEP_CENTER_FAR:
                mBeep.stopRinging();
                mBeep.startLongRing();
                break;
        }
    }

    /**
     * 자이로뷰 사용자 유도 레이아웃 보여줌 (안내 음성 완료할 때 까지 기다림)
     */
    private void showGoAwayLayout() {
        // Reset before the prompt starts, so a true value left from the previous step cannot end
        // this wait early.
        mIsFinished = false;

        Locale local = mContext.getResources().getConfiguration().locale;
        String lang = local.getLanguage();

        final int resID;

        // 설정에 따라 적합한 응답음을 선택합니다.
        if (lang.equals(Locale.KOREAN.getLanguage()))
            resID = R.raw.voice_go_away_ko;
        else if (lang.equals(Locale.JAPANESE.getLanguage()))
            resID = R.raw.voice_go_away_jp;
        else if (lang.equals(Locale.CHINESE.getLanguage()))
            resID = R.raw.voice_go_away_zh;
        else
            resID = R.raw.voice_go_away_en;

        // Posted before playback starts, so the screen fades in while the voice plays.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showAnimatedLayout(mGoAwayLay, null);
            }
        });

        // The player is created on the worker thread; in normal ringer mode its completion
        // callback both ends the wait and releases it.
        MediaPlayer player = MediaPlayer.create(mContext, resID);
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // The voice plays only in normal ringer mode, and the step ends when playback completes.
        // In silent or vibrate mode the player is released at once and the worker sleeps 4000 ms,
        // so the screen still stays up for a fixed time.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) { // 음성 출력 모드일 경우
            player.start();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mIsFinished = true;
                    mp.release();
                }
            });
        } else { // 스레드로 대기
            player.release();
            try {
                Thread.sleep(4000);
            } catch (Exception e) {
            }

            mIsFinished = true;
        }

        // 안내 음성이 끝날 때 까지 대기
        while (!mIsFinished)
            ;
    }

    /**
     * 자이로뷰 레이아웃 보여줌
     *
     * @return
     */
    private double showGyroLayout() {
        mIsFinished = false;

        // Every GyroView report records the step. Only while the gyro layout is showing does a
        // report beep, and reaching STEP_CENTER starts a MeasureThread run unless one is already
        // running. The run's callback stores the distance and ends the wait.
        final GyroView.OnCenterListener centerL = new GyroView.OnCenterListener() {
            @Override
            public void centerStep(int step) {
                mGyroStep = step;

                if (mIsShowingGyroView) {
                    ringGyroBeep(step);

                    if (step == GyroView.STEP_CENTER) {
                        if (!mMeasureThread.isRunning()) {
                            mMeasureThread.startMeasurement(new MeasureThread.OnMeasurementListener() {
                                @Override
                                public void onMeasurementCompleted(double distance) {
                                    mDist = distance;
                                    mIsFinished = true;
                                }
                            });
                        }
                    }
                }
            }
        };

        // The listener is replaced on each call, so only the current step's closure reacts to the
        // sensor.
        mGyroView.setOnCenterListener(centerL);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showAnimatedLayout(mGyroLay, new OnAnimatedLayoutFinishListener() {
                    @Override
                    public void onAnimatedLayoutFinished(View view) {
                        mIsShowingGyroView = true;
                        // Replays the step recorded during the fade, so beeping, and a measurement
                        // if the user is already at center, begin at once instead of waiting for
                        // the next sensor report.
                        centerL.centerStep(mGyroStep);
                    }
                });
            }
        });

        // 거리 측정이 끝날 때 까지 대기
        while (!mIsFinished)
            ;

        // Normally the value from the MeasureThread callback. If onDismiss ended the wait instead,
        // it is whatever an earlier measurement left, which is why callers check mIsMeasuring
        // before using it.
        return mDist;
    }

    /**
     * 측정 결과 보여줌
     *
     * @param title 사전에 설정한 결과 제목
     * @param dist  결과 측정값
     * @return 측정 완료 버튼 클릭 여부
     */
    private boolean showResultLayout(final String title, final double dist) {
        // Both are reset, so Re-measure or a dismiss yields false; only Complete sets mOk.
        mIsFinished = false;
        mOk = false;

        Locale local = mContext.getResources().getConfiguration().locale;
        String lang = local.getLanguage();

        final int resID;

        // 설정에 따라 적합한 응답음을 선택합니다.
        if (lang.equals(Locale.KOREAN.getLanguage()))
            resID = R.raw.voice_end_ko;
        else if (lang.equals(Locale.JAPANESE.getLanguage()))
            resID = R.raw.voice_end_jp;
        else if (lang.equals(Locale.CHINESE.getLanguage()))
            resID = R.raw.voice_end_zh;
        else
            resID = R.raw.voice_end_en;

        MediaPlayer player = MediaPlayer.create(mContext, resID);
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // Unlike the go-away prompt, this wait does not depend on playback: the end voice plays
        // only in normal ringer mode, and the step waits for a button or a dismiss.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            // 음성 출력 모드일 경우
            player.start();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
        } else
            player.release();

        // The lookups and listeners run on the handler thread. The listeners are set again on
        // every call, so buttons on the reused view tree always point at this call's step.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showAnimatedLayout(mResultLay, null);

                TextView txtMeasureTitle;
                TextView txtMeasureResult;
                Button btnComplete;
                Button btnReMeasure;

                txtMeasureTitle = (TextView) mParentView.findViewById(R.id.txtMeasureTitle);
                txtMeasureResult = (TextView) mParentView.findViewById(R.id.txtMeasureResult);
                btnComplete = (Button) mParentView.findViewById(R.id.btnComplete);
                btnReMeasure = (Button) mParentView.findViewById(R.id.btnReMeasure);

                txtMeasureTitle.setText("'" + title + "'");
                // The value is printed with Java's default double text, so for example 123.4 shows
                // as "123.4 cm".
                txtMeasureResult.setText(dist + " cm");

                btnComplete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOk = true;
                        mIsFinished = true;
                        // Dismissing also runs onDismiss, which clears mIsMeasuring. The worker
                        // still reports the result because it tests isOk before relying on
                        // mIsMeasuring.
                        MeasureWindow.this.dismiss();
                    }
                });

                btnReMeasure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOk = false;
                        // Re-measure keeps the window open, and the calling flow loops back to its
                        // first repeated step.
                        mIsFinished = true;
                    }
                });
            }
        });

        while (!mIsFinished)
            ;

        return mOk;
    }

    /**
     * 사용자 체중 입력 UI 보여줌
     *
     * @return
     */
    private double showWeightLayout() {
        mIsFinished = false;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showAnimatedLayout(mWeightLay, null);

                final EditTextX editWeight;
                Button btnNext;

                editWeight = (EditTextX) mParentView.findViewById(R.id.editWeight);
                btnNext = (Button) mParentView.findViewById(R.id.btnNext);

                editWeight.setNumberType();
                editWeight.setTextColor(Color.WHITE);
                editWeight.setHint(mContext.getString(R.string.input_weight));

                // Prefills the latest recorded weight of the selected child, when one exists, so
                // the user can accept it with Next.
                Figure figure = mChildDB.selectLatestFigure(mOption.getSelectedChildName());
                if (figure != null) {
                    editWeight.setText("" + figure.getWeight());
                }

                btnNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String strWeight = editWeight.getText();
                        // Empty text shows the input hint as a toast and leaves the wait running;
                        // otherwise the text is parsed with Double.parseDouble into mWeight before
                        // the wait ends.
                        if (strWeight.equals("")) {
                            Toast.makeText(mContext, mContext.getString(R.string.input_weight), Toast.LENGTH_SHORT).show();
                        } else {
                            editWeight.closeKeyboard();
                            mWeight = Double.parseDouble(strWeight);
                            mIsFinished = true;
                        }
                    }
                });
            }
        });

        while (!mIsFinished)
            ;

        return mWeight;
    }

    /**
     * 사용자 유도 레이아웃 보여줌
     */
    private void showCountLayout() {
        mIsFinished = false;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showAnimatedLayout(mCountLay, null);

                final TextView txtGuid;
                txtGuid = (TextView) mParentView.findViewById(R.id.txtGuid_MeasureWindow);

                // A GuidThread that is still running is left alone, and no new count handler is
                // attached.
                if (!mGuidThread.isRunning()) {
                    mGuidThread.start(new GuidThread.GuidEvent() {
                        @Override
                        public void onCounting(int count) {
                            // Counts map to screens: 0 blanks the text at 120 sp, 1 and 2 show "2"
                            // and "1" with a fresh fade, 3 shows the start message at 30 sp, and 4
                            // ends the wait. Other counts do nothing.
                            switch (count) {
                                case 0:
                                    txtGuid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 120);
                                    txtGuid.setText("");
                                    break;

                                case 1:
                                    txtGuid.setText("2");
                                    showAnimatedLayout(mCountLay, null);
                                    break;

                                case 2:
                                    txtGuid.setText("1");
                                    showAnimatedLayout(mCountLay, null);
                                    break;

                                case 3:
                                    txtGuid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                                    txtGuid.setText(mContext.getString(R.string.start_measure));
                                    showAnimatedLayout(mCountLay, null);
                                    break;

                                case 4:
                                    mIsFinished = true;
                                    break;
                            }
                        }
                    });
                }
            }
        });

        while (!mIsFinished)
            ;
    }

    /**
     * 기준 키 측정 창 보여줌
     *
     * @param anchor   창 위치 기준 뷰
     * @param measureL 완료 알림
     */
    public void showBaseHeightMeasureWindow(final View anchor, final String title, final OnMeasureCompletedListener measureL) {
        showWindow(anchor);

        // The steps block this worker and not the UI thread, which has to stay free to run the
        // posted layouts, animations and button callbacks the worker waits for.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isOk;

                mIsMeasuring = true;

                while (true) {
                    // Each pass replays the voice prompt, waits for aiming and a measurement, then
                    // shows the result. Re-measure repeats the whole pass, prompt included.
                    showGoAwayLayout();

                    if (!mIsMeasuring)
                        return;

                    final double dist = showGyroLayout();

                    if (!mIsMeasuring)
                        return;

                    isOk = showResultLayout(title, dist);

                    // False with measuring still on means Re-measure, so the loop repeats, while
                    // false after a dismiss ends the thread. True is handled below even though
                    // Complete's dismiss has already cleared mIsMeasuring.
                    if (!isOk && !mIsMeasuring)
                        return;

                    if (isOk) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Delivers the raw measured distance. This flow does not clear
                                // mIsMeasuring itself; Complete's dismiss does.
                                measureL.onMeasureCompleted(title, dist);
                            }
                        });
                        break;
                    }
                }
            }
        });
        thread.start();


    }

    /**
     * 신장 측정 창 보여줌
     *
     * @param anchor
     * @param measureL
     */
    public void showHeightMeasureWindow(final View anchor, final String title, final OnHeightMeasureCompletedLisnter measureL) {
        showWindow(anchor);

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                boolean isOk;
                double dist = 0;

                mIsMeasuring = true;

                // 사용자 몸무게 입력 받음
                final double weight = showWeightLayout();
                // The weight is asked once per show. Re-measure loops only over the steps below
                // and keeps the same weight.
                if (!mIsMeasuring)
                    return;

                while (true) {
                    showCountLayout();

                    if (!mIsMeasuring)
                        return;

                    dist = showGyroLayout();

                    if (!mIsMeasuring)
                        return;

                    // Height is the base height minus the reading, for example a stored base of
                    // 200.0 and a reading of 85.5 give 114.5 before DoubleFormat. With no stored
                    // base, Option returns 0 and the result is negative.
                    final double baseHeight = mOption.getBaseHeightValue();
                    final double height = DoubleFormat.getNumberFormatted(baseHeight - dist);

                    isOk = showResultLayout(title, height);

                    if (!isOk && !mIsMeasuring)
                        return;

                    if (isOk) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                measureL.onMeasureCompleted(height, weight);
                            }
                        });

                        // Also cleared by Complete's dismiss, so both paths leave the flag false.
                        mIsMeasuring = false;
                        break;
                    }
                }
            }

        });
        thread.start();
    }

    /**
     * 거리 측정 창 보여줌
     *
     * @param anchor   창 위치 기준 뷰
     * @param measureL 완료 알림
     */
    public void showDistMeasureWindow(final View anchor, final String title, final OnMeasureCompletedListener measureL) {
        showWindow(anchor);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isOk;

                mIsMeasuring = true;

                while (true) {
                    // This flow has no gyro screen: after the countdown it starts MeasureThread
                    // directly and waits here for the callback.
                    showCountLayout();

                    if (!mIsMeasuring)
                        return;

                    // Reset after the countdown, so the countdown's own true value does not end
                    // the distance wait at once.
                    mIsFinished = false;

                    // If a MeasureThread run is already in progress, no listener from this flow is
                    // attached.
                    if (!mMeasureThread.isRunning()) {
                        mMeasureThread.startMeasurement(new MeasureThread.OnMeasurementListener() {
                            @Override
                            public void onMeasurementCompleted(double distance) {
                                mDist = distance;
                                mIsFinished = true;
                            }
                        });
                    }

                    while (!mIsFinished)
                        ;

                    if (!mIsMeasuring)
                        return;

                    try {
                        // Waits 500 ms after the reading arrives before the result screen is
                        // shown.
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }

                    isOk = showResultLayout(title, mDist);

                    if (!isOk && !mIsMeasuring)
                        return;

                    if (isOk) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // mDist is read when the post runs. The loop has already ended by
                                // then and no new measurement is started, so the value matches the
                                // one displayed.
                                measureL.onMeasureCompleted(title, mDist);
                            }
                        });

                        mIsMeasuring = false;
                        break;
                    }
                }
            }
        });
        thread.start();
    }

    @Override
    public void onDismiss() {
        // Stops the sensor started in showWindow, any countdown and any beep. Setting both flags
        // lets the step the worker is waiting in return, and the worker exits at its next
        // mIsMeasuring check unless the result was Complete.
        mGyroView.stopSensor();
        mGuidThread.stop();
        mBeep.stopRinging();

        mIsFinished = true;
        mIsMeasuring = false;
    }
}
