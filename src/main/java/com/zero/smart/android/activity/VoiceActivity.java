/*
 * A Send tap trims the typed text, keeps it in cmdText, and sends it with the member's login
 * language and current family id through VoicePresenter. showItem appends the answer, or a failure
 * message, below earlier exchanges and labels it with cmdText. The input box is cleared only after
 * a successful answer, so a failed command stays ready to resend.
 */
package com.zero.smart.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.smart.android.R;
import com.zero.smart.android.entity.Member;
import com.zero.smart.android.entity.VoiceItem;
import com.zero.smart.android.presenter.VoicePresenter;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.view.IVoiceView;

/**
 * 语音控制: a command is typed (no speech service is reachable), sent for the current family, and
 * shown with its answer.
 */
public class VoiceActivity extends BaseTitleActivity implements View.OnClickListener, IVoiceView {

    private VoicePresenter voicePresenter;
    private EditText etVoiceCmd;
    private LinearLayout llVoiceItems;
    /**
     * Last command sent; showItem labels each reply with it, so a reply arriving after a newer
     * Send carries the newer command.
     */
    private String cmdText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);
    }

    @Override
    public void init() {
        voicePresenter = new VoicePresenter(this);
    }

    @Override
    public void findViews() {
        etVoiceCmd = find(R.id.et_voice_cmd);
        llVoiceItems = find(R.id.ll_voice_items);
    }

    @Override
    public void bindListener() {
        find(R.id.btn_send).setOnClickListener(this);
    }

    @Override
    public void initViewData() {
        setTitle(R.string.voice_text);
        setLeftText(R.string.back_text, R.drawable.arrow_left);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_send) {
            // Trimmed so leading and trailing spaces are not sent.
            cmdText = etVoiceCmd.getText().toString().trim();
            Member member = AccountManager.getInstance().getMember();
            voicePresenter.voiceView(cmdText, member.getLoginLang(), member.getCurFamilyId());
        }
    }

    @Override
    public void voiceSuccess(String text) {
        showItem(text);
        etVoiceCmd.setText("");
    }

    @Override
    public void voiceFailed() {
        showItem(getString(R.string.voice_failed));
    }

    /**
     * Adds the last command with its answer below the earlier ones.
     */
    private void showItem(String answer) {
        // The VoiceItem only carries the two strings into the row view.
        VoiceItem item = new VoiceItem();
        item.title = cmdText;
        item.content = answer;
        View view = getLayoutInflater().inflate(R.layout.item_voice, llVoiceItems, false);
        ((TextView) view.findViewById(R.id.tv_voice_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.tv_voice_content)).setText(item.content);
        // Rows accumulate for the life of the screen; nothing here removes them.
        llVoiceItems.addView(view);
    }
}
