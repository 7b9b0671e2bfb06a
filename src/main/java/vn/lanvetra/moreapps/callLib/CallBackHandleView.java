/*
 * Callback that reports the end of a server load, passing an int error indicator.
 */
package vn.lanvetra.moreapps.callLib;

public interface CallBackHandleView {
    void onFinishLoadServer(int isError);
}
