/*
 * Edits a family's name. The current name comes in the familyName extra and fills the text field.
 * Saving compares the edited text with that extra. It then either closes at once or asks
 * FamilyManagerPresenter to rename the family given by familyId. On success the renamed Family is
 * returned under result code 1, which FamilySetActivity handles for its request code 1.
 */
package com.zero.smart.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.smart.android.R;
import com.zero.smart.android.entity.Family;
import com.zero.smart.android.presenter.FamilyManagerPresenter;
import com.zero.smart.android.view.IFamilyNameView;

/**
 * 修改家庭名称
 */
public class FamilyNameActivity extends BaseTitleActivity implements View.OnClickListener, IFamilyNameView {
    private FamilyManagerPresenter familyManagerPresenter;
    private EditText etFamilyName;
    private ImageView ivClear;

    /**
     * Name taken from the intent; it is used only to prefill the field.
     */
    private String oldFamilyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_name);
    }

    @Override
    public void init() {
        familyManagerPresenter = new FamilyManagerPresenter();
        oldFamilyName = getIntent().getStringExtra("familyName");
    }

    @Override
    public void findViews() {
        etFamilyName = find(R.id.et_family_name);
        ivClear = find(R.id.iv_clear);

        etFamilyName.setText(oldFamilyName);

        setTitle(R.string.family_name);
        setLeftText(R.string.picker_view_cancel, R.mipmap.back_arrow);
        setRightText(R.string.save_text, this);
        setBackgroundColor(R.color.color_f3f3f3);
    }

    @Override
    public void bindListener() {
        // Only the clear icon is bound here; the save action gets this listener through
        // setRightText.
        ivClear.setOnClickListener(this);
    }

    @Override
    public void initViewData() {

    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();

        switch (vId){
            case R.id.iv_clear:
                // Clearing only empties the field; nothing is sent until save is pressed.
                etFamilyName.setText("");
                break;
            case R.id.rl_operation:
                String oldFamilyName = getIntent().getStringExtra("familyName");
                String newFamilyName = etFamilyName.getText().toString();

                // Unchanged text finishes with no result set. Any other text, including an empty
                // string, is sent to the server. If the familyName extra is absent, equals(null)
                // is false, so the rename is always sent.
                if(newFamilyName.equals(oldFamilyName)){
                    this.finish();
                }else{
                    String familyId = getIntent().getStringExtra("familyId");
                    familyManagerPresenter.modifyFamilyName(familyId, newFamilyName, this);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void modifyFamilyNameSuccess(Family family) {
        Intent intent = new Intent();
        intent.putExtra("family", family);
        // The caller reads the family back with getSerializableExtra("family") when the result
        // code is 1.
        setResult(1, intent);
        finish();
    }

    /**
     * A failed rename leaves the screen open and shows nothing.
     */
    @Override
    public void modifyFamilyNameListFailed(String code, String message) {

    }
}
