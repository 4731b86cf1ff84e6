/*
 * Draws a media player's control bar by hand inside a ViewGroup: a play/pause button, a seek bar
 * made of a played line, a draggable thumb and a remaining line, current and total time labels,
 * and either a screen switcher (portrait) or a resolution image with a text label (landscape).
 * Most children are created in init, and the mode-specific buttons are created in onLayout, but
 * every child is attached and positioned inside onLayout with explicit measure and layout calls.
 * The first layout runs a one-time build, and later layouts rebuild only when the bounds changed.
 * setCurrentTime and setTotalTime take milliseconds and reposition the bar. Taps on the bar and
 * thumb drags move the three bar pieces directly and report the thumb's displacement through
 * PlayActionListener.onSeek, with mMode choosing which geometry each path uses.
 */
package com.sohu.sohuacademy.mediaplayer;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.android.sohu.sdk.common.toolbox.FormatUtil;
import com.sohu.sohuacademy.R;

/**
 * No children come from XML and there is no onMeasure override, so each child is measured by hand
 * with UNSPECIFIED specs right before it is laid out, and its bounds come only from the layout
 * calls made here.
 */
public class PlayDashboard extends ViewGroup {

    /**
     * Callbacks for the player controls. onSeek receives the thumb's horizontal displacement
     * divided by the current bar length, so it is a relative step, negative when the thumb moved
     * left, not an absolute position.
     */
    public interface PlayActionListener {
        void onShowResolution();
        void onPlayPressed();
        void onPausePressed();
        void onSeek(float percent);
        void onMaximizePlaywindow();
    }

    /**
     * Notified when the resolution area is tapped in landscape, either through the dashboard's own
     * onTouchEvent or through the touch listener that the landscape rebuild puts on the resolution
     * label.
     */
    public interface ResolutionButtonListener {
        void launchPlayMenu();
    }

    /**
     * Orientation is kept as a boolean: PORT is false and LAND is true, so setMode(true) selects
     * the landscape geometry.
     */
    private static final boolean PORT = false;
    private static final boolean LAND = !PORT;
    /**
     * Compared with mPlayMode; true means playback is running and the button offers pause.
     */
    private static final boolean PLAYING = true;
    private PlayActionListener mActionListener;

    /**
     * Current orientation; init overwrites this default from the screen's shape, and every layout
     * and touch path branches on it.
     */
    private boolean mMode = PORT;
    /**
     * Last state passed to setIfPlaying, false until then. The play button's listener reads it to
     * choose between onPausePressed and onPlayPressed, and the rebuild in onLayout reads it to
     * pick the pause or play icon.
     */
    private boolean mPlayMode;
    /**
     * False until the first onLayout has added the children. setCurrentTime skips repositioning
     * while it is false, and onLayout uses it to choose between the one-time build and the rebuild
     * on changed bounds.
     */
    private boolean mBuild;

    /**
     * Both times are whole seconds: the setters divide their millisecond input by 1000 with
     * integer division, so 59999 ms becomes 59.
     */
    private int mTotalTime;
    private int mCurrentTime;
    /**
     * Played fraction, always in [0, 1) because it is only written when mTotalTime exceeds
     * mCurrentTime; otherwise it keeps its old value. Every layout path multiplies it by the bar
     * length to place the thumb.
     */
    private float mCurrentPercent;

    private Context mContext;
    private ImageView mPlayButton;
    private ImageView mProgressButton;
    /**
     * The bar is two plain views in a row: mProgressPass, in the played colour, runs from the bar
     * start to the thumb's centre, and mProgressLeft runs from the thumb's centre to the bar end.
     * Every path that moves the thumb also resizes both lines to keep that seam under it.
     */
    private View mProgressPass;
    private View mProgressLeft;
    private TextView mCurrentTimeView;
    private TextView mTotalTimeView;
    /**
     * Exists only in the landscape geometry: the portrait rebuild detaches it and sets it to null,
     * and both landscape builds create it again when it is null.
     */
    private ImageView mResolutionView;
    /**
     * Label drawn over mResolutionView. The portrait rebuild detaches it but keeps the reference,
     * so setResolution and enableResolution still reach this object while in portrait.
     */
    private TextView mResolutionText;
    /**
     * Portrait-only button at the right end of the bar, created in onLayout and cleared again by
     * the landscape rebuild. The portrait bar length is measured from its left edge, so
     * setCurrentTime cannot place the portrait bar while it is null.
     */
    private ImageView mScreenSwitcher;
    /**
     * Fixed heights used as the vertical centre by setCurrentTime and by the rebuild in onLayout,
     * while the first build centres on the view's actual getHeight() instead.
     */
    private int mPortHeight;
    private int mLandHeight;

    /**
     * Usable bar lengths in pixels. They start from dimension resources and are replaced by values
     * computed from the neighbouring children on each build or setCurrentTime; both seek handlers
     * divide by them.
     */
    private int mPortProgressLength;
    private int mLandProgressLength;
    private int mPortProgressLeft;
    private int mLandProgressLeft;
    /**
     * Width of the played line: bar length times mCurrentPercent, truncated to int. A 324 px bar
     * at 0.5 gives 162.
     */
    private int mProgressPassLength;
    private int mPortProgressLineWeight;
    private int mLandProgressLineWeight;
    private int mProgressPassColor;
    private int mProgressLeftColor;
    private int mCurrentTimeColor;
    private int mTotalTimeColor;
    private int mPortPlayButtonLeft;
    private int mLandPlayButtonLeft;
    private int mLandCurrentTimeLeft;
    private int mLandTotalTimeRight;
    private int mLandResolutionRight;
    private float mPortTimeSize;
    private int mTimeSize;
    /**
     * Used both as the gap between the bar and the portrait time labels below it and as a
     * horizontal offset added to those labels' left edges.
     */
    private int mPortTimeTop;

    /**
     * True from the thumb's ACTION_DOWN until its ACTION_UP; isSeeking exposes it so callers can
     * tell that the thumb is being dragged.
     */
    private boolean mSeeking = false;
    private ResolutionButtonListener mListener;
    /**
     * String resource id last chosen by setResolution, 0 until then. Only the landscape rebuild
     * reads it, when it recreates the resolution label; a value of 0 there falls back to the
     * player_480p string.
     */
    private int mResolutionRes;
    
    /**
     * Each constructor runs init, which reads dimensions and creates the fixed children without
     * attaching them; nothing is added until the first onLayout.
     */
    public PlayDashboard(Context context) {
        super(context);
        init(context);
    }

    public PlayDashboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayDashboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Receives play, pause, seek and maximize callbacks; it may stay null, since every call site
     * checks for it.
     */
    public void setActionListener(PlayActionListener listener) {
        mActionListener = listener;
    }

    /**
     * To set the dashboard status when status changed
     * By default the status is pause
     * 
     * @param play
     */
    public void setIfPlaying(boolean play){
        mPlayMode = play;
        // Only the portrait icons are set here, in both modes; the landscape icons are applied by
        // the rebuild in onLayout when the bounds change.
        if (mPlayMode == PLAYING) {
            mPlayButton.setImageResource(R.drawable.port_pause);
        } else {
            mPlayButton.setImageResource(R.drawable.port_play);
        }
    }

