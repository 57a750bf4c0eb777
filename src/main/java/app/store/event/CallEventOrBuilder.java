/*
 * Empty interface shared by CallEvent and its Builder, adding nothing to MessageLiteOrBuilder.
 */
package app.store.event;

import com.google.protobuf.MessageLiteOrBuilder;

public interface CallEventOrBuilder extends MessageLiteOrBuilder {
}
