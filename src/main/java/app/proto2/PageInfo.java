/*
 * Defines an immutable protobuf-lite message for a page, with an int page number and four UTF-8
 * strings, using field numbers 1 to 5. The runtime drives parsing, merging and parser creation
 * through dynamicMethod, while getSerializedSize and writeTo produce the wire form. A zero number
 * or an empty string counts as absent and is left out of the output. The nested builder can set
 * only the page number, so the string fields get values only by parsing or by a visitor merge.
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

public final class PageInfo extends GeneratedMessageLite<PageInfo, PageInfo.PageInfoBuilder>
    implements MessageLiteOrBuilder {
  /**
   * Shared default instance, made immutable in the static block, which builders and the parser
   * start from.
   */
  private static final PageInfo defaultInstance = new PageInfo();
  /**
   * Volatile so that the double-checked creation in GET_PARSER is visible to all threads once
   * assigned.
   */
  private static volatile Parser<PageInfo> parser;
  private int pageNumber;
  private String title_;
  private String body_;
  private String author_;
  private String url_;

  /**
   * Strings start empty rather than null, so the isEmpty checks in serialization and visiting are
   * safe to call.
   */
  private PageInfo() {
    this.title_ = "";
    this.body_ = "";
    this.author_ = "";
    this.url_ = "";
  }

  @Override
  protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    // Becomes false only when the other message's page number is 0, matching the zero-means-unset
    // rule.
    boolean otherPresent = true;
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new PageInfo();
      case IS_INITIALIZED:
        return defaultInstance;
      case MAKE_IMMUTABLE:
        return null;
      case NEW_BUILDER:
        return new PageInfoBuilder();
      case VISIT:
        Visitor visitor = (Visitor) arg0;
        PageInfo other = (PageInfo) arg1;
        // Presence is taken from the value itself: 0 for the number and an empty string for each
        // text field.
        boolean thisPresent = this.pageNumber != 0;
        int thisValue = this.pageNumber;
        if (other.pageNumber == 0) {
          otherPresent = false;
        }
        this.pageNumber = visitor.visitInt(thisPresent, thisValue, otherPresent, other.pageNumber);
        this.title_ = visitor.visitString(!this.title_.isEmpty(), this.title_, !other.title_.isEmpty(), other.title_);
        this.body_ = visitor.visitString(!this.body_.isEmpty(), this.body_, !other.body_.isEmpty(), other.body_);
        this.author_ = visitor.visitString(!this.author_.isEmpty(), this.author_, !other.author_.isEmpty(), other.author_);
        this.url_ = visitor.visitString(!this.url_.isEmpty(), this.url_, !other.url_.isEmpty(), other.url_);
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
            // Tags 8, 18, 26, 34 and 42 are fields 1 to 5, computed as (field << 3) | wire type,
            // with type 0 for the varint and 2 for the strings; e.g. (4 << 3) | 2 = 34.
            int tag = input.readTag();
            if (tag == 0) {
              done = true;
            } else if (tag == 8) {
              this.pageNumber = input.readInt32();
            } else if (tag == 18) {
              this.title_ = input.readStringRequireUtf8();
            } else if (tag == 26) {
              this.body_ = input.readStringRequireUtf8();
            } else if (tag == 34) {
              this.author_ = input.readStringRequireUtf8();
            } else if (tag == 42) {
              // A field seen twice is overwritten, so the last occurrence in the stream is kept.
              this.url_ = input.readStringRequireUtf8();
            } else if (!parseUnknownField(tag, input)) {
              done = true;
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException ioException) {
            // Plain I/O errors are turned into InvalidProtocolBufferException carrying the partial
            // message, then wrapped like the case above.
            throw new RuntimeException(new InvalidProtocolBufferException(ioException.getMessage()).setUnfinishedMessage(this));
          }
        }
        break;
      case GET_DEFAULT_INSTANCE:
        break;
      case GET_PARSER:
        // The parser is built at most once; the second null check inside the lock stops two
        // threads from both creating one.
        if (parser == null) {
          synchronized (PageInfo.class) {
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
    // Reached after the break in MERGE_FROM_STREAM and in GET_DEFAULT_INSTANCE.
    return defaultInstance;
  }

  static {
    // Runs after the defaultInstance initializer above it, since static initializers run in source
    // order.
    defaultInstance.makeImmutable();
  }

  @Override
  public int getSerializedSize() {
    int serializedSize = this.memoizedSerializedSize;
    // -1 marks a size that has not been computed; once stored, the same value is returned on every
    // call.
    if (serializedSize != -1) {
      return serializedSize;
    }
    serializedSize = 0;
    if (this.pageNumber != 0) {
      // For example pageNumber = 3 gives 1 tag byte plus 1 varint byte = 2; a negative number
      // needs 10 varint bytes.
      serializedSize = 0 + CodedOutputStream.computeInt32Size(1, this.pageNumber);
    }
    if (!this.title_.isEmpty()) {
      serializedSize += CodedOutputStream.computeStringSize(2, getTitle());
    }
    if (!this.body_.isEmpty()) {
      serializedSize += CodedOutputStream.computeStringSize(3, getBody());
    }
    if (!this.author_.isEmpty()) {
      // For example an author of 5 ASCII characters adds 1 tag byte, 1 length byte and 5 data
      // bytes = 7.
      serializedSize += CodedOutputStream.computeStringSize(4, getAuthor());
    }
    if (!this.url_.isEmpty()) {
      serializedSize += CodedOutputStream.computeStringSize(5, getUrl());
    }
    serializedSize += this.unknownFields.getSerializedSize();
    this.memoizedSerializedSize = serializedSize;
    return serializedSize;
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    // Writes fields in the same order and under the same conditions as getSerializedSize, so a
    // change to one must be made to the other.
    if (this.pageNumber != 0) {
      output.writeInt32(1, this.pageNumber);
    }
    if (!this.title_.isEmpty()) {
      output.writeString(2, getTitle());
    }
    if (!this.body_.isEmpty()) {
      output.writeString(3, getBody());
    }
    if (!this.author_.isEmpty()) {
      output.writeString(4, getAuthor());
    }
    if (!this.url_.isEmpty()) {
      output.writeString(5, getUrl());
    }
    this.unknownFields.writeTo(output);
  }

  public static PageInfoBuilder newBuilder() {
    return defaultInstance.toBuilder();
  }

  /**
   * Private; callers reach it only through the builder, which copies the instance first.
   */
  private void setPageNumber(int value) {
    this.pageNumber = value;
  }

  public String getUrl() {
    return this.url_;
  }

  public String getAuthor() {
    return this.author_;
  }

  public String getTitle() {
    return this.title_;
  }

  public String getBody() {
    return this.body_;
  }

  public static final class PageInfoBuilder extends GeneratedMessageLite.Builder<PageInfo, PageInfoBuilder> implements MessageLiteOrBuilder {
    /**
     * copyOnWrite gives this builder its own copy before the change, leaving messages already
     * built unchanged.
     */
    public PageInfoBuilder setPageNumber(int value) {
      copyOnWrite();
      this.instance.setPageNumber(value);
      return this;
    }

    /**
     * Private, so builders are created only by newBuilder or the runtime's NEW_BUILDER case.
     */
    private PageInfoBuilder() {
      super(PageInfo.defaultInstance);
    }
  }
}
