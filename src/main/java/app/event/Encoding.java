package app.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Value type whose identity is its name alone, compared case-sensitively.
 */
public final class Encoding {
  private final String name;

  private Encoding(@NonNull String name) {
    if (name == null) {
      throw new NullPointerException("name is null");
    }
    this.name = name;
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Encoding)) {
      return false;
    }
    Encoding other = (Encoding) o;
    return this.name.equals(other.name);
  }

  /** Creates an encoding from a String and returns the new encoding instance. */
  public static Encoding of(@NonNull String name) {
    return new Encoding(name);
  }

  /** Returns name of the encoding for this instance. */
  public String getName() {
    return name;
  }

  @Override
  public int hashCode() {
    // Depends only on name, which keeps it consistent with equals.
    return name.hashCode() ^ 1000003;
  }

  @NonNull
  @Override
  public String toString() {
    return "Encoding{" + "name=\"" + name + "\"" + "}";
  }
}
