// Stand-in for the kbeanie ImageChooser library: picks (291) or captures (294) an image, stores it and a thumbnail in app storage.
package com.kbeanie.imagechooser.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {
    private static final int PICK_PICTURE = 291;
    private static final int CAPTURE_PICTURE = 294;
    private static final int THUMBNAIL_MAX = 300;
    private final Fragment fragment;
    private final int type;
    private final boolean shouldCreateThumbnails;
    private ImageChooserListener listener;
    private String capturePath;

    public ImageChooserManager(Fragment fragment, int type, boolean shouldCreateThumbnails) {
        this.fragment = fragment;
        this.type = type;
        this.shouldCreateThumbnails = shouldCreateThumbnails;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    public void reinitialize(String path) {
        capturePath = path;
    }

    public String choose() {
        if (type == PICK_PICTURE) {
            fragment.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PICTURE);
            return null;
        }
        if (type == CAPTURE_PICTURE) {
            try {
                File file = newFile(".jpg");
                file.createNewFile();
                capturePath = file.getAbsolutePath();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot create a file for the captured image", e);
            }
            fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath))), CAPTURE_PICTURE);
            return capturePath;
        }
        throw new IllegalArgumentException("Cannot choose an image for chooser type " + type);
    }

    public void submit(int requestCode, Intent data) {
        try {
            File original;
            if (requestCode == PICK_PICTURE) {
                Uri uri = data == null ? null : data.getData();
                if (uri == null) throw new IOException("No image was picked");
                Context context = fragment.requireContext();
                String mime = context.getContentResolver().getType(uri);
                original = newFile("image/png".equals(mime) ? ".png" : ".jpg");
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    if (in == null) throw new IOException("Cannot open " + uri);
                    copy(in, original);
                }
            } else if (requestCode == CAPTURE_PICTURE) {
                if (capturePath == null) throw new IOException("No capture in progress");
                original = new File(capturePath);
            } else {
                throw new IllegalArgumentException("Unknown request code " + requestCode);
            }
            if (!original.isFile() || original.length() == 0) throw new IOException("The image is empty");
            String thumbnail = shouldCreateThumbnails ? writeThumbnail(original).getAbsolutePath() : original.getAbsolutePath();
            // The listener is called right away, on the thread that called submit, whereas the
            // library processes the image on a worker thread and calls the listener from there, so
            // its callbacks do not arrive on the main thread.
            if (listener != null) listener.onImageChosen(new ChosenImage(thumbnail));
        } catch (Exception e) {
            if (listener != null) listener.onError(e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    private File newFile(String extension) throws IOException {
        Context context = fragment.requireContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) base = context.getFilesDir();
        File dir = new File(base, "images");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
        return new File(dir, "IMG_" + System.currentTimeMillis() + extension);
    }

    private static File writeThumbnail(File original) throws IOException {
        String name = original.getName();
        int dot = name.lastIndexOf('.');
        File thumb = new File(original.getParentFile(), (dot < 0 ? name : name.substring(0, dot)) + "_thumb.jpg");
        Bitmap bitmap = BitmapFactory.decodeFile(original.getAbsolutePath());
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            float scale = Math.min(1f, (float) THUMBNAIL_MAX / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            boolean written;
            try (OutputStream out = new FileOutputStream(thumb)) {
                written = scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
            }
            if (written && thumb.length() > 0) return thumb;
        }
        try (InputStream in = new FileInputStream(original)) {
            copy(in, thumb);
        }
        return thumb;
    }

    private static void copy(InputStream in, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
    }
}
