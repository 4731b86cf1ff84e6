/*
 * Demo screen that builds a VideoView in code, adds it to a layout container, and starts playback
 * with a player type and a path, each chosen from two fixed values. Two buttons toggle the player
 * type and the path, and the title shows the current choice. A third button reloads the view with
 * that choice and starts it. When the player reports it is prepared, the view is resized to fit
 * the video's aspect ratio inside the container and centred by margins.
 */
package com.sohu.lib.media;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.StorageUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.lib.media.delegate.Player;
import com.sohu.lib.media.delegate.Player.PlayerType;
import com.sohu.lib.media.utils.LogTools;
import com.sohu.lib.media.view.VideoView;

public class ExampleActivity extends Activity implements View.OnClickListener {

    private static final String NET_PATH = "http://203.0.113.19/video.example/sample.mp4?vkey=YOUR_VKEY&sha=YOUR_SHA";
    /**
     * The file name is appended to the SD card path with no separator added here.
     */
    private static final String LOCAL_PATH = StorageUtils.getSdCardPath() + "testVideo.mp4";

    private VideoView mVideoView;
    private Button mButton;
    private Button mChangeTypeButton;
    private Button mChangePathButton;
    private TextView mTitleText;
    private LinearLayout  mParentLayout;

    /**
     * These choices change only through the toggle buttons and reach the view only in onCreate or
     * when the play button is pressed.
     */
    private PlayerType mPlayerType = PlayerType.SYSTEM_TYPE;
    private String mVideoPath = LOCAL_PATH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_test);

        mTitleText = (TextView) findViewById(R.id.title);
        mTitleText.setText(getTextTitle());
        mButton = (Button) findViewById(R.id.button);
        mChangeTypeButton = (Button) findViewById(R.id.buttonChangeType);
        mChangeTypeButton.setOnClickListener(this);
        mChangePathButton = (Button) findViewById(R.id.buttonChangePath);
        mChangePathButton.setOnClickListener(this);
        mParentLayout = (LinearLayout)findViewById(R.id.surfaceLayout);
        // Created in code and added to the LinearLayout, so its layout params become
        // LinearLayout.LayoutParams, which changeVideoViewCenterInside casts to.
        mVideoView = new VideoView(this);
        mParentLayout.addView(mVideoView);

        mButton.setOnClickListener(this);
        // Playback starts right away with the initial system player and local path, before the
        // listeners below are registered.
        mVideoView.setVideoPath(mPlayerType, mVideoPath);

        mVideoView.start();

        mVideoView.setOnCompletionListener(new Player.OnCompletionListener() {
            @Override
            public void onCompletion(Player player) {
                LogTools.d("TestActivity onCompletion");
            }
        });

        mVideoView.setOnErrorListener(new Player.OnErrorListener() {
            @Override
            public boolean onError(Player player, int error) {
                LogTools.d("TestActivity onError : error = "+error);
                return false;
            }
        });

        mVideoView.setOnPreparedListener(new Player.OnPreparedListener() {
            @Override
            public void onPrepared(Player player) {
                LogTools.d("TestActivity onPrepared");
                // Resizing waits for onPrepared, because the resize step reads the video's width
                // and height from the view.
                changeVideoViewCenterInside();
            }
        });
    }


    /**
     * Builds a two-line label: the player name ("SOHU" or "System") and the current path.
     */
    private String getTextTitle(){
        String info = (mPlayerType==PlayerType.SOHU_TYPE) ? "SOHU" : "System";
        return "播放器:"+info+"\n地址:"+mVideoPath;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The two toggle branches only change fields; only the play button passes them to the
        // view.
        if (vId == R.id.buttonChangeType) {
            if(mPlayerType==PlayerType.SOHU_TYPE){
                mPlayerType = PlayerType.SYSTEM_TYPE;
            } else {
                mPlayerType = PlayerType.SOHU_TYPE;
            }
        } else if (vId == R.id.buttonChangePath) {
            if(mVideoPath.equals(LOCAL_PATH)) {
                mVideoPath = NET_PATH;
            } else {
                mVideoPath = LOCAL_PATH;
            }
        } else if (vId == R.id.button) {
            mVideoView.setVideoPath(mPlayerType, mVideoPath);
            mVideoView.start();
        }
        // Runs after every click, the play button included, so the title always shows the pending
        // choice.
        mTitleText.setText(getTextTitle());
    }

    /**
     * Fits the video inside the container while keeping its aspect ratio, and centres it with
     * equal margins on opposite sides.
     */
    private void changeVideoViewCenterInside(){
        int surfaceWidth = 0;
        int surfaceHeight = 0;
        int videoWidth = 0;
        int videoHeight = 0;

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mVideoView.getLayoutParams();

        surfaceWidth = mParentLayout.getWidth();
        surfaceHeight = mParentLayout.getHeight();

        videoWidth = mVideoView.getVideoWidth();
        videoHeight = mVideoView.getVideoHeight();

        LogTools.d("YYY" , "surfaceWidth = "+surfaceWidth+" , surfaceHeight = "+surfaceHeight+" , videoWidth = "+videoWidth
        +" , videoHeight = "+videoHeight);

        // A zero video height gives Infinity or NaN here, and in every branch below tmpHeight then
        // ends at 0, which the zero check catches.
        double ratioVideo =  ((double)videoWidth)/((double)videoHeight);

        double ratioSurface = ((double)surfaceWidth)/((double)surfaceHeight);
        int tmpWidth = surfaceWidth ;
        int tmpHeight = surfaceHeight ;

        // If the container is relatively wider than the video, keep its full height and narrow the
        // width; otherwise keep its full width. For example, a 1000x600 container (1.67) and a
        // 1280x720 video (1.78) take the else branch: width 1000, height (int)(1000/1.78)=562, top
        // and bottom margins (600-562)/2=19, side margins 0.
        if(ratioSurface>=ratioVideo){// surface比视频的宽高更宽
            tmpHeight = surfaceHeight;
            tmpWidth = (int)(ratioVideo*tmpHeight);
        } else {
            tmpWidth = surfaceWidth ;
            tmpHeight = (int)(tmpWidth/ratioVideo);
        }

        LogTools.d("YYY" , "tmpWidth = "+tmpWidth+" , tmpHeight = "+tmpHeight);

        // Integer division drops an odd pixel, so the view can be one pixel short of filling the
        // container.
        int paddingLeftRight = (surfaceWidth - tmpWidth)/2;
        int paddingTopBottom = (surfaceHeight - tmpHeight)/2;

        // A zero-size result, such as when no video size is known yet, shows a toast and leaves
        // the layout unchanged; the margins computed above go unused.
        if (tmpHeight==0 || tmpWidth==0) {
            ToastUtils.ToastLong(getApplicationContext(), "改变后的大小为0");
            return;
        }

        lp.width = tmpWidth;
        lp.height = tmpHeight;
        lp.leftMargin = paddingLeftRight;
        lp.rightMargin = paddingLeftRight;
        lp.topMargin = paddingTopBottom;
        lp.bottomMargin = paddingTopBottom;
        mVideoView.setLayoutParams(lp);
    }
}
