/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.belrovik.livetv.databases;

public class DBRequestDataTypes {
}
