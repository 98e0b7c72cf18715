/*
 * Declares an empty class with no fields or methods.
 */
package com.lorlenix.wygamesdk.bean;

public class AccountInfo {
}
