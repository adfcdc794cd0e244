/*
 * Receives scene execution and scene list results. Each success has a failure counterpart taking
 * an error code and message. Execution success hands over a Scene object.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.Scene;

import java.util.List;

public interface ISceneView extends BaseView {
    void executeSceneSuccess(Scene sceneId);
    void executeSceneFail(String errorCode, String errorMsg);
    void getSceneListSuccess(List<Scene> scenes);
    void getSceneListFailed(String errorCode, String errorMsg);
}
