// Stand-in for the server's remote domain-data iterator (ChunkIteratorIF): hands out the events of one
// getDomainDataChunks call chunk by chunk until the client destroys it.
package standin;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

import com.brivatec.invobroker.event.Event;
import com.brivatec.invobroker.event.iterator.ChunkIteratorIF;

public class ChunkIterator extends UnicastRemoteObject implements ChunkIteratorIF {
    private static final long serialVersionUID = 1L;

    private final List<Event> events;
    private final int chunkSize;
    private int next;

    public ChunkIterator(List<Event> events, int chunkSize) throws RemoteException {
        this.events = events;
        this.chunkSize = chunkSize;
    }

    /** The next chunk; empty once every event has been handed out. */
    public synchronized Event[] next() throws RemoteException {
        int end = Math.min(next + chunkSize, events.size());
        Event[] chunk = events.subList(next, end).toArray(new Event[0]);
        next = end;
        return chunk;
    }

    public void destroy() throws RemoteException {
        unexportObject(this, true);
    }
}
