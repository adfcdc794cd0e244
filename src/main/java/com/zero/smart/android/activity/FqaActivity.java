/*
 * Shows the server's FAQ page in a WebView under a title bar with a back entry. findViews fetches
 * the WebView, and initViewData sets the title and loads the page, so it needs findViews to have
 * run first.
 */
package com.zero.smart.android.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.network.ZERONetwork;
import com.zero.smart.android.R;
import com.zero.smart.android.network.ReqUrl;

/**
 * 常见问题: the server's FAQ page.
 */
public class FqaActivity extends BaseTitleActivity {

    private WebView wvFqa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fqa);
    }

    @Override
    public void init() {

    }

    @Override
    public void findViews() {
        wvFqa = find(R.id.wv_fqa);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void initViewData() {
        setTitle(R.string.fqa_text);
        setLeftText(R.string.back_text, R.drawable.arrow_left);
        // The page address is the server address with the FAQ path appended, so pointing the app
        // at another server changes the page shown.
        wvFqa.loadUrl(ZERONetwork.getServerAddress() + ReqUrl.FAQ);
    }
}
