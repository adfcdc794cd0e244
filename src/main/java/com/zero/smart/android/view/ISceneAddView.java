/*
 * Receives the Scene after a scene is added; this interface declares no failure callback.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.Scene;

public interface ISceneAddView extends BaseView {
    void addSceneSuccess(Scene res);
}
