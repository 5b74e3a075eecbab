/*
 * Checked exception that carries only an error message, passed straight to Exception.
 */
package com.belrovik.livetv.databases;

public class DbException extends Exception {

	public DbException(String error) {
		super(error);
	}
}
