/*
 * Immutable value holder for an Event with an optional integer code, a required payload and a
 * required Priority. The constructor rejects a null payload or priority, and equality, hashing and
 * the text form all cover the three fields, so two events built from equal parts compare equal.
 */
package app.event;

import androidx.annotation.Nullable;
import com.google.android.datatransport.Priority;

final class AutoValue_Event<T> extends Event<T> {

  private final @Nullable Integer code;
  private final T payload;
  private final Priority priority;

  AutoValue_Event(
      @Nullable Integer code,
      T payload,
      Priority priority) {
    this.code = code;
    if (payload == null) {
      throw new NullPointerException("Null payload");
    }
    this.payload = payload;
    if (priority == null) {
      throw new NullPointerException("Null priority");
    }
    this.priority = priority;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Event) {
      Event<?> that = (Event<?>) o;
      // Compares through the other object's accessors, so any Event can match, and a null code
      // only matches another null code.
      return ((this.code == null) ? (that.code() == null) : this.code.equals(that.code()))
           && (this.payload.equals(that.payload()))
           && (this.priority.equals(that.priority()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in turn by multiplying by 1000003 and XOR-ing in its hash, and a null
    // code adds 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (code == null) ? 0 : code.hashCode();
    h$ *= 1000003;
    h$ ^= payload.hashCode();
    h$ *= 1000003;
    h$ ^= priority.hashCode();
    return h$;
  }

  @Override
  public @Nullable Integer code() {
    return code;
  }

  @Override
  public T payload() {
    return payload;
  }

  @Override
  public Priority priority() {
    return priority;
  }

  @Override
  public String toString() {
    return "Event{"
         + "code=" + code + ", "
         + "payload=" + payload + ", "
         + "priority=" + priority
        + "}";
  }

}
