// Stand-in for the server's API type com.brivatec.invobroker.event.iterator.DomainDataStructure: written from the client's calls.
package com.brivatec.invobroker.event.iterator;

import java.io.Serializable;

import com.brivatec.invobroker.event.Event;

public class DomainDataStructure implements Serializable {
    private static final long serialVersionUID = 1L;

    public Event[] firstIteration;
    public ChunkIteratorIF iterator;
    public int eventsSize;
}
