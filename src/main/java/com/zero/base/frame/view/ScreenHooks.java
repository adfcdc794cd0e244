package com.zero.base.frame.view;

/**
 * The hooks a base screen runs once its views exist, in the order of {@link #initScreen()}.
 */
public interface ScreenHooks {

    /** Reads what the screen needs (intent extras, arguments, presenters) before its views are looked up. */
    void init();

    void findViews();

    void bindListener();

    void initViewData();

    /**
     * Each hook can rely on the ones before it. For example, bindListener uses the views findViews
     * looked up.
     */
    default void initScreen() {
        init();
        findViews();
        bindListener();
        initViewData();
    }
}
