/*
 * Screen that lets the user pick Chinese or English from a list and apply the choice. A tap passes
 * the position to the adapter and records a language code: "zh" for position 0 and "en" for
 * position 1. Confirming passes that code to AppLanguageUtils.changeAppLanguage, recreates this
 * activity and then starts MainActivity with CLEAR_TOP and NEW_TASK. attachBaseContext wraps each
 * new base context with the saved locale string, so the recreated screen uses whatever locale that
 * utility then reports.
 */
package com.zero.smart.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.smart.android.R;
import com.zero.smart.android.adapter.LanguageAdapter;
import com.zero.smart.android.utils.AppLanguageUtils;

/**
 * 选择语言界面
 */
public class ChooseLanguageActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Holds the last tapped language code, and stays null until a row is tapped.
     */
    private String languageChoose;

    private LanguageAdapter adapter;

    private ListView listLanguage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_choose_language);

        adapter = new LanguageAdapter(this);
        listLanguage.setAdapter(adapter);

        listLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setClickPos(position);
                // Positions other than 0 and 1 leave the previous choice unchanged.
                switch (position) {
                    case 0://中文
                        languageChoose = "zh";
                        break;
                    case 1:
                        languageChoose = "en";
                        break;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void init() {

    }

    @Override
    public void findViews() {
        listLanguage = (ListView) find(R.id.list_language);

        setTitle(R.string.language_text);
        setLeftText(R.string.back_text,R.drawable.arrow_left);
        setRightText(R.string.sure_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("m_tag","languageChoose====="+languageChoose);
                onChangeAppLanguage(languageChoose);
                Log.e("yee_tag:", "=====sure=====");
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // CLEAR_TOP removes any activities above an existing MainActivity in its task, so
                // the user lands back on the main screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }
    @Override
    public void bindListener() {

    }

    @Override
    public void initViewData() {

    }
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.language_en:

                break;
            case R.id.language_zh:

                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, AppLanguageUtils.getLocalSaveLocaleStr(newBase)));
    }

    /**
     * 切换语言代码
     *
     * @param language
     */
    private void onChangeAppLanguage(String language) {
        AppLanguageUtils.changeAppLanguage(getActivity(), language);
        // recreate() rebuilds this activity, which runs attachBaseContext again with the locale
        // string read at that moment.
        getActivity().recreate();// 刷新界面
    }

}
