// Stand-in for linphone (no registry serves it): only what CallHelper and the call screens use.
package org.linphone.core;

public class Transports {
    private int udpPort = 5060, tcpPort = 5060, tlsPort = 5061;

    public int getUdpPort() { return udpPort; }
    public int getTcpPort() { return tcpPort; }
    public void setUdpPort(int port) { udpPort = port; }
    public void setTcpPort(int port) { tcpPort = port; }
    public void setTlsPort(int port) { tlsPort = port; }
}
