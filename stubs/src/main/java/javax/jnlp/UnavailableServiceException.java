// Stand-in for the JNLP API's javax.jnlp.UnavailableServiceException (Java Web Start; no registry serves it).
package javax.jnlp;

public class UnavailableServiceException extends Exception {

    public UnavailableServiceException(String message) {
        super(message);
    }
}
