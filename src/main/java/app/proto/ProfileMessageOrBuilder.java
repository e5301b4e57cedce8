/*
 * Read accessors shared by a protobuf lite profile message and its builder: three strings and
 * three long values.
 */
package app.proto;

public interface ProfileMessageOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  java.lang.String getName();

  java.lang.String getDisplayName();

  long getScore();

  java.lang.String getEmail();

  long getUpdatedAt();

  long getCreatedAt();
}
