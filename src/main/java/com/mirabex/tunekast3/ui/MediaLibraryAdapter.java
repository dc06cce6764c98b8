/*
 * Shows a scrolling grid of media thumbnails by binding each MediaModel in the list to a cell that
 * holds an image view and an overlay view. Each cell gets a border in the activity's theme color
 * when created. On bind, the adapter compares the item's URI with the activity's fileUri to mark
 * the selected item, asks the activity for more URIs when the last cell binds, and sends taps to
 * the activity's image or video handler depending on media type. Thumbnails load through Glide,
 * and the selection margin is applied only once an image is ready.
 */
package com.mirabex.tunekast3.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.LibraryActivity;
import com.mirabex.tunekast3.models.MediaModel;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class MediaLibraryAdapter extends RecyclerView.Adapter<MediaLibraryAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; getItemCount and every bind read it directly.
     */
    private ArrayList<MediaModel> localDataSet;
    private LibraryActivity libraryActivity;

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private final ImageView overlayView;

        public ViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.imageview);
            overlayView = v.findViewById(R.id.imageoverlay);
            // Clipping to the outline lets the rounded background set when an image loads also
            // shape the image's corners.
            imageView.setClipToOutline(true);
        }

        public ImageView getImageView() {
            return imageView;
        }

        public ImageView getOverlayView() {
            return overlayView;
        }
    }

    public MediaLibraryAdapter(ArrayList dataSet, LibraryActivity libraryActivity) {
        this.localDataSet = dataSet;
        this.libraryActivity = libraryActivity;
    }

    @Override
    public MediaLibraryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.grid_item, viewGroup, false);
        // The stroke width comes from a dimension resource and the color from the activity's
        // current theme, read each time a cell is created.
        GradientDrawable border = (GradientDrawable) libraryActivity.getDrawable(R.drawable.media_library_orange_border);
        border.setStroke((int)libraryActivity.getResources().getDimension(R.dimen.playlist_cell_margin),
                libraryActivity.getUiManager().getThemeColor());

        view.setBackground(border);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Captured before loading so the listener can pick the margin when the image arrives.
        boolean checked = libraryActivity.fileUri.equals(localDataSet.get(position).getUri());
        // Pages on demand: with 20 items, binding position 19 triggers getNextUris only while
        // nextUrisExist reports more.
        if(position == getItemCount() - 1 && libraryActivity.nextUrisExist()){
            libraryActivity.getNextUris();
        }
        Uri uri = localDataSet.get(position).getUri();
        // Items without a URI or path get no listeners or image load in this bind.
        if (uri != null && uri.getPath() != null) {
            // media type 1 is an image, anything else is treated as video
            if(localDataSet.get(position).getMediaType() == 1) {
                viewHolder.getOverlayView().setVisibility(View.GONE);
                viewHolder.getImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        libraryActivity.changeMainImage(localDataSet.get(position).getUri());
                    }
                });
            } else{
                // Video taps land on the overlay, which is shown above the thumbnail, while image
                // taps land on the image view because the overlay is hidden.
                viewHolder.getOverlayView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        libraryActivity.changeVideoView(localDataSet.get(position).getUri());
                    }
                });
                viewHolder.getOverlayView().setVisibility(View.VISIBLE);
            }
            Glide.with(viewHolder.imageView)
                    .load(localDataSet.get(position).getUri())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(0.33f)
                    .centerCrop()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide's own behavior.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            viewHolder.imageView.setImageDrawable(resource);
                            viewHolder.imageView.setBackground(libraryActivity.getDrawable(R.drawable.media_library_rounded_borfer));
                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
                            // A selected item gets a margin on all four sides of 4 dp converted to
                            // pixels; the margin is set in both cases so that a reused cell drops
                            // an earlier selection.
                            int margin = checked ? (int) UiCalculations.dpToPx(4, libraryActivity) : 0;
                            params.setMargins(margin, margin, margin, margin);
                            viewHolder.imageView.setLayoutParams(params);
                            // False lets Glide also deliver the resource to the target after this
                            // listener runs.
                            return false;
                        }
                    }) .placeholder(R.drawable.loading)
                    .into(viewHolder.imageView);

        }
    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }
}
