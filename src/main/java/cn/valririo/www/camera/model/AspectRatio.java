/*
 * Represents a width:height ratio reduced to lowest terms, with one shared instance per reduced
 * pair. of() divides both sides by their greatest common divisor and looks the result up in a
 * two-level cache keyed by reduced width, then reduced height. Equal ratios built from different
 * sizes therefore return the same object. Parceling writes the two reduced terms and rebuilds the
 * ratio through of(), so the cached instance is returned.
 */
package cn.valririo.www.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SparseArrayCompat;

public class AspectRatio implements Comparable<AspectRatio>, Parcelable {

    private static final SparseArrayCompat<SparseArrayCompat<AspectRatio>> cache =
            new SparseArrayCompat<>(16);


    public static final Creator<AspectRatio> CREATOR = new Creator<AspectRatio>() {
        @Override
        public AspectRatio createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first int read is the width, matching
            // the order in writeToParcel.
            return AspectRatio.of(in.readInt(), in.readInt());
        }

        @Override
        public AspectRatio[] newArray(int size) {
            return new AspectRatio[size];
        }
    };

    private final int ratioWidth;

    private final int ratioHeight;

    private AspectRatio(int x, int y) {
        this.ratioWidth = x;
        this.ratioHeight = y;
    }

    public static AspectRatio of(int width, int height) {
        // Example: 1920x1080 gives gcd 120, so x=16 and y=9, and of(3840, 2160) returns the same
        // instance. If both sides are zero, gcd is 0 and the division throws ArithmeticException.
        int gcd = gcd(width, height);
        int x = width / gcd;
        int y = height / gcd;
        SparseArrayCompat<AspectRatio> arrayX = cache.get(x);
        if (arrayX == null) {
            AspectRatio ratio = new AspectRatio(x, y);
            arrayX = new SparseArrayCompat<>();
            arrayX.put(y, ratio);
            cache.put(x, arrayX);
            return ratio;
        } else {
            AspectRatio ratio = arrayX.get(y);
            if (ratio == null) {
                ratio = new AspectRatio(x, y);
                arrayX.put(y, ratio);
            }
            return ratio;
        }
    }

    /**
     * Euclid's algorithm: (1920,1080) steps through (1080,840), (840,240), (240,120) and (120,0),
     * then returns 120.
     */
    private static int gcd(int a, int b) {
        while (b != 0) {
            int c = a;
            a = b;
            b = c % b;
        }
        return a;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof AspectRatio) {
            AspectRatio other = (AspectRatio) obj;
            return this.ratioWidth == other.ratioWidth &&
                    this.ratioHeight == other.ratioHeight;
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(ratioWidth);
        out.writeInt(ratioHeight);
    }

    @Override
    public int hashCode() {
        int x = ratioWidth;
        int y = ratioHeight;
        // Swaps the 16-bit halves of the width and XORs them into the height; 16:9 gives 9 ^
        // 1048576 = 1048585.
        y ^= (x << (Integer.SIZE >> 1)) | (x >>> (Integer.SIZE >> 1));
        return y;
    }

    public float getRatio() {
        return ratioWidth / (float) ratioHeight;
    }

    @Override
    public int compareTo(AspectRatio o) {
        if (equals(o)) {
            return 0;
        }

        // Unequal ratios never compare as 0; any non-positive difference yields -1.
        return (getRatio() - o.getRatio() > 0) ? 1 : -1;
    }

    @Override
    public String toString() {
        return ratioWidth + ":" + ratioHeight;
    }
}
