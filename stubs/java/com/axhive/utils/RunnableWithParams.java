// Stand-in for the maker's com.axhive.utils library: a Runnable carrying a parameter.
package com.axhive.utils;

public abstract class RunnableWithParams<T> implements Runnable {
	private T param;

	public RunnableWithParams() {
	}

	public RunnableWithParams(T param) {
		this.param = param;
	}

	public T getParam() {
		return param;
	}

	public void setParam(T param) {
		this.param = param;
	}

	public void setAndRun(T param) {
		setParam(param);
		run();
	}
}
