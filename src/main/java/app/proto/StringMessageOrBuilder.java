/*
 * Adds nothing to MessageLiteOrBuilder, so implementers offer only its lite-message methods.
 */
package app.proto;

public interface StringMessageOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {
}
