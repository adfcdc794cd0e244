/*
 * Receives scene edit results: the saved Scene, the loaded SceneDetail, or the id of a deleted
 * family scene.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;
import com.zero.smart.android.entity.Scene;
import com.zero.smart.android.entity.SceneDetail;

public interface ISceneEditView extends BaseView {
    void addSceneSuccess(Scene res);
    void getSceneSuccess(SceneDetail res);
    void deleteSceneSuccess(String familySceneId);
}
