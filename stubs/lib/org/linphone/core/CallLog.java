// Stand-in for linphone (no registry serves it): only what CallHelper and the call screens use.
package org.linphone.core;

public class CallLog {
}
