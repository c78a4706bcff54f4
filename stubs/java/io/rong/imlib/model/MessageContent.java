/*
 * Stand-in for the RongCloud IM kit's message content: a Parcelable that encodes itself to the
 * payload sent on the wire.
 */
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    public abstract byte[] encode();
}
