/*
 * Defines an immutable protobuf-lite message with an int command and two UTF-8 strings, built
 * through a nested builder and converted to and from the wire format. Callers get a builder from
 * newBuilder, whose setters copy the instance before changing it, or parse bytes with parseFrom.
 * The protobuf runtime reaches parsing, merging and parser creation through dynamicMethod.
 * getSerializedSize and writeTo share one rule: a zero int or an empty string is treated as absent
 * and never written.
 */
package app.proto2;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class CommandRequest extends GeneratedMessageLite<CommandRequest, CommandRequest.CommandRequestBuilder>
    implements MessageLiteOrBuilder {
  /**
   * Shared default instance, made immutable by the static block, used as the starting point for
   * builders and the parser and as the return value for several dynamicMethod operations.
   */
  private static final CommandRequest defaultInstance = new CommandRequest();
  /**
   * Volatile so the double-checked locking in GET_PARSER publishes a fully built parser to other
   * threads.
   */
  private static volatile Parser<CommandRequest> parser;
  /**
   * Field 1 on the wire; the value 0 counts as unset, so it is skipped when writing and when
   * visiting.
   */
  private int cmd;
  /**
   * Field 2; kept non-null by the constructor and setContent, so the isEmpty checks elsewhere
   * cannot fail on null.
   */
  private String content;
  /**
   * Field 3; there is no setter, so it only gets a value from parsing or a visitor merge.
   */
  private String payload;

  public static final class CommandRequestBuilder extends GeneratedMessageLite.Builder<CommandRequest, CommandRequestBuilder>
      implements MessageLiteOrBuilder {
    /**
     * copyOnWrite gives the builder its own mutable copy first, so messages already built from
     * this builder are not changed.
     */
    public CommandRequestBuilder setCmd(int cmd) {
      copyOnWrite();
      this.instance.setCmd(cmd);
      return this;
    }

    public CommandRequestBuilder setContent(String content) {
      copyOnWrite();
      this.instance.setContent(content);
      return this;
    }

    /**
     * Private, so builders come only from newBuilder or the runtime's NEW_BUILDER case, always
     * based on the default instance.
     */
    private CommandRequestBuilder() {
      super(CommandRequest.defaultInstance);
    }
  }

  private CommandRequest() {
    this.content = "";
    this.payload = "";
  }

  /**
   * A null content is rejected here, which keeps the non-null rule that serialization and merging
   * rely on.
   */
  private void setContent(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    this.content = value;
  }

  @Override
  protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    // Starts true and is set false only when the other message's cmd is 0.
    boolean otherPresent = true;
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new CommandRequest();
      case IS_INITIALIZED:
        return defaultInstance;
      case MAKE_IMMUTABLE:
        return null;
      case NEW_BUILDER:
        return new CommandRequestBuilder();
      case VISIT:
        Visitor visitor = (Visitor) arg0;
        CommandRequest other = (CommandRequest) arg1;
        // Presence is inferred from the value: cmd 0, or an empty string below, means the field is
        // treated as not set.
        boolean thisPresent = this.cmd != 0;
        int thisValue = this.cmd;
        if (other.cmd == 0) {
          otherPresent = false;
        }
        this.cmd = visitor.visitInt(thisPresent, thisValue, otherPresent, other.cmd);
        this.content = visitor.visitString(!this.content.isEmpty(), this.content, !other.content.isEmpty(), other.content);
        this.payload = visitor.visitString(!this.payload.isEmpty(), this.payload, !other.payload.isEmpty(), other.payload);
        MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
        return this;
      case MERGE_FROM_STREAM:
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        if (extensionRegistry == null) {
          throw new NullPointerException();
        }
        boolean done = false;
        while (!done) {
          try {
            // A tag is the field number shifted left 3 bits, ORed with the wire type, e.g. field 2
            // length-delimited is (2 << 3) | 2 = 18; 0 means end of input.
            int tag = input.readTag();
            if (tag == 0) {
              done = true;
            } else if (tag == 8) {
              // If a tag appears more than once, each read overwrites the previous value, so the
              // last one wins.
              this.cmd = input.readInt32();
            } else if (tag == 18) {
              this.content = input.readStringRequireUtf8();
            } else if (tag == 26) {
              this.payload = input.readStringRequireUtf8();
            } else if (!parseUnknownField(tag, input)) {
              done = true;
            }
          } catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception so the caller can inspect
            // what was read before the failure.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException ioException) {
            throw new RuntimeException(new InvalidProtocolBufferException(ioException.getMessage()).setUnfinishedMessage(this));
          }
        }
        break;
      case GET_DEFAULT_INSTANCE:
        break;
      case GET_PARSER:
        // Double-checked locking: the parser is created at most once, and later calls skip the
        // lock.
        if (parser == null) {
          synchronized (CommandRequest.class) {
            if (parser == null) {
              parser = new DefaultInstanceBasedParser<>(defaultInstance);
            }
          }
        }
        return parser;
      case GET_MEMOIZED_IS_INITIALIZED:
        return (byte) 1;
      case SET_MEMOIZED_IS_INITIALIZED:
        return null;
      default:
        throw new UnsupportedOperationException();
    }
    // Reached by MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE after their break.
    return defaultInstance;
  }

  static {
    // Runs after the defaultInstance field initializer because static initializers run in source
    // order, so the instance already exists here.
    defaultInstance.makeImmutable();
  }

  @Override
  public int getSerializedSize() {
    // The value -1 means the size has not been computed yet; any other value is reused.
    int serializedSize = this.memoizedSerializedSize;
    if (serializedSize != -1) {
      return serializedSize;
    }
    serializedSize = 0;
    if (this.cmd != 0) {
      // For example cmd = 1 gives 1 tag byte plus 1 varint byte = 2; a negative cmd takes 10
      // varint bytes.
      serializedSize = 0 + CodedOutputStream.computeInt32Size(1, this.cmd);
    }
    if (!this.content.isEmpty()) {
      // For example content "ab" adds 1 tag byte, 1 length byte and 2 data bytes = 4.
      serializedSize += CodedOutputStream.computeStringSize(2, getContent());
    }
    if (!this.payload.isEmpty()) {
      serializedSize += CodedOutputStream.computeStringSize(3, getPayload());
    }
    serializedSize += this.unknownFields.getSerializedSize();
    this.memoizedSerializedSize = serializedSize;
    return serializedSize;
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    // Uses the same skip conditions and field order as getSerializedSize, so the two must be
    // changed together.
    if (this.cmd != 0) {
      output.writeInt32(1, this.cmd);
    }
    if (!this.content.isEmpty()) {
      output.writeString(2, getContent());
    }
    if (!this.payload.isEmpty()) {
      output.writeString(3, getPayload());
    }
    this.unknownFields.writeTo(output);
  }

  public static CommandRequestBuilder newBuilder() {
    return defaultInstance.toBuilder();
  }

  /**
   * Throws InvalidProtocolBufferException on malformed bytes or invalid UTF-8 in a string field.
   */
  public static CommandRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(defaultInstance, data);
  }

  /**
   * Accepts any int; a 0 makes the field absent on the wire.
   */
  private void setCmd(int value) {
    this.cmd = value;
  }

  public int getCmd() {
    return this.cmd;
  }

  public String getContent() {
    return this.content;
  }

  public String getPayload() {
    return this.payload;
  }
}
