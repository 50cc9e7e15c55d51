// Stand-in for the server's network configuration, value history, topology graph and domain data: every answer
// is computed from the tables of network.sql (and the filters of state.sql).
package standin;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.brivatec.invobroker.event.Event;
import com.brivatec.invobroker.event.iterator.DomainDataStructure;
import com.brivatec.invobroker.networkConfiguration.Attribute;
import com.brivatec.invobroker.networkConfiguration.Node;
import com.brivatec.invobroker.networkConfiguration.ValueHistory;
import com.brivatec.invobroker.networkConfiguration.ValueHistoryChange;
import com.brivatec.invobroker.utils.KeyValuePair;
import com.brivatec.invobroker.utils.NameValuePair;

public class NetworkService {
    /** Events handed out per chunk of domain data. */
    static final int CHUNK = 100;
    private static final int SUGGESTIONS = 20;
    private static final String TSTAMP = "DATE_FORMAT(c.tstamp, '%Y-%m-%d %H:%i:%s')";
    /** The MO type of a change's DN: the type of its last RDN. */
    private static final String DN_TYPE = "SUBSTRING_INDEX(SUBSTRING_INDEX(c.dn, ',', -1), '=', 1)";
    private static final Pattern DATE = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?: (\\d{1,2}):(\\d{1,2}):(\\d{1,2}))?");

    public NetworkService() {
    }

    private interface Work<T> {
        T run(Connection c) throws SQLException;
    }

    private static <T> T db(Work<T> work) throws RemoteException {
        try (Connection c = Db.own()) {
            return work.run(c);
        } catch (SQLException e) {
            throw new RemoteException(e.getMessage(), e);
        }
    }

    /** Runs a query and gives every row as text. */
    private static List<String[]> rows(Connection c, String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                List<String[]> rows = new ArrayList<String[]>();
                int n = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    String[] row = new String[n];
                    for (int i = 0; i < n; i++) {
                        row[i] = rs.getString(i + 1);
                    }
                    rows.add(row);
                }
                return rows;
            }
        }
    }

    private static String[] column(List<String[]> rows) {
        String[] values = new String[rows.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = rows.get(i)[0];
        }
        return values;
    }

    private static String marks(int n) {
        return String.join(",", Collections.nCopies(n, "?"));
    }

    private static boolean empty(Object[] values) {
        return values == null || values.length == 0;
    }

    private static boolean truth(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    // ---- network configuration tree

    /** A managed object node; one that has children gets a placeholder child so that it can be expanded. */
    private static Node mo(String dn, int childCount) {
        Node node = new Node(dn);
        node.setOriginalChildCount(childCount);
        if (childCount > 0) {
            Node loading = new Node("[Loading]", false);
            loading.setTemporaryNode(true);
            node.addChild(loading);
        }
        return node;
    }

    private static ArrayList<NameValuePair> attributePairs(Connection c, String agent, String dn) throws SQLException {
        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (String[] r : rows(c, "SELECT name, value FROM net_attr WHERE agent = ? AND dn = ? ORDER BY name, value_no",
                agent, dn)) {
            pairs.add(new NameValuePair(r[0], r[1]));
        }
        return pairs;
    }

    private static ArrayList<Node> children(Connection c, String agent, String dn, String[] moTypes, boolean withAttributes,
            boolean group) throws SQLException {
        List<Object> params = new ArrayList<Object>(Arrays.asList(agent, dn));
        String typeFilter = "";
        if (!empty(moTypes)) {
            typeFilter = " AND m.mo_type IN (" + marks(moTypes.length) + ")";
            params.addAll(Arrays.asList(moTypes));
        }
        List<String[]> rows = rows(c, "SELECT m.dn, m.mo_type, (SELECT COUNT(*) FROM net_mo k WHERE k.agent = m.agent"
                + " AND k.parent_dn = m.dn) FROM net_mo m WHERE m.agent = ? AND m.parent_dn = ?" + typeFilter
                + " ORDER BY m.mo_type, m.name", params.toArray());
        Map<String, Integer> perType = new HashMap<String, Integer>();
        for (String[] r : rows) {
            perType.merge(r[1], 1, Integer::sum);
        }
        ArrayList<Node> list = new ArrayList<Node>();
        Set<String> groups = new HashSet<String>();
        for (String[] r : rows) {
            int count = perType.get(r[1]);
            if (group && count > 1) {
                // children of one MO type go under a grouping node named after the type
                if (groups.add(r[1])) {
                    Node g = mo(dn + "," + r[1], count);
                    g.setIntermediateNode(true);
                    g.setDisplayName(r[1] + " (" + count + ")");
                    list.add(g);
                }
            } else {
                Node node = mo(r[0], Integer.parseInt(r[2]));
                if (withAttributes) {
                    node.setAttributes(attributePairs(c, agent, r[0]));
                }
                list.add(node);
            }
        }
        return list;
    }

    public Node getTopologySkeleton(final String topologyAgentId, final boolean groupChildren) throws RemoteException {
        return db(c -> {
            List<String[]> root = rows(c, "SELECT dn FROM net_mo WHERE agent = ? AND parent_dn IS NULL ORDER BY dn LIMIT 1",
                    topologyAgentId);
            if (root.isEmpty()) {
                // an agent with no network objects yet: an empty, invalid root
                return new Node("", false);
            }
            Node node = new Node(root.get(0)[0]);
            int count = 0;
            for (Node child : children(c, topologyAgentId, node.getDN(), null, false, groupChildren)) {
                node.addChild(child);
                count += child.isIntermediateNode() ? child.getOriginalChildCount() : 1;
            }
            node.setOriginalChildCount(count);
            return node;
        });
    }

    public ArrayList<Node> getChildrenForDN(final String topologyAgentId, final String dn, final String[] moTypes,
            final boolean withAttributes, final boolean groupChildren) throws RemoteException {
        return db(c -> children(c, topologyAgentId, dn, moTypes, withAttributes, groupChildren));
    }

    public Node getNodeForDN(final String topologyAgentId, final String dn) throws RemoteException {
        return db(c -> {
            List<String[]> r = rows(c, "SELECT (SELECT COUNT(*) FROM net_mo k WHERE k.agent = m.agent AND k.parent_dn = m.dn)"
                    + " FROM net_mo m WHERE m.agent = ? AND m.dn = ?", topologyAgentId, dn);
            return r.isEmpty() ? null : mo(dn, Integer.parseInt(r.get(0)[0]));
        });
    }

    public boolean checkDNExists(final String topologyAgentId, final String dn) throws RemoteException {
        return db(c -> !rows(c, "SELECT 1 FROM net_mo WHERE agent = ? AND dn = ?", topologyAgentId, dn).isEmpty());
    }

    /** The MO's attributes, or null if there is no such MO. */
    public Attribute[] getAttributesForDN(final String topologyAgentId, final String dn) throws RemoteException {
        return db(c -> {
            if (rows(c, "SELECT 1 FROM net_mo WHERE agent = ? AND dn = ?", topologyAgentId, dn).isEmpty()) {
                return null;
            }
            List<Attribute> list = new ArrayList<Attribute>();
            for (String[] r : rows(c, "SELECT name, value, value_no FROM net_attr WHERE agent = ? AND dn = ?"
                    + " ORDER BY name, value_no", topologyAgentId, dn)) {
                list.add(new Attribute(r[0], r[1], Integer.parseInt(r[2])));
            }
            return list.toArray(new Attribute[0]);
        });
    }

    /**
     * The MO's attributes as they were at the time: the value of the last change up to then, the current value
     * if it never changed; an attribute whose changes all came later did not exist yet. No date gives the current ones.
     */
    public Attribute[] getAttributesForSpecificTime(final String topologyAgentId, final String dn, final String dateTime)
            throws RemoteException {
        if (dateTime == null || dateTime.isEmpty()) {
            return getAttributesForDN(topologyAgentId, dn);
        }
        final Timestamp time = time(dateTime);
        if (time == null) {
            throw new RemoteException("Not a date: " + dateTime);
        }
        return db(c -> {
            if (rows(c, "SELECT 1 FROM net_mo WHERE agent = ? AND dn = ?", topologyAgentId, dn).isEmpty()) {
                return null;
            }
            String change = "FROM net_attr_change c WHERE c.agent = a.agent AND c.dn = a.dn AND c.name = a.name"
                    + " AND c.value_no = a.value_no AND c.tstamp ";
            List<Attribute> list = new ArrayList<Attribute>();
            for (String[] r : rows(c, "SELECT a.name, a.value_no, a.value, (SELECT c.value " + change
                    + "<= ? ORDER BY c.tstamp DESC LIMIT 1), (SELECT COUNT(*) " + change + "<= ?), EXISTS(SELECT 1 "
                    + change + "> ?) FROM net_attr a WHERE a.agent = ? AND a.dn = ? ORDER BY a.name, a.value_no",
                    time, time, time, topologyAgentId, dn)) {
                boolean changedBefore = !"0".equals(r[4]);
                if (changedBefore || !truth(r[5])) {
                    list.add(new Attribute(r[0], changedBefore ? r[3] : r[2], Integer.parseInt(r[1])));
                }
            }
            return list.toArray(new Attribute[0]);
        });
    }

    public ArrayList<KeyValuePair<String, String>> getNodeAutoSuggestResults(final String topologyAgentId, final String text)
            throws RemoteException {
        return db(c -> {
            ArrayList<KeyValuePair<String, String>> list = new ArrayList<KeyValuePair<String, String>>();
            for (String[] r : rows(c, "SELECT name, dn FROM net_mo WHERE agent = ? AND name LIKE CONCAT(?, '%')"
                    + " ORDER BY name, dn LIMIT " + SUGGESTIONS, topologyAgentId, text)) {
                list.add(new KeyValuePair<String, String>(r[0], r[1]));
            }
            return list;
        });
    }

    public String getDNFromMOName(final String topologyAgentId, final String moName) throws RemoteException {
        return db(c -> {
            List<String[]> r = rows(c, "SELECT dn FROM net_mo WHERE agent = ? AND name = ? ORDER BY dn LIMIT 1",
                    topologyAgentId, moName);
            return r.isEmpty() ? null : r.get(0)[0];
        });
    }

    public String[] getAllManagedObjectTypes(final String topologyAgentId) throws RemoteException {
        return db(c -> column(rows(c, "SELECT DISTINCT mo_type FROM net_mo WHERE agent = ? ORDER BY mo_type",
                topologyAgentId)));
    }

    public String[] getAllAttributeNames(final String topologyAgentId, final String moType) throws RemoteException {
        return db(c -> column(moType == null
                ? rows(c, "SELECT DISTINCT name FROM net_attr WHERE agent = ? ORDER BY name", topologyAgentId)
                : rows(c, "SELECT DISTINCT a.name FROM net_attr a JOIN net_mo m ON m.agent = a.agent AND m.dn = a.dn"
                        + " WHERE a.agent = ? AND m.mo_type = ? ORDER BY a.name", topologyAgentId, moType)));
    }

    // ---- value history

    /**
     * "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; a day past the month's end means its last day and hour 24 the
     * next midnight (the client asks for e.g. "2024-02-31 24:00:00" as the end of February).
     */
    private static Timestamp time(String text) {
        Matcher m = DATE.matcher(text == null ? "" : text.trim());
        if (!m.matches()) {
            return null;
        }
        try {
            YearMonth month = YearMonth.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
            LocalDateTime t = month.atDay(Math.min(Integer.parseInt(m.group(3)), month.lengthOfMonth())).atStartOfDay();
            if (m.group(4) != null) {
                t = t.plusHours(Integer.parseInt(m.group(4))).plusMinutes(Integer.parseInt(m.group(5)))
                        .plusSeconds(Integer.parseInt(m.group(6)));
            }
            return Timestamp.valueOf(t);
        } catch (DateTimeException e) {
            return null;
        }
    }

    /** The value condition with "??" as the attribute-name column and "?" as the value column (outside literals). */
    private static String condition(String suffix, String nameColumn, String valueColumn) {
        StringBuilder sql = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < suffix.length(); i++) {
            char ch = suffix.charAt(i);
            if (ch == '\'') {
                quoted = !quoted;
            }
            if (ch == '?' && !quoted) {
                boolean name = i + 1 < suffix.length() && suffix.charAt(i + 1) == '?';
                sql.append(name ? nameColumn : valueColumn);
                i += name ? 1 : 0;
            } else {
                sql.append(ch);
            }
        }
        return sql.toString();
    }

    /** The DNs of an MO with its descendants and/or ancestors, as a condition on c.dn. */
    private static String scope(String dn, boolean children, boolean parents, List<Object> params) {
        StringBuilder sql = new StringBuilder("(c.dn = ?");
        params.add(dn);
        if (children) {
            sql.append(" OR LEFT(c.dn, ?) = ?");
            params.add(dn.length() + 1);
            params.add(dn + ",");
        }
        for (int i = dn.indexOf(','); parents && i > 0; i = dn.indexOf(',', i + 1)) {
            sql.append(" OR c.dn = ?");
            params.add(dn.substring(0, i));
        }
        return sql.append(")").toString();
    }

    /**
     * Attribute changes (or MO creates/deletes) of the DNs in scope, up to the end date (default now) from the
     * start date, or else from dayRange days before the end; one ValueHistory per MO, attribute and value
     * number, changes in time order. With a value condition a change shows only if it meets it, and a history
     * is left out if none of its changes does.
     */
    private static ValueHistory[] history(boolean objects, String scope, List<Object> scopeParams, String[] moTypes,
            String[] attributeNames, String startDate, String endDate, int dayRange, String suffix) throws RemoteException {
        Timestamp end = time(endDate);
        end = end != null ? end : new Timestamp(System.currentTimeMillis());
        Timestamp start = time(startDate);
        if (start == null && dayRange >= 0) {
            start = new Timestamp(end.getTime() - dayRange * 86400000L);
        }
        final List<Object> params = new ArrayList<Object>(scopeParams);
        String shown = suffix == null || suffix.trim().isEmpty() ? "1" : "(" + condition(suffix, "c.name", "c.value") + ")";
        StringBuilder sql = new StringBuilder(objects
                ? "SELECT c.dn, '', 0, " + TSTAMP + ", c.action, 1 FROM net_mo_change c"
                : "SELECT c.dn, c.name, c.value_no, " + TSTAMP + ", c.value, " + shown + " FROM net_attr_change c");
        sql.append(" WHERE ").append(scope).append(" AND c.tstamp <= ?");
        params.add(end);
        if (start != null) {
            sql.append(" AND c.tstamp >= ?");
            params.add(start);
        }
        if (!empty(moTypes)) {
            sql.append(" AND ").append(DN_TYPE).append(" IN (").append(marks(moTypes.length)).append(")");
            params.addAll(Arrays.asList(moTypes));
        }
        if (!objects && !empty(attributeNames)) {
            sql.append(" AND c.name IN (").append(marks(attributeNames.length)).append(")");
            params.addAll(Arrays.asList(attributeNames));
        }
        final String query = sql.append(objects ? " ORDER BY c.dn, c.tstamp" : " ORDER BY c.dn, c.name, c.value_no, c.tstamp")
                .toString();
        return db(c -> {
            Map<String, ValueHistory> histories = new LinkedHashMap<String, ValueHistory>();
            Set<String> withShown = new HashSet<String>();
            for (String[] r : rows(c, query, params.toArray())) {
                String key = r[0] + "\n" + r[1] + "\n" + r[2];
                ValueHistory vh = histories.get(key);
                if (vh == null) {
                    vh = new ValueHistory(r[0], r[1], Integer.parseInt(r[2]), new ArrayList<ValueHistoryChange>());
                    histories.put(key, vh);
                }
                boolean show = truth(r[5]);
                if (show) {
                    withShown.add(key);
                }
                vh.getChanges().add(new ValueHistoryChange(r[3], r[4], show));
            }
            histories.keySet().retainAll(withShown);
            return histories.values().toArray(new ValueHistory[0]);
        });
    }

    public ValueHistory[] getValueHistory(String topologyAgentId, String[] dns, String startDate, String endDate,
            String[] attributeNames, int dayRange, String valueRequirementSuffix, String username) throws RemoteException {
        if (empty(dns)) {
            return new ValueHistory[0];
        }
        List<Object> params = new ArrayList<Object>();
        params.add(topologyAgentId);
        params.addAll(Arrays.asList(dns));
        return history(false, "c.agent = ? AND c.dn IN (" + marks(dns.length) + ")", params, null, attributeNames,
                startDate, endDate, dayRange, valueRequirementSuffix);
    }

    /** Changes of the base MO, with its children and/or parents if asked; all MOs of the agent if no base DN. */
    public ValueHistory[] getAllValueChanges(String topologyAgentId, String baseDN, boolean includeChildMOs,
            boolean includeParentMOs, String[] moTypes, String[] attributeNames, String startDate, String endDate,
            int dayRange, String valueRequirementSuffix, String username) throws RemoteException {
        List<Object> params = new ArrayList<Object>();
        params.add(topologyAgentId);
        String where = "c.agent = ?";
        if (baseDN != null && !baseDN.isEmpty()) {
            where += " AND " + scope(baseDN, includeChildMOs, includeParentMOs, params);
        }
        return history(false, where, params, moTypes, attributeNames, startDate, endDate, dayRange, valueRequirementSuffix);
    }

    public ValueHistory[] getValueHistoryChildMOsInc(String topologyAgentId, String moDN, String startDate, String endDate,
            int dayRange, String[] attributeNames, String valueRequirementSuffix, String username) throws RemoteException {
        List<Object> params = new ArrayList<Object>();
        params.add(topologyAgentId);
        String where = "c.agent = ? AND " + scope(moDN, true, false, params);
        return history(false, where, params, null, attributeNames, startDate, endDate, dayRange, valueRequirementSuffix);
    }

    /** Creates and deletes of the MO and its descendants: one ValueHistory per MO, with an empty name and value number 0. */
    public ValueHistory[] getObjectHistoryChildMOsInc(String topologyAgentId, String moDN, String startDate, String endDate,
            int dayRange, String username) throws RemoteException {
        List<Object> params = new ArrayList<Object>();
        params.add(topologyAgentId);
        String where = "c.agent = ? AND " + scope(moDN, true, false, params);
        return history(true, where, params, null, null, startDate, endDate, dayRange, null);
    }

    // ---- topology graph

    /** A node with its attributes and the nodes linked to it (its MO children if it has no links). */
    private static Node connected(Connection c, String agent, String dn) throws SQLException {
        Node node = new Node(dn);
        node.setAttributes(attributePairs(c, agent, dn));
        List<String[]> links = rows(c, "SELECT node_dn, logical FROM net_rnc_link WHERE agent = ? AND rnc_dn = ?"
                + " ORDER BY node_dn", agent, dn);
        if (links.isEmpty()) {
            links = rows(c, "SELECT dn, 0 FROM net_mo WHERE agent = ? AND parent_dn = ? ORDER BY mo_type, name", agent, dn);
        }
        for (String[] r : links) {
            Node linked = new Node(r[0]);
            linked.setAttributes(attributePairs(c, agent, r[0]));
            if (truth(r[1])) {
                node.addLogicalRelative(linked);
            } else {
                node.addChild(linked);
            }
        }
        return node;
    }

    public Node[] getConnectedRNCNodes(final String topologyAgentId) throws RemoteException {
        return db(c -> {
            List<Node> nodes = new ArrayList<Node>();
            for (String dn : column(rows(c, "SELECT DISTINCT rnc_dn FROM net_rnc_link WHERE agent = ? ORDER BY rnc_dn",
                    topologyAgentId))) {
                nodes.add(connected(c, topologyAgentId, dn));
            }
            return nodes.toArray(new Node[0]);
        });
    }

    public Node getChildrenForConnectedNode(final String topologyAgentId, final Node parent) throws RemoteException {
        return db(c -> connected(c, topologyAgentId, parent.getDN()));
    }

    public ArrayList<Node> getARNENodeAutoSuggestResults(final String topologyAgentId, final String text)
            throws RemoteException {
        return db(c -> {
            ArrayList<Node> nodes = new ArrayList<Node>();
            for (String dn : column(rows(c, "SELECT dn FROM net_mo WHERE agent = ? AND name LIKE CONCAT(?, '%')"
                    + " ORDER BY name, dn LIMIT " + SUGGESTIONS, topologyAgentId, text))) {
                nodes.add(connected(c, topologyAgentId, dn));
            }
            return nodes;
        });
    }

    // ---- domain data

    /** The event agent's column schema; empty if it has none. */
    public HashMap<String, NameValuePair> getEventFieldMap(final String agentId) throws RemoteException {
        return db(c -> {
            HashMap<String, NameValuePair> map = new HashMap<String, NameValuePair>();
            for (String[] r : rows(c, "SELECT field, title, visible FROM net_event_field WHERE agent = ?", agentId)) {
                map.put(r[0], new NameValuePair(r[1], String.valueOf(truth(r[2]))));
            }
            return map;
        });
    }

    /** The agent's events, through the filter's SQL if a filter is given: the first chunk, the rest from the iterator. */
    public DomainDataStructure getDomainDataChunks(final String agentId, final String filterId) throws RemoteException {
        List<Event> events = db(c -> {
            String where = "";
            if (filterId != null && !filterId.isEmpty()) {
                List<String[]> filter = rows(c, "SELECT `sql` FROM filters WHERE id = ?", filterId);
                if (filter.isEmpty()) {
                    throw new SQLException("No filter " + filterId);
                }
                String sql = filter.get(0)[0];
                where = sql == null || sql.trim().isEmpty() ? "" : " AND (" + sql + ")";
            }
            List<Event> list = new ArrayList<Event>();
            for (String[] r : rows(c, "SELECT event.Id, event.ServiceId, event.CorrelationId, event.PerceivedSeverity,"
                    + " event.Moc, event.Moi, DATE_FORMAT(event.Timestamp, '%Y-%m-%d %H:%i:%s'), event.SpecificProblem,"
                    + " event.AdditionalText, event.ServiceIdText, event.VendorReference, event.Clearance"
                    + " FROM net_event event WHERE event.agent = ?" + where + " ORDER BY event.Id", agentId)) {
                for (int i = 0; i < r.length; i++) {
                    // the client trims the ids, so a missing field is empty text
                    r[i] = r[i] == null ? "" : r[i];
                }
                list.add(new Event(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9], r[10], truth(r[11])));
            }
            return list;
        });
        DomainDataStructure dds = new DomainDataStructure();
        ChunkIterator iterator = new ChunkIterator(events, CHUNK);
        dds.firstIteration = iterator.next();
        dds.iterator = iterator;
        dds.eventsSize = events.size();
        return dds;
    }

    /** The MOIs of the event agent's events whose MO changed within the last period (ms) in the topology agent. */
    public String[] getChangeDNs(long period, final String topologyAgentId, final String eventAgentId) throws RemoteException {
        final Timestamp since = new Timestamp(System.currentTimeMillis() - period);
        return db(c -> column(rows(c, "SELECT DISTINCT c.dn FROM (SELECT dn, tstamp FROM net_attr_change WHERE agent = ?"
                + " UNION ALL SELECT dn, tstamp FROM net_mo_change WHERE agent = ?) c WHERE c.tstamp >= ?"
                + " AND c.dn IN (SELECT Moi FROM net_event WHERE agent = ?) ORDER BY c.dn",
                topologyAgentId, topologyAgentId, since, eventAgentId)));
    }
}
