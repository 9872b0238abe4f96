/*
 * Shows media attachments as a full-screen swipeable pager laid over the activity content. The
 * URIs, their MIME types and an optional start image come from the arguments. About one second
 * after creation it snapshots the messaging container, blurs it on the background executor and
 * fades it in as a backdrop. The Save, Share, Forward and Close buttons act on the current page.
 * Tapping a page opens it in an external viewer. While attached it sits in the activity's
 * back-override list, so Back goes to handleBackOverride, which removes the fragment with the same
 * slide animations used to add it.
 */
package com.project.materialmessaging.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.project.materialmessaging.Messager;
import com.project.materialmessaging.R;
import com.project.materialmessaging.classes.Blur;
import com.project.materialmessaging.classes.BackOverride;
import com.project.materialmessaging.classes.MaterialImageView;
import com.project.materialmessaging.fragments.classes.MessageThread;
import com.project.materialmessaging.managers.DefaultMessagingAppStatusManager;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.managers.SquareManager;
import com.project.materialmessaging.managers.permissions.PermissionsManager;
import com.project.materialmessaging.managers.permissions.SaveMmsTask;
import com.project.materialmessaging.utils.AnimationUtils;
import com.project.materialmessaging.utils.MmsSaveUtils;
import com.project.materialmessaging.utils.ViewUtils;

import java.util.ArrayList;

public class ImageGallery extends Fragment implements View.OnClickListener, BackOverride {

    /**
     * Argument keys; IMAGES holds Parcelable URIs, MIMES a Serializable list of type strings,
     * DEFAULT_IMAGE the start URI.
     */
    public static final String IMAGES = "IMAGES";
    public static final String MIMES = "MIMES";
    public static final String DEFAULT_IMAGE = "DEFAULT_IMAGE";
    /**
     * Parallel to mMimes: index i of each list describes the same item, and every lookup by page
     * uses one index in both.
     */
    ArrayList mImages;
    ArrayList mMimes;
    ViewPager mViewPager;
    /**
     * Unblurred snapshot of the messaging container; the blurred copy is a separate bitmap made on
     * the executor.
     */
    Bitmap mBlurredBackground;
    @InjectView(R.id.blurred_background_image_view)
    ImageView mBlurredBackgroundImageView;
    /**
     * Main-looper handler for the delayed snapshot and for posting the blurred bitmap back to the
     * UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    Messager mActivity;
    private Uri mDefaultImage;

    private void dismiss() {
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_down, R.anim.slide_up, R.anim.slide_down, R.anim.slide_up);
        ft.remove(this);
        // commitAllowingStateLoss does not throw after the activity has saved state, at the price
        // that the removal may not be kept in restored state.
        ft.commitAllowingStateLoss();
    }

    private void forward(final Uri uri) {
        DefaultMessagingAppStatusManager.sInstance.isDefaultMessagingApp(new DefaultMessagingAppStatusManager.DefaultMessagingAppResult() {
            @Override
            public void isDefaultMessagingApp() {
                mActivity.clearTitleText(false);

                mActivity.sendFromUri(new MessageThread(), uri, "", "image/*");
            }
        }, true);
    }

    private int getPositionOfUri() {
        // No default image and a URI missing from the list (indexOf gives -1) both return -1,
        // which leaves the pager on page 0.
        if (mDefaultImage == null) {
            return -1;
        }
        // indexOf compares with equals, so the default must be equal to one of the list's URIs.
        return mImages.indexOf(mDefaultImage);
    }

    public static ImageGallery newInstance(ArrayList imageUris, ArrayList types, Uri defaultUri) {
        ImageGallery imageGallery = new ImageGallery();

        Bundle args = new Bundle();
        args.putParcelableArrayList(IMAGES, imageUris);
        // The types list is stored as Serializable, so the list passed must be serializable.
        args.putSerializable(MIMES, types);
        args.putParcelable(DEFAULT_IMAGE, defaultUri);
        imageGallery.setArguments(args);

        return imageGallery;
    }

    private void share(String type, Uri uri) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.setType(type);
        // Wraps the send intent in a chooser so the user picks the target app each time.
        mActivity.startActivity(Intent.createChooser(sendIntent, mActivity.getText(R.string.share_with)));
    }

    @Override
    public void handleBackOverride() {
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Closes the keyboard so it does not cover the gallery.
        mActivity.closeKeyboard();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mActivity.mMessagerContainer != null) {
                    // The snapshot is taken on the main thread, since it reads the view; only the
                    // blur runs in the background.
                    mBlurredBackground = ViewUtils.loadFullBitmapFromView(mActivity.mMessagerContainer);

                    ExecutorManager.mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mBlurredBackground != null) {
                                // Blur radius 25.0.
                                final Bitmap bitmap = Blur.fastblur(mActivity, mBlurredBackground, 25.0f);

                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The field is nulled by ButterKnife.reset in
                                        // onDestroyView, so a blur that finishes after the view is
                                        // gone is dropped.
                                        if (mBlurredBackgroundImageView != null) {
                                            mBlurredBackgroundImageView.setImageBitmap(bitmap);
                                            AnimationUtils.fadeIn(mBlurredBackgroundImageView, 500);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }, 1000);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (Messager) activity;

        // Registers for back handling; onDetach removes it again, so the pair must stay together.
        mActivity.mBackOverrides.add(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // With write permission the image is saved at once in the background. Without it,
                // a SaveMmsTask holding the current page's (URI, MIME) pair is passed with the
                // permission request.
                if (PermissionsManager.sInstance.hasExternalStorageWrite(mActivity)) {
                    Toast.makeText(mActivity, R.string.saving_temp, Toast.LENGTH_SHORT).show();

                    // The page is read here, on the main thread, so a swipe meanwhile does not
                    // change which image is saved.
                    final int page = mViewPager.getCurrentItem();
                    ExecutorManager.mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            MmsSaveUtils.insertImage(mActivity, mActivity.getString(R.string.picture_saved_success_title), mActivity.getString(R.string.picture_saved_success_text),
                                    (String) mMimes.get(page), (Uri) mImages.get(page));
                        }
                    });
                } else {
                    ArrayList<Pair<Uri, String>> toSave = new ArrayList<>();
                    // This Pair is ordered URI then MIME, the reverse of the page tags read by
                    // viewUri.
                    toSave.add(new Pair<>((Uri) mImages.get(mViewPager.getCurrentItem()), (String) mMimes.get(mViewPager.getCurrentItem())));
                    PermissionsManager.sInstance.requestExternalStorageWrite(mActivity, new SaveMmsTask(toSave));
                }
                break;
            case R.id.share:
                share((String) mMimes.get(mViewPager.getCurrentItem()), (Uri) mImages.get(mViewPager.getCurrentItem()));
                // Share and Forward both close the gallery right after starting their action.
                dismiss();
                break;
            case R.id.forward:
                forward((Uri) mImages.get(mViewPager.getCurrentItem()));
                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are read only here, so they stay fixed while the fragment lives and the
        // adapter's page count does not change.
        mImages = getArguments().getParcelableArrayList(IMAGES);
        mMimes = (ArrayList) getArguments().getSerializable(MIMES);
        mDefaultImage = (Uri) getArguments().getParcelable(DEFAULT_IMAGE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.image_gallery, null);
        // Must run before anything uses mBlurredBackgroundImageView.
        ButterKnife.inject(this, view);

        view.findViewById(R.id.save).setOnClickListener(this);
        view.findViewById(R.id.share).setOnClickListener(this);
        view.findViewById(R.id.forward).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);

        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mViewPager.setAdapter(new CustomPagerAdapter(mActivity));

        int positionOfUri = getPositionOfUri();
        if (positionOfUri != -1) {
            // Set after the adapter, so the pager has pages to move to.
            mViewPager.setCurrentItem(positionOfUri);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected ImageView; the blur callback checks for this.
        ButterKnife.reset(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity.mBackOverrides.remove(this);
    }

    @Override
    public boolean shouldOverrideBack() {
        // Always reports true, pairing with handleBackOverride's dismiss.
        return true;
    }

    public void show(Messager activity) {
        try {
            // The fragment tag keeps a second gallery from being stacked while one is showing; the
            // same tag is used in the add below.
            if (activity.getSupportFragmentManager().findFragmentByTag(ImageGallery.class.getSimpleName()) == null) {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_down, R.anim.slide_up, R.anim.slide_down, R.anim.slide_up);
                ft.add(android.R.id.content, this, ImageGallery.class.getSimpleName());
                ft.commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The pair is (MIME, URI), as tagged by instantiateItem. The intent lets the viewer read the
     * URI, and any failure such as no matching app is caught and printed.
     */
    public void viewUri(Pair pair) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType((Uri) pair.second, (String) pair.first);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One page per URI. Each page's inflated view is also its key object, so isViewFromObject is
     * an identity check.
     */
    class CustomPagerAdapter extends PagerAdapter implements View.OnClickListener {

