/*
 * One-argument callback delivering a single result, such as a file or length.
 */
package com.nortevan.game.Src.Interface;

public interface CallBack<T> {
    void accept(T t);

    default CallBack<T> andThen(CallBack<? super T> after) {
        throw new RuntimeException("Stub!");
    }
}
