/*
 * Feeds a ListView-style widget with a fixed pair of language entries, Chinese then English, and
 * marks the chosen one with a check icon. The choice is only an index kept in clickPos, which the
 * caller sets and reads. setClickPos does not notify the list, so the new mark appears on the next
 * redraw.
 */
package com.zero.smart.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.smart.android.R;
import com.zero.smart.android.bean.Language;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends BaseAdapter {

    /**
     * Filled only in the constructor and never changed afterwards, so getCount always returns 2.
     */
    private List<Language> list;
    private LayoutInflater mInflater;
    /**
     * -1 means no language is marked; any other value is an index into list.
     */
    private int clickPos = -1;

    public LanguageAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        list = new ArrayList<>();
        // Both entries start with the unchosen icon, but getView picks the shown icon from
        // clickPos, not from this value.
        Language cn = new Language(context.getString(R.string.cn_text), R.mipmap.my_language_unchoose);
        list.add(cn);
        Language en = new Language(context.getString(R.string.en_text), R.mipmap.my_language_unchoose);
        list.add(en);

    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // When the list hands back a used row, its tagged holder is reused, so inflation and view
        // lookups happen once per row view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_my_choose_language, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_language_name);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_language_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Language data = list.get(position);
        holder.tvName.setText(data.getName());
        // The icon is set in both branches because a reused row may still show the check from the
        // position it held before.
        if (clickPos == position) {
            holder.ivIcon.setImageResource(R.mipmap.my_language_choose);
        } else {
            holder.ivIcon.setImageResource(R.mipmap.my_language_unchoose);
        }

        return convertView;
    }

    public int getClickPos() {
        return clickPos;
    }

    public void setClickPos(int clickPos) {
        this.clickPos = clickPos;
    }

    class ViewHolder {
        TextView tvName;
        ImageView ivIcon;
    }

}
