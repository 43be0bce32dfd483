// Stand-in for linphone (no registry serves it): only what CallHelper and the call screens use.
package org.linphone.core;

public class ChatRoom {
    public enum State { None, Instantiated, CreationPending, Created, CreationFailed, TerminationPending, Terminated, TerminationFailed, Deleted }
}
