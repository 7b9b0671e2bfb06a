package vn.lanvetra.dictionary.listeners;

public interface FloatingWindowListener {
    /**
     * Called on a touch outside the floating window, on Back or Home, and on the spinner's hide
     * entry.
     */
    void onFloatingWindowOutsideClickListener();
}
