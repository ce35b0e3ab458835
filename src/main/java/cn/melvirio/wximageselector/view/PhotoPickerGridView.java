/*
 * Shows a four-column grid of chosen photo paths followed by one extra add cell, all backed by a
 * single path list that the adapter reads directly. The add cell first notifies the supplied
 * loader and then starts a document picker from the nearest enclosing activity. addData later
 * turns the returned content URIs into cache-file copies before appending them. The loader must be
 * set before the add cell does anything, because it supplies both the request code and the image
 * loading.
 */
package cn.melvirio.wximageselector.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import cn.melvirio.aframework.R;
import cn.melvirio.aframework.widget.layout.RatioRelativeLayout;

/**
 * 已选图片网格 + 末尾的"添加"格。
 * 点"添加"（或调用 uploadPics）由宿主 Activity 以 loader.getRequestCode() 打开系统相册（ACTION_GET_CONTENT image/*），
 * 结果由宿主的 onActivityResult 交回 addData(intent)。图片都是本地文件路径。
 */
public class PhotoPickerGridView extends GridView {

    /** 选图结果：本地路径列表 */
    public static final String EXTRA_RESULT = "select_result";

    /**
     * The only list of chosen paths; the adapter, the getters and delete all work on it, and
     * getPhotoPaths hands out copies.
     */
    private final ArrayList<String> photoPaths = new ArrayList<>();
    private final PhotoAdapter adapter = new PhotoAdapter();
    private DefaultPhotoPickerImageLoader imageLoader;
    /**
     * Icon for the add cell, which setDefaultAddRes changes.
     */
    private int addRes = android.R.drawable.ic_input_add;

    public PhotoPickerGridView(Context context) {
        this(context, null);
    }

    public PhotoPickerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp in pixels, rounded: at density 2.0 this is 16.5, cast to 16.
        int spacing = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
        setNumColumns(4);
        setHorizontalSpacing(spacing);
        setVerticalSpacing(spacing);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        // A transparent selector hides the default press highlight on cells.
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 通常放在滚动页面里：按全部内容展开高度
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public void setImageLoader(DefaultPhotoPickerImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        // Refreshes so that cells already shown load their images with the new loader.
        adapter.notifyDataSetChanged();
    }

    public void setDefaultAddRes(int addRes) {
        this.addRes = addRes;
        adapter.notifyDataSetChanged();
    }

    /**
     * 从宿主 Activity 打开系统相册选图
     */
    public void uploadPics() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // Needs imageLoader to be set and an Activity somewhere in the context chain.
        findActivity(getContext()).startActivityForResult(intent, imageLoader.getRequestCode());
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers, such as a themed wrapper around the activity, until an
        // Activity is reached; the view must therefore sit inside an activity.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    /**
     * 选图结果：extra "select_result"（路径列表），或相册返回的 Uri（复制到缓存目录后使用本地路径）
     */
    public void addData(Intent data) {
        // A ready-made path list takes priority; only without one are the returned URIs used.
        ArrayList<String> paths = data.getStringArrayListExtra(EXTRA_RESULT);
        if (paths == null) {
            paths = new ArrayList<>();
            ClipData clipData = data.getClipData();
            // A multiple selection arrives as ClipData, while a single pick may only set getData,
            // so both are checked in that order.
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    // The item index goes into the file name, so copies made in the same
                    // millisecond do not overwrite each other.
                    addPath(paths, toLocalPath(clipData.getItemAt(i).getUri(), i));
                }
            } else if (data.getData() != null) {
                addPath(paths, toLocalPath(data.getData(), 0));
            }
        }
        // addPath has dropped any URI that failed to convert, so a partly failed pick still adds
        // the rest.
        addPhotos(paths);
    }

    private static void addPath(ArrayList<String> paths, String path) {
        if (path != null) {
            paths.add(path);
        }
    }

    private String toLocalPath(Uri uri, int index) {
        if (uri == null) {
            return null;
        }
        // A file: URI already points at a local file, so its path is used as it is, without a
        // copy.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The copy is named by time and index, for example af_photo_<ms>_2.jpg for the third item,
        // and always ends in .jpg whatever the source type.
        File file = new File(getContext().getCacheDir(), "af_photo_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (InputStream in = getContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream may return null; the try-with-resources still closes the output
            // stream on this return.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // A partial copy is removed, so only complete files come back as paths.
            file.delete();
            return null;
        }
    }

    public void addPhotos(ArrayList<String> photos) {
        // Null adds nothing but still refreshes the grid; duplicates are kept, so the same path
        // can appear twice.
        if (photos != null) {
            photoPaths.addAll(photos);
        }
        adapter.notifyDataSetChanged();
    }

    public ArrayList<String> getPhotoPaths() {
        return new ArrayList<>(photoPaths);
    }

    public int getPhotoSize() {
        return photoPaths.size();
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One more than the photo count for the add cell, so an empty list still shows it.
            return photoPaths.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The add cell has no item, so getItem returns null for it.
            return position < photoPaths.size() ? photoPaths.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // New cells are inflated once and given a ratio of 1 through the layout root,
                // which must be a RatioRelativeLayout; recycled cells keep that ratio.
                convertView = View.inflate(parent.getContext(), R.layout.af_item_photo_picker, null);
                ((RatioRelativeLayout) convertView).setRatio(1);
            }
            ImageView iv_photo = (ImageView) convertView.findViewById(R.id.af_iv_photo);
            View iv_delete = convertView.findViewById(R.id.af_iv_photo_delete);
            // The last position is the add cell; a recycled view may have been either kind, so
            // each branch resets the scale type, image, delete visibility and both click
            // listeners.
            if (position == photoPaths.size()) {
                // "添加"格
                iv_photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv_photo.setImageResource(addRes);
                iv_delete.setVisibility(GONE);
                iv_delete.setOnClickListener(null);
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a loader the add cell does nothing, because uploadPics needs its
                        // request code.
                        if (imageLoader != null) {
                            imageLoader.onClickAddPic();
                            uploadPics();
                        }
                    }
                });
            } else {
                iv_photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Clears the old picture first, so a recycled cell does not show a previous photo
                // while the new one loads.
                iv_photo.setImageDrawable(null);
                if (imageLoader != null) {
                    imageLoader.loadImage(photoPaths.get(position), iv_photo);
                }
                iv_delete.setVisibility(VISIBLE);
                iv_delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the captured position; the refresh then rebinds every cell,
                        // so later cells get updated positions before the next tap.
                        photoPaths.remove(position);
                        notifyDataSetChanged();
                        if (imageLoader != null) {
                            // deletePic runs after the list has changed, so getPhotoSize inside it
                            // already reflects the removal.
                            imageLoader.deletePic();
                        }
                    }
                });
                // Photo cells have no tap action, so a listener left over from the add cell is
                // cleared.
                convertView.setOnClickListener(null);
            }
            return convertView;
        }
    }

    /**
     * 图片加载与选图请求码由使用方提供；deletePic / onClickAddPic 为可选通知
     */
    public static abstract class DefaultPhotoPickerImageLoader {

        /**
         * Called each time a photo cell is bound, including the rebinds after every refresh.
         */
        public abstract void loadImage(String path, ImageView iv);

        /**
         * Read each time the picker opens, so the value may change between picks.
         */
        public abstract int getRequestCode();

        /** 删除一张图片之后调用 */
        public void deletePic() {
        }

        /** 点击"添加"格、打开相册之前调用 */
        public void onClickAddPic() {
        }
    }
}
