/*
 * Fills a TextView with chat or comment text, turning tokens that open with "[(D" and close with
 * ")]" into rendered emoji through SmileUtils. The string is consumed from left to right: each
 * pass appends the plain prefix and either the emoji or the raw token, then cuts the text down to
 * the remainder.
 */
package com.galnodor.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * 聊天及评论内容展示
 */
public class ChatUtils {
    //展示评论或者聊天内容
    public static void displayContent(TextView txt, String content, Context context) {
        //如果文本里存在表情标记则转化为表情
        try {
            txt.setText("");
            // Text that lacks either marker skips the parsing and is set as is.
            if(content.indexOf("[(D")!=-1&&content.indexOf(")]")!=-1){
                while (content.indexOf("[(D")!=-1&&content.indexOf(")]")!=-1){
                    int indexs = content.indexOf("[(D");
                    int indexe = content.indexOf(")]");
                    if(indexe > indexs){
                        String temp = content.substring(indexs,indexe+2);
                        // A token is valid only at exactly 8 characters, with its two digits at
                        // positions 4 and 5: "hi[(Dx12)]ok" appends "hi", then emoji 12, then
                        // "ok". Any other length is appended raw.
                        if(temp.length()==8){
                            int emojiNumber = getInteger(temp.substring(4, 6));
                            // Numbers outside 0 to 78, including the -1 that getInteger returns
                            // for non-digits, leave the token shown as plain text.
                            if(emojiNumber<0||emojiNumber>78){
                                txt.append(content.substring(0,content.indexOf(")]")+2));
                                content = content.substring(content.indexOf(")]")+2);
                                continue;
                            } else {
                                if(indexs>0)txt.append(content.substring(0, indexs));
                                txt.append(SmileUtils.getSmiledText(context,temp));
                                content = content.substring(content.indexOf(")]")+2);
                            }
                        } else {
                            txt.append(content.substring(0,content.indexOf(")]")+2));
                            content = content.substring(content.indexOf(")]")+2);
                            continue;
                        }
                    }else{
                        // When ")]" comes before "[(D", everything up to and including that "[(D"
                        // is emitted raw, so the next pass can search for a later ")]".
                        txt.append(content.substring(0,content.indexOf("[(D")+3));
                        content = content.substring(content.indexOf("[(D")+3);
                    }
                }
                if(!StringUtils.isEmpty(content)) txt.append(content);
            }else{
                txt.setText(content);
            }
        } catch (Exception e) {
            // Any exception replaces all appended output with the current remaining content
            // string.
            txt.setText(content);
        }
    }

    //字符串转化为整形
    private static int getInteger(String temp) {
        // Returns -1 on a parse failure, which the caller's range check treats as an invalid
        // emoji.
        try {
            return Integer.parseInt(temp);
        } catch (Exception e) {
            return -1;
        }
    }
}
