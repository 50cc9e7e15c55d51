// Stand-in for the server's agent and controller states, alarms, logs, checks, filters, rules and report groups and
// server files: every answer is read from the tables of state.sql and core.sql and from the folders of the settings
// standin.logDir, standin.filesDir, standin.ossDir and standin.ossHostDir (Db).
package standin;

import com.brivatec.invobroker.controller.State;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.AgentParams;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.ControllerParams;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.FilterParams;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.VHRuleParams;
import com.brivatec.invobroker.utils.FileNode;
import com.brivatec.invobroker.utils.Item;
import com.brivatec.invobroker.utils.KeyValuePair;
import com.brivatec.invobroker.utils.NameValuePair;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.stream.Stream;
import javax.management.Notification;

public class StateService {
    private static final long STARTED = System.currentTimeMillis();
    private static final String SYSTEM_LOG = "ConcertSystemManager";
    private static final String AGENT_DOWN = "concert.agent.down";
    /** Worst first: an agent has the worst state of its controllers. */
    private static final List<State> RANK = Arrays.asList(State.DOWN, State.DISABLED, State.BUSY, State.UP);
    private static final List<String> LEVELS = Arrays.asList("ERROR", "WARN", "INFO", "DEBUG");
    /** agent_id, controller_id, d, pos: the input controllers, the integration controller, the output controllers. */
    private static final String AGENT_CONTROLLERS = "(SELECT agent_id, controller_id, IF(direction = 'input', 0, 2) d,"
            + " pos FROM agent_controllers UNION ALL SELECT id, integrationController, 1, 0 FROM agents"
            + " WHERE integrationController <> '')";
    private static final String FILTERS = "SELECT id AS cn, concertformat, java, filtertype, threshold, cooloff,"
            + " storminterval, correctiveconcertformat FROM filters";
    private static final String RULES = "SELECT id AS cn, topologyagent, concertformat, sqlquery, ruletype,"
            + " description, owner, lastmodifiedbyuser, lastmodifiedtime FROM vh_rules";

    private final CoreService core = new CoreService();

    private interface Work<T> {
        T run(Connection c) throws Exception;
    }

    public StateService() {
    }

