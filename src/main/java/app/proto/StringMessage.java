package app.proto;

import b.b.c.i_2;
import b.b.c.q;

import java.io.IOException;

/**
 * Holds one string field, value_, with field number 1. Operations on the message go through a(),
 * which switches on the requested method.
 */
public  final class StringMessage extends
        b.b.c.i_2<
                StringMessage, StringMessage.StringMessageBuilder> implements
        StringMessageOrBuilder {
  private StringMessage() {
    // Starts empty, not null, so VISIT can call isEmpty without a null check. An empty value
    // counts as unset there.
    value_ = "";
  }
  private String value_;

  public static final class StringMessageBuilder extends
          b.b.c.i_2.b_2<
                  StringMessage, StringMessageBuilder> implements
          StringMessageOrBuilder {
    private StringMessageBuilder() {
      super(DEFAULT_INSTANCE);
    }
  }

  @Override
  protected final Object a(
      b.b.c.i_2.j method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new StringMessage();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new StringMessageBuilder();
      }
      case VISIT: {
        b.b.c.i_2.k visitor =
            (b.b.c.i_2.k) arg0;
        StringMessage other = (StringMessage) arg1;
        value_ = visitor.a(
            !value_.isEmpty(), value_,
            !other.value_.isEmpty(), other.value_);
        b.b.c.i_2.i_3 mergeFromVisitor = b.b.c.i_2.i_3.a;
        return this;
      }
      case MERGE_FROM_STREAM: {
        b.b.c.e_2 input =
                (b.b.c.e_2) arg0;
        b.b.c.g_2 extensionRegistry =
                (b.b.c.g_2) arg1;
        boolean done = false;
        while (!done) {
          try {
            // keeps the checked-exception handlers below reachable
            if (false) {
              throw (b.b.c.k) null;
            }
            int tag = input.q();
            // A tag is the field number shifted left by 3, plus the wire type: 10 is (1 << 3) | 2,
            // field 1 length-delimited. Tag 0 ends the loop. Other tags go to input.d, and a false
            // result also ends it.
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                if (!input.d(tag)) {
                  done = true;
                }
                break;
              }
              case 10: {
                String s = input.p();

                value_ = s;
                break;
              }
            }
          } catch (b.b.c.k e) {
            e.a(this);
            // Both kinds of exception leave as a RuntimeException wrapping a b.b.c.k that was
            // passed this message.
            throw new RuntimeException(e);
          } catch (IOException e) {
            b.b.c.k wrapped = new b.b.c.k(e.getMessage());
            wrapped.a(this);
            throw new RuntimeException(wrapped);
          }
        }
        break;
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked on the volatile PARSER, so one parser is created even with several
        // threads.
        if (PARSER == null) {    synchronized (StringMessage.class) {
          if (PARSER == null) {
            PARSER = new i_2.c_2<>(DEFAULT_INSTANCE);
          }
        }
        }
        return PARSER;
      }
      default: {
        throw new UnsupportedOperationException();
      }
    }
    return DEFAULT_INSTANCE;
  }

  public static q<StringMessage> getDefaultInstance() {
    return DEFAULT_INSTANCE.c();
  }

  static {
    StringMessage defaultInstance = new StringMessage();
    DEFAULT_INSTANCE = defaultInstance;
    // DEFAULT_INSTANCE is set during class initialisation, before any builder constructor or a()
    // reads it.
    defaultInstance.e();
  }
  private static final StringMessage DEFAULT_INSTANCE;

  private static volatile q<StringMessage> PARSER;
}
