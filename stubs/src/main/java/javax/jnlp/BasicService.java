// Stand-in for the JNLP API's javax.jnlp.BasicService (Java Web Start; no registry serves it): the member the client calls.
package javax.jnlp;

import java.net.URL;

public interface BasicService {

    URL getCodeBase();
}
