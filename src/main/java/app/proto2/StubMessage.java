package app.proto2;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

// Message type without an implemented dynamic method.
public final class StubMessage extends GeneratedMessageLite implements MessageLiteOrBuilder {
  /**
   * Each override throws AbstractMethodError, so any parse, merge, size or write call made on this
   * type fails at run time.
   */
  protected Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
    throw new AbstractMethodError();
  }

  public int getSerializedSize() {
    throw new AbstractMethodError();
  }

  public void writeTo(com.google.protobuf.CodedOutputStream output) {
    throw new AbstractMethodError();
  }
}
