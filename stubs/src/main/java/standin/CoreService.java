// Stand-in for the server's SQL path and configuration store: the client's SQL runs on MariaDB in the agent's
// database; solutions, agents, controllers and datasets live in the tables of core.sql.
package standin;

import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.AgentParams;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.ControllerParams;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.DataSetParams;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.SolutionParams;
import com.brivatec.invobroker.utils.KeyValuePair;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class CoreService {
    private interface Row<T> {
        T read(ResultSet rs) throws SQLException;
    }

    public CoreService() {
    }

    private static PreparedStatement prepare(Connection c, String sql, Object... params) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    private static <T> List<T> query(String sql, Row<T> row, Object... params) throws RemoteException {
        try (Connection c = Db.own(); PreparedStatement ps = prepare(c, sql, params);
             ResultSet rs = ps.executeQuery()) {
            List<T> list = new ArrayList<T>();
            while (rs.next()) {
                list.add(row.read(rs));
            }
            return list;
        } catch (SQLException e) {
            throw new RemoteException("Configuration query failed", e);
        }
    }

    /** Runs the statements (SQL, then its parameters) in one transaction. */
    private static void update(Object[]... statements) throws RemoteException {
        try (Connection c = Db.own()) {
            c.setAutoCommit(false);
            for (Object[] s : statements) {
                Object[] params = new Object[s.length - 1];
                System.arraycopy(s, 1, params, 0, params.length);
                try (PreparedStatement ps = prepare(c, (String) s[0], params)) {
                    ps.executeUpdate();
                }
            }
            c.commit();
        } catch (SQLException e) {
            throw new RemoteException("Configuration update failed", e);
        }
    }

    /** The statements that replace a list (of a parent id) by the given values, in their order. */
    private static List<Object[]> replaceList(String table, String parentColumn, String parent, String extraColumn,
            String extraValue, List<?> values) {
        String where = " WHERE " + parentColumn + " = ?" + (extraColumn == null ? "" : " AND " + extraColumn + " = ?");
        List<Object[]> statements = new ArrayList<Object[]>();
        statements.add(extraColumn == null ? new Object[] {"DELETE FROM " + table + where, parent}
                : new Object[] {"DELETE FROM " + table + where, parent, extraValue});
        for (int i = 0; values != null && i < values.size(); i++) {
            statements.add(extraColumn == null
                    ? new Object[] {"INSERT INTO " + table + " VALUES (?, ?, ?)", parent,
                            String.valueOf(values.get(i)), i}
                    : new Object[] {"INSERT INTO " + table + " VALUES (?, ?, ?, ?)", parent, extraValue,
                            String.valueOf(values.get(i)), i});
        }
        return statements;
    }

    private static Vector<String> list(String sql, Object... params) throws RemoteException {
        return new Vector<String>(query(sql, rs -> rs.getString(1), params));
    }

    /**
     * Runs the client's SQL (a batch in one call) in the agent's database: the first result set as text, else the
     * count of rows changed; an error as one row. A query id stores the result as that report.
     */
    public KeyValuePair<String[], String[][]> executeMySQLQuery(String agentId, String sql, boolean flag,
            String queryId, String reportGroupId, String username) throws RemoteException {
        try (Connection c = Db.agent(agentId); Statement st = c.createStatement()) {
            KeyValuePair<String[], String[][]> table = null;
            long count = 0;
            for (boolean isResultSet = st.execute(sql); ; isResultSet = st.getMoreResults()) {
                if (isResultSet) {
                    try (ResultSet rs = st.getResultSet()) {
                        if (table == null) {
                            table = table(rs);
                        }
                    }
                } else if (st.getUpdateCount() != -1) {
                    count += st.getUpdateCount();
                } else {
                    break;
                }
            }
            if (table == null) {
                table = new KeyValuePair<String[], String[][]>(new String[] {"Rows"}, new String[][] {{"" + count}});
            }
            if (queryId != null) {
                StateService.storeReport(queryId, reportGroupId, username, table.getKey(), table.getValue());
            }
            return table;
        } catch (SQLException e) {
            return new KeyValuePair<String[], String[][]>(null,
                    new String[][] {{"Error during execution of the query: " + e.getMessage()}});
        }
    }

    /** A result set as text, SQL NULL as "NULL" (the callers test for it and call String methods on every value). */
    private static KeyValuePair<String[], String[][]> table(ResultSet rs) throws SQLException {
        String[] labels = new String[rs.getMetaData().getColumnCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = rs.getMetaData().getColumnLabel(i + 1);
        }
        List<String[]> rows = new ArrayList<String[]>();
        while (rs.next()) {
            String[] row = new String[labels.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = rs.getString(i + 1) == null ? "NULL" : rs.getString(i + 1);
            }
            rows.add(row);
        }
        return new KeyValuePair<String[], String[][]>(labels, rows.toArray(new String[0][]));
    }

    // solutions

    private static HashMap<String, SolutionParams> solutions(String where, Object... params) throws RemoteException {
        HashMap<String, SolutionParams> map = new HashMap<String, SolutionParams>();
        for (String[] s : query("SELECT id, description FROM solutions" + where,
                rs -> new String[] {rs.getString(1), rs.getString(2)}, params)) {
            SolutionParams p = new SolutionParams();
            p.setDescription(s[1]);
            p.setAgents(list("SELECT agent_id FROM solution_agents WHERE solution_id = ? ORDER BY pos", s[0]));
            p.setUsers(list("SELECT uid FROM solution_users WHERE solution_id = ? ORDER BY pos", s[0]));
            p.setAgentIdMap(agents(" WHERE id IN (SELECT agent_id FROM solution_agents WHERE solution_id = ?)", s[0]));
            map.put(s[0], p);
        }
        return map;
    }

    public HashMap<String, SolutionParams> getSolutions() throws RemoteException {
        return solutions("");
    }

    public SolutionParams retrieveSolutionConfigData(String solutionId) throws RemoteException {
        return solutions(" WHERE id = ?", solutionId).get(solutionId);
    }

    public void updateSolutionConfigData(String solutionId, SolutionParams params, String username)
            throws RemoteException {
        List<Object[]> statements = new ArrayList<Object[]>();
        statements.add(new Object[] {"REPLACE INTO solutions VALUES (?, ?)", solutionId, params.getDescription()});
        statements.addAll(replaceList("solution_agents", "solution_id", solutionId, null, null, params.getAgents()));
        statements.addAll(replaceList("solution_users", "solution_id", solutionId, null, null, params.getUsers()));
        update(statements.toArray(new Object[0][]));
    }

    // agents

    private static HashMap<String, AgentParams> agents(String where, Object... params) throws RemoteException {
        HashMap<String, AgentParams> map = new HashMap<String, AgentParams>();
        for (AgentParams p : query("SELECT * FROM agents" + where, rs -> {
            AgentParams a = new AgentParams(rs.getString("id"));
            a.setDescription(rs.getString("description"));
            a.setType(rs.getString("type"));
            a.setAdditionalInfo(rs.getString("additionalInfo"));
            a.setDomain(rs.getString("domain"));
            a.setTopologyAgentId(rs.getString("topologyAgentId"));
            // an agent with no report groups has an empty list, as the client splits it
            a.setReportGroupIds(rs.getString("reportGroupIds") == null ? "" : rs.getString("reportGroupIds"));
            a.setBehaviour(rs.getString("behaviour"));
            a.setIntegrationController(rs.getString("integrationController"));
            a.setLogLevel(rs.getString("logLevel"));
            a.setLogDirectory(rs.getString("logDirectory"));
            a.setLogConversionPattern(rs.getString("logConversionPattern"));
            a.setMaxLogBackupsString(rs.getString("maxLogBackups"));
            a.setMaxLogFileSizeString(rs.getString("maxLogFileSize"));
            a.setInputControllers(new Vector<String>());
            a.setOutputControllers(new Vector<String>());
            return a;
        }, params)) {
            map.put(p.getAgentID(), p);
        }
        for (String[] ac : query("SELECT agent_id, direction, controller_id FROM agent_controllers ORDER BY pos",
                rs -> new String[] {rs.getString(1), rs.getString(2), rs.getString(3)})) {
            AgentParams p = map.get(ac[0]);
            if (p != null) {
                ("input".equals(ac[1]) ? p.getInputControllers() : p.getOutputControllers()).add(ac[2]);
            }
        }
        return map;
    }

    public HashMap<String, AgentParams> getAllAgentIds() throws RemoteException {
        return agents("");
    }

    public HashMap<String, AgentParams> getAllAgentConfigData() throws RemoteException {
        return agents("");
    }

    public HashMap<String, AgentParams> getAllEventAgentIds() throws RemoteException {
        return agents(" WHERE type LIKE 'EVENT%'");
    }

    public AgentParams retrieveAgentConfigData(String agentId) throws RemoteException {
        return agents(" WHERE id = ?", agentId).get(agentId);
    }

    public void updateAgentConfigData(String agentId, AgentParams p, String username) throws RemoteException {
        List<Object[]> statements = new ArrayList<Object[]>();
        statements.add(new Object[] {"REPLACE INTO agents VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", agentId,
                p.getDescription(), p.getType(), p.getAdditionalInfo(), p.getDomain(), p.getTopologyAgentId(),
                p.getReportGroupIds(), p.getBehaviour(), p.getIntegrationController(), p.getLogLevel(),
                p.getLogDirectory(), p.getLogConversionPattern(), p.getMaxLogBackupsString(),
                p.getMaxLogFileSizeString()});
        statements.addAll(replaceList("agent_controllers", "agent_id", agentId, "direction", "input",
                p.getInputControllers()));
        statements.addAll(replaceList("agent_controllers", "agent_id", agentId, "direction", "output",
                p.getOutputControllers()));
        update(statements.toArray(new Object[0][]));
    }

    /** The configuration is read from the tables on every call, so there is nothing to reload. */
    public void refreshAgents() throws RemoteException {
    }

    // controllers

    private static HashMap<String, ControllerParams> controllers(String where, Object... params)
            throws RemoteException {
        HashMap<String, ControllerParams> map = new HashMap<String, ControllerParams>();
        for (Object[] row : query("SELECT * FROM controllers" + where, rs -> {
            ControllerParams p = new ControllerParams();
            p.setDescription(rs.getString("description"));
            p.setPollIntervalString(rs.getString("pollInterval"));
            p.setSchedule(rs.getString("schedule"));
            p.setFilterID(rs.getString("filterID"));
            return new Object[] {rs.getString("id"), p};
        }, params)) {
            ControllerParams p = (ControllerParams) row[1];
            p.setDataSets(list("SELECT dataset_id FROM controller_datasets WHERE controller_id = ? ORDER BY pos",
                    row[0]));
            map.put((String) row[0], p);
        }
        return map;
    }

    public HashMap<String, ControllerParams> getAllControllerIds() throws RemoteException {
        return controllers("");
    }

    public ControllerParams retrieveControllerConfigData(String controllerId) throws RemoteException {
        return controllers(" WHERE id = ?", controllerId).get(controllerId);
    }

    public void updateControllerConfigData(String controllerId, ControllerParams p, String other, String username)
            throws RemoteException {
        List<Object[]> statements = new ArrayList<Object[]>();
        statements.add(new Object[] {"REPLACE INTO controllers VALUES (?, ?, ?, ?, ?)", controllerId,
                p.getDescription(), p.getPollIntervalString(), p.getSchedule(), p.getFilterID()});
        statements.addAll(replaceList("controller_datasets", "controller_id", controllerId, null, null,
                p.getDataSets()));
        update(statements.toArray(new Object[0][]));
    }

    // datasets

    private static HashMap<String, DataSetParams> dataSets(String where, Object... params) throws RemoteException {
        HashMap<String, DataSetParams> map = new HashMap<String, DataSetParams>();
        for (DataSetParams p : query("SELECT * FROM datasets" + where, rs -> {
            DataSetParams d = new DataSetParams(rs.getString("id"));
            d.setDescription(rs.getString("description"));
            d.setDsaId(rs.getString("dsaId"));
            d.setDataSetUri(rs.getString("uri"));
            d.setDataSetSchemaFile(rs.getString("schemaFile"));
            d.setNumRetryAttempts((Integer) rs.getObject("numRetryAttempts"));
            d.setRetryAttemptInterval((Integer) rs.getObject("retryAttemptInterval"));
            d.setNumRemoteFileSizeChecks((Integer) rs.getObject("numRemoteFileSizeChecks"));
            d.setRemoteFileSizeCheckInterval((Integer) rs.getObject("remoteFileSizeCheckInterval"));
            d.setNumUncompressedFilesToKeep((Integer) rs.getObject("numUncompressedFilesToKeep"));
            d.setNumZippedFilesToKeep((Integer) rs.getObject("numZippedFilesToKeep"));
            d.setDeleteRemoteFileAfterDownload(rs.getString("deleteRemoteFileAfterDownload"));
            d.setSuppressFileNotFoundAlarm(rs.getString("suppressFileNotFoundAlarm"));
            d.setTimestampFormat(rs.getString("timestampFormat"));
            return d;
        }, params)) {
            map.put(p.getDataSetID(), p);
        }
        return map;
    }

    public HashMap<String, DataSetParams> getAllDataSetIds() throws RemoteException {
        return dataSets("");
    }

    public DataSetParams retrieveDataSetConfigData(String dataSetId) throws RemoteException {
        return dataSets(" WHERE id = ?", dataSetId).get(dataSetId);
    }

    public void updateDataSetConfigData(String dataSetId, DataSetParams p, String other, String username)
            throws RemoteException {
        update(new Object[] {"REPLACE INTO datasets VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", dataSetId,
                p.getDescription(), p.getDsaId(), p.getDataSetUriString(), p.getDataSetSchemaFile(),
                p.getNumRetryAttempts(), p.getRetryAttemptInterval(), p.getNumRemoteFileSizeChecks(),
                p.getRemoteFileSizeCheckInterval(), p.getNumUncompressedFilesToKeep(), p.getNumZippedFilesToKeep(),
                p.getDeleteRemoteFileAfterDownload(), p.getSuppressFileNotFoundAlarm(), p.getTimestampFormat()});
    }
}
