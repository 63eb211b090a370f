// Stand-in for the Hyphenate (Easemob) SDK, which is not served here: base of a message's body.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
