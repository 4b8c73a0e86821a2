/*
 * Lets the user pick a photo, crop it square and upload it with a text description as a multipart
 * request. The screen opens with a gallery overlay: a grid of device images, loaded through a
 * CursorLoader once storage permission is granted, led by a cell that launches a system content
 * picker. Both routes go through cropImage, which rejects images under 600 px on a side and starts
 * UCrop; the crop result sets photoUri, shows the photo and hides the gallery. Once photoUri is
 * set, back and up ask for confirmation through ConfirmDialogFragment before leaving. The
 * description, gallery visibility and photo are saved and restored across recreation.
 */
package com.talnetra.android.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.android.gms.analytics.HitBuilders;
import com.talnetra.android.R;
import com.talnetra.android.fragment.ConfirmDialogFragment;
import com.talnetra.android.image.RoundedCornersTransformation;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.service.AuthHelper;
import com.talnetra.android.support.HttpClient;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

public class CommentActivity extends BaseActivity implements LoaderManager.LoaderCallbacks,
  ActivityCompat.OnRequestPermissionsResultCallback {
  private TextView changePhotoView;
  private FrameLayout galleryLayout;
  private TextView galleryTitle;
  private GridView gridView;
  private ImageView photoView;
  private FrameLayout mainContent;
  /**
   * Crop output URI; it is null until a crop succeeds. Once set, the gallery title, back and up
   * stop closing the screen directly.
   */
  private Uri photoUri;
  private String photoFilePath;
  private GalleryAdapter galleryAdapter;
  private EditText descriptionEdit;
  private ImageView avatarView;
  private ImageView shareButton;

  /**
   * Per-cell holder kept in the view tag, so bindView reaches the ImageView without looking it up
   * again.
   */
  private final static class ThumbnailHolder {

    ImageView thumbnail;
  }

  /**
   * Shared by every confirm dialog. Only the positive button finishes the activity; any other
   * click does nothing here.
   */
  private ConfirmDialogFragment.ConfirmListener confirmListener = new ConfirmDialogFragment.ConfirmListener() {
    @Override
    public void onPrepare(Bundle savedInstanceState) {}

    @Override
    public void onClick(View v) {
      if(v.getId() == R.id.positive_button) finish();
    }
  };

  private final class GalleryAdapter extends CursorAdapter {

    /**
     * The adapter starts with no cursor and no auto-requery; onCursorLoaded swaps one in. Until
     * then getCount is 0 + 1, so only the browse cell shows.
     */
    public GalleryAdapter() { super(CommentActivity.this, null, false); }

    // Position 0 is the "browse" cell; the cursor rows follow it.
    @Override
    public int getCount() { return super.getCount() + 1; }

    /**
     * There are two view types so the browse cell (type 1) and photo cells (type 0) are recycled
     * separately.
     */
    @Override
    public int getViewTypeCount() { return 2; }

    @Override
    public int getItemViewType(int position) { return position == 0 ? 1 : 0; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // The browse cell is inflated fresh on each call and ignores convertView. Other positions
      // shift down by one: grid position 3 binds cursor row 2.
      if(position == 0) {
        convertView = LayoutInflater.from(CommentActivity.this)
          .inflate(R.layout.photo_cell_browse, parent, false);
        ThumbnailHolder holder = new ThumbnailHolder();
        holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageview);
        convertView.setTag(holder);
        return convertView;
      }
      return super.getView(position - 1, convertView, parent);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
      View view = LayoutInflater.from(context).inflate(R.layout.photo_cell, parent, false);
      ThumbnailHolder holder = new ThumbnailHolder();
      holder.thumbnail = (ImageView) view.findViewById(R.id.imageview);
      view.setTag(holder);
      return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
      ThumbnailHolder holder = (ThumbnailHolder) view.getTag();
      // Builds the image URI from the row id; for example, id 42 becomes the external images URI
      // with "42" appended. Picasso then loads it, scaled and cropped to fill the cell.
      int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
      Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
      Picasso.with(context).load(uri).fit().centerCrop().into(holder.thumbnail);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_comment);
    galleryLayout = (FrameLayout) findViewById(R.id.gallery_layout);
    galleryTitle = (TextView) findViewById(R.id.gallery_toolbar);
    gridView = (GridView) findViewById(R.id.gridview);
    mainContent = (FrameLayout) findViewById(R.id.main_content);
    avatarView = (ImageView) findViewById(R.id.avatar);
    shareButton = (ImageView) findViewById(R.id.share);
    descriptionEdit = (EditText) findViewById(R.id.edit_text);
    changePhotoView = (TextView) findViewById(R.id.change_photo);
    photoView = (ImageView) findViewById(R.id.photo);

    Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(tb);
    if(getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle("");
    }

    galleryAdapter = new GalleryAdapter();
    gridView.setAdapter(galleryAdapter);
    gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 opens the system picker with request code 1, which onActivityResult handles.
        // Other positions map back to cursor rows with the same minus-one shift as getView.
        if(position == 0) {
          Intent intent = new Intent();
          intent.setType("image/jpeg");
          intent.setAction(Intent.ACTION_GET_CONTENT);
          startActivityForResult(Intent.createChooser(intent, "Choose a photo"), 1);
        } else {
          // getItem moves the adapter's cursor to that row and returns it, so the id read next
          // belongs to the tapped image.
          Cursor cursor = (Cursor) galleryAdapter.getItem(position - 1);
          int newId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
          Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(newId));
          cropImage(uri);
        }
      }
    });

    // Without write storage permission, the loader starts only after a grant arrives in
    // onRequestPermissionsResult.
    if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
      ActivityCompat.requestPermissions(this,
        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
        1);
    else
      loadGalleryImages();
    // The avatar path from AuthHelper is appended to a fixed host and drawn with rounded corners.
    Picasso.with(this).load("https://app.example" + AuthHelper.getUserAvatar(this))
      .transform(new RoundedCornersTransformation(15, 0))
      .into(avatarView);
    Display display = getWindowManager().getDefaultDisplay();
    Point screenSize = new Point();
    display.getSize(screenSize);
    // The number of columns comes from a 120 dp cell width. On a 1080 px wide screen at density 3,
    // a column is 360 px, giving floor(1080 / 360) = 3 columns.
    float wantedCellWidth = 120;
    float columnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
      wantedCellWidth, getResources().getDisplayMetrics());
    double realColumnCount = Math.floor(screenSize.x / columnWidth);
    gridView.setNumColumns((int) realColumnCount);
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) photoView.getLayoutParams();
    // The height is set to the screen width, which makes the photo area square to match the 1:1
    // crop.
    layoutParams.height = screenSize.x;
    photoView.setLayoutParams(layoutParams);
    // Restores what onSaveInstanceState stored; if the visibility entry is missing, the gallery
    // defaults to visible.
    if(savedInstanceState != null) {
      descriptionEdit.setText(savedInstanceState.getString("description"));
      galleryLayout.setVisibility(savedInstanceState.getInt("galleryVisibility", View.VISIBLE));
      photoUri = savedInstanceState.getParcelable("photoUri");
      photoFilePath = savedInstanceState.getString("photoFilePath");
      photoView.setImageURI(photoUri);
      // After recreation the gallery loader kept over the change fills the grid again without a new
      // query; without the storage permission there is no query, as above.
      if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        getLoaderManager().initLoader(0, null, this);
    }
    galleryTitle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Closing the overlay only reveals the form once a photo exists; otherwise the tap
        // finishes the screen.
        if(photoUri != null)
          galleryLayout.setVisibility(View.GONE);
        else finish();
      }
    });
    // A tap anywhere in the main content focuses the description and asks for the soft keyboard.
    mainContent.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        descriptionEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(descriptionEdit, InputMethodManager.SHOW_IMPLICIT);
      }
    });
    shareButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        uploadComment();
      }
    });
    changePhotoView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Focus is cleared before the overlay covers the form, so the description is no longer
        // focused while the gallery shows.
        descriptionEdit.clearFocus();
        galleryLayout.setVisibility(View.VISIBLE);
      }
    });
    // Reattach the listener to a dialog restored after a configuration change.
    ConfirmDialogFragment fragment = (ConfirmDialogFragment)getSupportFragmentManager().findFragmentByTag("confirm_fragment_tag");
    if(fragment != null) {
      fragment.setListener(confirmListener);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("galleryVisibility", galleryLayout.getVisibility());
    outState.putString("description", descriptionEdit.getText().toString());
    outState.putParcelable("photoUri", photoUri);
    outState.putString("photoFilePath", photoFilePath);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The gallery loads only when request 1 comes back granted. A denial or an empty result leaves
    // the grid with just the browse cell.
    if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) loadGalleryImages();
  }

  private void cropImage(Uri file) {
    // ratio stays 0 when the descriptor is null or an IOException is thrown; the check below the
    // try uses that to stop.
    float ratio = 0;
    final int requiredHeight = 600;
    final int requiredWidth = 600;
    try {
      BitmapFactory.Options bounds = new BitmapFactory.Options();
      // With inJustDecodeBounds, only the image dimensions are read and no pixels are allocated.
      bounds.inJustDecodeBounds = true;
      ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(file, "r");
      if(parcelFileDescriptor != null) {
        BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, bounds);
        parcelFileDescriptor.close();
        // ratio is the shorter side divided by 600; a 1200x900 image gives 1.5, which becomes the
        // crop screen's maximum zoom. An 800x500 image fails the size check, so the alert shows
        // and no crop starts.
        ratio = Math.min(bounds.outWidth, bounds.outHeight) / (float)600;
        if(bounds.outWidth < requiredWidth || bounds.outHeight < requiredHeight) {
          new AlertDialog.Builder(this).setMessage(R.string.comment_activity_alert_size_text)
            .setNegativeButton(R.string.comment_activity_alert_size_positive_button, null).show();
          return;
        }
      }
    } catch(IOException e) { }
    // Zero means the bounds could not be read, so no crop starts and no message is shown.
    if(ratio == 0) return;
    // Every crop writes the same cache file, so a new crop replaces the previous output.
    UCrop uCrop = UCrop.of(file, Uri.fromFile(new File(getCacheDir(), "crop.jpeg"))).withAspectRatio(1, 1);
    UCrop.Options options = new UCrop.Options();
    options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
    options.setCompressionQuality(100);
    options.setToolbarTitle("Modifier la photo");
    options.setToolbarColor(ContextCompat.getColor(this, R.color.details_primary));
    options.setStatusBarColor(ContextCompat.getColor(this, R.color.details_primary_dark));
    options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.mdtp_red));
    options.setToolbarWidgetColor(ContextCompat.getColor(this, R.color.mdtp_white));
    options.setMaxScaleMultiplier(ratio);
    uCrop = uCrop.withOptions(options);
    uCrop.start(this);
  }

  /**
   * The _ID column builds the thumbnail URIs and DATE_TAKEN orders the rows.
   */
  static final String[] PROJECTION = {
    MediaStore.MediaColumns._ID, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.DATE_TAKEN
  };

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    // The cursor lists all external images, newest first.
    return new CursorLoader(this, uri, PROJECTION, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
  }

  @Override
  public void onLoadFinished(Loader loader, Object data) { onCursorLoaded(loader, (Cursor) data); }

  public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
    galleryAdapter.swapCursor(cursor);
  }

  @Override
  public void onLoaderReset(Loader loader) {
    // Swapping in null releases the adapter's hold on the old cursor when the loader resets.
    galleryAdapter.swapCursor(null);
  }

  @Override
  public void onResume() {
    super.onResume();
    getTracker().setScreenName("Comment");
    getTracker().send(new HitBuilders.ScreenViewBuilder().build());
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed results are ignored for both the picker and the crop.
    if(resultCode != Activity.RESULT_OK) return;
    if(requestCode == 1) {
      if(data == null || data.getData() == null) return;
      cropImage(data.getData());
    } else if(requestCode == UCrop.REQUEST_CROP) {
      if(data == null) return;
      photoUri = UCrop.getOutput(data);
      // The output URI names the same file every time, so clearing it first makes the view reload
      // the image instead of keeping the old one.
      photoView.setImageURI(null);
      photoView.setImageURI(photoUri);
      galleryLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Without a network, a snackbar offers a retry that calls this method again.
   */
  private void uploadComment() {
    if(!ApiUrls.isNetworkAvailable(this)) {
      showNoConnectionSnackbar(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          uploadComment();
        }
      });
      return;
    }
    try {
      // The cropped file is sent as the part "upload[photo]" and kept on disk after success, with
      // up to 2 retries. The headers come from HttpClient.buildHeaders.
      MultipartUploadRequest uploadRequest = new MultipartUploadRequest(this,
        ApiUrls.buildUrl("share")).addFileToUpload(photoUri.getPath(), "upload[photo]")
        .setNotificationConfig(buildUploadNotification())
        .setAutoDeleteFilesAfterSuccessfulUpload(false)
        .setUsesFixedLengthStreamingMode(false)
        .setMaxRetries(2);
      for(Map.Entry<String, String> entry : HttpClient.buildHeaders(this).entrySet())
        uploadRequest.addHeader(entry.getKey(), entry.getValue());
      uploadRequest.addParameter("content", descriptionEdit.getText().toString());
      // The target fields come from the launching intent and are sent as strings; a missing extra
      // is sent as "0".
      uploadRequest.addParameter("targetType", getIntent().getIntExtra("targetType", 0) + "");
      uploadRequest.addParameter("targetId", getIntent().getIntExtra("targetId", 0) + "");
      uploadRequest.setUtf8Charset();
      uploadRequest.startUpload();
      // The result is set as soon as the upload is started, without waiting for it to finish. On
      // IOException the screen stays open and shows the error.
      setResult(Activity.RESULT_OK);
      finish();
    } catch(IOException e) {
      e.printStackTrace();
      showApiError();
    }
  }

  private UploadNotificationConfig buildUploadNotification() {
    // The trimmed description becomes the notification's progress text. Blank or whitespace-only
    // text falls back to a default string.
    String content = org.apache.commons.lang3.StringUtils.trim(descriptionEdit.getText().toString());
    if("".equals(content)) content = getString(R.string.comment_activity_notification_default_message);
    return new UploadNotificationConfig()
      .setIcon(R.drawable.ic_photo_camera_white_18dp)
      .setTitle(getString(R.string.comment_activity_notification_title))
      .setInProgressMessage(content)
      .setErrorMessage(getString(R.string.comment_activity_notification_error_message))
      .setAutoClearOnSuccess(true)
      .setAutoClearOnError(true)
      .setRingToneEnabled(false);
  }

  private void loadGalleryImages() {
    // This uses loader id 0, the same id as the restore path in onCreate. initLoader reuses an
    // existing loader with that id instead of querying again.
    getLoaderManager().initLoader(0, null, this);
  }

  @Override
  public void onBackPressed() {
    // With a photo set, the first back press closes an open gallery and a later one asks to
    // confirm leaving. With no photo, the default back action applies.
    if(photoUri != null)
      if(galleryLayout.getVisibility() == View.VISIBLE)
        galleryLayout.setVisibility(View.GONE);
      else showConfirmLeaveDialog();
    else super.onBackPressed();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if(item.getItemId() != android.R.id.home) return super.onOptionsItemSelected(item);
    // Up with a photo set shows the confirmation and returns false instead of finishing.
    if(photoUri != null) {
      showConfirmLeaveDialog();
      return false;
    }
    finish();
    return true;
  }

  private void showConfirmLeaveDialog() {
    Bundle newBundle = new Bundle();
    newBundle.putInt("confirm_text", R.string.comment_activity_confirm_leave_message);
    newBundle.putInt("negative_text", R.string.comment_activity_confirm_leave_negative_button);
    newBundle.putInt("positive_text", R.string.comment_activity_confirm_leave_positive_button);
    ConfirmDialogFragment fragment = new ConfirmDialogFragment();
    fragment.setArguments(newBundle);
    fragment.setListener(confirmListener);
    // This tag matches the lookup in onCreate that reattaches confirmListener after recreation.
    fragment.show(getSupportFragmentManager(), "confirm_fragment_tag");
  }
}
