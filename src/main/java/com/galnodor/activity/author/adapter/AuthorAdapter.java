/*
 * Binds author JSON objects to list rows that show a nickname, a summary of works, reads and
 * likes, and an avatar, and decides what a row tap does from the host screen and the user's role.
 * A tap first serves pick mode on MineAuthorActivity. Failing that, it offers the owner or an
 * admin an action menu, and otherwise opens the author's home page. Target screens receive the
 * chosen author through XBApplication.object1 rather than Intent extras. Deletion goes through
 * HttpClient and, on success, refreshes the host's list.
 */
package com.galnodor.activity.author.adapter;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.author.AuthorEditActivity;
import com.galnodor.activity.author.AuthorMainActivity;
import com.galnodor.activity.author.MineAuthorActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.MainActivity;
import com.galnodor.activity.home.SearchXBActivity;
import com.galnodor.activity.home.SelectXBActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class AuthorAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    /**
     * Host screen, used as the dialog context, for the login user and admin check, and to start
     * screens; its subtype decides which click and refresh paths apply.
     */
    BaseActivity activity;

    public AuthorAdapter(int layout, List<JSONObject> datas, BaseActivity activity){
        super(layout,datas);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, JSONObject json) {
        holder.setText(R.id.nick,json.optString("nick"));
        // optInt shows a missing browse count as 0, while counts and likes, read with optString,
        // render as empty text when absent.
        holder.setText(R.id.info,json.optString("counts")+"篇作品，"+json.optInt("browse")+"人阅读，"+json.optString("likes")+"个喜欢");

        ImageUtils.displayImage(json.optString("avatar"),(RoundImageView)holder.getView(R.id.avatar));

        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Pick mode holds only when the host is MineAuthorActivity and its action field is
                // non-empty; the tap then hands the author back through selectAuthor instead of
                // navigating.
                boolean pickMode = (activity instanceof MineAuthorActivity) && !StringUtils.isEmpty(((MineAuthorActivity) activity).action);
                if(pickMode){
                    ((MineAuthorActivity)activity).selectAuthor(json);
                    return;
                }
                // The owner test compares the author's editor field with the login uid, ignoring
                // case; admins pass regardless of ownership.
                if(json.optString("editor").equalsIgnoreCase(activity.getLoginUser().getUid()) || activity.socialAdmin()){
                    showMenu(json);
                    return;
                }
                // Ordinary users land here: the author JSON is parked in the application-wide
                // object1 field before the screen starts, since no Intent extra carries it.
                XBApplication.getInstance().object1 = json;
                activity.startActivity(new Intent(activity, AuthorMainActivity.class));
                activity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
            }
        });
    }

    private void showMenu(JSONObject json){
        // Array positions map to the switch cases below (0 home page, 1 edit, 2 add a work, 3
        // delete), so reordering the array changes which action runs.
        String[] items = new String[]{"查看主页","编辑作者","添加作品","删除作者"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(items, (dialogInterface, i) -> {
            switch (i){
                case 0:
                    XBApplication.getInstance().object1 = json;
                    activity.startActivity(new Intent(activity, AuthorMainActivity.class));
                    activity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                    break;
                case 1:
                    XBApplication.getInstance().object1 = json;
                    activity.startActivity(new Intent(activity, AuthorEditActivity.class));
                    activity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                    break;
                case 2:
                    // Both branches use request code RESULT_SELECTXB, so the host's result
                    // handler sees the same code whichever picker opened. Admins search scoped to
                    // the author's editor uid.
                    XBApplication.getInstance().object1 = json;
                    if(activity.socialAdmin()){
                        Intent intent = new Intent(activity, SearchXBActivity.class);
                        intent.putExtra("uid",json.optString("editor"));
                        activity.startActivityForResult(intent,BaseActivity.RESULT_SELECTXB);
                        activity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                    }else{
                        Intent intent = new Intent(activity, SelectXBActivity.class);
                        activity.startActivityForResult(intent,BaseActivity.RESULT_SELECTXB);
                        activity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                    }
                    break;
                case 3:
                    deleteAuthor(json);
                    break;
            }
            // Dismissed after whichever item ran, including the asynchronous delete.
            dialogInterface.dismiss();
        });
        builder.show();
    }

    private void deleteAuthor(JSONObject json){
        // Repeats the owner-or-admin test independently, so the request is gated even when reached
        // outside the menu.
        if(!activity.socialAdmin() && !json.optString("editor").equalsIgnoreCase(activity.getLoginUser().getUid())){
            activity.showToast("你没有权限删除该原创作者");
            return;
        }
        activity.loadingDialog.show("删除中...");
        // The delete request is keyed by the author's auid field.
        HttpClient.getInstance().deleteAuthor(new DefaultObserver<JSONObject>(activity) {
            @Override
            public void onNext(JSONObject object) {
                // Responses rejected by the observer's check stop here, with no refresh or toast
                // from this method.
                if(!check(object)) return;
                if(object.optInt("code")==Constants.SUCCESS){
                    // Only MainActivity and MineAuthorActivity hosts reload their author list; any
                    // other host keeps showing the deleted row until it refreshes itself.
                    if(activity instanceof MainActivity){
                        ((MainActivity)activity).refreshAuthor();
                    }else if(activity instanceof MineAuthorActivity){
                        ((MineAuthorActivity)activity).refreshAuthor();
                    }
                }else{
                    // Failure codes show the server's msg text.
                    activity.showToast(object.optString("msg"));
                }
            }
        },json.optString("auid"));
    }
}
