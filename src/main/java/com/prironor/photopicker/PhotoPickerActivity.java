/*
 * Shows the device's JPEG and PNG images in a square grid, by folder, and returns the chosen file
 * paths. onCreate reads the extras, wires the views and then loads images once the read permission
 * is granted. loadPhotos queries MediaStore on a background thread and hands the folder list to
 * the UI thread, which fills PhotoAdapter. The camera tile inserts an empty MediaStore row for the
 * camera app to write. onActivityResult reads that row's path and returns it, plus any earlier
 * selection in multi mode. The selection and the pending camera Uri are saved in the instance
 * state, so both survive a recreated activity.
 */
package com.prironor.photopicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks images from the device's MediaStore, grouped by folder, with an optional camera tile.
 * Extras: "is_show_camera" (boolean), "select_mode" (0 single: a tap returns the image; 1 multi:
 * taps toggle up to "max_num" images, returned by the commit button). The result (RESULT_OK)
 * holds the local file paths under "picker_result" (ArrayList&lt;String&gt;).
 */
public class PhotoPickerActivity extends Activity {

    /**
     * Intent extras, result key and instance-state keys shared with the caller and with
     * onSaveInstanceState.
     */
    private static final String EXTRA_SHOW_CAMERA = "is_show_camera";
    private static final String EXTRA_SELECT_MODE = "select_mode";
    private static final String EXTRA_MAX_NUM = "max_num";
    private static final String KEY_RESULT = "picker_result";
    private static final String STATE_CAMERA_URI = "camera_uri";
    private static final String STATE_SELECTED = "selected";
    private static final int MODE_MULTI = 1;
    private static final int DEFAULT_MAX_NUM = 9;
    private static final int COLUMNS = 3;
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_STORAGE = 2;
    private static final int REQUEST_CAMERA_PERMISSION = 3;

    private boolean showCamera;
    private boolean multiMode;
    private int maxNum;
    /**
     * folders is changed only on the UI thread. Its first entry is always the folder of all
     * images, and the camera tile appears only there.
     */
    private final List<Folder> folders = new ArrayList<>();
    private Folder currentFolder;
    private ArrayList<String> selected = new ArrayList<>();
    /**
     * Row inserted for the camera app. It is kept until the result comes back and deleted when no
     * picture results.
     */
    private Uri cameraUri;
    /**
     * Side of each square cell in pixels, computed once in onCreate.
     */
    private int itemSize;

