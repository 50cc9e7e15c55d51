// Stand-in for the JNLP API's javax.jnlp.ServiceManager (Java Web Start; no registry serves it): there is no Web Start here, so every lookup fails as it does outside Web Start.
package javax.jnlp;

public final class ServiceManager {

    private ServiceManager() {
    }

    public static Object lookup(String name) throws UnavailableServiceException {
        throw new UnavailableServiceException(name);
    }
}
