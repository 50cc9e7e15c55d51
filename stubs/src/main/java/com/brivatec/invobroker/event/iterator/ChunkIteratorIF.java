// Stand-in for the server's API type com.brivatec.invobroker.event.iterator.ChunkIteratorIF: written from the client's calls.
package com.brivatec.invobroker.event.iterator;

import java.rmi.Remote;
import java.rmi.RemoteException;

import com.brivatec.invobroker.event.Event;

public interface ChunkIteratorIF extends Remote {
    Event[] next() throws RemoteException;

    void destroy() throws RemoteException;
}
