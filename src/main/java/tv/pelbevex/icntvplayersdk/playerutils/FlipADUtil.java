/*
 * Builds a small two-sided overlay inside the player layout and drives it with Handler messages.
 * The front side shows the current time, the date and one image; the back side shows a second
 * image. A one-second clock tick starts in the constructor. When the wall-clock mm:ss matches the
 * computed show time, and the callback reports no other ad playing, the overlay is shown and
 * logged, flipped every interval seconds, and hidden after duration seconds. setFlipADCallback
 * must be called for the overlay ever to appear, and release stops every pending message.
 */
package tv.pelbevex.icntvplayersdk.playerutils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import tv.pelbevex.icntvplayersdk.been.FlipADInfo;

import com.bumptech.glide.Glide;

/**
 * 水印翻页广告工具类
 */
public class FlipADUtil {

    private static final String TAG = "FlipADUtil";

    /**
     * Handler message codes: REFRESH_TIME drives the one-second clock tick, FLIP_AD the periodic
     * flip, and REMOVE_AD the timed hide; FlipADUtilHandler dispatches on them.
     */
    private static final int REFRESH_TIME = 4000, FLIP_AD = 4001, REMOVE_AD = 4002;
    private FrameLayout mFlipADFrameLayout;

    private ImageView mBackImageView;
    private TextView mTimeTextView;
    private TextView mDateTextView;

    private Context mContext;
    private FrameLayout mPlayerFrameLayout,mFrontFrameLayout;
    private FlipADInfo mFlipADInfo;

    /**
     * True while the front side (clock, date and first image) is visible; flipAD reads it to pick
     * the direction, and removeFlipADFrameLayout resets it.
     */
    private boolean mIsFrontShow = true;
    /**
     * The mm:ss suffix of wall-clock time at which the overlay is shown; computed once in the
     * constructor.
     */
    private final String mShowTimeString;
    /**
     * Name of the View float property that the rotate animators change.
     */
    private String mFlipModel = "rotationY";

    private String mFrontImageViewPic;
    private String mBackImageViewPic;

    private FlipADCallback mCallback;

    private int mFrontImageViewWidth, mFrontImageViewHeight;
    private int mBackImageViewLeftMargin;
    private int mTimeTextViewWidth,mTimeTextViewHeight,mTimeTextViewLeftMargin,mTimeTextViewTopMargin;
    private int mDateTextViewWidth,mDateTextViewHeight,mDateTextViewLeftMargin,mDateTextViewTopMargin;
    private int mTimeTextSize,mDateTextSize,mFlipADFrameLayoutWidth,mFlipADFrameLayoutHeight;

    /**
     * Set only by the rotate-out listener; refreshFlipADPosition postpones layout changes while it
     * is true.
     */
    private boolean mIsAnimationPlaying = false;
    private FlipADUtilHandler mHander;

    public FlipADUtil(Context context, FrameLayout playerLayout, FlipADInfo flipADInfo) {
        mContext = context;
        mPlayerFrameLayout = playerLayout;
        mFlipADInfo = flipADInfo;
        // Sizes must be set before initFlipADFrameLayout builds views from them.
        initSize();
        String axis = mFlipADInfo.getAxis();
        if (!TextUtils.isEmpty(axis)) {
            // Only the exact value x selects rotationX; any other non-empty value, like an empty
            // one, keeps rotationY.
            mFlipModel = axis.equals("x")?"rotationX":"rotationY";
        }
        SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Formatting 3600 s minus before seconds as UTC mm:ss gives the minute and second that
        // many seconds before the hour: before=10 gives 3590 s, so 59:50, and before=0 gives
        // 01:00:00, so 00:00.
        mShowTimeString =  timeFormat.format(new Date(3600*1000-mFlipADInfo.getBefore()*1000));
        List<String> picUrl = mFlipADInfo.getmPicUrl();
        // Both image URLs stay null unless at least two are given; entries after the second are
        // ignored.
        if (picUrl != null && picUrl.size() > 1) {
            mFrontImageViewPic = picUrl.get(0);
            mBackImageViewPic = picUrl.get(1);
        }
        // The no-argument Handler binds to the calling thread's Looper, so the constructor must
        // run on a thread that has one; the view work here needs the UI thread anyway.
        mHander = new FlipADUtilHandler();
        initFlipADFrameLayout();
        // Runs the first tick at once; each tick then reschedules itself through REFRESH_TIME.
        refreshFlipADTime();
    }

