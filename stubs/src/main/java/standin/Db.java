// Stand-in for the server's data store: settings, MariaDB connections and the schema files the stand-in loads.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public final class Db {
    private static final String[] SCHEMAS = {"core.sql", "agentdbs.sql", "state.sql", "network.sql"};

    private Db() {
    }

    private static String setting(String name, String def) {
        return System.getProperty("standin." + name, def);
    }

    /** A folder setting (logDir, filesDir, ossDir, ossHostDir), by default under ${java.io.tmpdir}/standin. */
    private static File folder(String name) {
        File dir = new File(setting(name, new File(new File(System.getProperty("java.io.tmpdir"), "standin"),
                name.replace("Dir", "")).getPath()));
        dir.mkdirs();
        return dir;
    }

    public static File logDir() {
        return folder("logDir");
    }

    public static File filesDir() {
        return folder("filesDir");
    }

    public static File ossDir() {
        return folder("ossDir");
    }

    public static File ossHostDir() {
        return folder("ossHostDir");
    }

    private static Connection connect(String database, String options) throws SQLException {
        return DriverManager.getConnection("jdbc:mariadb://" + setting("db.host", "127.0.0.1") + ":"
                + setting("db.port", "3306") + "/" + database + options,
                setting("db.user", "standin"), setting("db.password", "standin"));
    }

    /** The stand-in's own database. */
    public static Connection own() throws SQLException {
        return connect(setting("db.name", "standin"), "");
    }

    /** The database server, no default database. */
    public static Connection server() throws SQLException {
        return connect("", "");
    }

    /**
     * The agent's database (agent id less "Agent"), or no default database if it has none; `;` batches
     * allowed. The SQL mode is the one the client's SQL for that agent is written for.
     */
    public static Connection agent(String agentId) throws SQLException {
        String db = agentId.endsWith("Agent") ? agentId.substring(0, agentId.length() - 5) : agentId;
        Connection c = connect("", "?allowMultiQueries=true");
        try (PreparedStatement ps = c.prepareStatement(
                "SELECT SCHEMA_NAME FROM information_schema.SCHEMATA WHERE SCHEMA_NAME = ?");
             Statement st = c.createStatement()) {
            ps.setString(1, db);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    c.setCatalog(rs.getString(1));
                }
            }
            st.execute("ProvisioningAgent".equals(agentId) ? "SET sql_mode = 'ANSI_QUOTES'" : "SET sql_mode = ''");
        } catch (SQLException e) {
            c.close();
            throw e;
        }
        return c;
    }

    /** Creates the own database and runs the schema files that are present (each idempotent). */
    public static void init() throws SQLException, IOException {
        try (Connection c = server(); Statement st = c.createStatement()) {
            st.execute("CREATE DATABASE IF NOT EXISTS `" + setting("db.name", "standin") + "`");
        }
        for (String name : SCHEMAS) {
            InputStream in = Db.class.getResourceAsStream("/standin/" + name);
            if (in != null) {
                try (Connection c = own()) {
                    runScript(c, in);
                }
            }
        }
    }

    /**
     * Runs a script whose statements end with the delimiter at the end of a line; a line
     * "DELIMITER xx" changes the delimiter (for routine bodies).
     */
    private static void runScript(Connection c, InputStream in) throws SQLException, IOException {
        String delimiter = ";";
        StringBuilder sql = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
             Statement st = c.createStatement()) {
            for (String line; (line = r.readLine()) != null; ) {
                String t = line.trim();
                if (t.toUpperCase().startsWith("DELIMITER ")) {
                    delimiter = t.substring(10).trim();
                } else if (t.endsWith(delimiter)) {
                    sql.append(t, 0, t.length() - delimiter.length());
                    st.execute(sql.toString());
                    sql.setLength(0);
                } else if (sql.length() > 0 || !(t.isEmpty() || t.startsWith("--"))) {
                    sql.append(line).append('\n');
                }
            }
        }
    }
}
