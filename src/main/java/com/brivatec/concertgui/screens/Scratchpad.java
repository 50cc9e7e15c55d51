package com.brivatec.concertgui.screens;

/**
 * The Class Scratchpad.
 */
public class Scratchpad {
}