    /**
     * Handles taps on the progress bar and, in landscape, on the resolution button
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child consumed reach here, such as taps on the bar beside the
        // thumb. Returning true on ACTION_DOWN is what makes the framework send the matching
        // ACTION_UP to this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float lx = event.getX();
            // The hit area spans horizontally from the played line's left edge to the remaining
            // line's right edge, with both bounds excluded; y is not checked, so the dashboard's
            // full height counts.
            if (lx > mProgressPass.getLeft() && lx < mProgressLeft.getRight()) {
                return true;
            }
            // The resolution area exists only in landscape; its image's touch listener returns
            // false, so taps on it fall through to here.
            if (mMode == LAND) {
                if(lx > mResolutionView.getLeft() && lx < mResolutionView.getRight() ) {
                    return true;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float lx = event.getX();
            // On release inside the bar the thumb jumps to the touch point: the played line is cut
            // or stretched to end at x, the thumb is centred on x, and the remaining line starts
            // there, keeping the seam under the thumb's centre.
            if (lx > mProgressPass.getLeft() && lx < mProgressLeft.getRight()) {
                // The thumb's left edge before the jump is kept so that the reported seek is a
                // displacement, not the new position.
                int leftBef = mProgressButton.getLeft();
                mProgressPass.layout(mProgressPass.getLeft(), mProgressPass.getTop(), (int) lx, mProgressPass.getBottom());
                mProgressButton.layout((int)(lx - mProgressButton.getMeasuredWidth()/2), mProgressButton.getTop(), (int)(mProgressButton.getMeasuredWidth()/2+ lx), mProgressButton.getBottom());
                mProgressLeft.layout((int) lx, mProgressLeft.getTop(), mProgressLeft.getRight(), mProgressLeft.getBottom());
                // Example: thumb width 20, old left 100, tap at x 200. The new left is 190 and
                // deltaX is 90, so a 300 px bar reports onSeek(0.3). A tap left of the thumb gives
                // a negative value.
                float deltaX = mProgressButton.getLeft() - leftBef;
                if (mActionListener != null) {
                    // Divides by the length for the geometry in use; both lengths are refreshed
                    // only by a build, a rebuild or setCurrentTime.
                    if (mMode == PORT) {
                        mActionListener.onSeek(deltaX / mPortProgressLength);
                    } else {
                        mActionListener.onSeek(deltaX / mLandProgressLength);
                    }
                }
                return true;
            }
            if (mMode == LAND) {
                if(lx > mResolutionView.getLeft() && lx < mResolutionView.getRight() ) {
                    if (mListener != null) {
                        mListener.launchPlayMenu();
                    }
                    return true;
                }
            }
        }
        // Touches outside these areas get the default ViewGroup handling.
        return super.onTouchEvent(event);
    }
    
    /**
     * Reads every size and colour once and creates the fixed children; they are attached and
     * positioned in onLayout, where the dashboard's size is known.
     */
    private void init(Context context) {
        mContext = context;
        Resources resources = mContext.getResources();
        // getDimensionPixelSize returns whole pixels for the current density, so all geometry
        // below is in pixels.
        mPortHeight = resources.getDimensionPixelSize(R.dimen.d_42dp);
        mLandHeight = resources.getDimensionPixelSize(R.dimen.d_54dp);
        mPortProgressLength = resources.getDimensionPixelSize(R.dimen.d_272dp);
        mLandProgressLength = resources.getDimensionPixelSize(R.dimen.d_315dp);
        mPortProgressLeft = resources.getDimensionPixelSize(R.dimen.d_5_5dp);
        mLandProgressLeft = resources.getDimensionPixelSize(R.dimen.d_14dp);
        mPortProgressLineWeight = resources.getDimensionPixelSize(R.dimen.d_1dp);
        mLandProgressLineWeight = mPortProgressLineWeight;
        mPortPlayButtonLeft = mPortProgressLeft;
        mLandPlayButtonLeft = resources.getDimensionPixelSize(R.dimen.d_13dp);
        mLandCurrentTimeLeft = resources.getDimensionPixelSize(R.dimen.d_28dp);
        mLandTotalTimeRight = resources.getDimensionPixelSize(R.dimen.d_24dp);
        mLandResolutionRight = resources.getDimensionPixelSize(R.dimen.d_14dp);
        // The same text size resource is stored twice, as an int for landscape and as a float for
        // portrait. Both are applied with COMPLEX_UNIT_PX because they are already pixels.
        mTimeSize = resources.getDimensionPixelSize(R.dimen.d_14sp);
        mPortTimeSize = resources.getDimensionPixelSize(R.dimen.d_14sp);
        mCurrentTimeColor = resources.getColor(R.color.current_time);
        mTotalTimeColor = resources.getColor(R.color.total_time);
        mPortTimeTop = resources.getDimensionPixelSize(R.dimen.d_0dp);
        // Fills the whole dashboard behind the controls with the background colour.
        int backgroundColor = mContext.getResources().getColor(R.color.c_b2000000);
        setBackgroundColor(backgroundColor);
        mPlayButton = new ImageView(context);
        // Consuming ACTION_DOWN here keeps the rest of the gesture on the play button. The
        // listener never changes mPlayMode; the new state arrives when the owner calls
        // setIfPlaying.
        mPlayButton.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressed look: the _s variant of whichever icon matches the current state.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mPlayMode == PLAYING) {
                        mPlayButton.setImageResource(R.drawable.port_pause_s);
                    } else {
                        mPlayButton.setImageResource(R.drawable.port_play_s);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Release asks the owner to toggle: pause when playing, play otherwise. The
                    // pressed icon stays until setIfPlaying or a rebuilding layout sets the icon
                    // again.
                    if (mPlayMode == PLAYING) {
                        if (mActionListener != null) {
                            mActionListener.onPausePressed();
                        }
                    } else {
                        if (mActionListener != null) {
                            mActionListener.onPlayPressed();
                        }
                    }
                    
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A cancelled gesture restores the normal icon without firing any callback.
                    if (mPlayMode == PLAYING) {
                        mPlayButton.setImageResource(R.drawable.port_pause);
                    } else {
                        mPlayButton.setImageResource(R.drawable.port_play);
                    }
                } else {
                    // Other actions, such as ACTION_MOVE, return false.
                    return false;
                }
                return true;
            }
        });
        // The thumb is dragged directly: its listener moves both lines and itself by calling
        // layout on each, without requesting a layout pass.
        mProgressButton = new ImageView(context);
        mProgressButton.setOnTouchListener(new OnTouchListener() {

            // Per-gesture drag state: the touch x inside the thumb at press, the latest step, and
            // the thumb's left edge at press.
            float mStartX;
            float mDeltaX;
            int mStartLeft;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press marks the drag as active and shows the pressed thumb; event.getX() is
                // relative to the thumb, not to the dashboard.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mSeeking = true;
                    mProgressButton.setImageResource(R.drawable.port_progressbutton_s);
                    mStartX = event.getX();
                    mStartLeft = mProgressButton.getLeft();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Because the thumb moves by the step each time, the finger stays at the same
                    // offset inside it, so this difference is the movement since the previous
                    // ACTION_MOVE. The layouts below therefore add it to current positions.
                    // Example: pressed at x 10 and the finger now at x 14 inside the thumb gives a
                    // 4 px step, and the thumb moves 4 px right.
                    mDeltaX = event.getX() - mStartX;
                    if (mMode == PORT) {
                        // Upper clamp: if the step would carry the played line past the remaining
                        // line's right end, the thumb is pinned at the bar end. The played line is
                        // set to the bar length less half the thumb width, the thumb is centred on
                        // the remaining line's right edge, and the remaining line shrinks to zero
                        // width.
                        if (mProgressPass.getRight() + mDeltaX > mProgressLeft.getRight()) {
                            mProgressPass.layout(mProgressPass.getLeft(), mProgressPass.getTop(), mProgressPass.getLeft() + mPortProgressLength - mProgressButton.getMeasuredWidth() / 2, mProgressPass.getBottom());
                            mProgressButton.layout(mProgressLeft.getRight() - mProgressButton.getMeasuredWidth() / 2, mProgressButton.getTop(), mProgressLeft.getRight() + mProgressButton.getMeasuredWidth() / 2, mProgressButton.getBottom());
                            mProgressLeft.layout(mProgressLeft.getRight(), mProgressLeft.getTop(), mProgressLeft.getRight(), mProgressLeft.getBottom());
                            return true;
                        } else if (mProgressPass.getWidth() + mDeltaX < 0) {
                            mProgressPass.layout(mProgressPass.getLeft(), mProgressPass.getTop(), mProgressPass.getLeft(), mProgressPass.getBottom());
                            mProgressButton.layout(mProgressPass.getLeft() - mProgressButton.getMeasuredWidth() / 2, mProgressButton.getTop(), mProgressPass.getLeft() + mProgressButton.getMeasuredWidth() / 2, mProgressButton.getBottom());
                            mProgressLeft.layout(mProgressPass.getLeft() + mProgressButton.getMeasuredWidth() / 2, mProgressLeft.getTop(), mProgressLeft.getRight(), mProgressLeft.getBottom());
                            return true;
                        }
                    } else {
                        // Landscape applies the same two clamps with the landscape bar length.
                        if (mProgressPass.getRight() + mDeltaX > mProgressLeft.getRight()) {
                            mProgressPass.layout(mProgressPass.getLeft(), mProgressPass.getTop(), mProgressPass.getLeft() + mLandProgressLength - mProgressButton.getMeasuredWidth() / 2, mProgressPass.getBottom());
                            mProgressButton.layout(mProgressLeft.getRight() - mProgressButton.getMeasuredWidth() / 2, mProgressButton.getTop(), mProgressLeft.getRight() + mProgressButton.getMeasuredWidth() / 2, mProgressButton.getBottom());
                            // Here the remaining line starts where the clamped played line ends.
                            mProgressLeft.layout(mProgressPass.getLeft() + mLandProgressLength - mProgressButton.getMeasuredWidth() / 2, mProgressLeft.getTop(), mProgressLeft.getRight(), mProgressLeft.getBottom());
                            return true;
                        } else if (mProgressPass.getWidth() + mDeltaX < 0) {
                            mProgressPass.layout(mProgressPass.getLeft(), mProgressPass.getTop(), mProgressPass.getLeft(), mProgressPass.getBottom());
                            mProgressButton.layout(mProgressPass.getLeft() - mProgressButton.getMeasuredWidth() / 2, mProgressButton.getTop(), mProgressPass.getLeft() + mProgressButton.getMeasuredWidth() / 2, mProgressButton.getBottom());
                            // After the collapse the played line's right edge equals its left
                            // edge, so the remaining line starts at the bar start.
                            mProgressLeft.layout(mProgressPass.getRight(), mProgressLeft.getTop(), mProgressLeft.getRight(), mProgressLeft.getBottom());
                            return true;
                        }
                    }
                    // Within range, the played line's right edge, the thumb and the remaining
                    // line's left edge all shift by the same step, so the seam stays under the
                    // thumb. Each position is cast to int, which truncates fractional steps on
                    // every event.
                    mProgressPass.layout(mProgressPass.getLeft(), mProgressPass.getTop(), (int) (mProgressPass.getRight() + mDeltaX), mProgressPass.getBottom());
                    mProgressButton.layout((int) (mProgressButton.getLeft() + mDeltaX), mProgressButton.getTop(), (int) (mProgressButton.getRight() + mDeltaX), mProgressButton.getBottom());
                    mProgressLeft.layout((int) (mProgressLeft.getLeft() + mDeltaX), mProgressLeft.getTop(), mProgressLeft.getRight(), mProgressLeft.getBottom());
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Ends the drag and restores the normal thumb icon.
                    mSeeking = false;
                    mProgressButton.setImageResource(R.drawable.port_progressbutton);
                    // Total displacement since the press, taken from the thumb's left edges. A 60
                    // px drag right on a 300 px bar reports 0.2; a clamped drag reports only the
                    // distance to the clamp position.
                    float deltaX = mProgressButton.getLeft() - mStartLeft;
                    if (mActionListener != null) {
                        if (mMode == PORT) {
                            mActionListener.onSeek(deltaX / mPortProgressLength);
                        } else {
                            mActionListener.onSeek(deltaX / mLandProgressLength);
                        }
                    }
                } else {
                    // Other actions, ACTION_CANCEL included, return false.
                    return false;
                }
                return true;
            }
        });
        // The lines get their colours and sizes only when onLayout adds them.
        mProgressPass = new View(context);
        mProgressLeft = new View(context);
        mCurrentTimeView = new TextView(context);
        // Only the current time label gets a size here; the total time label's size is set by
        // layoutTotalTime and by the rebuild.
        mCurrentTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPortTimeSize);
        mTotalTimeView = new TextView(context);
        mProgressPassColor = resources.getColor(R.color.red_line);
        mProgressLeftColor = resources.getColor(R.color.c_ffffff);
        // The initial mode follows the screen's shape: taller than wide is portrait, and anything
        // else, square included, is landscape.
        if (DisplayUtils.getScreenHeight(mContext) > DisplayUtils.getScreenWidth(mContext)) {
            mMode = PORT;
        } else {
            mMode = LAND;
        }
    }

    public boolean isSeeking() {
        return mSeeking;
    }
    /**
     * To set the mode of dashborad (LAND for land and PORT for portrait)
     * 
     * @param mode
     */
    public void setMode(boolean mode){
        // Only stores the flag; nothing is repositioned until the next onLayout with changed
        // bounds. Until then setCurrentTime already uses the new mode, and in portrait it returns
        // early while the screen switcher is null.
        mMode = mode;
    }

    /**
     * Get the mode of dashboard
     * 
     * @return
     */
    public boolean getMode() {
        return mMode;
    }

    /**
     * Set the role of progress;
     * 
     * @param time
     *            in ms
     */
    public void setCurrentTime(int time){
        // Converts milliseconds to whole seconds, so 83500 ms becomes 83, and the label shows the
        // value as formatted by FormatUtil.secondToString.
        mCurrentTime = time / 1000;
        if (mMode == PORT) {
            // In portrait the current and total times sit side by side under the bar, so a slash
            // is appended between them. Landscape shows them at opposite ends of the bar.
            mCurrentTimeView.setText(FormatUtil.secondToString(mCurrentTime) + "/");
        } else {
            mCurrentTimeView.setText(FormatUtil.secondToString(mCurrentTime));                    
        }
        mCurrentTimeView.setTextColor(mCurrentTimeColor);
        // The fraction is only updated while the total exceeds the current time: 30 s of 120 s
        // gives 0.25. With a total of 0 (before setTotalTime) or a current time that reached the
        // total, the method stops after the text update and the bar stays put.
        if (mTotalTime > mCurrentTime) {
            mCurrentPercent = mCurrentTime * 1.0f / (mTotalTime * 1.0f);
        } else {
            return;
        }
        if (mMode == PORT) {
            // Before onLayout builds the portrait bar (the first time, or after setMode from
            // landscape) the children have no portrait positions; the stored percent is applied
            // when onLayout builds it.
            if (!mBuild || mScreenSwitcher == null) {
                return;
            }
            // Recomputed from the live children: the space between the play button and the screen
            // switcher, minus a margin on each side and one thumb width. With the play button's
            // right edge at 40, margin 8, thumb 20 and the switcher's left edge at 400, this gives
            // 400 - 40 - 16 - 20 = 324.
            mPortProgressLength = mScreenSwitcher.getLeft() - mPlayButton.getRight() - mProgressButton.getMeasuredWidth() - mPortProgressLeft * 2; // SCREENSWITCHER
                                                                                                                                                    // LEFT
                                                                                                                                                    // AND
                                                                                                                                                    // LAYOUT
                                                                                                                                                    // RIGHT
                                                                                                                                                    // IS
                                                                                                                                                    // THE
                                                                                                                                                    // SAME
                                                                                                                                                    // AS
                                                                                                                                                    // PROGRESSLEFT
            mProgressPassLength = (int) (mPortProgressLength * mCurrentPercent);
            mCurrentTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPortTimeSize);
            // The size part of these specs is ignored with UNSPECIFIED, so the label measures to
            // the width of its new text before it is placed.
            mCurrentTimeView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                    MeasureSpec.UNSPECIFIED));
            // The current label ends where the total label begins, and both are right-aligned to
            // the bar end: left = bar end + mPortTimeTop - own width - total label width, just
            // below the lines.
            int currentTimeLeft = mProgressLeft.getRight() - mCurrentTimeView.getMeasuredWidth() + mPortTimeTop - mTotalTimeView.getMeasuredWidth();
            mCurrentTimeView.layout(currentTimeLeft, mProgressLeft.getBottom() + mPortTimeTop, currentTimeLeft + mCurrentTimeView.getMeasuredWidth(), mProgressLeft.getBottom()
                    + mCurrentTimeView.getMeasuredHeight());
            int progressPassLeft = mPlayButton.getRight() + mPortProgressLeft + mProgressButton.getMeasuredWidth() / 2;
            mProgressPass.layout(progressPassLeft, (mPortHeight - mPortProgressLineWeight) / 2, progressPassLeft + mProgressPassLength, (mPortHeight + mPortProgressLineWeight) / 2);
            int progressButtonLeft = mPlayButton.getRight() + mPortProgressLeft + mProgressPassLength;
            mProgressButton.layout(progressButtonLeft, (mPortHeight - mProgressButton.getMeasuredHeight()) / 2, progressButtonLeft + mProgressButton.getMeasuredWidth(),
                    (mPortHeight + mProgressButton.getMeasuredHeight()) / 2);
            int progressLeftLeft = mProgressButton.getRight() - mProgressButton.getMeasuredWidth() / 2;
            mProgressLeft.layout(progressLeftLeft, (mPortHeight - mPortProgressLineWeight) / 2, mScreenSwitcher.getLeft() - mPortProgressLeft - mProgressButton.getMeasuredWidth() / 2,
                    (mPortHeight + mPortProgressLineWeight) / 2);
        } else {
            // Landscape needs only the build to have happened, because its bar bounds come from
            // the time labels, which are set up in both landscape builds.
            if (!mBuild) {
                return;
            }
            // The bar fills the gap between the current and total time labels, minus a margin on
            // each side and one thumb width.
            mLandProgressLength = mTotalTimeView.getLeft() - mCurrentTimeView.getRight() - mLandPlayButtonLeft * 2 - mProgressButton.getMeasuredWidth();
            mProgressPassLength = (int) (mLandProgressLength * mCurrentPercent);
            mCurrentTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTimeSize);
            mCurrentTimeView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                    MeasureSpec.UNSPECIFIED));
            // The current label keeps its fixed place after the play button; it is re-measured for
            // the new text, and the bar start follows its right edge.
            int currentTimeLeft = mPlayButton.getRight() + mLandCurrentTimeLeft;
            mCurrentTimeView.layout(currentTimeLeft, (mLandHeight - mCurrentTimeView.getMeasuredHeight()) / 2, currentTimeLeft + mCurrentTimeView.getMeasuredWidth(),
                    (mLandHeight + mCurrentTimeView.getMeasuredHeight()) / 2);

            int progressPassLeft = mCurrentTimeView.getRight() + mLandProgressLeft + mProgressButton.getMeasuredWidth() / 2;
            mProgressPass.layout(progressPassLeft, (mLandHeight - mLandProgressLineWeight) / 2, progressPassLeft + mProgressPassLength,
                    (mLandHeight + mLandProgressLineWeight) / 2);
            int progressButtonLeft = mCurrentTimeView.getRight() + mLandProgressLeft + mProgressPassLength;
            mProgressButton.layout(progressButtonLeft, (mLandHeight - mProgressButton.getMeasuredHeight()) / 2, progressButtonLeft + mProgressButton.getMeasuredWidth(),
                    (mLandHeight + mProgressButton.getMeasuredHeight()) / 2);
            int progressLeftLeft = mProgressButton.getRight() - mProgressButton.getMeasuredWidth() / 2;
            mProgressLeft.layout(progressLeftLeft, (mLandHeight - mLandProgressLineWeight) / 2, mTotalTimeView.getLeft() - mLandProgressLeft - mProgressButton.getMeasuredWidth() / 2,
                    (mLandHeight + mLandProgressLineWeight) / 2);
        }
    }

    /**
     * Places the total time: in portrait under the end of the bar, in landscape left of the
     * resolution image, which exists only after a landscape build; until then the landscape build
     * places it.
     */
    private void layoutTotalTime() {
        // Portrait puts the label under the bar, its right edge at the bar end plus mPortTimeTop,
        // so setCurrentTime can place the current label just left of it.
        if (mMode == PORT) {
            int totalTimeLeft = mProgressLeft.getRight() - mTotalTimeView.getMeasuredWidth() + mPortTimeTop;
            mTotalTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPortTimeSize);
            mTotalTimeView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                    MeasureSpec.UNSPECIFIED));
            mTotalTimeView.layout(totalTimeLeft, mProgressLeft.getBottom() + mPortTimeTop, totalTimeLeft + mTotalTimeView.getMeasuredWidth(), mProgressLeft.getBottom()
                    + mTotalTimeView.getMeasuredHeight());
        } else if (mResolutionView != null) {
            // Landscape puts the label left of the resolution image with a gap of
            // mLandCurrentTimeLeft, vertically centred on the dashboard's current height.
            int totalTimeLeft = mResolutionView.getLeft() - mLandCurrentTimeLeft - mTotalTimeView.getMeasuredWidth();
            mTotalTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTimeSize);
            mTotalTimeView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                    MeasureSpec.UNSPECIFIED));
            mTotalTimeView.layout(totalTimeLeft, (getHeight() - mTotalTimeView.getMeasuredHeight()) / 2, totalTimeLeft + mTotalTimeView.getMeasuredWidth(),
                    (getHeight() + mTotalTimeView.getMeasuredHeight()) / 2);
        }
    }

    /**
     * To set the role of total time
     * 
     * @param time
     *            in ms
     */
    public void setTotalTime(int time){
        // Converts to whole seconds and repositions the label right away. The bar is not moved, so
        // the percent changes only on the next setCurrentTime.
        mTotalTime = time / 1000;
        mTotalTimeView.setText(FormatUtil.secondToString(mTotalTime));
        mTotalTimeView.setTextColor(mTotalTimeColor);
        layoutTotalTime();
    }

    public void setResolutionButtonListener(ResolutionButtonListener listener) {
        mListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The first layout attaches and places every child for the current mode and then sets
        // mBuild; later layouts react only when the dashboard's bounds changed.
        if (!mBuild) {
            if (mMode == PORT) {
                mPlayButton.setImageResource(R.drawable.port_play);
                // addViewInLayout with preventRequestLayout true attaches the child during layout
                // without asking for another pass. Index 0 puts each child at the front of the
                // child list, so it draws beneath children added earlier.
                addViewInLayout(mPlayButton, 0, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
                mPlayButton.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED));
                // Vertical centring in the first build uses getHeight(), the height the dashboard
                // actually got.
                mPlayButton.layout(mPortPlayButtonLeft, (getHeight() - mPlayButton.getMeasuredHeight()) / 2, mPortPlayButtonLeft + mPlayButton.getMeasuredWidth(),
                        (getHeight() + mPlayButton.getMeasuredHeight()) / 2);
                if (mScreenSwitcher == null) {
                    mScreenSwitcher = new ImageView(mContext);
                    // The switcher's listener follows the play button's pattern: pressed icon on
                    // press, onMaximizePlaywindow on release, normal icon on cancel.
                    mScreenSwitcher.setOnTouchListener(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                mScreenSwitcher.setImageResource(R.drawable.port_screenswitcher_s);
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (mActionListener != null) {
                                    mActionListener.onMaximizePlaywindow();
                                }
                            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                mScreenSwitcher.setImageResource(R.drawable.port_screenswitcher);
                            } else {
                                return false;
                            }
                            return true;
                        }
                    });
                }
                mScreenSwitcher.setImageResource(R.drawable.port_screenswitcher);
                addViewInLayout(mScreenSwitcher, 0, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
                mScreenSwitcher.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED));
                // Right-aligned with the same margin that the play button uses on the left, since
                // mPortPlayButtonLeft is set to mPortProgressLeft in init.
                int screenSwitcherLeft = getWidth() - mScreenSwitcher.getMeasuredWidth() - mPortProgressLeft;
                mScreenSwitcher.layout(screenSwitcherLeft, (getHeight() - mScreenSwitcher.getMeasuredHeight()) / 2, screenSwitcherLeft + mScreenSwitcher.getMeasuredWidth(),
                        (getHeight() + mScreenSwitcher.getMeasuredHeight()) / 2);

                // The thumb is measured first: its width is taken off the bar length.
                mProgressButton.setImageResource(R.drawable.port_progressbutton);
                addViewInLayout(mProgressButton, 0, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
                mProgressButton.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED));
                // Same formula as in setCurrentTime. Before any setCurrentTime mCurrentPercent is
                // 0, so the played line starts empty and the thumb sits at the bar start.
                mPortProgressLength = mScreenSwitcher.getLeft() - mPlayButton.getRight() - mPortProgressLeft * 2 - mProgressButton.getMeasuredWidth(); // SCREENSWITCHER
                                                                                                                                                        // LEFT
                                                                                                                                                        // AND
                                                                                                                                                        // LAYOUT
                                                                                                                                                        // RIGHT
                                                                                                                                                        // IS
                                                                                                                                                        // THE
                                                                                                                                                        // SAME
                                                                                                                                                        // AS
                                                                                                                                                        // PROGRESSLEFT
                mProgressPassLength = (int) (mPortProgressLength * mCurrentPercent);

                mProgressPass.setBackgroundColor(mProgressPassColor);
                // The LayoutParams size is only recorded; the real bounds come from the layout
                // call that follows.
                addViewInLayout(mProgressPass, 0, new ViewGroup.LayoutParams(mProgressPassLength, mPortProgressLineWeight), true);
                int progressPassLeft = mPlayButton.getRight() + mPortProgressLeft + mProgressButton.getMeasuredWidth() / 2;
                mProgressPass.layout(progressPassLeft, (getHeight() - mPortProgressLineWeight) / 2, progressPassLeft + mProgressPassLength, (getHeight() + mPortProgressLineWeight) / 2);
                int progressButtonLeft = mPlayButton.getRight() + mPortProgressLeft + mProgressPassLength;
                mProgressButton.layout(progressButtonLeft, (getHeight() - mProgressButton.getMeasuredHeight()) / 2, progressButtonLeft + mProgressButton.getMeasuredWidth(),
                        (getHeight() + mProgressButton.getMeasuredHeight()) / 2);

                // In portrait both time labels are attached here without being positioned;
                // setCurrentTime and setTotalTime place them when values arrive.
                addViewInLayout(mCurrentTimeView, 0, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
                mProgressLeft.setBackgroundColor(mProgressLeftColor);
                // The remaining line's recorded width is the bar length minus half a thumb and the
                // played length; its actual bounds run from the thumb's centre to half a thumb
                // plus a margin before the switcher.
                addViewInLayout(mProgressLeft, 0,
                        new ViewGroup.LayoutParams(mPortProgressLength - mProgressButton.getMeasuredWidth() / 2 - mProgressPassLength, mPortProgressLineWeight), true);
                int progressLeftLeft = mProgressButton.getRight() - mProgressButton.getMeasuredWidth() / 2;
                mProgressLeft.layout(progressLeftLeft, (getHeight() - mPortProgressLineWeight) / 2, mScreenSwitcher.getLeft() - mPortProgressLeft - mProgressButton.getMeasuredWidth() / 2,
                        (getHeight() + mPortProgressLineWeight) / 2);
                addViewInLayout(mTotalTimeView, 0, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
            } else {
                // Landscape order matters: the play button, then the current label after it, then
                // the resolution image at the right edge with the total label left of it, and only
                // then the bar, whose length is the gap between the two labels.
                mPlayButton.setImageResource(R.drawable.land_play);
                addViewInLayout(mPlayButton, 0, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
                mPlayButton.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED));
                mPlayButton.layout(mLandPlayButtonLeft, (getHeight() - mPlayButton.getMeasuredHeight()) / 2, mLandPlayButtonLeft + mPlayButton.getMeasuredWidth(), (getHeight() + mPlayButton
                        .getMeasuredHeight()) / 2);

                addViewInLayout(mCurrentTimeView, 0, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
                mCurrentTimeView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED));
                int currentTimeLeft = mPlayButton.getRight() + mLandCurrentTimeLeft;
                mCurrentTimeView.layout(currentTimeLeft, (getHeight() - mCurrentTimeView.getMeasuredHeight()) / 2, currentTimeLeft + mCurrentTimeView.getMeasuredWidth(),
                        (getHeight() + mCurrentTimeView.getMeasuredHeight()) / 2);

                if (mResolutionView == null ) {
                    mResolutionView = new ImageView(mContext);
                    mResolutionView.setImageResource(R.drawable.land_resolution);
                    // On the first build the image is always new. Its listener returns false so
                    // that its touches go on to onTouchEvent, which opens the play menu, and the
                    // label starts with the 480p string whatever mResolutionRes holds.
                    mResolutionView.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                    mResolutionText = new TextView(mContext);
                    mResolutionText.setText(R.string.player_480p);
                }
                addViewInLayout(mResolutionView, 0, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
                mResolutionView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED));
                int resolutionLeft =  getWidth() - mLandResolutionRight - mResolutionView.getMeasuredWidth();
                mResolutionView.layout(resolutionLeft, (getHeight() - mResolutionView.getMeasuredHeight()) / 2, resolutionLeft + mResolutionView.getMeasuredWidth(), (getHeight() + mResolutionView
                        .getMeasuredHeight()) / 2);

                // Index -1 appends the label at the end of the child list, so it draws on top of
                // the resolution image.
                addViewInLayout(mResolutionText, -1, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
                mResolutionText.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED));
                // Centres the label inside the image: a 60 px image and a 30 px label give a 15 px
                // inset on each side.
                int textLeft = mResolutionView.getLeft() + (mResolutionView.getMeasuredWidth() - mResolutionText.getMeasuredWidth()) / 2;
                mResolutionText.layout(textLeft, mResolutionView.getTop() + (mResolutionView.getMeasuredHeight() - mResolutionText.getMeasuredHeight()) / 2, textLeft + mResolutionText.getMeasuredWidth(),
                        mResolutionView.getTop() + (mResolutionView.getMeasuredHeight() + mResolutionText.getMeasuredHeight()) / 2);

                // The total label is measured and placed before it is attached, with
                // mLandTotalTimeRight as its gap from the resolution image.
                mTotalTimeView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED));
                int totalTimeLeft = mResolutionView.getLeft() - mLandTotalTimeRight - mTotalTimeView.getMeasuredWidth();
                mTotalTimeView.layout(totalTimeLeft, (getHeight() - mTotalTimeView.getMeasuredHeight()) / 2, totalTimeLeft + mTotalTimeView.getMeasuredWidth(),
                        (getHeight() + mTotalTimeView.getMeasuredHeight()) / 2);
                addViewInLayout(mTotalTimeView, 0, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
                // The thumb is measured first: its width is taken off the bar length.
                mProgressButton.setImageResource(R.drawable.port_progressbutton);
                addViewInLayout(mProgressButton, 0, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
                mProgressButton.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED));
                // Same landscape formula as setCurrentTime; the percent is 0 before any
                // setCurrentTime, so the thumb starts at the bar start.
                mLandProgressLength = mTotalTimeView.getLeft() - mCurrentTimeView.getRight() - mLandPlayButtonLeft * 2 - mProgressButton.getMeasuredWidth();
                mProgressPassLength = (int) (mLandProgressLength * mCurrentPercent);

                mProgressPass.setBackgroundColor(mProgressPassColor);
                addViewInLayout(mProgressPass, 0, new ViewGroup.LayoutParams(mProgressPassLength, mLandProgressLineWeight), true);
                int progressPassLeft = mCurrentTimeView.getRight() + mLandProgressLeft + mProgressButton.getMeasuredWidth() / 2;
                mProgressPass.layout(progressPassLeft, (getHeight() - mLandProgressLineWeight) / 2, progressPassLeft + mProgressPassLength, (getHeight() + mLandProgressLineWeight) / 2);
                int progressButtonLeft = mCurrentTimeView.getRight() + mLandProgressLeft + mProgressPassLength;
                mProgressButton.layout(progressButtonLeft, (getHeight() - mProgressButton.getMeasuredHeight()) / 2, progressButtonLeft + mProgressButton.getMeasuredWidth(),
                        (getHeight() + mProgressButton.getMeasuredHeight()) / 2);

                mProgressLeft.setBackgroundColor(mProgressLeftColor);
                // The remaining line's recorded width is the bar length minus the played length;
                // its real bounds end half a thumb and mLandProgressLeft before the total label.
                addViewInLayout(mProgressLeft, 0, new ViewGroup.LayoutParams(mLandProgressLength - mProgressPassLength, mPortProgressLineWeight), true);
                int progressLeftLeft = mProgressButton.getRight() - mProgressButton.getMeasuredWidth() / 2;
                mProgressLeft.layout(progressLeftLeft, (getHeight() - mLandProgressLineWeight) / 2, mTotalTimeView.getLeft() - mLandProgressLeft - mProgressButton.getMeasuredWidth() / 2,
                        (getHeight() + mLandProgressLineWeight) / 2);
            }
            // Set after either branch, so the one-time build never runs again; later mode switches
            // go through the rebuild below.
            mBuild = true;
        } else {
            // With unchanged bounds nothing is repositioned, so positions set by drags, taps and
            // setCurrentTime survive ordinary layout passes. Changed bounds, for example when a
            // rotation resizes the dashboard, rebuild the geometry for mMode.
            if (changed) {
                if (mMode == PORT) {
                    if (mPlayMode == PLAYING) {
                        mPlayButton.setImageResource(R.drawable.port_pause);
                    } else {
                        mPlayButton.setImageResource(R.drawable.port_play);
                    }
                    mPlayButton.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED));
                    // The rebuild centres vertically on mPortHeight rather than on the current
                    // height.
                    mPlayButton.layout(mPortPlayButtonLeft, (mPortHeight - mPlayButton.getMeasuredHeight()) / 2, mPortPlayButtonLeft + mPlayButton.getMeasuredWidth(),
                            (mPortHeight + mPlayButton.getMeasuredHeight()) / 2);

                    // Leaving landscape: the resolution image and label are detached, and only the
                    // image reference is cleared. That null image is what later tells the
                    // landscape rebuild to create both again.
                    if (mResolutionView != null) {
                        removeViewInLayout(mResolutionView);
                        removeViewInLayout(mResolutionText);
                        mResolutionView = null;
                    }
                    // Null after a landscape rebuild cleared it; it is then recreated with the
                    // same listener as in the first build and attached.
                    if (mScreenSwitcher == null) {
                        mScreenSwitcher = new ImageView(mContext);
                        mScreenSwitcher.setOnTouchListener(new OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    mScreenSwitcher.setImageResource(R.drawable.port_screenswitcher_s);
                                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                    if (mActionListener != null) {
                                        mActionListener.onMaximizePlaywindow();
                                    }
                                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                    mScreenSwitcher.setImageResource(R.drawable.port_screenswitcher);
                                } else {
                                    return false;
                                }
                                return true;
                            }
                        });
                        addViewInLayout(mScreenSwitcher, 0, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
                    }
                    mScreenSwitcher.setImageResource(R.drawable.port_screenswitcher);
                    mScreenSwitcher.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED));
                    int screenSwitcherLeft = getWidth() - mScreenSwitcher.getMeasuredWidth() - mPortProgressLeft;
                    mScreenSwitcher.layout(screenSwitcherLeft, (mPortHeight - mScreenSwitcher.getMeasuredHeight()) / 2, screenSwitcherLeft + mScreenSwitcher.getMeasuredWidth(),
                            (mPortHeight + mScreenSwitcher.getMeasuredHeight()) / 2);

                    mProgressButton.setImageResource(R.drawable.port_progressbutton);
                    mProgressButton.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED));
                    // Recomputed from the rebuilt play button and switcher with the same formula
                    // as the first build; the stored percent then places the thumb.
                    mPortProgressLength = mScreenSwitcher.getLeft() - mPlayButton.getRight() - mPortProgressLeft * 2 - mProgressButton.getMeasuredWidth(); // SCREENSWITCHER
                                                                                                                                                            // LEFT
                                                                                                                                                            // AND
                                                                                                                                                            // LAYOUT
                                                                                                                                                            // RIGHT
                                                                                                                                                            // IS
                                                                                                                                                            // THE
                                                                                                                                                            // SAME
                                                                                                                                                            // AS
                                                                                                                                                            // PROGRESSLEFT
                    mProgressPassLength = (int) (mPortProgressLength * mCurrentPercent);
                    mProgressPass.setBackgroundColor(mProgressPassColor);
                    int progressPassLeft = mPlayButton.getRight() + mPortProgressLeft + mProgressButton.getMeasuredWidth() / 2;
                    mProgressPass.layout(progressPassLeft, (mPortHeight - mPortProgressLineWeight) / 2, progressPassLeft + mProgressPassLength, (mPortHeight + mPortProgressLineWeight) / 2);
                    int progressButtonLeft = mPlayButton.getRight() + mPortProgressLeft + mProgressPassLength;
                    mProgressButton.layout(progressButtonLeft, (mPortHeight - mProgressButton.getMeasuredHeight()) / 2, progressButtonLeft + mProgressButton.getMeasuredWidth(),
                            (mPortHeight + mProgressButton.getMeasuredHeight()) / 2);

                    // The current label is replaced by a new TextView carrying over the old text
                    // and styled for portrait. The copied text keeps whatever slash the previous
                    // mode produced until the next setCurrentTime rewrites it.
                    String currentTime = (String) mCurrentTimeView.getText();
                    removeViewInLayout(mCurrentTimeView);
                    mCurrentTimeView = new TextView(mContext);
                    addViewInLayout(mCurrentTimeView, 0, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
                    mCurrentTimeView.setText(currentTime);
                    mCurrentTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPortTimeSize);
                    mCurrentTimeView.setTextColor(mCurrentTimeColor);
                    mCurrentTimeView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED));
                    // Right-aligned to end where the total label begins, using the total label's
                    // measured width, and placed below the lines.
                    int currentTimeLeft = mProgressLeft.getRight() - mCurrentTimeView.getMeasuredWidth() + mPortTimeTop - mTotalTimeView.getMeasuredWidth();
                    mCurrentTimeView.layout(currentTimeLeft, mProgressLeft.getBottom() + mPortTimeTop, currentTimeLeft + mCurrentTimeView.getMeasuredWidth(),
                            mProgressLeft.getBottom() + mCurrentTimeView.getMeasuredHeight());

                    mProgressLeft.setBackgroundColor(mProgressLeftColor);
                    int progressLeftLeft = mProgressButton.getRight() - mProgressButton.getMeasuredWidth() / 2;
                    mProgressLeft.layout(progressLeftLeft, (mPortHeight - mPortProgressLineWeight) / 2, mScreenSwitcher.getLeft() - mPortProgressLeft - mProgressButton.getMeasuredWidth() / 2,
                            (mPortHeight + mPortProgressLineWeight) / 2);

                    // The total label is replaced the same way and placed under the bar end.
                    String totalTime = (String) mTotalTimeView.getText();
                    removeViewInLayout(mTotalTimeView);
                    mTotalTimeView = new TextView(mContext);
                    addViewInLayout(mTotalTimeView, 0, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
                    mTotalTimeView.setText(totalTime);
                    mTotalTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPortTimeSize);
                    mTotalTimeView.setTextColor(mTotalTimeColor);
                    mTotalTimeView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED));
                    int totalTimeLeft = mProgressLeft.getRight() - mTotalTimeView.getMeasuredWidth() + mPortTimeTop;
                    mTotalTimeView.layout(totalTimeLeft, mProgressLeft.getBottom() + mPortTimeTop, totalTimeLeft + mTotalTimeView.getMeasuredWidth(), mProgressLeft.getBottom()
                            + mTotalTimeView.getMeasuredHeight());
                } else {
                    // The landscape rebuild uses the land icons for the current play state.
                    if (mPlayMode == PLAYING) {
                        mPlayButton.setImageResource(R.drawable.land_pause);
                    } else {
                        mPlayButton.setImageResource(R.drawable.land_play);
                    }
                    mPlayButton.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED));
                    mPlayButton.layout(mLandPlayButtonLeft, (mLandHeight - mPlayButton.getMeasuredHeight()) / 2, mLandPlayButtonLeft + mPlayButton.getMeasuredWidth(),
                            (mLandHeight + mPlayButton.getMeasuredHeight()) / 2);

                    // Created when coming from portrait. This time the label gets a listener that
                    // opens the play menu on release, and its text restores the last setResolution
                    // choice, or 480p if no choice was stored.
                    if (mResolutionView == null ) {
                        mResolutionView = new ImageView(mContext);
                        mResolutionText = new TextView(mContext);
                        mResolutionText.setOnTouchListener(new OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    return true;
                                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                    if (mListener != null) {
                                        mListener.launchPlayMenu();
                                    }
                                    return true;
                                }
                                return false;
                            }
                        });
                        if (mResolutionRes > 0) {
                            mResolutionText.setText(mResolutionRes);
                        } else {
                            mResolutionText.setText(R.string.player_480p);
                        }
                        addViewInLayout(mResolutionView, 0, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
                        addViewInLayout(mResolutionText, -1, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
                    }

                    // The switcher exists only in portrait, so it is detached and cleared;
                    // setCurrentTime's portrait branch checks for this null.
                    if (mScreenSwitcher != null ) { /* Remove screenSwitcher */
                        removeViewInLayout(mScreenSwitcher);
                        mScreenSwitcher = null;
                    }

                    // The normal image is set on every landscape rebuild, which replaces a
                    // disabled image set by enableResolution(false).
                    mResolutionView.setImageResource(R.drawable.land_resolution);
                    mResolutionView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED));
                    // In this rebuild the right margin is mLandPlayButtonLeft.
                    int resolutionLeft = getWidth() - mLandPlayButtonLeft - mResolutionView.getMeasuredWidth();
                    mResolutionView.layout(resolutionLeft, (mLandHeight - mResolutionView.getMeasuredHeight()) / 2, resolutionLeft + mResolutionView.getMeasuredWidth(),
                            (mLandHeight + mResolutionView.getMeasuredHeight()) / 2);

                    mResolutionText.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED));
                    int textLeft = mResolutionView.getLeft() + (mResolutionView.getMeasuredWidth() - mResolutionText.getMeasuredWidth()) / 2;
                    mResolutionText.layout(textLeft, mResolutionView.getTop() + (mResolutionView.getMeasuredHeight() - mResolutionText.getMeasuredHeight()) / 2,
                            textLeft + mResolutionText.getMeasuredWidth(),
                            mResolutionView.getTop() + (mResolutionView.getMeasuredHeight() + mResolutionText.getMeasuredHeight()) / 2);
                    
                    // Both labels are replaced by fresh TextViews that carry over their text with
                    // the landscape size: the current label after the play button, the total label
                    // left of the resolution image.
                    String currentTime = (String) mCurrentTimeView.getText();
                    removeViewInLayout(mCurrentTimeView);
                    mCurrentTimeView = new TextView(mContext);
                    addViewInLayout(mCurrentTimeView, 0, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
                    mCurrentTimeView.setText(currentTime);
                    mCurrentTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTimeSize);
                    mCurrentTimeView.setTextColor(mCurrentTimeColor);
                    mCurrentTimeView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED));
                    int currentTimeLeft = mPlayButton.getRight() + mLandCurrentTimeLeft;
                    mCurrentTimeView.layout(currentTimeLeft, (mLandHeight - mCurrentTimeView.getMeasuredHeight()) / 2, currentTimeLeft + mCurrentTimeView.getMeasuredWidth(), (mLandHeight + mCurrentTimeView
                            .getMeasuredHeight()) / 2);

                    String totalTime = (String) mTotalTimeView.getText();
                    removeViewInLayout(mTotalTimeView);
                    mTotalTimeView = new TextView(mContext);
                    addViewInLayout(mTotalTimeView, 0, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
                    mTotalTimeView.setText(totalTime);
                    mTotalTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTimeSize);
                    mTotalTimeView.setTextColor(mTotalTimeColor);
                    mTotalTimeView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED));
                    int totalTimeLeft = mResolutionView.getLeft() - mLandCurrentTimeLeft - mTotalTimeView.getMeasuredWidth();
                    mTotalTimeView.layout(totalTimeLeft, (mLandHeight - mTotalTimeView.getMeasuredHeight()) / 2, totalTimeLeft + mTotalTimeView.getMeasuredWidth(), (mLandHeight + mTotalTimeView
                            .getMeasuredHeight()) / 2);

                    mProgressButton.setImageResource(R.drawable.port_progressbutton);
                    mProgressButton.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                            MeasureSpec.UNSPECIFIED));
                    // Same landscape formula. Here mLandPlayButtonLeft is also the side margin for
                    // the pieces, so the played and remaining lines together span exactly the
                    // computed length.
                    mLandProgressLength = mTotalTimeView.getLeft() - mCurrentTimeView.getRight() - mLandPlayButtonLeft * 2 - mProgressButton.getMeasuredWidth();
                    mProgressPassLength = (int) (mLandProgressLength * mCurrentPercent);
                    mProgressPass.setBackgroundColor(mProgressPassColor);
                    int progressPassLeft = mCurrentTimeView.getRight() + mLandPlayButtonLeft + mProgressButton.getMeasuredWidth() / 2;
                    mProgressPass.layout(progressPassLeft, (mLandHeight - mLandProgressLineWeight) / 2, progressPassLeft + mProgressPassLength, (mLandHeight + mLandProgressLineWeight) / 2);
                    int progressButtonLeft = mCurrentTimeView.getRight() + mLandPlayButtonLeft + mProgressPassLength;
                    mProgressButton.layout(progressButtonLeft, (mLandHeight - mProgressButton.getMeasuredHeight()) / 2, progressButtonLeft + mProgressButton.getMeasuredWidth(),
                            (mLandHeight + mProgressButton.getMeasuredHeight()) / 2);

                    mProgressLeft.setBackgroundColor(mProgressLeftColor);
                    int progressLeftLeft = mProgressButton.getRight() - mProgressButton.getMeasuredWidth() / 2;
                    mProgressLeft.layout(progressLeftLeft, (mLandHeight - mLandProgressLineWeight) / 2, mTotalTimeView.getLeft() - mLandPlayButtonLeft - mProgressButton.getMeasuredWidth() / 2,
                            (mLandHeight + mLandProgressLineWeight) / 2);
                }
            }
        }
    }

    /**
     * Maps a numeric code to the label's string and remembers it: 4 shows player_480p, 2
     * player_1080p, 3 player_720p and 5 player_360p. Any other code changes nothing. While no
     * label exists, before the first landscape build, the code is dropped without being stored.
     */
    public void setResolution(int resolution) {
        if (mResolutionText != null) {
            if (resolution == 4) {
                mResolutionText.setText(R.string.player_480p);
                mResolutionRes = R.string.player_480p;
            } else if (resolution == 2) {
                mResolutionText.setText(R.string.player_1080p);
                mResolutionRes = R.string.player_1080p;
            } else if (resolution == 3) {
                mResolutionText.setText(R.string.player_720p);
                mResolutionRes = R.string.player_720p;
            } else if (resolution == 5) {
                mResolutionText.setText(R.string.player_360p);
                mResolutionRes = R.string.player_360p;
            }
        }
    }

    /**
     * Switches the resolution control between its normal and disabled look through the text colour
     * and image variant, skipping views that do not exist. Only the look changes: onTouchEvent
     * still handles taps in the resolution area.
     */
    public void enableResolution(boolean enable) {
        if (enable) {
            if (mResolutionText != null) {
                mResolutionText.setTextColor(mCurrentTimeColor);
            }
            if (mResolutionView != null) {
                mResolutionView.setImageResource(R.drawable.land_resolution);
            }
        } else {
            if (mResolutionText != null) {
                mResolutionText.setTextColor(mContext.getResources().getColor(R.color.c_515151));
            }
            if (mResolutionView != null) {
                mResolutionView.setImageResource(R.drawable.land_resolution_d);
            }
        }
    }

}
