/*
 * Stand-in for Umeng's log switch (com.umeng.common.Log): analytics, a no-op.
 */
package com.umeng.common;

public class Log {
	public static boolean LOG = false;
}