        private Context mContext;
        private LayoutInflater mLayoutInflater;

        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        private void loadUriIntoImage(MaterialImageView image, Uri uri) {
            // Stops any GIF left on the view before a still image loads into it.
            image.clearGif();
            SquareManager.sInstance.loadUriInsideImage(uri, image, true);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((MaterialImageView) ((View) object).findViewById(R.id.image_holder)).clearGif();
            container.removeView(((LinearLayout) object));
        }

        @Override
        public int getCount() {
            // Page count comes from mImages, so mMimes must be at least as long.
            return mImages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.item_image, container, false);

            itemView.setOnClickListener(this);
            // The tag carries (MIME, URI) for viewUri when the page is tapped.
            itemView.setTag(new Pair(mMimes.get(position), mImages.get(position)));

            MaterialImageView image = (MaterialImageView) itemView.findViewById(R.id.image_holder);

            // A MIME type containing "gif" in any case, such as "image/GIF", plays as a GIF. Null,
            // empty or other types load as a still image.
            if (!TextUtils.isEmpty((String) mMimes.get(position)) && ((String) mMimes.get(position)).toLowerCase().contains("gif")) {
                image.setGif((Uri) mImages.get(position), 0);
            } else {
                loadUriIntoImage(image, (Uri) mImages.get(position));
            }

            container.addView(itemView);
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void onClick(View v) {
            // Any tap on a page opens that page's item in an external viewer.
            viewUri((Pair) v.getTag());
        }
    }
}
