// Stand-in for linphone (no registry serves it): only what CallHelper and the call screens use.
package org.linphone.core;

/** An outgoing call: Core.iterate moves it on one state at a time until it is terminated. */
public class Call {
    public enum State { Idle, OutgoingInit, OutgoingProgress, OutgoingRinging, Connected, StreamsRunning, Updating, Error, End, Released }

    final Core core;
    final Address remote;
    CallParams params;
    State state = State.Idle;
    long connectedAt;

    Call(Core core, Address remote, CallParams params) {
        this.core = core;
        this.remote = remote;
        this.params = params;
    }

    public State getState() {
        return state;
    }

    public int getDuration() {
        return connectedAt == 0 ? 0 : (int) ((System.currentTimeMillis() - connectedAt) / 1000);
    }

    /** Null for a stream the call does not have (video in a voice call). */
    public CallStats getStats(StreamType type) {
        if (type == StreamType.Video && !params.videoEnabled) return null;
        boolean flowing = state == State.StreamsRunning;
        return new CallStats(!flowing ? 0 : type == StreamType.Video ? 512 : 64);
    }

    public CallParams getCurrentParams() {
        return params;
    }

    public void update(CallParams params) {
        this.params = params;
    }

    public void terminate() {
        core.terminate(this);
    }
}