    private static <T> T io(Callable<T> work) throws RemoteException {
        try {
            return work.call();
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    private static <T> T db(Work<T> work) throws RemoteException {
        return io(() -> {
            try (Connection c = Db.own()) {
                return work.run(c);
            }
        });
    }

    private static PreparedStatement prepare(Connection c, String sql, Object... params) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    private static int exec(Connection c, String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = prepare(c, sql, params)) {
            return ps.executeUpdate();
        }
    }

    /** The rows as text, the column labels first. */
    private static List<String[]> table(Connection c, String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = prepare(c, sql, params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            List<String[]> rows = new ArrayList<String[]>();
            String[] labels = new String[md.getColumnCount()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = md.getColumnLabel(i + 1);
            }
            rows.add(labels);
            while (rs.next()) {
                String[] row = new String[labels.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rs.getString(i + 1);
                }
                rows.add(row);
            }
            return rows;
        }
    }

    private static List<String[]> rows(Connection c, String sql, Object... params) throws SQLException {
        List<String[]> rows = table(c, sql, params);
        return rows.subList(1, rows.size());
    }

    private static String[] column(Connection c, String sql, Object... params) throws SQLException {
        List<String> values = new ArrayList<String>();
        for (String[] row : rows(c, sql, params)) {
            values.add(row[0]);
        }
        return values.toArray(new String[0]);
    }

    /** Each row as the client's attribute list: column label = attribute name. */
    private static List<Vector<NameValuePair>> attributes(Connection c, String sql, Object... params)
            throws SQLException {
        List<String[]> rows = table(c, sql, params);
        List<Vector<NameValuePair>> list = new ArrayList<Vector<NameValuePair>>();
        for (String[] row : rows.subList(1, rows.size())) {
            Vector<NameValuePair> attrs = new Vector<NameValuePair>();
            for (int i = 0; i < row.length; i++) {
                attrs.add(new NameValuePair(rows.get(0)[i], row[i]));
            }
            list.add(attrs);
        }
        return list;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** A line in the user activity log (ConcertSystemManager/UserActivity.log under the log folder). */
    private static synchronized void activity(String username, String what) throws Exception {
        File log = new File(Db.logDir(), SYSTEM_LOG + "/UserActivity.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), (now("yyyy-MM-dd HH:mm:ss,SSS") + " INFO  [" + username + "] " + what + "\n")
                .getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    // states

    /** Solution -> agent -> controllers, as configured. */
    private static Map<String, Map<String, List<String>>> configured(Connection c) throws SQLException {
        Map<String, Map<String, List<String>>> tree = new LinkedHashMap<String, Map<String, List<String>>>();
        for (String[] r : rows(c, "SELECT s.id, sa.agent_id, ac.controller_id FROM solutions s"
                + " LEFT JOIN solution_agents sa ON sa.solution_id = s.id LEFT JOIN " + AGENT_CONTROLLERS
                + " ac ON ac.agent_id = sa.agent_id ORDER BY s.id, sa.pos, ac.d, ac.pos")) {
            Map<String, List<String>> agents = tree.computeIfAbsent(r[0],
                    k -> new LinkedHashMap<String, List<String>>());
            if (r[1] != null) {
                List<String> controllers = agents.computeIfAbsent(r[1], k -> new ArrayList<String>());
                if (r[2] != null) {
                    controllers.add(r[2]);
                }
            }
        }
        return tree;
    }

    /** Controller id -> {id, state, info, last run, audits}. */
    private static Map<String, String[]> states(Connection c) throws SQLException {
        Map<String, String[]> map = new HashMap<String, String[]>();
        for (String[] r : rows(c, "SELECT controller_id, state, info, last_run, audits FROM controller_state")) {
            map.put(r[0], r);
        }
        return map;
    }

    /** A controller without a stored state runs (UP). */
    private static State state(String[] stored) {
        return stored == null ? State.UP : State.valueOf(stored[1]);
    }

    private static State worse(State a, State b) {
        return RANK.indexOf(a) <= RANK.indexOf(b) ? a : b;
    }

    /**
     * The overview (controller values: state, info, "dataset@uri"...) or the statistics (name/value details and
     * dataset Items) of every solution, agent and controller.
     */
    private static List<Item> tree(Connection c, boolean stats) throws SQLException {
        Map<String, String[]> states = states(c);
        Map<String, String> descriptions = new HashMap<String, String>();
        for (String[] r : rows(c, "SELECT id, description FROM controllers")) {
            descriptions.put(r[0], r[1]);
        }
        Map<String, List<String[]>> dataSets = new HashMap<String, List<String[]>>();
        for (String[] r : rows(c, "SELECT cd.controller_id, cd.dataset_id, d.uri FROM controller_datasets cd"
                + " LEFT JOIN datasets d ON d.id = cd.dataset_id ORDER BY cd.controller_id, cd.pos")) {
            dataSets.computeIfAbsent(r[0], k -> new ArrayList<String[]>()).add(r);
        }
        List<Item> solutions = new ArrayList<Item>();
        for (Map.Entry<String, Map<String, List<String>>> s : configured(c).entrySet()) {
            List<Item> agents = new ArrayList<Item>();
            for (Map.Entry<String, List<String>> a : s.getValue().entrySet()) {
                List<Object> controllers = new ArrayList<Object>();
                State agentState = State.UP;
                for (String id : a.getValue()) {
                    String[] stored = states.get(id);
                    State state = state(stored);
                    agentState = worse(agentState, state);
                    List<Object> values = new ArrayList<Object>();
                    if (stats) {
                        values.add(new NameValuePair("State", state.toString()));
                        values.add(new NameValuePair("Audits", stored == null ? "0" : stored[4]));
                        values.add(new NameValuePair("Last run",
                                stored == null || stored[3] == null ? "never" : stored[3]));
                    } else {
                        values.add(state);
                        values.add(stored != null && stored[2] != null ? stored[2]
                                : descriptions.get(id) == null ? "" : descriptions.get(id));
                    }
                    for (String[] d : dataSets.getOrDefault(id, Collections.<String[]>emptyList())) {
                        String uri = d[2] == null ? "" : d[2];
                        String status = stored != null && stored[3] != null ? "completed"
                                : state == State.UP ? "scheduled" : "stopped";
                        values.add(!stats ? d[1] + "@" + uri : new Item(d[1], new ArrayList<Object>(Arrays.asList(
                                new NameValuePair("URI", uri), new NameValuePair("Status", status)))));
                    }
                    controllers.add(new Item(id, values));
                }
                if (stats) {
                    controllers.add(0, new NameValuePair("State", agentState.toString()));
                }
                agents.add(new Item(a.getKey(), controllers));
            }
            solutions.add(new Item(s.getKey(), agents));
        }
        return solutions;
    }

    public List getImsOverviewL() throws RemoteException {
        return db(c -> tree(c, false));
    }

    public List getStats() throws RemoteException {
        return db(c -> tree(c, true));
    }

    /**
     * Sets the state of the controllers (null keeps it; a DISABLED one keeps it unless forced) and their info;
     * run marks a collection now, audit counts an audit.
     */
    private static void mark(Connection c, String[] controllers, State to, boolean force, boolean run, boolean audit,
            String info) throws SQLException {
        String state = to == null ? null : to.toString();
        for (String id : controllers) {
            exec(c, "INSERT INTO controller_state (controller_id, state, info, last_run, audits)"
                    + " VALUES (?, COALESCE(?, 'UP'), ?, IF(?, NOW(), NULL), ?) ON DUPLICATE KEY UPDATE"
                    + " state = IF(? IS NULL OR (state = 'DISABLED' AND NOT ?), state, ?), info = VALUES(info),"
                    + " last_run = IF(?, NOW(), last_run), audits = audits + VALUES(audits)",
                    id, state, info, run, audit ? 1 : 0, state, force, state, run);
        }
    }

    private static String[] controllersOf(Connection c, String agentId) throws SQLException {
        return column(c, "SELECT controller_id FROM " + AGENT_CONTROLLERS + " x WHERE agent_id = ? ORDER BY d, pos",
                agentId);
    }

    private void agentAction(String agentId, State to, boolean force, boolean audit, String verb, String username)
            throws RemoteException {
        db(c -> {
            if (column(c, "SELECT id FROM agents WHERE id = ?", agentId).length == 0) {
                throw new RemoteException("There is no agent '" + agentId + "'");
            }
            mark(c, controllersOf(c, agentId), to, force, audit, audit, verb + " by " + username + ", "
                    + now("yyyy-MM-dd HH:mm"));
            if (to == State.UP || to == State.DOWN) {
                exec(c, "DELETE FROM alarms WHERE type = ? AND source = ?", AGENT_DOWN, agentId);
            }
            if (to == State.DOWN) {
                exec(c, "INSERT INTO alarms (type, source, message, user_data) VALUES (?, ?, ?, ?)", AGENT_DOWN,
                        agentId, "Agent stopped", "Stopped by " + username);
            }
            activity(username, verb + " agent " + agentId);
            return null;
        });
    }

    private void controllerAction(String controllerId, State to, boolean audit, String verb, String username)
            throws RemoteException {
        db(c -> {
            if (column(c, "SELECT id FROM controllers WHERE id = ?", controllerId).length == 0) {
                throw new RemoteException("There is no controller '" + controllerId + "'");
            }
            mark(c, new String[] {controllerId}, to, true, to == null, audit, verb
                    + (username == null ? "" : " by " + username) + ", " + now("yyyy-MM-dd HH:mm"));
            if (username != null) {
                activity(username, verb + " controller " + controllerId);
            }
            return null;
        });
    }

    public void startAgent(String agentId, String username) throws RemoteException {
        agentAction(agentId, State.UP, false, false, "Started", username);
    }

    public void stopAgent(String agentId, String username) throws RemoteException {
        agentAction(agentId, State.DOWN, false, false, "Stopped", username);
    }

    public void auditAgent(String agentId, String username) throws RemoteException {
        agentAction(agentId, null, false, true, "Audited", username);
    }

    public void enableAgent(String agentId, String username) throws RemoteException {
        agentAction(agentId, State.UP, true, false, "Enabled", username);
    }

    public void disableAgent(String agentId, String username) throws RemoteException {
        agentAction(agentId, State.DISABLED, true, false, "Disabled", username);
    }

    public void auditController(String controllerId, String username) throws RemoteException {
        controllerAction(controllerId, null, true, "Audited", username);
    }

    public void enableController(String controllerId, String username) throws RemoteException {
        controllerAction(controllerId, State.UP, false, "Enabled", username);
    }

    public void disableController(String controllerId, String username) throws RemoteException {
        controllerAction(controllerId, State.DISABLED, false, "Disabled", username);
    }

    public void syncController(String controllerId) throws RemoteException {
        controllerAction(controllerId, null, false, "Synchronised", null);
    }

    public String getRuntimeInfo() throws RemoteException {
        return db(c -> {
            Map<String, State> agents = new HashMap<String, State>();
            Map<String, String[]> states = states(c);
            for (String[] r : rows(c, "SELECT a.id, ac.controller_id FROM agents a LEFT JOIN " + AGENT_CONTROLLERS
                    + " ac ON ac.agent_id = a.id")) {
                agents.put(r[0], worse(agents.getOrDefault(r[0], State.UP),
                        r[1] == null ? State.UP : state(states.get(r[1]))));
            }
            Map<State, Integer> count = new EnumMap<State, Integer>(State.class);
            for (State s : agents.values()) {
                count.put(s, count.getOrDefault(s, 0) + 1);
            }
            String[] n = rows(c, "SELECT (SELECT COUNT(*) FROM solutions), (SELECT COUNT(*) FROM controllers),"
                    + " (SELECT COUNT(*) FROM datasets), (SELECT COUNT(*) FROM filters),"
                    + " (SELECT COUNT(*) FROM vh_rules), (SELECT COUNT(*) FROM reports), (SELECT COUNT(*) FROM alarms)")
                    .get(0);
            long up = (System.currentTimeMillis() - STARTED) / 1000;
            Runtime rt = Runtime.getRuntime();
            long mb = 1024 * 1024;
            StringBuilder agentStates = new StringBuilder();
            for (State s : State.values()) {
                agentStates.append(agentStates.length() == 0 ? "" : ", ").append(s).append(' ')
                        .append(count.getOrDefault(s, 0));
            }
            return "Concert stand-in server\n"
                    + "Started: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(STARTED)) + "\n"
                    + String.format("Uptime: %d days %02d:%02d:%02d%n", up / 86400, up / 3600 % 24, up / 60 % 60,
                            up % 60)
                    + "Memory: " + (rt.totalMemory() - rt.freeMemory()) / mb + " MB used, " + rt.totalMemory() / mb
                    + " MB allocated, " + rt.maxMemory() / mb + " MB max\n"
                    + "Solutions: " + n[0] + "\nAgents: " + agents.size() + " (" + agentStates + ")\n"
                    + "Controllers: " + n[1] + "\nDatasets: " + n[2] + "\nFilters: " + n[3] + "\nRules: " + n[4]
                    + "\nStored reports: " + n[5] + "\nAlarms: " + n[6] + "\n"
                    + "Java: " + System.getProperty("java.version") + "\n";
        });
    }

    public Notification[] getAlarmList() throws RemoteException {
        return db(c -> {
            List<Notification> alarms = new ArrayList<Notification>();
            try (PreparedStatement ps = prepare(c, "SELECT seq, type, source, message, raised, user_data FROM alarms"
                    + " ORDER BY seq"); ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Notification n = new Notification(rs.getString(2), rs.getString(3), rs.getLong(1),
                            rs.getTimestamp(5).getTime(), rs.getString(4));
                    n.setUserData(rs.getString(6));
                    alarms.add(n);
                }
            }
            return alarms.toArray(new Notification[0]);
        });
    }

    // logs

    private static File[] sorted(File[] files) throws Exception {
        if (files == null) {
            throw new java.io.FileNotFoundException("Not a readable folder");
        }
        Arrays.sort(files, Comparator.comparing((File f) -> !f.isDirectory())
                .thenComparing(f -> f.getName().toLowerCase()));
        return files;
    }

    /** Each folder under the log folder, with its files; the ConcertSystemManager folder always. */
    public HashMap<String, NameValuePair> getLogIdMap() throws RemoteException {
        return io(() -> {
            new File(Db.logDir(), SYSTEM_LOG).mkdirs();
            HashMap<String, NameValuePair> map = new HashMap<String, NameValuePair>();
            for (File dir : sorted(Db.logDir().listFiles(File::isDirectory))) {
                ArrayList<String> files = new ArrayList<String>();
                for (File f : sorted(dir.listFiles(File::isFile))) {
                    files.add(f.getName());
                }
                map.put(dir.getName(), new NameValuePair(dir.getPath(), files));
            }
            return map;
        });
    }

    /** The lines of the log at the level or a more severe one ("" or DEBUG: all) that contain the filter text. */
    public String getLogData(String logPath, String logLevelTag, String filter) throws RemoteException {
        return io(() -> {
            File log = new File(logPath);
            if (!log.isAbsolute()) {
                log = new File(Db.logDir(), logPath);
            }
            if (!log.isFile()) {
                return "";
            }
            int level = LEVELS.indexOf(logLevelTag);
            StringBuilder text = new StringBuilder();
            for (String line : new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).split("\n")) {
                boolean shown = level < 0 || level == LEVELS.size() - 1;
                for (int i = 0; i <= level && !shown; i++) {
                    shown = line.contains(" " + LEVELS.get(i) + " ");
                }
                if (shown && (filter == null || line.contains(filter))) {
                    text.append(line).append('\n');
                }
            }
            return text.toString();
        });
    }

    // checks and reports

    /**
     * Stores a query's result set as the report (the check) of that name, replacing an earlier one; called by the
     * SQL path when a report name is given.
     */
    public static void storeReport(String reportName, String reportGroupId, String username, String[] columns,
            String[][] rows) throws SQLException {
        try (Connection c = Db.own()) {
            c.setAutoCommit(false);
            exec(c, "DELETE FROM report_cells WHERE name = ?", reportName);
            exec(c, "REPLACE INTO reports (name, report_group, username, stored) VALUES (?, ?, ?, NOW())", reportName,
                    reportGroupId, username);
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO report_cells VALUES (?, ?, ?, ?)")) {
                for (int r = 0; r <= rows.length; r++) {
                    String[] row = r == 0 ? columns : rows[r - 1];
                    for (int k = 0; k < row.length; k++) {
                        ps.setString(1, reportName);
                        ps.setInt(2, r);
                        ps.setInt(3, k);
                        ps.setString(4, row[k]);
                        ps.addBatch();
                    }
                }
                ps.executeBatch();
            }
            c.commit();
        }
    }

    private static KeyValuePair<String[], String[][]> result(List<String[]> table, String none) {
        return table.size() < 2 ? new KeyValuePair<String[], String[][]>(null, new String[][] {{none}})
                : new KeyValuePair<String[], String[][]>(table.get(0),
                        table.subList(1, table.size()).toArray(new String[0][]));
    }

    /** Per check: group, name, description, result rows, 8 addition and 8 correction counts. */
    public KeyValuePair<String[], String[][]> getCheckSummaryTable(String username) throws RemoteException {
        StringBuilder counts = new StringBuilder();
        for (int i = 1; i <= 16; i++) {
            String col = (i <= 8 ? "a" : "c") + ((i - 1) % 8 + 1);
            counts.append(", COALESCE(k.").append(col).append(", 0) AS ").append(col.toUpperCase());
        }
        return db(c -> result(table(c, "SELECT COALESCE(k.check_group, r.report_group, '') AS `Group`,"
                + " n.name AS `Check`, COALESCE(v.description, '') AS Description, (SELECT COUNT(DISTINCT x.row_no)"
                + " FROM report_cells x WHERE x.name = n.name AND x.row_no > 0) AS Results" + counts
                + " FROM (SELECT name FROM reports UNION SELECT check_name FROM check_counts) n"
                + " LEFT JOIN reports r ON r.name = n.name LEFT JOIN check_counts k ON k.check_name = n.name"
                + " LEFT JOIN vh_rules v ON v.id = n.name ORDER BY 1, 2"), "No check results are stored."));
    }

    /** The stored result set of the check. */
    public KeyValuePair<String[], String[][]> getCheckTableData(String checkName, String username)
            throws RemoteException {
        return db(c -> {
            List<List<String>> cells = new ArrayList<List<String>>();
            for (String[] cell : rows(c, "SELECT row_no, col_no, val FROM report_cells WHERE name = ?"
                    + " ORDER BY row_no, col_no", checkName)) {
                if (Integer.parseInt(cell[0]) == cells.size()) {
                    cells.add(new ArrayList<String>());
                }
                cells.get(cells.size() - 1).add(cell[2]);
            }
            List<String[]> table = new ArrayList<String[]>();
            for (List<String> row : cells) {
                table.add(row.toArray(new String[0]));
            }
            return result(table, "No results are stored for the check '" + checkName + "'.");
        });
    }

    // filters

    private static FilterParams filter(Connection c, Vector<NameValuePair> attrs) throws SQLException {
        attrs.add(new NameValuePair("subfilters", new Vector<String>(Arrays.asList(column(c,
                "SELECT sub_id FROM filter_subfilters WHERE filter_id = ? ORDER BY pos", attrs.get(0).getValue())))));
        return new FilterParams(attrs);
    }

    public HashMap<String, FilterParams> getAllFilterIds() throws RemoteException {
        return db(c -> {
            HashMap<String, FilterParams> map = new HashMap<String, FilterParams>();
            for (Vector<NameValuePair> attrs : attributes(c, FILTERS)) {
                map.put((String) attrs.get(0).getValue(), filter(c, attrs));
            }
            return map;
        });
    }

    public FilterParams retrieveFilterConfigData(String filterId) throws RemoteException {
        return db(c -> {
            for (Vector<NameValuePair> attrs : attributes(c, FILTERS + " WHERE id = ?", filterId)) {
                return filter(c, attrs);
            }
            throw new RemoteException("There is no filter '" + filterId + "'");
        });
    }

    /** False when the filter exists and may not be overwritten. */
    public boolean createFilter(String filterId, FilterParams p, boolean overwrite, String username)
            throws RemoteException {
        return db(c -> {
            if (!overwrite && column(c, "SELECT id FROM filters WHERE id = ?", filterId).length > 0) {
                return false;
            }
            exec(c, "REPLACE INTO filters (id, concertformat, `sql`, java, filtertype, threshold, cooloff, storminterval,"
                    + " correctiveconcertformat) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", filterId, p.getConcertFormat(), p.getSql(),
                    p.getJava(), p.getFilterType(), p.getThreshold(), p.getCoolOff(), p.getStormInterval(),
                    p.getCorrectiveConcertFormat());
            exec(c, "DELETE FROM filter_subfilters WHERE filter_id = ?", filterId);
            for (int i = 0; p.getSubFilters() != null && i < p.getSubFilters().size(); i++) {
                exec(c, "INSERT INTO filter_subfilters VALUES (?, ?, ?)", filterId, p.getSubFilters().get(i), i);
            }
            activity(username, (overwrite ? "Saved" : "Created") + " filter " + filterId);
            return true;
        });
    }

    /** Refused ("ASSIGN": controllers, "COMBINE": combined filters) while the filter is in use. */
    public NameValuePair deleteFilter(String filterId, String username) throws RemoteException {
        return db(c -> {
            String[] controllers = column(c, "SELECT id FROM controllers WHERE filterID = ? ORDER BY id", filterId);
            if (controllers.length > 0) {
                return new NameValuePair("ASSIGN", controllers);
            }
            String[] parents = column(c, "SELECT filter_id FROM filter_subfilters WHERE sub_id = ? ORDER BY filter_id",
                    filterId);
            if (parents.length > 0) {
                return new NameValuePair("COMBINE", parents);
            }
            exec(c, "DELETE FROM filters WHERE id = ?", filterId);
            exec(c, "DELETE FROM filter_subfilters WHERE filter_id = ?", filterId);
            activity(username, "Deleted filter " + filterId);
            return new NameValuePair("DELETED", filterId);
        });
    }

    /** Sets (or, with null or "", clears) the controller's filter. */
    public void assignFilterToController(String filterId, String controllerId, String agentId, String username)
            throws RemoteException {
        ControllerParams p = core.retrieveControllerConfigData(controllerId);
        p.setFilterID(filterId);
        core.updateControllerConfigData(controllerId, p, null, username);
        db(c -> {
            activity(username, "Assigned filter " + filterId + " to controller " + controllerId + " of agent "
                    + agentId);
            return null;
        });
    }

    // rules, queries and report groups

    private static VHRuleParams rule(Connection c, String ruleId) throws SQLException {
        for (Vector<NameValuePair> attrs : attributes(c, RULES + " WHERE id = ?", ruleId)) {
            return new VHRuleParams(attrs);
        }
        return null;
    }

    public HashMap<String, VHRuleParams> getAllVHRuleConfigData(int code) throws RemoteException {
        return db(c -> {
            HashMap<String, VHRuleParams> map = new HashMap<String, VHRuleParams>();
            for (Vector<NameValuePair> attrs : attributes(c, RULES)) {
                VHRuleParams p = new VHRuleParams(attrs);
                map.put(p.getVHRuleID(), p);
            }
            return map;
        });
    }

    /** Null when there is no such rule. */
    public VHRuleParams retrieveVHRuleConfigData(String ruleId) throws RemoteException {
        return db(c -> rule(c, ruleId));
    }

    /** Null when saved; an existing id without overwrite is refused with a RepositoryCreateException text. */
    public String createVHRule(String ruleId, VHRuleParams p, boolean overwrite, String username)
            throws RemoteException {
        return db(c -> {
            List<String[]> old = rows(c, "SELECT owner FROM vh_rules WHERE id = ?", ruleId);
            if (!old.isEmpty() && !overwrite) {
                return "RepositoryCreateException: the rule id '" + ruleId + "' already exists";
            }
            String owner = p.getOwner() != null && !p.getOwner().isEmpty() ? p.getOwner()
                    : !old.isEmpty() && old.get(0)[0] != null ? old.get(0)[0] : username;
            exec(c, "REPLACE INTO vh_rules VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", ruleId, p.getTopologyAgent(),
                    p.getConcertFormat(), p.getSQLQuery(), p.getRuleType(), p.getDescription(), owner,
                    p.getLastModifiedBy(), p.getLastModifiedTime());
            activity(username, (old.isEmpty() ? "Created" : "Saved") + " rule " + ruleId);
            return null;
        });
    }

    /** Refused ("AGENT": agents it is assigned to, "REPORT": report groups that list it) while in use. */
    public NameValuePair deleteVHRule(String ruleId, String username) throws RemoteException {
        return db(c -> {
            List<String> users = new ArrayList<String>();
            for (String[] a : rows(c, "SELECT id, reportGroupIds FROM agents ORDER BY id")) {
                if (a[1] != null && Arrays.asList(a[1].split("\\s*,\\s*")).contains(ruleId)) {
                    users.add(a[0]);
                }
            }
            if (!users.isEmpty()) {
                return new NameValuePair("AGENT", users.toArray(new String[0]));
            }
            for (Vector<NameValuePair> attrs : attributes(c, RULES + " WHERE ruletype = 'report' ORDER BY id")) {
                VHRuleParams g = new VHRuleParams(attrs);
                for (KeyValuePair<String, Boolean> q : g.getReportQueryIDs()) {
                    if (q.getKey().equals(ruleId)) {
                        users.add(g.getVHRuleID());
                    }
                }
            }
            if (!users.isEmpty()) {
                return new NameValuePair("REPORT", users.toArray(new String[0]));
            }
            exec(c, "DELETE FROM vh_rules WHERE id = ?", ruleId);
            activity(username, "Deleted rule " + ruleId);
            return new NameValuePair("DELETED", ruleId);
        });
    }

    public void assignReportGroupToAgent(String agentId, String reportGroupIds, String username)
            throws RemoteException {
        AgentParams p = core.retrieveAgentConfigData(agentId);
        p.setReportGroupIds(reportGroupIds);
        core.updateAgentConfigData(agentId, p, username);
        db(c -> {
            activity(username, "Assigned report groups [" + reportGroupIds + "] to agent " + agentId);
            return null;
        });
    }

    /** Runs the queries of the report group on the agent; those marked [,W2DB] are stored as reports. */
    public void executeReportGroup(String agentId, String reportGroupId, boolean flag1, boolean flag2)
            throws RemoteException {
        db(c -> {
            for (KeyValuePair<String, Boolean> q : rule(c, reportGroupId).getReportQueryIDs()) {
                VHRuleParams query = rule(c, q.getKey());
                if (query != null) {
                    core.executeMySQLQuery(agentId, query.getSQLQuery(), false, q.getValue() ? q.getKey() : null,
                            reportGroupId, null);
                }
            }
            return null;
        });
    }

    // files

    /** A path the client names, in the files folder ("/" is the folder itself). */
    private static File served(File file) {
        File root = Db.filesDir().getAbsoluteFile();
        String path = file.getPath().replace('\\', '/');
        return path.startsWith(root.getPath()) ? new File(path) : new File(root, path);
    }

    /** The folder's entries, folders first; a folder gets a placeholder child so that it can be expanded. */
    public FileNode[] getFileChildren(File directory) throws RemoteException {
        return io(() -> {
            File[] files = sorted(served(directory).listFiles());
            FileNode[] nodes = new FileNode[files.length];
            for (int i = 0; i < files.length; i++) {
                nodes[i] = new FileNode(files[i]);
                if (files[i].isDirectory()) {
                    FileNode placeholder = new FileNode("...");
                    placeholder.setFile(files[i]);
                    nodes[i].add(placeholder);
                }
            }
            return nodes;
        });
    }

    public String getFileText(File file) throws RemoteException {
        return io(() -> new String(Files.readAllBytes(served(file).toPath()), StandardCharsets.UTF_8));
    }

    /** Writes the files (name, text) to <OSS folder>/<network type>/<subdirectory>. */
    public void storeOssLoadFiles(ArrayList<NameValuePair> files, String networkType, String subDir, String username,
            String templateName) throws RemoteException {
        io(() -> {
            File dir = new File(Db.ossDir(), networkType + "/" + subDir);
            dir.mkdirs();
            for (NameValuePair f : files) {
                Files.write(new File(dir, f.getName()).toPath(),
                        ((String) f.getValue()).getBytes(StandardCharsets.UTF_8));
            }
            activity(username, "Stored " + files.size() + " " + networkType + " load files for " + subDir + " ("
                    + templateName + ")");
            return null;
        });
    }

    /**
     * Copies the stored load files of the system (folders named system or system_...) for the site (all sites if
     * none) to the OSS host folder.
     */
    public void transferFiles(String system, String siteName, String username, String templateName)
            throws RemoteException {
        io(() -> {
            Path oss = Db.ossDir().toPath();
            for (File dir : sorted(oss.toFile().listFiles(d -> d.isDirectory()
                    && (d.getName().equals(system) || d.getName().startsWith(system + "_"))))) {
                Path from = siteName == null || siteName.isEmpty() ? dir.toPath() : dir.toPath().resolve(siteName);
                if (!Files.isDirectory(from)) {
                    continue;
                }
                Path to = Db.ossHostDir().toPath().resolve(oss.relativize(from));
                try (Stream<Path> walk = Files.walk(from)) {
                    for (Iterator<Path> it = walk.iterator(); it.hasNext(); ) {
                        Path p = it.next();
                        if (Files.isDirectory(p)) {
                            Files.createDirectories(to.resolve(from.relativize(p)));
                        } else {
                            Files.copy(p, to.resolve(from.relativize(p)), StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
            activity(username, "Transferred the " + system + " load files of " + siteName + " (" + templateName
                    + ") to the OSS host");
            return null;
        });
    }
}
