package diagnostics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.FavaDiagnosticsEntity;

import safeparcel.ParcelReader;

public final class DiagnosticsEntityCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads the object header and returns the end offset, so every field below is read only up
        // to that bound.
        int end = ParcelReader.readObjectHeader(parcel);
        int mVersion = 0;
        String mFingerprint = null;
        int mSeverityLevel = 0;
        // Field ids 1 to 3 map to constructor arguments; any field absent from the parcel keeps
        // its default of 0 or null.
        while (parcel.dataPosition() < end) {
            int next = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(next)) {
                case 1:
                    mVersion = ParcelReader.readInt(parcel, next);
                    break;
                case 2:
                    mFingerprint = ParcelReader.readString(parcel, next);
                    break;
                case 3:
                    mSeverityLevel = ParcelReader.readInt(parcel, next);
                    break;
                default:
                    // Unknown ids are skipped rather than rejected, so parcels written with extra
                    // fields still decode.
                    ParcelReader.skipField(parcel, next);
                    break;
            }
        }
        // Throws if the loop stopped anywhere but the recorded end offset.
        ParcelReader.ensureAtEnd(parcel, end);
        return new FavaDiagnosticsEntity(mVersion, mFingerprint, mSeverityLevel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new FavaDiagnosticsEntity[i];
    }
}
