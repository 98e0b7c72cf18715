/*
 * Declares an empty outer class holding one empty static nested class.
 */
package com.lorlenix.wygamesdk.bean.result;

public class ResultLogin {

    public static class ResultLoginUserOauthUser {
    }
}
