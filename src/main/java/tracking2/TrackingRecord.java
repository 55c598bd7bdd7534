package tracking2;

import java.io.Serializable;

/**
 * Common base for every record serialized into a tracking upload.
 */
public abstract class TrackingRecord implements Serializable {
}
