/*
 * Adds image picking to the base page: the chooser dialog starts either a camera capture into a
 * new cache file or a system content picker. onActivityResult turns the outcome into a local file
 * path plus a scaled, upright Bitmap for the subclass. The camera target path is kept in a field
 * and in saved state across the trip to the camera. Album images are copied into the same cache
 * folder so the caller always receives a file path. Capture targets and copies are recorded in
 * tempFiles and deleted in onDestroy when isDeleteFile returns true.
 */
package cn.melvirio.aframework.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.anthonycr.grant.PermissionsResultAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.utils.AtyUtils;

/**
 * 带"拍照 / 相册"选图的 Activity：dialogUpload.showDialog() 选图，结果回调 getImageBitmap(Uri, String, Bitmap)。
 * 拍照文件写到 cache/af_images，经 FileProvider（authority = 包名 + ".aframework.fileprovider"）交给相机。
 */
public abstract class AfImageActivity<P extends BasePresenter> extends AfActivity<P> {
    /**
     * The request codes tell onActivityResult and startForResult which flow a result or failure
     * belongs to.
     */
    public static final int REQUEST_CODE_CAMERA = 7101;
    public static final int REQUEST_CODE_ALBUM = 7102;
    /** 解码后图片的最大边长 */
    private static final int MAX_SIZE = 1280;
    private static final String KEY_CAMERA_PATH = "af_camera_path";

    /**
     * Created together with the activity; subclasses call showDialog on it, and onDestroy closes
     * it.
     */
    protected UploadDialog dialogUpload = new UploadDialog();

