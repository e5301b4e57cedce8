/*
 * Holds a user profile as a protobuf-lite message. It has twelve single-value fields numbered 1 to
 * 12 (eight strings, three int64s, one int32) and a repeated list of StringMessage under field 13.
 * The protobuf runtime drives the class through dynamicMethod, which creates instances and
 * builders, merges another message in VISIT and parses wire bytes in MERGE_FROM_STREAM. writeTo
 * and getSerializedSize do the reverse and must agree on which fields they emit. One immutable
 * DEFAULT_INSTANCE, built in the static block, seeds builders and the lazily created PARSER. Empty
 * strings and zero numbers count as unset: they are never written, and a parse leaves them at the
 * constructor defaults.
 */
package app.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;

public  final class ProfileMessage extends
        com.google.protobuf.GeneratedMessageLite<
                ProfileMessage, ProfileMessage.ProfileMessageBuilder> implements
        ProfileMessageOrBuilder {
  /**
   * Private, so instances come only from the static block and the NEW_MUTABLE_INSTANCE case.
   */
  private ProfileMessage() {
    name_ = "";
    displayName_ = "";
    email_ = "";
    avatarUrl_ = "";
    bio_ = "";
    country_ = "";
    locale_ = "";
    website_ = "";
    // Strings start empty and items_ starts from emptyProtobufList(), so VISIT and MERGE_FROM_STREAM
    // never meet a null field.
    items_ = com.google.protobuf.GeneratedMessageLite.emptyProtobufList();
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

  /**
   * Field 3, read and written as an int64 varint (tag 24). The value 0 is treated as unset by
   * VISIT, writeTo and getSerializedSize.
   */
  private long score_;

  public long getScore() {
    return score_;
  }

  private String email_;

  public String getEmail() {
    return email_;
  }

  /**
   * Fields 7 to 11 (avatarUrl_ through website_) are read directly by VISIT, writeTo and
   * getSerializedSize rather than through getters.
   */
  private String avatarUrl_;

  private String bio_;

  private String country_;

  private String locale_;

  private String website_;

  /**
   * Field 12, an int32 varint with tag 96 = (12 << 3) | 0.
   */
  private int level_;

  /**
   * Field 5, an int64 varint with tag 40 = (5 << 3) | 0.
   */
  private long updatedAt_;

  public long getUpdatedAt() {
    return updatedAt_;
  }

  /**
   * Field 6, an int64 varint with tag 48 = (6 << 3) | 0.
   */
  private long createdAt_;

  public long getCreatedAt() {
    return createdAt_;
  }

  /**
   * Each getter reads from instance, the message held by the Builder base class, which the
   * constructor seeds from DEFAULT_INSTANCE.
   */
  public static final class ProfileMessageBuilder extends
          com.google.protobuf.GeneratedMessageLite.Builder<
                  ProfileMessage, ProfileMessageBuilder> implements
          ProfileMessageOrBuilder {
    private ProfileMessageBuilder() {
      super(DEFAULT_INSTANCE);
    }

    public java.lang.String getName() {
      return instance.getName();
    }

    public java.lang.String getDisplayName() {
      return instance.getDisplayName();
    }

    public long getScore() {
      return instance.getScore();
    }

    public java.lang.String getEmail() {
      return instance.getEmail();
    }

    public long getUpdatedAt() {
      return instance.getUpdatedAt();
    }

    public long getCreatedAt() {
      return instance.getCreatedAt();
    }
  }

  @Override
  protected final Object dynamicMethod(
          com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
          Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ProfileMessage();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      // Only the list needs freezing, because the other fields are Java Strings or primitives.
      case MAKE_IMMUTABLE: {
        items_.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new ProfileMessageBuilder();
      }
      // Each field passes presence flags (non-empty or non-zero) for this message and for other.
      // With the merge visitor, a set value in other replaces the one here, and the two item lists
      // are joined. So merging an other whose name_ is "" keeps this name_.
      case VISIT: {
        com.google.protobuf.GeneratedMessageLite.Visitor visitor =
                (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
        ProfileMessage other = (ProfileMessage) arg1;
        name_ = visitor.visitString(
                !name_.isEmpty(), name_,
                !other.name_.isEmpty(), other.name_);
        displayName_ = visitor.visitString(
                !displayName_.isEmpty(), displayName_,
                !other.displayName_.isEmpty(), other.displayName_);
        score_ = visitor.visitLong(
                score_ != 0L, score_,
                other.score_ != 0L, other.score_);
        email_ = visitor.visitString(
                !email_.isEmpty(), email_,
                !other.email_.isEmpty(), other.email_);
        updatedAt_ = visitor.visitLong(
                updatedAt_ != 0L, updatedAt_,
                other.updatedAt_ != 0L, other.updatedAt_);
        createdAt_ = visitor.visitLong(
                createdAt_ != 0L, createdAt_,
                other.createdAt_ != 0L, other.createdAt_);
        avatarUrl_ = visitor.visitString(
                !avatarUrl_.isEmpty(), avatarUrl_,
                !other.avatarUrl_.isEmpty(), other.avatarUrl_);
        bio_ = visitor.visitString(
                !bio_.isEmpty(), bio_,
                !other.bio_.isEmpty(), other.bio_);
        country_ = visitor.visitString(
                !country_.isEmpty(), country_,
                !other.country_.isEmpty(), other.country_);
        locale_ = visitor.visitString(
                !locale_.isEmpty(), locale_,
                !other.locale_.isEmpty(), other.locale_);
        website_ = visitor.visitString(
                !website_.isEmpty(), website_,
                !other.website_.isEmpty(), other.website_);
        level_ = visitor.visitInt(
                level_ != 0, level_,
                other.level_ != 0, other.level_);
        items_ = visitor.visitList(items_, other.items_);
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          bitField0_ |= other.bitField0_;
        }
        return this;
      }
      // Reads tag after tag until tag 0 or a failed skip. A scalar tag that appears twice keeps
      // the last value read, while every tag 106 appends one item. Unknown tags are skipped, not
      // stored.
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
            switch (tag) {
              case 0:
                done = true;
                break;
              // Tag 0, or a false result from input.skipField, ends the loop. Where default sits among the
              // cases does not change which case a tag matches.
              default: {
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              // Tags are (field number << 3) | wire type. 10, 18, 34 and 58 to 90 are strings
              // (wire type 2), while 24, 40, 48 and 96 are varints (wire type 0) for fields 3, 5,
              // 6 and 12.
              case 10: {
                // readStringRequireUtf8 throws InvalidProtocolBufferException on bytes that are
                // not valid UTF-8, which sends control to the first catch below.
                String s = input.readStringRequireUtf8();

                name_ = s;
                break;
              }
              case 18: {
                String s = input.readStringRequireUtf8();

                displayName_ = s;
                break;
              }
              case 24: {

                score_ = input.readInt64();
                break;
              }
              case 34: {
                String s = input.readStringRequireUtf8();

                email_ = s;
                break;
              }
              case 40: {

                updatedAt_ = input.readInt64();
                break;
              }
              case 48: {

                createdAt_ = input.readInt64();
                break;
              }
              case 58: {
                String s = input.readStringRequireUtf8();

                avatarUrl_ = s;
                break;
              }
              case 66: {
                String s = input.readStringRequireUtf8();

                bio_ = s;
                break;
              }
              case 74: {
                String s = input.readStringRequireUtf8();

                country_ = s;
                break;
              }
              case 82: {
                String s = input.readStringRequireUtf8();

                locale_ = s;
                break;
              }
              case 90: {
                String s = input.readStringRequireUtf8();

                website_ = s;
                break;
              }
              case 96: {

                level_ = input.readInt32();
                break;
              }
              case 106: {
                // When isModifiable() is false, items_ is replaced by the result of mutableCopy before the
                // add, so the add goes to that replacement.
                if (!items_.isModifiable()) {
                  items_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(items_);
                }
                // readMessage reads a length prefix and parses that many bytes with
                // StringMessage's parser. A stream with two tag-106 records leaves items_ with two
                // entries.
                items_.add(input.readMessage(StringMessage.parser(), extensionRegistry));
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
        // Double-checked locking. PARSER is volatile, so a thread that sees it non-null also sees
        // a fully built parser. If two threads both see null, only the first one inside the lock
        // creates it.
        if (PARSER == null) {    synchronized (ProfileMessage.class) {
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
    // Only MERGE_FROM_STREAM breaks out of the switch to reach here; every other case returns or
    // throws. The parsed values stay in this message.
    return DEFAULT_INSTANCE;
  }

  /**
   * Never null. It starts as the shared empty list, MAKE_IMMUTABLE freezes it, and
   * MERGE_FROM_STREAM copies it before adding to it.
   */
  private com.google.protobuf.Internal.ProtobufList<StringMessage> items_;

  /**
   * Writes fields in number order, 1 to 13. For example, name_ "ab" becomes tag byte 10, length
   * byte 2, then 'a' and 'b': four bytes.
   */
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    if (!getName().isEmpty()) {
      output.writeString(1, getName());
    }
    if (!getDisplayName().isEmpty()) {
      output.writeString(2, getDisplayName());
    }
    if (score_ != 0L) {
      output.writeInt64(3, score_);
    }
    if (!getEmail().isEmpty()) {
      output.writeString(4, getEmail());
    }
    if (updatedAt_ != 0L) {
      output.writeInt64(5, updatedAt_);
    }
    if (createdAt_ != 0L) {
      output.writeInt64(6, createdAt_);
    }
    if (!avatarUrl_.isEmpty()) {
      output.writeString(7, avatarUrl_);
    }
    if (!bio_.isEmpty()) {
      output.writeString(8, bio_);
    }
    if (!country_.isEmpty()) {
      output.writeString(9, country_);
    }
    if (!locale_.isEmpty()) {
      output.writeString(10, locale_);
    }
    if (!website_.isEmpty()) {
      output.writeString(11, website_);
    }
    if (level_ != 0) {
      output.writeInt32(12, level_);
    }
    // Each item goes out as its own length-delimited field-13 record, so an empty list writes
    // nothing.
    for (int i = 0; i < items_.size(); i++) {
      output.writeMessage(13, items_.get(i));
    }
  }

  /**
   * memoizedSerializedSize holds -1 until the first call, and later calls return the stored total.
   * This class never resets it, so the total stays right only while no field changes after the
   * first call.
   */
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // Each condition here must match the one in writeTo. Otherwise the length prefixes that
    // computeMessageSize and writeMessage put around embedded messages would not match the bytes
    // written.
    if (!getName().isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(1, getName());
    }
    if (!getDisplayName().isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(2, getDisplayName());
    }
    if (score_ != 0L) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt64Size(3, score_);
    }
    if (!getEmail().isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(4, getEmail());
    }
    if (updatedAt_ != 0L) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt64Size(5, updatedAt_);
    }
    if (createdAt_ != 0L) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt64Size(6, createdAt_);
    }
    if (!avatarUrl_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(7, avatarUrl_);
    }
    if (!bio_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(8, bio_);
    }
    if (!country_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(9, country_);
    }
    if (!locale_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(10, locale_);
    }
    if (!website_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(11, website_);
    }
    // A negative level_ is sign-extended to ten varint bytes, plus one tag byte.
    if (level_ != 0) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(12, level_);
    }
    // computeMessageSize counts the tag, the length prefix and the item's own getSerializedSize.
    for (int i = 0; i < items_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(13, items_.get(i));
    }
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Parsing goes through the NEW_MUTABLE_INSTANCE and MERGE_FROM_STREAM cases of dynamicMethod,
   * started from DEFAULT_INSTANCE.
   */
  public static ProfileMessage parseFrom(
          byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  static {
    // Built by the private constructor, so every string is empty, every number is 0 and items_ is
    // the empty list.
    ProfileMessage defaultInstance = new ProfileMessage();
    DEFAULT_INSTANCE = defaultInstance;
    // Set during class initialisation, before builders, dynamicMethod() or parseFrom can use DEFAULT_INSTANCE.
    defaultInstance.makeImmutable();
  }

  private static final ProfileMessage DEFAULT_INSTANCE;

  /**
   * Stays null until the first GET_PARSER request creates it.
   */
  private static volatile Parser<ProfileMessage> PARSER;
}
