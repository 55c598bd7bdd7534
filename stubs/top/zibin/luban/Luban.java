// Stand-in for Luban's top.zibin.luban.Luban (image compression; not on the registry): images larger
// than ignoreBy KB are scaled down by a power-of-two sample size and re-encoded as JPEG into the
// target folder; smaller ones are handed back as they are.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private final List<File> sources;
    private final int ignoreBy;
    private final String targetDir;
    private final OnCompressListener listener;
    private final Context context;

    private Luban(Builder builder) {
        sources = builder.sources;
        ignoreBy = builder.ignoreBy;
        targetDir = builder.targetDir;
        listener = builder.listener;
        context = builder.context;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private File targetFile() {
        File dir = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), "luban_disk_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + ".jpg");
    }

    private static int sampleSize(int width, int height) {
        width = width % 2 == 1 ? width + 1 : width;
        height = height % 2 == 1 ? height + 1 : height;
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        float scale = (float) shortSide / longSide;
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide < 4990) {
                return 2;
            } else if (longSide < 10240) {
                return 4;
            }
            return Math.max(longSide / 1280, 1);
        } else if (scale <= 0.5625 && scale > 0.5) {
            return Math.max(longSide / 1280, 1);
        }
        return (int) Math.ceil(longSide / (1280.0 / scale));
    }

    private File compress(File source) throws IOException {
        if (source.length() <= (long) ignoreBy << 10) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        // The decoded image is written out as it is. Luban turns a JPEG upright by its EXIF
        // orientation before re-encoding, so this stub leaves a rotated photo sideways.
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode image " + source);
        }
        File target = targetFile();
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        } finally {
            bitmap.recycle();
        }
        return target;
    }

    private List<File> get() throws IOException {
        List<File> result = new ArrayList<>();
        for (File source : sources) {
            result.add(compress(source));
        }
        return result;
    }

    private void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        for (final File source : sources) {
            if (listener != null) {
                main.post(listener::onStart);
            }
            // Each source gets its own thread, so onSuccess and onError can arrive in any order.
            // Luban runs its compressions one after another on a serial executor.
            new Thread(() -> {
                try {
                    final File file = compress(source);
                    if (listener != null) {
                        main.post(() -> listener.onSuccess(file));
                    }
                } catch (final IOException | RuntimeException e) {
                    if (listener != null) {
                        main.post(() -> listener.onError(e));
                    }
                }
            }).start();
        }
    }

    public static class Builder {
        private final Context context;
        private final List<File> sources = new ArrayList<>();
        private int ignoreBy = 100;
        private String targetDir;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            sources.add(new File(path));
            return this;
        }

        public Builder load(File file) {
            sources.add(file);
            return this;
        }

        public Builder ignoreBy(int size) {
            ignoreBy = size;
            return this;
        }

        public Builder setTargetDir(String dir) {
            targetDir = dir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public List<File> get() throws IOException {
            return new Luban(this).get();
        }

        public void launch() {
            new Luban(this).launch();
        }
    }
}
