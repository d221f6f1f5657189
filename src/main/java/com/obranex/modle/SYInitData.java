/*
 * Declares an empty model class that holds no fields or behaviour.
 */
package com.obranex.modle;

public class SYInitData {
}
