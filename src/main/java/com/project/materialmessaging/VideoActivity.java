/*
 * Plays the video whose Uri arrives in the launching intent, with a media controller anchored to
 * the player and a button that hands the same Uri to another app as video/mp4. Playback starts
 * once the player is prepared, seeking first to the stored position. The activity closes when the
 * video ends. The position is written to the saved state on save and read back on restore into the
 * field that the prepared listener uses.
 */
package com.project.materialmessaging;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.project.materialmessaging.utils.ResourceUtils;
import com.sprylab.android.widget.TextureVideoView;

public class VideoActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String VIDEO_URI = "VIDEO_URI";
    public static final String POSITION = "POSITION";

    @InjectView(R.id.video_player)
    TextureVideoView myVideoView;
    @InjectView(R.id.external_player)
    Button mOpenButton;

    private Uri mVideoUri;

    int position = 0;

    @Override
    public void onClick(View view) {
        ResourceUtils.viewUri(this, mVideoUri, "video/mp4");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_video);
        ButterKnife.inject(this);

        mOpenButton.setOnClickListener(this);

        MediaController ctlr = new MediaController(this);
        ctlr.setAnchorView(myVideoView);
        myVideoView.setMediaController(ctlr);

        // getParcelableExtra returns null when the intent lacks this extra; the same value feeds
        // both playback and onClick.
        mVideoUri = getIntent().getParcelableExtra(VIDEO_URI);

        myVideoView.setVideoURI(mVideoUri);
        myVideoView.requestFocus();

        myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                finish();
            }
        });

        myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                // position is 0 on a fresh start; if onRestoreInstanceState ran before preparation
                // finished, it holds the saved offset in milliseconds, e.g. 12000 resumes twelve
                // seconds in.
                myVideoView.seekTo(position);
                myVideoView.start();
            }
        });
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        position = savedInstanceState.getInt(POSITION);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt(POSITION, myVideoView.getCurrentPosition());
        // The position is read before pausing, so the saved offset matches where playback stopped.
        myVideoView.pause();
    }
}
