/*
 * Receives voice results: a text string on success, or a failure that carries no details.
 */
package com.zero.smart.android.view;

import com.zero.base.frame.view.BaseView;

public interface IVoiceView extends BaseView {

    void voiceSuccess(String text);

    void voiceFailed();
}
