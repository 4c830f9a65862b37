/*
 * Shows reward records, each with avatar, nick, time and an amount line. Tapping a row opens a
 * two-item dialog: the first item opens the user's home page from "uid", the second previews the
 * item through the host BaseActivity.
 */
package com.galnodor.activity.mine.adapter;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class DashangAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    BaseActivity activity;

    public DashangAdapter(int layoutResId, List<JSONObject> datas, BaseActivity activity) {
        super(layoutResId, datas);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, JSONObject item) {

        ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) holder.getView(R.id.avatar));

        holder.setText(R.id.nick, item.optString("nick"));
        holder.setText(R.id.create_time, item.optString("create_time"));
        // The amount is stored in hundredths. Multiplying by 1.0f makes the division
        // floating-point, and it runs before the string concatenation, so 1250 reads "12.5" and a
        // missing value reads "0.0". getTXian adds the bracketed "txian" suffix.
        holder.setText(R.id.content, "打赏了" + item.optInt("amt") * 1.0f / 100 + "元 " + getTXian(item.optString("txian")));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] array = new String[]{"查看打赏者", "查看打赏文章"};

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setItems(array, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Indexes follow the order of the array: 0 opens the user's home page and
                        // 1 previews the item.
                        switch (which) {
                            case 0://查看打赏者
                                activity.gotoUserHome(item.optString("uid"));
                                break;
                            case 1://预览
                                activity.preview(item);
                                break;
                        }
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });
    }

    /**
     * Returns "" for an empty value so no empty brackets appear; "abc" becomes "(abc)".
     */
    private String getTXian(String bankcard) {
        if (StringUtils.isEmpty(bankcard)) {
            return "";
        } else {
            return "(" + bankcard + ")";
        }
    }
}
