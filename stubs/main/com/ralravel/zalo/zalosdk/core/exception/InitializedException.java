/*
 * Stand-in for the Zalo SDK's exception for a call made before the SDK is ready.
 */
package com.ralravel.zalo.zalosdk.core.exception;

public class InitializedException extends Exception {
}
