package app.proto;

import b.b.c.i_2;
import b.b.c.q;

import java.io.IOException;

/**
 * Thirteen fields. Strings and numbers count as unset in VISIT when empty or zero, and items_
 * holds repeated StringMessage entries.
 */
public  final class ProfileMessage extends
        b.b.c.i_2<
                ProfileMessage, ProfileMessage.ProfileMessageBuilder> implements
        ProfileMessageOrBuilder {
  private ProfileMessage() {
    name_ = "";
    displayName_ = "";
    email_ = "";
    avatarUrl_ = "";
    bio_ = "";
    country_ = "";
    locale_ = "";
    website_ = "";
    // Strings start empty and items_ starts from b.b.c.i_2.g(), so VISIT and MERGE_FROM_STREAM
    // never meet a null field.
    items_ = b.b.c.i_2.g();
  }
  private int bitField0_;
  private String name_;

  public String getName() {
    return name_;
  }

  private String displayName_;

  public String getDisplayName() {
    return displayName_;
  }

  private long score_;

  public long getScore() {
    return score_;
  }

  private String email_;

  public String getEmail() {
    return email_;
  }

  private String avatarUrl_;

  private String bio_;

  private String country_;

  private String locale_;

  private String website_;

  private int level_;

  private long updatedAt_;

  public long getUpdatedAt() {
    return createdAt_;
  }

  private long createdAt_;

  public long getCreatedAt() {
    return updatedAt_;
  }

  public static final class ProfileMessageBuilder extends
          b.b.c.i_2.b_2<
                  ProfileMessage, ProfileMessageBuilder> implements
          ProfileMessageOrBuilder {
    private ProfileMessageBuilder() {
      super(DEFAULT_INSTANCE);
    }
  }

  @Override
  protected final Object a(
          b.b.c.i_2.j method,
          Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ProfileMessage();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        items_.x();
        return null;
      }
      case NEW_BUILDER: {
        return new ProfileMessageBuilder();
      }
      case VISIT: {
        b.b.c.i_2.k visitor =
                (b.b.c.i_2.k) arg0;
        ProfileMessage other = (ProfileMessage) arg1;
        // The order of these merges does not matter. Each field is merged on its own, with
        // non-empty or non-zero as its presence test.
        name_ = visitor.a(
                !name_.isEmpty(), name_,
                !other.name_.isEmpty(), other.name_);
        displayName_ = visitor.a(
                !displayName_.isEmpty(), displayName_,
                !other.displayName_.isEmpty(), other.displayName_);
        score_ = visitor.a(
                score_ != 0L, score_,
                other.score_ != 0L, other.score_);
        email_ = visitor.a(
                !email_.isEmpty(), email_,
                !other.email_.isEmpty(), other.email_);
        updatedAt_ = visitor.a(
                updatedAt_ != 0L, updatedAt_,
                other.updatedAt_ != 0L, other.updatedAt_);
        createdAt_ = visitor.a(
                createdAt_ != 0L, createdAt_,
                other.createdAt_ != 0L, other.createdAt_);
        avatarUrl_ = visitor.a(
                !avatarUrl_.isEmpty(), avatarUrl_,
                !other.avatarUrl_.isEmpty(), other.avatarUrl_);
        bio_ = visitor.a(
                !bio_.isEmpty(), bio_,
                !other.bio_.isEmpty(), other.bio_);
        country_ = visitor.a(
                !country_.isEmpty(), country_,
                !other.country_.isEmpty(), other.country_);
        locale_ = visitor.a(
                !locale_.isEmpty(), locale_,
                !other.locale_.isEmpty(), other.locale_);
        website_ = visitor.a(
                !website_.isEmpty(), website_,
                !other.website_.isEmpty(), other.website_);
        level_ = visitor.a(
                level_ != 0, level_,
                other.level_ != 0, other.level_);
        items_ = visitor.a(items_, other.items_);
        // bitField0_ is combined only for this visitor; other visitors leave it unchanged.
        if (visitor == i_2.i_3.a) {
          bitField0_ |= other.bitField0_;
        }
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
            // Tags are (field << 3) | wire type. 24, 40, 48 and 96 are fields 3, 5, 6 and 12 with
            // wire type 0 (varint). The rest use wire type 2, e.g. 106 is (13 << 3) | 2.
            switch (tag) {
              case 0:
                done = true;
                break;
              // Tag 0, or a false result from input.d, ends the loop. Where default sits among the
              // cases does not change which case a tag matches.
              default: {
                if (!input.d(tag)) {
                  done = true;
                }
                break;
              }
              case 10: {
                String s = input.p();

                name_ = s;
                break;
              }
              case 18: {
                String s = input.p();

                displayName_ = s;
                break;
              }
              case 24: {

                score_ = input.h();
                break;
              }
              case 34: {
                String s = input.p();

                email_ = s;
                break;
              }
              case 40: {

                updatedAt_ = input.h();
                break;
              }
              case 48: {

                createdAt_ = input.h();
                break;
              }
              case 58: {
                String s = input.p();

                avatarUrl_ = s;
                break;
              }
              case 66: {
                String s = input.p();

                bio_ = s;
                break;
              }
              case 74: {
                String s = input.p();

                country_ = s;
                break;
              }
              case 82: {
                String s = input.p();

                locale_ = s;
                break;
              }
              case 90: {
                String s = input.p();

                website_ = s;
                break;
              }
              case 96: {

                level_ = input.d();
                break;
              }
              case 106: {
                // When y() is false, items_ is replaced by the result of b.b.c.i_2.a before the
                // add, so the add goes to that replacement.
                if (!items_.y()) {
                  items_ = b.b.c.i_2.a(items_);
                }
                // Each tag 106 adds one entry, so repeated occurrences build up a list. For the
                // single fields above, the last value read wins.
                items_.add(input.a(StringMessage.getDefaultInstance(), extensionRegistry));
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
        if (PARSER == null) {    synchronized (ProfileMessage.class) {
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

  private b.b.c.j.a_2<StringMessage> items_;

  public static ProfileMessage parseFrom(
          byte[] data) {
    return b.b.c.i_2.a(DEFAULT_INSTANCE, data);
  }

  static {
    ProfileMessage defaultInstance = new ProfileMessage();
    DEFAULT_INSTANCE = defaultInstance;
    // Set during class initialisation, before builders, a() or parseFrom can use DEFAULT_INSTANCE.
    defaultInstance.e();
  }

  private static final ProfileMessage DEFAULT_INSTANCE;

  private static volatile q<ProfileMessage> PARSER;
}
