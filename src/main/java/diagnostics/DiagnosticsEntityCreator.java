package diagnostics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.FavaDiagnosticsEntity;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DiagnosticsEntityCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads the object header and returns the end offset, so every field below is read only up
        // to that bound.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int mVersion = 0;
        String mFingerprint = null;
        int mSeverityLevel = 0;
        // Field ids 1 to 3 map to constructor arguments; any field absent from the parcel keeps
        // its default of 0 or null.
        while (parcel.dataPosition() < end) {
            int next = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(next)) {
                case 1:
                    mVersion = SafeParcelReader.readInt(parcel, next);
                    break;
                case 2:
                    mFingerprint = SafeParcelReader.createString(parcel, next);
                    break;
                case 3:
                    mSeverityLevel = SafeParcelReader.readInt(parcel, next);
                    break;
                default:
                    // Unknown ids are skipped rather than rejected, so parcels written with extra
                    // fields still decode.
                    SafeParcelReader.skipUnknownField(parcel, next);
                    break;
            }
        }
        // Throws if the loop stopped anywhere but the recorded end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new FavaDiagnosticsEntity(mVersion, mFingerprint, mSeverityLevel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new FavaDiagnosticsEntity[i];
    }
}
