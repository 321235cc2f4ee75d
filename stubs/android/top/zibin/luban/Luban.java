// Stand-in for Luban's top.zibin.luban.Luban (no registry serves Luban): reduces each image to a
// smaller JPEG in the context's cache dir. An image under ignoreBy KB is copied there as it is.
// get() works synchronously; launch() works on a background thread and calls the listener on the
// main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Luban {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    /** Images are scaled down by powers of two until the long side is no more than this. */
    private static final int MAX_LONG_SIDE = 1664;
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();
        private int ignoreByKb = 100;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            files.add(file);
            return this;
        }

        public Builder load(List<File> list) {
            files.addAll(list);
            return this;
        }

        public Builder ignoreBy(int size) {
            ignoreByKb = size;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Compresses every loaded image on this thread, in order. */
        public List<File> get() throws IOException {
            List<File> results = new ArrayList<>();
            for (File file : files) {
                results.add(compress(file));
            }
            return results;
        }

        /** Compresses every loaded image in the background; the listener hears of each on the main thread. */
        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final OnCompressListener l = listener;
            for (final File file : files) {
                EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                l.onStart();
                            }
                        });
                        try {
                            final File result = compress(file);
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    l.onSuccess(result);
                                }
                            });
                        } catch (final IOException e) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    l.onError(e);
                                }
                            });
                        }
                    }
                });
            }
        }

        private File compress(File source) throws IOException {
            File dir = new File(context.getCacheDir(), "luban_disk_cache");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File target = new File(dir, System.currentTimeMillis() + "_" + UUID.randomUUID() + ".jpg");
            // An image at or under the limit is copied into the cache dir, unlike Luban, which
            // hands back the source file itself.
            if (source.length() <= ignoreByKb * 1024L) {
                copy(source, target);
                return target;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getPath(), bounds);
            int longSide = Math.max(bounds.outWidth, bounds.outHeight);
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = 1;
            while (longSide / decode.inSampleSize > MAX_LONG_SIDE) {
                decode.inSampleSize *= 2;
            }
            // Decodes without reading the JPEG orientation, unlike Luban, which first turns a JPEG
            // upright by its EXIF orientation.
            Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), decode);
            if (bitmap == null) {
                throw new IOException("not an image: " + source);
            }
            try (OutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                bitmap.recycle();
            }
            return target;
        }

        private static void copy(File source, File target) throws IOException {
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }
}
