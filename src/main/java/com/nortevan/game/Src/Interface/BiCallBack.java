/*
 * Two-argument callback used to deliver pairs such as a status and its data.
 */
package com.nortevan.game.Src.Interface;

public interface BiCallBack<T , U> {
    void accept(T t, U u);

    default BiCallBack<T, U> andThen(BiCallBack<? super T, ? super U> after) {
        throw new RuntimeException("Stub!");
    }
}
