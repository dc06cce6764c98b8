/*
 * Lets the user browse device images and videos from MediaStore in a three-column grid, preview
 * one item, and pass the chosen item on to SendActivity. fillMediaData runs a query filtered by
 * the chosen content type and keeps the cursor in mediaUris. getNextUris then reads that cursor
 * backward, newest id first, in batches of up to 30 rows into the uris list that the adapter
 * displays. changeMainImage and changeVideoView set fileUri and mediaType, which the select button
 * reads to check video length and to build the SendActivity intent. The result that SendActivity
 * returns decides whether this screen closes as well.
 */
package com.mirabex.tunekast3.activities;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.MediaModel;
import com.mirabex.tunekast3.ui.MediaLibraryAdapter;
import com.axhive.logging.LogFactory;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class LibraryActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * keeps the same reference and only needs notifyDataSetChanged.
     */
    private ArrayList<MediaModel> uris;
    private MediaLibraryAdapter adapter;

    private VideoView videoView;
    private ImageView mediaImageView;

    private TextView selectView;
    private RelativeLayout mediaHeaderLayout;
    private ImageButton mediaLibraryClose;

    private TextView contentTypeTitleText;

    /**
     * Query result for the current content type; getNextUris and nextUrisExist both move its
     * position, so each batch continues from where the previous read stopped.
     */
    private Cursor mediaUris;
    /**
     * Set while a batch is being read, so a second posted batch does nothing until the first one
     * ends.
     */
    private boolean isGetingUri;
    private String stationId;
    /**
     * Becomes true after the first image found sets the preview; fillMediaData does not reset it,
     * so switching content type keeps the current preview.
     */
    private boolean libraryImageSeted = false;
    /**
     * Switched between TYPE_IMAGE and TYPE_VIDEO by changeMainImage and changeVideoView; the
     * select button uses it to decide on the duration check and passes it to SendActivity.
     */
    private String mediaType = TYPE_IMAGE;
    public Uri fileUri;
    public static int CONTENT_TYPE_PHOTOS = 0;
    public static int CONTENT_TYPE_VIDEOS = 1;
    public static int CONTENT_TYPE_IMAGES = 2;
    /**
     * Starts as CONTENT_TYPE_IMAGES, whose query in fillMediaData takes both images and videos;
     * CONTENT_TYPE_PHOTOS takes only images and CONTENT_TYPE_VIDEOS only videos.
     */
    private int contentTypeToShow = CONTENT_TYPE_IMAGES;

    public static String TYPE_VIDEO = "/videos";
    public static String TYPE_IMAGE = "/images";
    private String imageUploadUrl;
    private String videoUploadUrl;
    AlertDialog errorDialog;
    private RelativeLayout contentTypeTitleLayout;

    /**
     * The three base-class hooks are left empty; this screen stores and restores no state through
     * them.
     */
    @Override
    protected void onSave() {
    }

    @Override
    protected void onLoad() {
    }

    @Override
    protected void onRestore() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        overridePendingTransition(0,0);

        recyclerView = findViewById(R.id.media_recycler_view);

        // Three columns per row in the media grid.
        gridLayoutManager = new GridLayoutManager(this, 3);
        uris = new ArrayList<>();

        adapter = new MediaLibraryAdapter(uris, this);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        videoView = findViewById(R.id.media_video_view);

        mediaImageView = findViewById(R.id.media_image_view);
        selectView = findViewById(R.id.media_select_button);
        mediaLibraryClose = findViewById(R.id.media_library_close);
        mediaHeaderLayout = findViewById(R.id.media_header_layout);

        imageUploadUrl = getIntent().getStringExtra("IMAGE_UPLOAD_URL");
        videoUploadUrl = getIntent().getStringExtra("VIDEO_UPLOAD_URL");
        stationId = getIntent().getStringExtra("STATION_ID");

        contentTypeTitleLayout = findViewById(R.id.media_library_title_view);
        contentTypeTitleText = findViewById(R.id.media_library_content_type_group);

        contentTypeTitleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Toggles the three content-type options together, using the photos option's
                // visibility as the state of the whole group.
                if(findViewById(R.id.media_library_allphotos).getVisibility() == View.GONE) {
                    findViewById(R.id.media_library_allphotos).setVisibility(View.VISIBLE);

                    findViewById(R.id.media_library_allvideos).setVisibility(View.VISIBLE);

                    findViewById(R.id.media_library_allimages).setVisibility(View.VISIBLE);
                }
                else {
                    findViewById(R.id.media_library_allphotos).setVisibility(View.GONE);

                    findViewById(R.id.media_library_allvideos).setVisibility(View.GONE);

                    findViewById(R.id.media_library_allimages).setVisibility(View.GONE);
                }

            }
        });

        // Each option hides the group, sets the title and content type, then rebuilds the list
        // from a new query.
        findViewById(R.id.media_library_allphotos).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                contentTypeTitleText.setText("All photos");

                findViewById(R.id.media_library_allphotos).setVisibility(View.GONE);

                findViewById(R.id.media_library_allvideos).setVisibility(View.GONE);

                findViewById(R.id.media_library_allimages).setVisibility(View.GONE);

                contentTypeToShow = CONTENT_TYPE_PHOTOS;

                fillMediaData();

                adapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.media_library_allvideos).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                contentTypeTitleText.setText("All videos");

                findViewById(R.id.media_library_allphotos).setVisibility(View.GONE);

                findViewById(R.id.media_library_allvideos).setVisibility(View.GONE);

                findViewById(R.id.media_library_allimages).setVisibility(View.GONE);

                contentTypeToShow = CONTENT_TYPE_VIDEOS;

                fillMediaData();

                adapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.media_library_allimages).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                contentTypeTitleText.setText("All images");

                findViewById(R.id.media_library_allphotos).setVisibility(View.GONE);

                findViewById(R.id.media_library_allvideos).setVisibility(View.GONE);

                findViewById(R.id.media_library_allimages).setVisibility(View.GONE);

                contentTypeToShow = CONTENT_TYPE_IMAGES;

                fillMediaData();

                adapter.notifyDataSetChanged();
            }
        });

        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogFactory.get().i("MediaActivity", "in select fileUri = " + fileUri);

                // Only videos are measured; images go straight to sending.
                if (mediaType.equals(TYPE_VIDEO)) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(LibraryActivity.this, fileUri);

                    // Duration metadata is in milliseconds; a 45 s clip gives 45000, which is
                    // above the 30000 limit, so the dialog is shown, while exactly 30000 passes.
                    long time = Long.parseLong(retriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_DURATION));

                    if (time > (30 * 1000)) {
                        showAlertDialog(getString(R.string.media_longvideo_error_title), getString(R.string.media_longvideo_error_message));
                    } else {
                        setStateToSend();
                    }
                } else {
                    setStateToSend();
                }
            }
        });
        // Tints the select button's background with the theme color from the base activity's
        // uiManager.
        selectView.getBackground().setColorFilter(uiManager.getThemeColor(), PorterDuff.Mode.SRC_ATOP);

        mediaLibraryClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports 1 to the caller when the user closes the library without choosing.
                LibraryActivity.this.setResult(1);
                LibraryActivity.this.finish();
                overridePendingTransition(0,0);
            }
        });

        // The first load uses the default content type, which takes images and videos together.
        fillMediaData();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result of 0 (Activity.RESULT_CANCELED) from SendActivity closes this screen too and
        // forwards 0; any other result leaves the library open for another pick.
        if (resultCode == 0) {
            setResult(0);
            finish();
            overridePendingTransition(0,0);
        }
    }

    /**
     * Makes the given item the current selection as an image: hides the video view, loads the
     * image center-cropped with Glide, and refreshes the grid.
     */
    public void changeMainImage(Uri fileUriToChange) {
        fileUri = fileUriToChange;
        mediaType = TYPE_IMAGE;
        LogFactory.get().i("MediaActivity", "in changemain fileUri = " + fileUri);
        videoView.setVisibility(View.GONE);
        mediaImageView.setVisibility(View.VISIBLE);

        Glide.with(mediaImageView)
                .load(fileUriToChange)
                .centerCrop()
                .into(mediaImageView);
        adapter.notifyDataSetChanged();
    }

    /**
     * Same as changeMainImage but for a video, which starts playing at once in the preview; the
     * log line runs before fileUri changes, so it prints the previous selection.
     */
    public void changeVideoView(Uri fileUriToChange) {
        LogFactory.get().i("MediaActivity", "in changevideo fileUri = " + fileUri);
        fileUri = fileUriToChange;
        mediaType = TYPE_VIDEO;
        videoView.setVisibility(View.VISIBLE);
        mediaImageView.setVisibility(View.GONE);
        videoView.setVideoURI(fileUriToChange);
        videoView.start();
        adapter.notifyDataSetChanged();
    }

    /**
     * Moves the shared cursor one row toward older ids and returns whether that row exists; the
     * move itself is kept, so a following getNextUris starts reading at that row.
     */
    public boolean nextUrisExist() {
        return mediaUris.moveToPrevious();
    }

    public void getNextUris() {
        // The batch is read in a posted Runnable, so the caller returns before any rows are added.
        getHandlerWrapper().post(new Runnable() {
            @Override
            public void run() {
                if (mediaUris != null && !isGetingUri) {
                    isGetingUri = true;
                    int uriIdInd = mediaUris.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
                    int mediaTypeInd = mediaUris.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE);
                    int counter = 0;
                    // The do-while reads the row the cursor is on before moving, because
                    // fillMediaData leaves it on the last, newest row.
                    do {
                        // For an empty result, moveToLast leaves the position at -1, so no row is
                        // read and the first moveToPrevious ends the loop.
                        if (mediaUris.getPosition() >= 0) {
                            if (!mediaUris.isNull(uriIdInd)) {
                                long id = mediaUris.getLong(uriIdInd);
                                int type = mediaUris.getInt(mediaTypeInd);
                                // Builds a content URI from the row id under the external files
                                // collection, so id 42 gives that collection's URI ending in /42.
                                Uri contentUri = ContentUris.withAppendedId(
                                        MediaStore.Files.getContentUri("external"), id);

                                if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE && !libraryImageSeted) {
                                    changeMainImage(contentUri);
                                    libraryImageSeted = true;
                                }

                                uris.add(new MediaModel(contentUri, type));
                                // moveToPrevious is evaluated before counter < 30, so after the
                                // 30th row the cursor has already stepped one row further when the
                                // loop stops.
                                counter++;
                            }
                        }
                    } while (mediaUris.moveToPrevious() && counter < 30);
                    isGetingUri = false;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    /**
     * Clears the list, builds the selection for contentTypeToShow, queries external files sorted
     * by ascending _ID, and puts the cursor on the last row so that batches come newest first.
     */
    public void fillMediaData() {
        uris.clear();
        String[] projection = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
        };

        // Return only video and image metadata.
        String selection;

        if (contentTypeToShow == CONTENT_TYPE_PHOTOS) {
            selection = "media_type="
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        }
        else if (contentTypeToShow == CONTENT_TYPE_VIDEOS) {
            selection = "media_type="
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        }
        else {
            // Combined filter that reads "media_type=1 OR media_type=3" with MediaStore's image
            // and video constants.
            selection = "media_type="
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    + " OR "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE
                    + "="
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        }

        Uri queryUri = MediaStore.Files.getContentUri("external");
        String sortOrder = MediaStore.Files.FileColumns._ID;

        mediaUris = getContentResolver().query(queryUri, projection, selection, null, sortOrder);
        mediaUris.moveToLast();
        getNextUris();
    }


    /**
     * Hands the current selection to SendActivity with request code 12; the upload URLs are read
     * again from this activity's own intent rather than from the fields, and the media type goes
     * under the key "MEDiA_TYPE" with this exact casing.
     */
    void setStateToSend() {
        Intent i = new Intent();
        i.setClass(this, SendActivity.class);
        i.setPackage(getPackageName());
        i.putExtra("STATION_ID", stationId);
        i.putExtra("MEDIA_URI", fileUri.toString());
        i.putExtra("MEDiA_TYPE", mediaType);
        i.putExtra("IMAGE_UPLOAD_URL", getIntent().getStringExtra("IMAGE_UPLOAD_URL"));
        i.putExtra("VIDEO_UPLOAD_URL", getIntent().getStringExtra("VIDEO_UPLOAD_URL"));
        startActivityForResult(i, 12);
    }

    /**
     * Keeps the dialog in errorDialog so that the button and dismiss listeners can reach it;
     * pressing OK just closes the dialog.
     */
    private void showAlertDialog(String title, String message) {
        errorDialog = new AlertDialog.Builder(LibraryActivity.this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        errorDialog.dismiss();
                    }
                }).create();

        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                errorDialog.dismiss();
            }
        });

        errorDialog.show();
    }
}
