/*
 * Two constants, NUMBER then TEXT, with no state or behaviour of their own.
 */
package com.solteno.secureincomingcall.ui.pinpassword;

/**
 * How a lock view takes its secret: the digit keypad or a text field.
 */
public enum PasswordInputMode {
    NUMBER, TEXT
}
