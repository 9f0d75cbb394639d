/*
 * Shows each photo in the list as a thumbnail and lets the user select or deselect it. Selection
 * lives in the static ImageActivity.selectPhotoList, and each toggle is reported through
 * onSelectImage. When isShowTapTarget is set, binding position 0 schedules a one-second-delayed
 * guide on the first photo. Tapping that target opens a second guide on the photo bound at
 * position 1, if there is more than one photo, and tapping the second calls onTapTargetNext. Both
 * guides show only while PreferencesManager reports a first launch for tapKeyImageActivity.
 */
package com.draverio.imagetopdf.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.draverio.imagetopdf.R;
import com.draverio.imagetopdf.model.PhotoData;
import com.draverio.imagetopdf.oncliclk.OnSelectImage;
import com.draverio.imagetopdf.oncliclk.OnTapTargetNext;
import com.draverio.imagetopdf.ui.activity.ImageActivity;
import com.draverio.imagetopdf.utils.PreferencesManager;

import java.util.ArrayList;

public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.ViewHolder> {

    /**
     * Both hold the same value, a quarter of the screen width after subtracting the _4sdp margin.
     */
    private int devicewidth, deviceheight;
    private int thumbWidth, thumbHeight;
    /**
     * The constructor replaces this empty default with the caller's list itself, so later changes
     * to that list show up here.
     */
    private ArrayList<PhotoData> photoList = new ArrayList<>();
    private Context context;
    private OnSelectImage onSelectImage;
    /**
     * Holders last bound at positions 0 and 1, kept so the delayed guide code can find their image
     * views.
     */
    ViewHolder viewHolder1;
    ViewHolder viewHolder2;

    OnTapTargetNext onTapTargetNext;
    private Handler tapTargetHandler;
    private int width;
    private int height;

    boolean isTapTarget1Showed = false;
    boolean isTapTarget2Showed = false;
    boolean isShowTapTarget;

    /**
     * The context must be an Activity, because it is cast to one to read the window metrics.
     */
    public PhotosAdapter(Context context, ArrayList<PhotoData> objects, OnSelectImage onSelectImage,
                         OnTapTargetNext onTapTargetNext, boolean isShowTapTarget) {
        this.context = context;
        photoList = objects;
        this.onSelectImage = onSelectImage;
        this.onTapTargetNext = onTapTargetNext;
        this.isShowTapTarget = isShowTapTarget;
        // Bound to the main looper so the delayed guide runs on the UI thread.
        tapTargetHandler = new Handler(Looper.getMainLooper());

        int screenmargin = context.getResources().getDimensionPixelSize(R.dimen._4sdp);

        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);

        deviceheight = (displaymetrics.widthPixels - screenmargin) / 4;
        devicewidth = (displaymetrics.widthPixels - screenmargin) / 4;

        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;

        // Thumbnail size as a share of the screen size
        thumbWidth = (int) (width * 19f / 100f);
        // For a 1080 x 2340 screen, thumbWidth is 205 and thumbHeight is 257 pixels.
        thumbHeight = (int) (height * 11f / 100f);

    }

    @Override
    public PhotosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotosAdapter.ViewHolder viewHolder, int position) {

        // The list must hold an item at every position below getItemCount, which is
        // photoList.size().
        PhotoData photoData = photoList.get(position);

        RequestOptions options = new RequestOptions()
                .centerCrop();
        // override makes Glide decode at thumbnail size rather than full resolution, and the
        // placeholder stays until the load finishes.
        Glide.with(context).load(photoData.getFilePath())
                .dontTransform()
                .override(thumbWidth, thumbHeight)
                .apply(options)
                .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_image_placeholder))
                .into(viewHolder.image_view);

        // Set on every bind because holders are reused: without the else branch, a recycled holder
        // would keep the previous photo's selection mark.
        if (ImageActivity.selectPhotoList.contains(photoData)) {
            viewHolder.iv_select_image.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_select_image.setVisibility(View.GONE);
        }

        viewHolder.image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when this holder was bound.
                addRemoveSelectionList(viewHolder, position);
            }
        });

        if (isShowTapTarget) {
            if (photoList.size() > 0 && position == 0) {
                viewHolder1 = viewHolder;
                // Cancels any pending post, so binding position 0 again restarts the one-second
                // wait instead of queuing a second guide.
                tapTargetHandler.removeCallbacksAndMessages(null);
                tapTargetHandler.postDelayed(this::setUpTapTargetView1, 1000);
            }

            // Stored only, not shown here; setUpTapTargetView1 reads it when its target is tapped.
            if (photoList.size() > 1 && position == 1) {
                viewHolder2 = viewHolder;
            }
        }
    }

    /**
     * contains and remove rely on PhotoData equality. The contains check means this path never
     * adds a photo twice.
     */
    public void addRemoveSelectionList(ViewHolder viewHolder, int position) {
        try {
            if (ImageActivity.selectPhotoList.contains(photoList.get(position))) {
                ImageActivity.selectPhotoList.remove(photoList.get(position));
                viewHolder.iv_select_image.setVisibility(View.GONE);
            } else {
                ImageActivity.selectPhotoList.add(photoList.get(position));
                viewHolder.iv_select_image.setVisibility(View.VISIBLE);
            }

            // Called after both adding and removing, so the listener can recount the selection.
            onSelectImage.onSelected();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image_view;
        private RelativeLayout iv_select_image;

        public ViewHolder(View itemView) {
            super(itemView);

            image_view = itemView.findViewById(R.id.image_view);
            iv_select_image = itemView.findViewById(R.id.iv_select_image);
        }
    }

    /**
     * Clearing the Glide request stops a pending load for the old photo from landing in the reused
     * view.
     */
    @Override
    public void onViewRecycled(PhotosAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);
        Glide.with(context).clear(holder.image_view);
    }

    public ViewHolder getViewHolder1() {
        return viewHolder1;
    }

    public ViewHolder getViewHolder2() {
        return viewHolder2;
    }

    /**
     * Runs from the handler one second after position 0 is bound, and uses whichever holder was
     * stored last.
     */
    private void setUpTapTargetView1() {
        ViewHolder viewHolder = getViewHolder1();

        // Returns without showing anything unless the preference still reports a first launch for
        // this screen's key.
        if (!PreferencesManager.isFirstLaunch(
                viewHolder.itemView.getContext(), PreferencesManager.tapKeyImageActivity)) {
            return;
        }

        // With cancelable(false), a tap outside the circle does not close the guide, so the user
        // must tap the target to go on.
        TapTargetView.showFor((Activity) viewHolder.itemView.getContext(),
                TapTarget.forView(viewHolder.image_view, viewHolder.itemView.getContext()
                                .getString(R.string.select_photos),
                        viewHolder.itemView.getContext()
                                .getString(R.string.select_photos_you))
                        .outerCircleColor(R.color.colorAccent)
                        .outerCircleAlpha(0.96f)
                        .targetCircleColor(R.color.white)
                        .titleTextSize(20)
                        .titleTextColor(R.color.white)
                        .descriptionTextSize(16)
                        .descriptionTextColor(R.color.white)
                        .textColor(R.color.white)
                        .textTypeface(Typeface.SANS_SERIF)
                        .dimColor(R.color.black)
                        .drawShadow(false)
                        .cancelable(false)
                        .tintTarget(false)
                        .transparentTarget(false)
                        .targetRadius(60),
                new TapTargetView.Listener() {

                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        // Removes any guide still pending from a later rebind of position 0, so it
                        // does not run after this one.
                        tapTargetHandler.removeCallbacksAndMessages(null);
                        // The second guide needs a second photo, and viewHolder2 is only stored
                        // when the list has more than one.
                        if (photoList.size() > 1) {
                            setUpTapTargetView2();
                        }
                    }
                });

    }

    /**
     * Shows the same title and text as the first guide, but on the second photo's image view and
     * with a shadow.
     */
    private void setUpTapTargetView2() {
        ViewHolder viewHolder = getViewHolder2();

        // Repeats the first-launch check.
        if (!PreferencesManager.isFirstLaunch(
                viewHolder.itemView.getContext(), PreferencesManager.tapKeyImageActivity)) {
            return;
        }

        TapTargetView.showFor((Activity) viewHolder.itemView.getContext(),
                TapTarget.forView(viewHolder.image_view, viewHolder.itemView.getContext()
                                .getString(R.string.select_photos),
                        viewHolder.itemView.getContext()
                                .getString(R.string.select_photos_you))
                        .outerCircleColor(R.color.colorAccent)
                        .outerCircleAlpha(0.96f)
                        .targetCircleColor(R.color.white)
                        .titleTextSize(20)
                        .titleTextColor(R.color.white)
                        .descriptionTextSize(16)
                        .descriptionTextColor(R.color.white)
                        .textColor(R.color.white)
                        .textTypeface(Typeface.SANS_SERIF)
                        .dimColor(R.color.black)
                        .drawShadow(true)
                        .cancelable(false)
                        .tintTarget(false)
                        .transparentTarget(false)
                        .targetRadius(60),
                new TapTargetView.Listener() {

                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        // Ends this adapter's part of the guide and hands control to the
                        // onTapTargetNext listener.
                        onTapTargetNext.onTapTarget();
                    }
                });

    }

}
