/*
 * A logging hook with two levels; the default static Instance can be replaced and prints both
 * levels to standard output.
 */
package com.cyrivel.socket.client.handler;

/**
 * 日志接口
 * 
 */
public abstract class ILogger {

	public abstract void i(String message);
	public abstract void e(String message);
	
	public static ILogger Instance = new ILogger() {

		@Override
		public void i(String message) {
			System.out.println(message);
		}

		@Override
		public void e(String message) {
			System.out.println(message);
		}
	};

}
