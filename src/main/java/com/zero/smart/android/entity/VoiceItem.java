/*
 * Title, content and int type for one voice command entry; it has no key.
 */
package com.zero.smart.android.entity;

import com.zero.network.entity.BaseEntity;

public class VoiceItem extends BaseEntity //语音指令单个显示项
{
    public String title;//语音指令标题
    public String content;//语音指令内容
    public int type;//语音指令id

    @Override
    public String[] uniqueKey() {
        return new String[0];
    }
}
