// Stand-in for the server's user directory (RMI name BrivatecConcertUsers): users and groups in the tables of core.sql.
package standin;

import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.UserParams;
import com.brivatec.invobroker.dataRepository.userManagement.InvobrokerUserManagerIF;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UserManager extends UnicastRemoteObject implements InvobrokerUserManagerIF {
    public UserManager() throws RemoteException {
    }

    /** Runs a query with text parameters and returns the first column of every row. */
    private static List<String> column(String sql, String... params) throws RemoteException {
        try (Connection c = Db.own(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }
            List<String> values = new ArrayList<String>();
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    values.add(rs.getString(1));
                }
            }
            return values;
        } catch (SQLException e) {
            throw new RemoteException("User directory query failed", e);
        }
    }

    private static int update(String sql, String... params) throws RemoteException {
        try (Connection c = Db.own(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new RemoteException("User directory update failed", e);
        }
    }

    public boolean authenticateUser(String username, String password) throws RemoteException {
        return !column("SELECT uid FROM users WHERE uid = ? AND password = SHA2(?, 256)", username, password).isEmpty();
    }

    public String getPermissions(String username) throws RemoteException {
        if (userInGroup(username, "ConcertAdministrator")) {
            return "ADMIN";
        } else if (userInGroup(username, "ConcertSolutionManager")) {
            return "SOLUTION MANAGER:" + String.join(",",
                    column("SELECT solution_id FROM solution_users WHERE uid = ? ORDER BY solution_id", username));
        } else if (userInGroup(username, "ConcertSolutionViewer")) {
            return "VIEWER";
        }
        return null;
    }

    public void byebyeUser(String username) throws RemoteException {
    }

    public boolean createUser(String userId, UserParams params, boolean flag) throws RemoteException {
        try {
            return update("INSERT INTO users VALUES (?, SHA2(?, 256), ?, ?, ?, ?, ?, ?)", userId,
                    params.getUserPassword(), params.getGivenName(), params.getSn(), params.getCn(), params.getMail(),
                    params.getTelephoneNumber(), params.getFacsimileTelephoneNumber()) == 1;
        } catch (RemoteException e) {
            return false;
        }
    }

    public String[] getAllUserNames() throws RemoteException {
        return column("SELECT uid FROM users").toArray(new String[0]);
    }

    public String[] getAllSolutionManagers() throws RemoteException {
        return column("SELECT uid FROM group_members WHERE grp = 'ConcertSolutionManager'").toArray(new String[0]);
    }

    public String[] getUserAttributes(String username) throws RemoteException {
        try (Connection c = Db.own(); PreparedStatement ps = c.prepareStatement("SELECT givenname, sn, cn, uid, mail,"
                + " telephonenumber, facsimiletelephonenumber FROM users WHERE uid = ?")) {
            ps.setString(1, username);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                String[] attributes = new String[7];
                for (int i = 0; i < 7; i++) {
                    attributes[i] = rs.getString(i + 1);
                }
                return attributes;
            }
        } catch (SQLException e) {
            throw new RemoteException("User directory query failed", e);
        }
    }

    /** Values: given name, sn, cn, uid, password (null keeps it), confirmation, mail, phone, fax. */
    public String modifyAttributes(String username, String[] v) throws RemoteException {
        int n = update("UPDATE users SET givenname = ?, sn = ?, cn = ?, mail = ?, telephonenumber = ?,"
                + " facsimiletelephonenumber = ?, password = COALESCE(SHA2(?, 256), password) WHERE uid = ?",
                v[0], v[1], v[2], v[6], v[7], v[8], v[4], username);
        return n == 1 ? null : "modifyAttributes-No such user: " + username + ".";
    }

    public String getGroup(String username) throws RemoteException {
        List<String> groups = column("SELECT grp FROM group_members WHERE uid = ? ORDER BY grp", username);
        if (groups.isEmpty()) {
            // a known user in no group: the name the client lists for that choice
            return column("SELECT uid FROM users WHERE uid = ?", username).isEmpty() ? null : "No Group";
        }
        return groups.get(0);
    }

    public String removeUserFromGroup(String username, String groupName) throws RemoteException {
        return update("DELETE FROM group_members WHERE uid = ? AND grp = ?", username, groupName) == 1 ? null
                : "removeUserFromGroup-" + username + " is not in group " + groupName + ".";
    }

    public boolean userInGroup(String username, String groupName) throws RemoteException {
        return !column("SELECT uid FROM group_members WHERE uid = ? AND grp = ?", username, groupName).isEmpty();
    }

    public String assignUser(String username, String groupName) throws RemoteException {
        return update("INSERT IGNORE INTO group_members SELECT name, uid FROM `groups`, users"
                + " WHERE name = ? AND uid = ?", groupName, username) == 1 ? null
                : "assignUser-Cannot put " + username + " in group " + groupName + ".";
    }
}
