/*
 * Declares one operation that builds a Message from a store, a kind and a logical key.
 */
package app.store;

import app.incall.message.Message;

public interface StoreFactory {

    Message create(Store store, Message.MessageKind kind, String logicalKey);
}