    private void initSize() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // 屏幕宽度（像素）
        int width = dm.widthPixels;
        // 屏幕高度（像素）
        int height = dm.heightPixels;
        // Either dimension matching 1080p picks the larger pixel set; any other screen gets a set
        // about two thirds as big (371 x 89 against 247 x 59).
        if (width == 1920 || height == 1080) {
            mFlipADFrameLayoutWidth = 371;
            mFlipADFrameLayoutHeight = 89;
            mFrontImageViewWidth = 178;
            mFrontImageViewHeight = 89;

            mBackImageViewLeftMargin = 15;

            mTimeTextViewWidth = 177;
            mTimeTextViewHeight = 45;
            mTimeTextViewLeftMargin = 10;
            mTimeTextViewTopMargin = 0;
            mTimeTextSize = 40;

            mDateTextViewWidth = 177;
            mDateTextViewHeight = 30;
            mDateTextViewLeftMargin = 10;
            mDateTextViewTopMargin = 48;
            mDateTextSize = 26;
        }else {
            mFlipADFrameLayoutWidth = 247;
            mFlipADFrameLayoutHeight = 59;
            mFrontImageViewWidth = 119;
            mFrontImageViewHeight = 59;

            mBackImageViewLeftMargin = 10;

            mTimeTextViewWidth = 118;
            mTimeTextViewHeight = 30;
            mTimeTextViewLeftMargin = 6;
            mTimeTextViewTopMargin = 0;
            mTimeTextSize = 26;

            mDateTextViewWidth = 118;
            mDateTextViewHeight = 20;
            mDateTextViewLeftMargin = 6;
            mDateTextViewTopMargin = 32;
            mDateTextSize = 18;
        }
    }

    /**
     * 显示翻页广告的View,并将它设置为可见，置于最上层
     */
    private void addFlipADFrameLayout() {
        if (mFlipADFrameLayout != null) {
            // Reapplies scaling for the player's current size, which may differ from when the
            // overlay was built.
            refreshFlipADPosition(mPlayerFrameLayout.getWidth(), mPlayerFrameLayout.getHeight());
            mFlipADFrameLayout.setVisibility(View.VISIBLE);
            mFlipADFrameLayout.bringToFront();
            if (mCallback != null) {
                String mid = mFlipADInfo.getMid();
                String aid = mFlipADInfo.getAid();
                String mtid = mFlipADInfo.getMtid();
                int duration = mFlipADInfo.getDuration();
                mCallback.reportADLog(mid,aid,mtid,duration);
            }
            mHander.removeMessages(FLIP_AD);
            // Schedules the first flip; handleMessage then re-sends FLIP_AD every interval seconds
            // until removeFlipADFrameLayout clears it, and removing any pending one first keeps a
            // single chain.
            mHander.sendEmptyMessageDelayed(FLIP_AD,mFlipADInfo.getInterval()*1000);
        }
    }

    /**
     * 执行翻转广告的动画
     */
    private void flipAD() {
        if (mFlipADFrameLayout != null) {
            mFlipADFrameLayout.bringToFront();
        }
        // Each call swaps sides and toggles mIsFrontShow, so the sides alternate on every FLIP_AD
        // tick.
        if (mIsFrontShow) {
            startFlipAnimations(mFrontFrameLayout, mBackImageView);
            mIsFrontShow = false;
        } else {
            startFlipAnimations(mBackImageView, mFrontFrameLayout);
            mIsFrontShow = true;
        }
    }

    private Animator getAppearAnimator(View v) {
        ObjectAnimator appear = ObjectAnimator.ofFloat(v, "alpha", 0,1);
        // Zero duration after a 500 ms delay makes alpha jump at the midpoint of the 1000 ms
        // rotation, when the side is edge-on, so the swap is not seen.
        appear.setDuration(0);
        appear.setStartDelay(500);
        return appear;
    }
    private Animator getDissmissAnimator(View v) {
        ObjectAnimator dismiss = ObjectAnimator.ofFloat(v, "alpha", 1, 0);
        dismiss.setDuration(0);
        dismiss.setStartDelay(500);
        return  dismiss;
    }
    private Animator getRotateInAnimator(View v) {
        // Turns from -180 to 0 so the incoming side ends flat while the outgoing side turns from 0
        // to 180 on the same axis.
        ObjectAnimator rotate = ObjectAnimator.ofFloat(v, mFlipModel, -180, 0);
        rotate.setDuration(1000);
        return rotate;
    }
    private Animator getRotateOutAnimator(View v) {
        ObjectAnimator rotate = ObjectAnimator.ofFloat(v, mFlipModel, 0, 180);
        rotate.setDuration(1000);
        rotate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsAnimationPlaying = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimationPlaying = false;
                // Keeps the overlay above any sibling raised while the flip ran.
                if (mFlipADFrameLayout != null) {
                    mFlipADFrameLayout.bringToFront();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return rotate;
    }

    private void initFlipADFrameLayout() {

        initTimeViews();

        mFlipADFrameLayout = new FrameLayout(mContext);
        mFlipADFrameLayout.setTag("flipADFrameLayout");
        FrameLayout.LayoutParams flipAdFrameLayoutParams =
                new FrameLayout.LayoutParams(mFlipADFrameLayoutWidth, mFlipADFrameLayoutHeight);
        // Starting margins are the unscaled info X and Y; refreshFlipADPosition rescales them to
        // the player size.
        flipAdFrameLayoutParams.setMargins(mFlipADInfo.getX(), mFlipADInfo.getY(), 0, 0);
        mFlipADFrameLayout.setLayoutParams(flipAdFrameLayoutParams);

        mFrontFrameLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams frontLayoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mFrontFrameLayout.setLayoutParams(frontLayoutParams);
        ImageView frontImageView = new ImageView(mContext);
        FrameLayout.LayoutParams frontImageViewParams =
                new FrameLayout.LayoutParams(mFrontImageViewWidth, mFrontImageViewHeight);
        // The image sits at the right edge, while the time and date texts keep their left margins.
        frontImageViewParams.gravity = Gravity.RIGHT;
        frontImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        frontImageView.setLayoutParams(frontImageViewParams);
        Glide.with(mContext).load(mFrontImageViewPic).into(frontImageView);
        mFrontFrameLayout.addView(mTimeTextView);
        mFrontFrameLayout.addView(mDateTextView);
        // The image is added after the two texts, so it draws over them wherever they overlap.
        mFrontFrameLayout.addView(frontImageView);

        mBackImageView = new ImageView(mContext);
        FrameLayout.LayoutParams backImageViewParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        backImageViewParams.setMargins(mBackImageViewLeftMargin, 0, 0, 0);
        mBackImageView.setLayoutParams(backImageViewParams);
        // The back side starts fully transparent, so only the front shows until the first flip.
        mBackImageView.setAlpha(0f);
        mBackImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(mContext).load(mBackImageViewPic).into(mBackImageView);

        // A large density-scaled camera distance flattens the perspective of the rotation, so the
        // sides do not visibly stretch toward the viewer mid-flip.
        float scale = mContext.getResources().getDisplayMetrics().density * 160000;
        mFrontFrameLayout.setCameraDistance(scale);
        mBackImageView.setCameraDistance(scale);

        // Back is added before front so that the front side draws on top.
        mFlipADFrameLayout.addView(mBackImageView);
        mFlipADFrameLayout.addView(mFrontFrameLayout);
        // Stays hidden until refreshFlipADTime reaches the show time.
        mFlipADFrameLayout.setVisibility(View.INVISIBLE);
        // This tag replaces the one set above and is the tag refreshFlipADPosition searches for.
        mFlipADFrameLayout.setTag("mFlipADFrameLayout");
        mPlayerFrameLayout.addView(mFlipADFrameLayout);
    }

    private void initTimeViews() {
        mTimeTextView = new TextView(mContext);
        FrameLayout.LayoutParams timeTextViewParams = new FrameLayout.LayoutParams(mTimeTextViewWidth,mTimeTextViewHeight);
        timeTextViewParams.setMargins(mTimeTextViewLeftMargin,mTimeTextViewTopMargin,0,0);
        mTimeTextView.setLayoutParams(timeTextViewParams);
        // Without font padding the text fits the fixed pixel heights chosen in initSize.
        mTimeTextView.setIncludeFontPadding(false);
        mTimeTextView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        mTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTimeTextSize);
        mTimeTextView.setTextColor(Color.WHITE);
        mTimeTextView.getPaint().setFakeBoldText(true);
        // Placeholder text until the first tick replaces it.
        mTimeTextView.setText("00:00:00");

        mDateTextView = new TextView(mContext);
        FrameLayout.LayoutParams dataTextViewParams = new FrameLayout.LayoutParams(mDateTextViewWidth,mDateTextViewHeight);
        dataTextViewParams.setMargins(mDateTextViewLeftMargin,mDateTextViewTopMargin,0,0);
        mDateTextView.setLayoutParams(dataTextViewParams);
        mDateTextView.setIncludeFontPadding(false);
        mDateTextView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        mDateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mDateTextSize);
        mDateTextView.setTextColor(Color.WHITE);
        mDateTextView.setText("00月00日");
    }

    /**
     * 每秒执行一次
     */
    private void refreshFlipADTime(){
        SimpleDateFormat format = new SimpleDateFormat("EEEE,yyyy/MM/dd,HH:mm:ss");
        Date currentDate = new Date();
        String dateString = format.format(currentDate);
        // Splitting on commas gives the weekday at index 0 (unused), yyyy/MM/dd at index 1 and
        // HH:mm:ss at index 2.
        String[] dateStringList = dateString.split(",");
        mTimeTextView.setText(dateStringList[2]);
        mDateTextView.setText(dateStringList[1]);
        // The suffix match against mm:ss can only hold in one second of each hour, and a show
        // needs a callback that says no other ad is playing.
        if (dateString.endsWith(mShowTimeString) && mCallback != null&&!mCallback.isADPlaying()) {
            addFlipADFrameLayout();
            // Hides the overlay after duration seconds.
            mHander.sendEmptyMessageDelayed(REMOVE_AD,mFlipADInfo.getDuration()*1000);
        }
        mHander.sendEmptyMessageDelayed(REFRESH_TIME,1000);
    }

    /**
     * 根据宽和高来设置翻页广告的位置
     * @param w 播放器布局宽度
     * @param h 播放器布局高度
     */
    public void refreshFlipADPosition(final int w, final int h) {
        // While a flip runs, the call is retried every 100 ms with the same size until
        // mIsAnimationPlaying clears.
        if (mIsAnimationPlaying) {
            mHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshFlipADPosition(w,h);
                }
            },100);
            return;
        }
        View v = mPlayerFrameLayout.findViewWithTag("mFlipADFrameLayout");
        if (v != null) {
            // Margins scale from a 1920x1080 reference: with w=960 and X=100, scaleX is 0.5 and
            // leftMargin is (int)(50 + 0.5) = 50.
            float scaleX = (float) w / 1920;
            float scaleY = (float) h / 1080;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mFlipADFrameLayout.getLayoutParams();
            params.leftMargin = (int) (scaleX * 1f * mFlipADInfo.getX() + 0.5);
            params.topMargin = (int) (scaleY * 1f * mFlipADInfo.getY() + 0.5);
            v.setLayoutParams(params);
            // A zero pivot makes scaling keep the top-left corner on the margin point.
            // Sizes from initSize may already suit the screen; scale them relative to the 371x89 set.
            float sizeScaleX = scaleX * 371 / mFlipADFrameLayoutWidth;
            // Example: on the smaller set (width 247) with w=1280, scaleX is 0.667 and sizeScaleX
            // is 0.667*371/247, about 1.0, so the overlay keeps its pixel size.
            float sizeScaleY = scaleY * 89 / mFlipADFrameLayoutHeight;
            v.setPivotX(0);
            v.setScaleX(sizeScaleX);
            v.setPivotY(0);
            v.setScaleY(sizeScaleY);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        if (mHander != null) {
            // A null token drops every pending tick, flip, hide and delayed position retry, which
            // ends all the loops.
            mHander.removeCallbacksAndMessages(null);
        }
        if (mPlayerFrameLayout != null) {
            if (mFlipADFrameLayout != null) {
                mPlayerFrameLayout.removeView(mFlipADFrameLayout);
            }
        }
    }

    /**
     * Both sets start together, so the outgoing view turns away over the same 1000 ms in which the
     * incoming one turns in.
     */
    private void startFlipAnimations(View disapperView,View appearView){
        AnimatorSet dismissSet = new AnimatorSet();
        dismissSet.play(getDissmissAnimator(disapperView));
        dismissSet.play(getRotateOutAnimator(disapperView));
        dismissSet.start();
        AnimatorSet appearSet = new AnimatorSet();
        appearSet.play(getAppearAnimator(appearView));
        appearSet.play(getRotateInAnimator(appearView));
        appearSet.start();
    }

    public void removeFlipADFrameLayout() {
        if (mPlayerFrameLayout != null) {
            if (mFlipADFrameLayout != null) {
                mFlipADFrameLayout.setVisibility(View.INVISIBLE);
            }
            // The back-to-front flip runs even when the front already shows, so the next show
            // always starts from the front.
            startFlipAnimations(mBackImageView, mFrontFrameLayout);
            mIsFrontShow = true;
        }
        // Ends the flip chain; the clock tick keeps running, so the overlay can appear again at
        // the next matching time.
        mHander.removeMessages(FLIP_AD);
    }

    /**
     * reportADLog is called each time the overlay is shown, with the info's ids and duration;
     * isADPlaying returning true suppresses the show.
     */
    public interface FlipADCallback{
        void reportADLog(String mid, String aid, String mtid, int duration);
        boolean isADPlaying();
    }

    public void setFlipADCallback(FlipADCallback callback) {
        mCallback = callback;
    }

    public class FlipADUtilHandler extends Handler {
        private FlipADUtilHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_TIME:
                    refreshFlipADTime();
                    break;
                case FLIP_AD:
                    flipAD();
                    // Re-sending itself keeps the flips going every interval seconds until FLIP_AD
                    // is removed.
                    sendEmptyMessageDelayed(FLIP_AD,mFlipADInfo.getInterval()*1000);
                    break;
                case REMOVE_AD:
                    removeFlipADFrameLayout();
                    break;
            }
        }
    }
}
