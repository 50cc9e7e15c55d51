// Stand-in for the server the client talks to: an RMI registry binding BrivatecConcert and BrivatecConcertUsers,
// with its state in MariaDB (settings in Db).
package standin;

import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.UserParams;
import com.brivatec.invobroker.utils.NameValuePair;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Vector;

public final class StandInServer {
    private static Registry registry;
    private static ImsManager ims;
    private static UserManager users;

    private StandInServer() {
    }

    /**
     * Starts the server: {@code [port]} (default 1099). Adds a user instead:
     * {@code adduser <uid> <password> <group>} (group ConcertAdministrator, ConcertSolutionManager or
     * ConcertSolutionViewer).
     */
    public static void main(String[] args) throws Exception {
        if (args.length == 4 && args[0].equals("adduser")) {
            Db.init();
            Vector<NameValuePair> attributes = new Vector<NameValuePair>();
            attributes.add(new NameValuePair("cn", args[1]));
            attributes.add(new NameValuePair("userpassword", args[2]));
            UserManager manager = new UserManager();
            String error = manager.createUser(args[1], new UserParams(attributes), true)
                    ? manager.assignUser(args[1], args[3]) : "Cannot create user " + args[1];
            System.out.println(error == null ? "User " + args[1] + " added to " + args[3] : error);
            System.exit(error == null ? 0 : 1);
        }
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 1099);
        System.out.println("Stand-in server listening on RMI port " + port);
    }

    /** Loads the schema, starts a registry on the port and binds both names; returns the port. */
    public static synchronized int start(int port) throws Exception {
        Db.init();
        registry = LocateRegistry.createRegistry(port);
        ims = new ImsManager();
        users = new UserManager();
        registry.rebind("BrivatecConcert", ims);
        registry.rebind("BrivatecConcertUsers", users);
        return port;
    }
}
