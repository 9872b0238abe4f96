/*
 * Binds VideoActivity's player view and open button to the views with matching ids, using the
 * ButterKnife finder on source; reset sets both fields back to null.
 */
package com.project.materialmessaging;

import android.widget.Button;

import butterknife.ButterKnife;

import com.sprylab.android.widget.TextureVideoView;

public class VideoActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, VideoActivity target, Object source) {
        target.myVideoView = (TextureVideoView) finder.findRequiredView(source, R.id.video_player, "field 'myVideoView'");
        target.mOpenButton = (Button) finder.findRequiredView(source, R.id.external_player, "field 'mOpenButton'");
    }

    public static void reset(VideoActivity target) {
        target.myVideoView = null;
        target.mOpenButton = null;
    }
}