    private GridView photoGridView;
    private TextView floderName;
    private TextView photoNum;
    private Button commit;
    private ViewStub floderStub;
    private View folderListLayout;
    private PhotoAdapter photoAdapter;
    private FolderAdapter folderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_picker);

        Intent intent = getIntent();
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        // A missing extra means multi mode; any value other than 1 means single mode.
        multiMode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_MULTI;
        // Clamped to at least 1, so 0 or a negative extra allows one image.
        maxNum = Math.max(1, intent.getIntExtra(EXTRA_MAX_NUM, DEFAULT_MAX_NUM));
        // The activity can be recreated while the camera app is open. The restored Uri lets
        // onActivityResult find the inserted row, and the restored list keeps earlier picks.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
            ArrayList<String> saved = savedInstanceState.getStringArrayList(STATE_SELECTED);
            if (saved != null) {
                selected = saved;
            }
        }

        photoGridView = (GridView) findViewById(R.id.photo_gridview);
        floderName = (TextView) findViewById(R.id.floder_name);
        photoNum = (TextView) findViewById(R.id.photo_num);
        commit = (Button) findViewById(R.id.commit);
        floderStub = (ViewStub) findViewById(R.id.floder_stub);

        int spacing = photoGridView.getHorizontalSpacing();
        // Screen width minus the gaps between columns, split in three. At 1080 px with 6 px
        // spacing: (1080 - 12) / 3 = 356. Integer division drops any remainder.
        itemSize = (getResources().getDisplayMetrics().widthPixels - spacing * (COLUMNS - 1)) / COLUMNS;
        photoGridView.setNumColumns(COLUMNS);
        photoAdapter = new PhotoAdapter();
        photoGridView.setAdapter(photoAdapter);
        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the camera tile only in the first folder with showCamera on.
                // Otherwise every position is a photo.
                if (photoAdapter.isCamera(position)) {
                    checkCameraPermission();
                } else if (multiMode) {
                    toggle(photoAdapter.getItem(position));
                } else {
                    // In single mode a tap returns at once with just that path.
                    ArrayList<String> result = new ArrayList<>();
                    result.add(photoAdapter.getItem(position));
                    returnResult(result);
                }
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commit.setVisibility(multiMode ? View.VISIBLE : View.GONE);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is also disabled while nothing is selected, so an empty result is
                // never returned.
                if (!selected.isEmpty()) {
                    // Returns a copy, so later changes to selected do not reach the result.
                    returnResult(new ArrayList<>(selected));
                }
            }
        });
        floderName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFolderList();
            }
        });
        // Shows the count of a restored selection before any image is loaded.
        updateCommit();

        // From API level TIRAMISU the image-read permission replaces the external-storage one.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? android.Manifest.permission.READ_MEDIA_IMAGES
                : android.Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_STORAGE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_URI, cameraUri);
        outState.putStringArrayList(STATE_SELECTED, selected);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without storage access there is nothing to show, so the picker closes. A refused camera
        // only shows a message and keeps the picker open.
        if (requestCode == REQUEST_STORAGE) {
            // grantResults is empty when the request was interrupted; that case is treated as
            // refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadPhotos();
            } else {
                Toast.makeText(this, R.string.tip_permission_storage, Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, R.string.tip_permission_camera, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * When the app declares the CAMERA permission, the camera app may only be started once it is
     * granted; otherwise no permission is needed.
     */
    private void checkCameraPermission() {
        String permission = android.Manifest.permission.CAMERA;
        boolean declared;
        try {
            // Reads the permissions requested by this app's own package. A failed lookup counts as
            // not declared and opens the camera directly.
            String[] requested = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            declared = requested != null && Arrays.asList(requested).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            declared = false;
        }
        if (!declared || ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * Reads the images off the UI thread, newest first, into "all images" plus one folder per
     * directory.
     */
    private void loadPhotos() {
        // The query runs off the UI thread. Only the UI-thread runnable touches folders and the
        // adapters, so they are never changed concurrently.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Folder> result = queryFolders();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have finished during the query; the result is then
                        // dropped.
                        if (isFinishing()) {
                            return;
                        }
                        folders.clear();
                        folders.addAll(result);
                        // Index 0 always exists, because queryFolders adds the all-images folder
                        // even when no rows match.
                        currentFolder = folders.get(0);
                        showFolder();
                    }
                });
            }
        }).start();
    }

    private List<Folder> queryFolders() {
        Folder all = new Folder("所有图片");
        // A LinkedHashMap keeps folders in order of first appearance. Since rows arrive newest
        // first, the folder with the newest image comes first.
        Map<String, Folder> byDir = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        // Only JPEG and PNG rows are read, newest first by DATE_ADDED.
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
        String[] args = {"image/jpeg", "image/png"};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows without a path are skipped in both the all-images list and the folders.
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    all.photos.add(path);
                    File dir = new File(path).getParentFile();
                    // Keyed by full directory path, so two directories with the same name stay
                    // separate folders. A path without a parent goes under the empty key, shown as
                    // "/".
                    String key = dir == null ? "" : dir.getAbsolutePath();
                    Folder folder = byDir.get(key);
                    if (folder == null) {
                        folder = new Folder(dir == null ? "/" : dir.getName());
                        byDir.put(key, folder);
                    }
                    folder.photos.add(path);
                }
            } finally {
                // The cursor is closed even if reading throws.
                cursor.close();
            }
        }
        List<Folder> list = new ArrayList<>();
        list.add(all);
        list.addAll(byDir.values());
        return list;
    }

    private void showFolder() {
        floderName.setText(currentFolder.name);
        // The count covers photos only, never the camera tile.
        photoNum.setText(getString(R.string.photos_num, currentFolder.photos.size()));
        photoAdapter.notifyDataSetChanged();
        // Jumps back to the top after switching folders.
        photoGridView.setSelection(0);
    }

    private void toggleFolderList() {
        if (folders.isEmpty()) {
            return;
        }
        // The stub is inflated on the first tap only, and that inflation shows the list, so this
        // call returns. Later taps only toggle visibility.
        if (folderListLayout == null) {
            folderListLayout = floderStub.inflate();
            // A tap outside the list rows hides it.
            folderListLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    folderListLayout.setVisibility(View.GONE);
                }
            });
            ListView listView = (ListView) folderListLayout.findViewById(R.id.listview_floder);
            folderAdapter = new FolderAdapter();
            listView.setAdapter(folderAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // List positions match folders because FolderAdapter reads folders directly.
                    currentFolder = folders.get(position);
                    folderListLayout.setVisibility(View.GONE);
                    showFolder();
                }
            });
            return;
        }
        if (folderListLayout.getVisibility() == View.VISIBLE) {
            folderListLayout.setVisibility(View.GONE);
        } else {
            // Redraws the rows so the selection mark follows the current folder.
            folderAdapter.notifyDataSetChanged();
            folderListLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open folder list first and only then leaves the picker.
        if (folderListLayout != null && folderListLayout.getVisibility() == View.VISIBLE) {
            folderListLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void toggle(String path) {
        // Removing is always allowed. Adding at the cap, for example a tenth image with maxNum 9,
        // shows a message and changes nothing.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxNum) {
            Toast.makeText(this, getString(R.string.msg_maxi_capacity, maxNum), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        // Redraws the grid's check marks and masks.
        photoAdapter.notifyDataSetChanged();
        updateCommit();
    }

    private void updateCommit() {
        commit.setEnabled(!selected.isEmpty());
        // With a selection the label shows count and limit, for example 3 of 9.
        commit.setText(selected.isEmpty() ? getString(R.string.commit)
                : getString(R.string.commit_num, selected.size(), maxNum));
    }

    private void returnResult(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra(KEY_RESULT, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Lets the camera app write a new MediaStore image; onActivityResult returns its path.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            ContentValues values = new ContentValues();
            // The millisecond timestamp gives each capture its own display name.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // The inserted row is empty until the camera app writes to it through EXTRA_OUTPUT.
            // The write-grant flag lets that app use the Uri.
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // Without a row there is nowhere for the picture to go, so the camera is not started.
            if (cameraUri == null) {
                Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                return;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            // The empty row is removed when the camera cannot start, so no blank image remains in
            // MediaStore.
            deleteCameraUri();
            Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            deleteCameraUri();
            Toast.makeText(this, R.string.tip_permission_camera, Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteCameraUri() {
        if (cameraUri != null) {
            // Deletes the empty row and clears the field, so a second call does nothing.
            getContentResolver().delete(cameraUri, null, null);
            cameraUri = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera request is handled here.
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        String path = null;
        // The path is read back from the inserted row only after the camera reports success.
        if (resultCode == RESULT_OK && cameraUri != null) {
            Cursor cursor = getContentResolver().query(cameraUri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // A cancelled shot, a failed shot or a row without a path deletes the row and keeps the
        // picker open.
        if (TextUtils.isEmpty(path)) {
            deleteCameraUri();
            return;
        }
        // Cleared so a later deleteCameraUri can never remove the picture just taken.
        cameraUri = null;
        ArrayList<String> result = new ArrayList<>();
        if (multiMode) {
            // Keeps at most maxNum-1 earlier picks, so the new photo still fits the limit. With
            // maxNum 9 and 9 selected, 8 are kept and the photo makes 9. Single mode returns only
            // the photo.
            result.addAll(selected.subList(0, Math.min(selected.size(), maxNum - 1)));
        }
        result.add(path);
        returnResult(result);
    }

    /**
     * A directory of images (or all of them).
     */
    private static class Folder {
        final String name;
        final List<String> photos = new ArrayList<>();

        Folder(String name) {
            this.name = name;
        }
    }

    private class PhotoAdapter extends BaseAdapter {

        /**
         * Compared by identity with the first folder, so the tile shows only in the all-images
         * view.
         */
        private boolean hasCamera() {
            return showCamera && !folders.isEmpty() && currentFolder == folders.get(0);
        }

        boolean isCamera(int position) {
            return hasCamera() && position == 0;
        }

        @Override
        public int getCount() {
            if (currentFolder == null) {
                return 0;
            }
            // One extra cell for the camera tile.
            return currentFolder.photos.size() + (hasCamera() ? 1 : 0);
        }

        @Override
        public String getItem(int position) {
            if (isCamera(position)) {
                return null;
            }
            // With the tile at position 0, photo positions shift by one: position 3 reads photos
            // index 2.
            return currentFolder.photos.get(hasCamera() ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // The two layouts are separate view types, so a recycled camera cell is never handed
            // to a photo position.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isCamera(position) ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = PhotoPickerActivity.this;
            if (getItemViewType(position) == 0) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_camera_layout, parent, false);
                    // Cells get the square size when inflated, and recycled views keep it.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
                }
                return convertView;
            }
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_layout, parent, false);
                convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
                holder = new ViewHolder();
                holder.photo = (ImageView) convertView.findViewById(R.id.imageview_photo);
                holder.checkmark = (ImageView) convertView.findViewById(R.id.checkmark);
                holder.mask = convertView.findViewById(R.id.mask);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = getItem(position);
            // The grid state comes from selected by path equality, so it stays right after toggles
            // and restores.
            boolean isSelected = selected.contains(path);
            // The check mark is shown only in multi mode; the mask shows for selected images in
            // either mode.
            holder.checkmark.setVisibility(multiMode ? View.VISIBLE : View.GONE);
            holder.checkmark.setImageResource(isSelected ? R.drawable.btn_selected : R.drawable.btn_unselected);
            holder.mask.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            // Loads the file cropped to fill the square cell, with a placeholder until it is
            // ready.
            Glide.with(context)
                    .load(new File(path))
                    .centerCrop()
                    .placeholder(R.drawable.ic_photo_loading)
                    .into(holder.photo);
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView photo;
        ImageView checkmark;
        View mask;
    }

    private class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per folder, in the same order as folders.
            return folders.size();
        }

        @Override
        public Folder getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(PhotoPickerActivity.this)
                        .inflate(R.layout.item_folder_layout, parent, false);
            }
            Folder folder = getItem(position);
            ImageView cover = (ImageView) convertView.findViewById(R.id.imageview_folder_img);
            ((TextView) convertView.findViewById(R.id.textview_folder_name)).setText(folder.name);
            ((TextView) convertView.findViewById(R.id.textview_photo_num))
                    .setText(getString(R.string.photos_num, folder.photos.size()));
            // Marks the folder now shown in the grid.
            convertView.findViewById(R.id.imageview_folder_select)
                    .setVisibility(folder == currentFolder ? View.VISIBLE : View.INVISIBLE);
            // The cover is the folder's first, and so newest, image; an empty folder shows the
            // placeholder.
            if (folder.photos.isEmpty()) {
                cover.setImageResource(R.drawable.ic_photo_loading);
            } else {
                Glide.with(PhotoPickerActivity.this)
                        .load(new File(folder.photos.get(0)))
                        .centerCrop()
                        .placeholder(R.drawable.ic_photo_loading)
                        .into(cover);
            }
            return convertView;
        }
    }
}
