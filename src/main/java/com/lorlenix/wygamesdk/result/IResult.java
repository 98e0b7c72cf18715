package com.lorlenix.wygamesdk.result;

/**
 * The answer of one SDK request: exactly one of the two is called.
 */
public interface IResult<T> {

    void onSuccess(T t);

    void onFail(String failMsg);
}
