/*
 * Stand-in for the port-statistics processor, the outside program that lists the ports in use on
 * the host (net_ip_port_stat). It answers the admin server's refresh requests (net_ip_port_cmd
 * rows): it rewrites the system's own rows of net_ip_port_stat (own = true) from the ports the
 * database configures and deletes the requests it has answered. It cannot see other programs, so
 * rows of foreign ports (own = false) stay as they are. Protocol is the IP protocol number (6 TCP,
 * 17 UDP).
 */
package standin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public final class PortStatStandIn implements AutoCloseable {

    private static final long POLL_MILLIS = 50L;

    /**
     * The listening ports of the enabled SIP transports, message-bus servers, the web proxy and the
     * RTP sources.
     */
    private static final String CONFIGURED_PORTS = """
            insert into net_ip_port_stat (port, protocol, own)
            select port, protocol, true from (
                select tcp_port as port, 6 as protocol from sip_stack_cfg where tcp_enable and tcp_port > 0
                union select tls_port, 6 from sip_stack_cfg where tls_enable and tls_port > 0
                union select udp_port, 17 from sip_stack_cfg where udp_enable and udp_port > 0
                union select t.cfg_port, 6 from msgbt_ll_tcpsrv t join msgbt_chan c on c.id = t.id
                      where c.cfg_enable and t.cfg_port > 0
                union select tlsport, 6 from net_web_proxy where tlsport > 0
                union select port, 17 from aam_rtp_source where port > 0
            ) ports order by port, protocol""";

    private final DbPoller poller;

    private PortStatStandIn(DataSource dataSource) {
        poller = new DbPoller("port-statistics", dataSource, POLL_MILLIS, PortStatStandIn::answerRequests);
    }

    public static PortStatStandIn start(DataSource dataSource) {
        log.info("Port-statistics stand-in answers the refresh requests");
        return new PortStatStandIn(dataSource);
    }

    private static void answerRequests(Connection connection) throws SQLException {
        int lastRequest;
        try (Statement select = connection.createStatement();
             ResultSet rs = select.executeQuery("select max(id) from net_ip_port_cmd")) {
            rs.next();
            lastRequest = rs.getInt(1);
            if (rs.wasNull()) {
                return;
            }
        }
        try (Statement refresh = connection.createStatement()) {
            refresh.executeUpdate("delete from net_ip_port_stat where own");
            refresh.executeUpdate(CONFIGURED_PORTS);
        }
        try (PreparedStatement answered = connection.prepareStatement("delete from net_ip_port_cmd where id <= ?")) {
            answered.setInt(1, lastRequest);
            answered.executeUpdate();
        }
    }

    @Override
    public void close() throws InterruptedException {
        poller.close();
    }
}
