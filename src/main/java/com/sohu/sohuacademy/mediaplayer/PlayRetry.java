/*
 * Builds an error view that stacks a message text above an image button, with a retry label
 * centered on the button. Only the constructor that takes a message resource id sets the message;
 * the others leave it blank. onMeasure sizes the view to the wider of button and message, and its
 * height to their stacked heights plus mSpace. onLayout centers each child horizontally. Taps on
 * either the image or the label call the retry listener on ACTION_UP.
 */
package com.sohu.sohuacademy.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.sohuacademy.R;

public class PlayRetry extends ViewGroup {

    public interface RetryButtonListener {
        void onRetryPressed();
    }

    private ImageView mButton;
    private TextView mMessage;
    private TextView mButtonText;
    private RetryButtonListener mListener;
    private int mButtonWidth;
    private int mSpace;
    private float mTextSize;
    /**
     * String resource id for the message; 0 means no text is set.
     */
    private int mMessageText;

    public PlayRetry(Context context, int msg) {
        super(context);
        // Assigned before init because init reads it to set the message text.
        mMessageText = msg;
        init(context);
    }

    public PlayRetry(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PlayRetry(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayRetry(Context context) {
        super(context);
        init(context);
    }

    public void setRetryListener(RetryButtonListener l) {
        mListener = l;
    }

    private void init(Context context) {
        mTextSize = context.getResources().getDimension(R.dimen.d_15sp);
        mButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.d_106dp);
        mSpace = context.getResources().getDimensionPixelSize(R.dimen.d_16dp);
        mButton = new ImageView(context);
        mButton.setImageResource(R.drawable.obtain_vip_normal);
        mButton.setScaleType(ImageView.ScaleType.FIT_XY);
        // Claiming ACTION_DOWN keeps the gesture here; any later ACTION_UP calls the listener,
        // including one after the finger moved off the button.
        mButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {

                    return true;
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    if (mListener != null) {
                        mListener.onRetryPressed();
                    }
                    return true;
                }
                return false;
            }
         });

        mMessage = new TextView(context);
        mButtonText = new TextView(context);
        // The label is drawn over the button and receives touches in its area first, so it needs
        // the same handler for the whole button to respond.
        mButtonText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {

                    return true;
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    if (mListener != null) {
                        mListener.onRetryPressed();
                    }
                    return true;
                }
                return false;
            }
         });

        mButtonText.setText(R.string.player_retry);
        mButtonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mButtonText.setTextColor(context.getResources().getColor(android.R.color.black));
        if (mMessageText != 0) {
            mMessage.setText(mMessageText);
        }
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mMessage.setTextColor(context.getResources().getColor(R.color.c_cbcbcb));
        // The second insert at index 0 puts the message before the button, and the label goes
        // last, giving the order message, button, label; the label is drawn on top.
        addViewInLayout(mButton, 0, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addViewInLayout(mMessage, 0, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addViewInLayout(mButtonText, -1, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The button gets an exact width of mButtonWidth, and its height is left to the image.
        mButton.measure(MeasureSpec.makeMeasureSpec(mButtonWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));
        int length = mButton.getMeasuredWidth();
        // The message and label are measured at their natural size, with no limit from this view's
        // specs.
        mMessage.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));
        mButtonText.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));
        // The parent's specs are ignored. Example: a button 212 wide and a message 300 wide give
        // width 300; a button height of 80, mSpace 32 and a message height of 40 give height 152.
        // The label's height is not counted, because it overlays the button.
        if (length > mMessage.getMeasuredWidth()) {
            setMeasuredDimension(length, mButton.getMeasuredHeight() + mSpace + mMessage.getMeasuredHeight());
        } else {
            setMeasuredDimension(mMessage.getMeasuredWidth(), mButton.getMeasuredHeight() + mSpace + mMessage.getMeasuredHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are repositioned only when this view's bounds change.
        if (changed) {
            mMessage.layout((getWidth() - mMessage.getMeasuredWidth()) / 2, 0, (getWidth() + mMessage.getMeasuredWidth()) / 2, mMessage.getMeasuredHeight());
            // The button's top is mSpace below the message's bottom.
            mButton.layout((getWidth() - mButton.getMeasuredWidth()) / 2, mMessage.getBottom() + mSpace,  (getWidth() + mButton.getMeasuredWidth()) / 2, mMessage.getBottom() + mSpace + mButton.getMeasuredHeight());
            // The label is centered vertically on the button: top = button top + (button height -
            // label height) / 2.
            mButtonText.layout((getWidth() - mButtonText.getMeasuredWidth()) / 2, mButton.getTop() + (mButton.getMeasuredHeight() - mButtonText.getMeasuredHeight()) / 2, (getWidth() + mButtonText.getMeasuredWidth()) / 2, mButton.getTop() + (mButton.getMeasuredHeight() + mButtonText.getMeasuredHeight()) / 2);
        }
    }
}
