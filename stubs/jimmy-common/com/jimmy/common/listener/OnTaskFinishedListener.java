// Stand-in for the jimmy calendar library's OnTaskFinishedListener: the callback a background task hands its result to.
package com.jimmy.common.listener;

public interface OnTaskFinishedListener<T> {
    void onTaskFinished(T data);
}
