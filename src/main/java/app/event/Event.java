/*
 * Describes an event as an optional integer code, a payload and a delivery Priority. Both
 * factories leave the code null and differ only in the priority they set.
 */
package app.event;

import androidx.annotation.Nullable;
import com.google.android.datatransport.Priority;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Event<T> {

  public abstract @Nullable Integer code();

  public abstract T payload();

  public abstract Priority priority();

  public static <T> Event<T> withDefaultPriority(T payload) {
    return new AutoValue_Event<>(null, payload, Priority.DEFAULT);
  }

  public static <T> Event<T> withVeryLowPriority(T payload) {
    return new AutoValue_Event<>(null, payload, Priority.VERY_LOW);
  }
}
