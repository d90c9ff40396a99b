/*
 * Stand-in for tun2tornado, the Tornado VPN SDK's native tunnel engine, which no registry serves:
 * it keeps the session's settings and state and runs until stopped, moving no packets.
 */
package tun2tornado;

/** The engine's calls back into its host. */
public interface OperationInterface {
    /** 1 once the tunnel runs, 0 once it stopped. */
    void onStateChanged(long state);
}
