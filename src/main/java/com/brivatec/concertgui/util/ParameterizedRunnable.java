package com.brivatec.concertgui.util;

/**
 * A Runnable class that can take a parameter of the given type
 * 
 * @param <T> The data type of the parameter
 */
public class ParameterizedRunnable<T> implements Runnable {
	
	private T t;
	
	/**
	 * Create a blank instance - must give the instance a parameter later using {@link #setParameter(Object)} 
	 */
	public ParameterizedRunnable() {
	}
	public ParameterizedRunnable(T t) {
		this.t = t;
	}
	
	public void setParameter(T t) {
		this.t = t;
	}
	
	/**
	 * Returns null if no value was ever given.
	 */
	public T getParameter() {
		return t;
	}
	
	/**
	 * Override this method to code what operation is run
	 */
	public void run() {
		// Blank so that it can be overridden
	}
}