    /**
     * Absolute path of the latest capture target; it is set just before the camera starts and read
     * when the camera's result arrives.
     */
    private String cameraPath;
    /**
     * Capture targets and album copies made on this page; they are deleted together in onDestroy
     * only if isDeleteFile allows it.
     */
    private final List<File> tempFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 相机返回前本页面可能被回收，拍照文件路径要恢复
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString(KEY_CAMERA_PATH);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null path is saved as well; getString then returns null, and onActivityResult skips
        // the camera branch.
        outState.putString(KEY_CAMERA_PATH, cameraPath);
    }

    /** 选到/拍到的图片：uri、本地文件路径、缩小后的图片 */
    public abstract void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap);

    /** 子类处理过的图片（例如裁剪后） */
    public abstract void getImageBitmap(Bitmap imageBitmap);

    /** 页面销毁时是否删除框架生成的临时图片 */
    public boolean isDeleteFile() {
        return false;
    }

    /** 选图方式对话框：拍照 / 相册 / 取消 */
    public class UploadDialog {
        private AlertDialog dialog;

        public void showDialog() {
            if (dialog == null) {
                // Built once and reused; item 0 starts the camera, item 1 the album, and item 2
                // only closes the dialog.
                dialog = new AlertDialog.Builder(AfImageActivity.this)
                        .setItems(new String[]{"拍照", "相册", "取消"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                d.dismiss();
                                if (which == 0) {
                                    takePhoto();
                                } else if (which == 1) {
                                    pickPhoto();
                                }
                            }
                        })
                        .create();
            }
            if (!isFinishing()) {
                dialog.show();
            }
        }

        public void dismissDialog() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private void takePhoto() {
        // CAMERA is requested at runtime before the capture intent starts; on denial only a hint
        // is shown and cameraPath keeps its old value.
        requestPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                File file = newImageFile();
                // The file is recorded before the camera runs, so onDestroy cleanup covers it even
                // if the capture is cancelled.
                tempFiles.add(file);
                cameraPath = file.getAbsolutePath();
                // The camera app receives a content URI from the FileProvider plus read and write
                // grants, not a raw file path; the authority must match the provider declared for
                // this package.
                Uri uri = FileProvider.getUriForFile(mActivity, getPackageName() + ".aframework.fileprovider", file);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startForResult(intent, REQUEST_CODE_CAMERA);
            }

            @Override
            public void onDenied(String permission) {
                AtyUtils.showShort(mActivity, "请开启相机权限", false);
            }
        });
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startForResult(intent, REQUEST_CODE_ALBUM);
    }

    private void startForResult(Intent intent, int requestCode) {
        // When no app handles the intent, a hint naming the camera or the album is shown in place
        // of the uncaught exception.
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            AtyUtils.showShort(mActivity, requestCode == REQUEST_CODE_CAMERA ? "没有可用的相机" : "没有可用的相册", false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks return here without reaching the subclass callback.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The camera branch uses the stored path, not the returned data, because the capture was
        // written to the file named in EXTRA_OUTPUT.
        if (requestCode == REQUEST_CODE_CAMERA && cameraPath != null) {
            getImageBitmap(Uri.fromFile(new File(cameraPath)), cameraPath, decodeFile(cameraPath));
        } else if (requestCode == REQUEST_CODE_ALBUM && data != null && data.getData() != null) {
            // 复制到本地文件，调用方拿路径上传
            File file = copyToFile(data.getData());
            if (file == null) {
                AtyUtils.showShort(mActivity, "读取图片失败", false);
                return;
            }
            getImageBitmap(data.getData(), file.getAbsolutePath(), decodeFile(file.getAbsolutePath()));
        }
    }

    /** 解码 uri 指向的图片（按最大边长缩小），失败返回 null */
    public Bitmap uriToBitmap(Context context, Uri uri) {
        // Two passes: the first reads only the size and the second decodes with the sample from
        // sampleSize; each pass opens a new stream because the first is used up. Any IO or runtime
        // error is logged and yields null.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = sampleSize(options);
            options.inJustDecodeBounds = false;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            AtyUtils.i("AfImageActivity", "uriToBitmap " + uri + " " + e);
            return null;
        }
    }

    /** 图片写到缓存目录的 jpg 文件，失败返回 null */
    public File bitmapToFile(Bitmap bitmap) {
        // Writes JPEG at quality 90 into a new cache file; the caller owns the returned file,
        // since it is not added to tempFiles.
        File file = newImageFile();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            AtyUtils.i("AfImageActivity", "bitmapToFile " + e);
            return null;
        }
    }

    private File newImageFile() {
        // The mkdirs result is ignored, so an existing folder is fine; file names carry the
        // current millisecond, as in img_<millis>.jpg.
        File dir = new File(getCacheDir(), "af_images");
        dir.mkdirs();
        return new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
    }

    private File copyToFile(Uri uri) {
        File file = newImageFile();
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // Copies in 8 KB chunks; the file enters tempFiles only after a full copy, and on
            // failure the partial file is deleted and null is returned.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            tempFiles.add(file);
            return file;
        } catch (IOException | RuntimeException e) {
            AtyUtils.i("AfImageActivity", "copy " + uri + " " + e);
            file.delete();
            return null;
        }
    }

    /** 按最大边长缩小解码，并按 EXIF 方向转正 */
    private Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degree = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure-rotation EXIF values map to a degree; flipped and unknown
            // orientations keep the bitmap as decoded, and a failed EXIF read leaves degree at 0.
            degree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            AtyUtils.i("AfImageActivity", "exif " + e);
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The rotated result is a new bitmap, drawn with filtering on.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static int sampleSize(BitmapFactory.Options options) {
        int sample = 1;
        // Doubles the sample while one more halving would still leave the longest side at least
        // MAX_SIZE. For 4000×3000: 4000/2=2000 ≥ 1280 gives 2, then 4000/4=1000 < 1280 stops, so
        // decoding uses 2 and yields 2000×1500. A 1000-pixel image keeps sample 1.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIZE) {
            sample *= 2;
        }
        return sample;
    }

    @Override
    protected void onDestroy() {
        // The chooser dialog is closed before the base cleanup runs.
        dialogUpload.dismissDialog();
        super.onDestroy();
        if (isDeleteFile()) {
            for (File file : tempFiles) {
                file.delete();
            }
        }
    }
}
