/*
 * Wraps a single string as a protobuf-lite message, which ProfileMessage reads through parser()
 * for each entry of its repeated field 13. writeTo and getSerializedSize agree that an empty value
 * is written as nothing, so the default message serializes to zero bytes. DEFAULT_INSTANCE comes
 * from the static block, and builders, parser() and the dynamicMethod cases all read it.
 */
package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Holds one string field, value_, with field number 1. Operations on the message go through dynamicMethod(),
 * which switches on the requested method.
 */
public  final class StringMessage extends
        com.google.protobuf.GeneratedMessageLite<
                StringMessage, StringMessage.StringMessageBuilder> implements
        StringMessageOrBuilder {
  /**
   * Starting from "" keeps the isEmpty checks in writeTo, getSerializedSize and VISIT from ever
   * seeing null.
   */
  private StringMessage() {
    value_ = "";
  }
  private String value_;

  /**
   * For example, value_ "ab" writes tag byte 10, length byte 2, then the two characters: four
   * bytes in total.
   */
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    if (!value_.isEmpty()) {
      output.writeString(1, value_);
    }
  }

  /**
   * The total is computed once and stored in memoizedSerializedSize, where -1 means not yet
   * computed. For value_ "ab" the stored total is 4, matching writeTo.
   */
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (!value_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(1, value_);
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static final class StringMessageBuilder extends
          com.google.protobuf.GeneratedMessageLite.Builder<
                  StringMessage, StringMessageBuilder> implements
          StringMessageOrBuilder {
    private StringMessageBuilder() {
      super(DEFAULT_INSTANCE);
    }
  }

  @Override
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new StringMessage();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      // Nothing to freeze, because the only field is a String.
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new StringMessageBuilder();
      }
      // With the merge visitor, a non-empty other.value_ replaces value_, and an empty one leaves
      // it unchanged.
      case VISIT: {
        com.google.protobuf.GeneratedMessageLite.Visitor visitor =
            (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
        StringMessage other = (StringMessage) arg1;
        value_ = visitor.visitString(
            !value_.isEmpty(), value_,
            !other.value_.isEmpty(), other.value_);
        com.google.protobuf.GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE;
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input =
                (com.google.protobuf.CodedInputStream) arg0;
        com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                (com.google.protobuf.ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            // keeps the checked-exception handlers below reachable
            if (false) {
              throw (com.google.protobuf.InvalidProtocolBufferException) null;
            }
            int tag = input.readTag();
            // A tag is the field number shifted left by 3, plus the wire type: 10 is (1 << 3) | 2,
            // field 1 length-delimited. Tag 0 ends the loop. Other tags go to input.skipField, and a false
            // result also ends it.
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              // If tag 10 appears more than once, the last string read is kept. Invalid UTF-8
              // throws InvalidProtocolBufferException into the catch below.
              case 10: {
                String s = input.readStringRequireUtf8();

                value_ = s;
                break;
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            e.setUnfinishedMessage(this);
            // Both kinds of exception leave as a RuntimeException wrapping an InvalidProtocolBufferException that was
            // passed this message.
            throw new RuntimeException(e);
          } catch (IOException e) {
            com.google.protobuf.InvalidProtocolBufferException wrapped = new com.google.protobuf.InvalidProtocolBufferException(e.getMessage());
            wrapped.setUnfinishedMessage(this);
            throw new RuntimeException(wrapped);
          }
        }
        break;
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking on the class. The volatile PARSER ensures that a thread seeing it
        // non-null also sees a fully built parser.
        if (PARSER == null) {    synchronized (StringMessage.class) {
          if (PARSER == null) {
            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
          }
        }
        }
        return PARSER;
      }
      default: {
        throw new UnsupportedOperationException();
      }
    }
    // Reached only after MERGE_FROM_STREAM breaks; the parsed value stays in this message.
    return DEFAULT_INSTANCE;
  }

  /**
   * getParserForType goes through the GET_PARSER case, so every caller gets the same lazily built
   * PARSER.
   */
  public static Parser<StringMessage> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  static {
    StringMessage defaultInstance = new StringMessage();
    DEFAULT_INSTANCE = defaultInstance;
    // DEFAULT_INSTANCE is set during class initialisation, before any builder constructor or dynamicMethod()
    // reads it.
    defaultInstance.makeImmutable();
  }
  private static final StringMessage DEFAULT_INSTANCE;

  private static volatile Parser<StringMessage> PARSER;
}
