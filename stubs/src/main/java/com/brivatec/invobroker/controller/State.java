// Stand-in for the server's API type com.brivatec.invobroker.controller.State: written from the client's calls.
package com.brivatec.invobroker.controller;

public enum State {
    UP, DOWN, DISABLED, BUSY
}
