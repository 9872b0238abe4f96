/*
 * Shows an image file passed in the intent inside a crop view whose frame keeps the screen's
 * aspect ratio. The rotate button turns the image by 90 degrees. The crop button hands saving to a
 * CropSaver on the shared executor, which sets the result and finishes. Back returns
 * RESULT_CANCELED.
 */
package com.project.materialmessaging;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.isseiaoki.simplecropview.CropImageView;
import com.project.materialmessaging.managers.ExecutorManager;

import java.io.File;

public class CropActivity extends AppCompatActivity implements View.OnClickListener
{
    @InjectView(R.id.crop_acivity_cropimageview)
    CropImageView mCropImageView;
    @InjectView(R.id.crop_acivity_crop_button)
    Button mCropButton;
    @InjectView(R.id.crop_acivity_rotate_button)
    Button mRotateButton;

    /**
     * Extra key under which the caller must put a Serializable File; without it mImageFile is null
     * and onCreate throws at getAbsolutePath.
     */
    public static final String TEMP_IMAGE_FILE = "TEMP_IMAGE_FILE";

    /**
     * Set on the first crop tap so repeated taps don't start a second CropSaver writing the same
     * file.
     */
    private boolean mCroppingInProgress = false;

    private File mImageFile;

    @Override
    public void onBackPressed()
    {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.crop_acivity_crop_button:
                if(!mCroppingInProgress) {
                    mCroppingInProgress = true;
                    ExecutorManager.mExecutor.execute( new CropSaver( this ) );
                }
                break;
            case R.id.crop_acivity_rotate_button:
                mCropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView( R.layout.activity_crop );
        // Must follow setContentView so the IDs can be found, and precede the listener setup that
        // uses the injected buttons.
        ButterKnife.inject( this );

        mCropButton.setOnClickListener(this);
        mRotateButton.setOnClickListener( this );

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        mImageFile = ( File ) (getIntent().getSerializableExtra(TEMP_IMAGE_FILE));
        mCropImageView.setCropMode(CropImageView.CropMode.RATIO_CUSTOM);
        // For example, a 1080 by 1920 display gives a 9:16 crop frame in the current orientation.
        mCropImageView.setCustomRatio(width, height);
        // Decodes the whole file at full resolution.
        mCropImageView.setImageBitmap(BitmapFactory.decodeFile(mImageFile.getAbsolutePath()));
    }


}
