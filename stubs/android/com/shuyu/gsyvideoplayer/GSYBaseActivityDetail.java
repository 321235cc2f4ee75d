/*
 * Plain stand-in for GSYVideoPlayer's base activity of a detail screen with a player
 * (com.shuyu:GSYVideoPlayer, not served; it plays through ijkplayer's native code). The screen gives
 * its player, its options, what a full-screen tap does and whether to follow rotation;
 * initVideoBuilderMode applies the options to the player. Nothing plays, so full screen and rotation
 * never come up, and the lifecycle is the activity's own.
 */
package com.shuyu.gsyvideoplayer;

import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public abstract class GSYBaseActivityDetail<T extends StandardGSYVideoPlayer> extends AppCompatActivity {

    public abstract T getGSYVideoPlayer();

    public abstract GSYVideoOptionBuilder getGSYVideoOptionBuilder();

    public abstract void clickForFullScreen();

    public abstract boolean getDetailOrientationRotateAuto();

    public void initVideoBuilderMode() {
        getGSYVideoOptionBuilder().build(getGSYVideoPlayer());
    }
}
