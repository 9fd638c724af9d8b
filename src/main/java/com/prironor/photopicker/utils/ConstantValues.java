/*
 * Holds shared integer constants, here a single style code.
 */
package com.prironor.photopicker.utils;

public class ConstantValues {
	
    public static final int STYLE_TEENAGER = 0x00;
}
