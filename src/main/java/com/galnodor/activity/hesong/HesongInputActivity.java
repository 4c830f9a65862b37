/*
 * Edits one recitation paragraph: its text and its list of reciters (joiners). The paragraph
 * arrives as a JSONObject in the application-wide object1 slot. Joiners are added by opening
 * HesongEditActivity in select mode and merging the returned uid, nick and avatar while skipping
 * duplicates. Saving writes "txt" and "joiners" back into the object, puts it back into object1
 * and returns action "save". Deleting clears object1 and returns action "clear". Results travel
 * back through object1 and the "action" extra.
 */
package com.galnodor.activity.hesong;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.hesong.adapter.HesongJoinedAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class HesongInputActivity extends BaseActivity {

    /**
     * Request code for the joiner picker, compared after masking to the low 16 bits.
     */
    final int RESULT_JOINER = 1000;
    @BindView(R.id.layout_body)
    RelativeLayout rootView;
    @BindView(R.id.hesong)
    EditText hesong;
    @BindView(R.id.selfRecyclerView)
    RecyclerView joinerList;
    @BindView(R.id.menu_save)
    LinearLayout menuSave;
    @BindView(R.id.menu_delete)
    LinearLayout menuDelete;
    @BindView(R.id.btn_joiner)
    LinearLayout btnJoiner;

    JSONObject item;
    HesongJoinedAdapter adapter;
    /**
     * Passed on to the picker so it loads the same hesong's joiners.
     */
    String hsid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a JSONObject in object1 there is nothing to edit, so the screen closes before
        // any layout is set. The return stops the rest of setup.
        if(XBApplication.getInstance().object1 == null || !(XBApplication.getInstance().object1 instanceof JSONObject)){
            //异常参数
            showToast("未传递必须参数");
            backClick();
            return;
        }
        hsid = getIntent().getStringExtra("hsid");
        item = (JSONObject) XBApplication.getInstance().object1;
        setContentView(R.layout.activity_hesong_input);
        ButterKnife.bind(this);
        initBase();
        setTitle("段落编辑");
        findViewById(R.id.layout_body).setBackground(getResources().getDrawable(R.drawable.bg_corner_smoke));

        String content = item.optString("txt");
        if(!StringUtils.isEmpty(content)){
            hesong.setText(content);
            hesong.setSelection(content.length());
        }

        menuSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveHS();
            }
        });
        menuDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteHS();
            }
        });
        btnJoiner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HesongInputActivity.this,HesongEditActivity.class);
                intent.putExtra("hsid",hsid);
                // Forwards this screen's own "title" extra so the picker's invitation can name the
                // hesong.
                intent.putExtra("title",getIntent().getStringExtra("title"));
                intent.putExtra("action","select");
                startActivityForResult(intent,RESULT_JOINER);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

            }
        });
        // Starts from the paragraph's existing joiners when there are any, and otherwise from an
        // empty list.
        if(item.has("joiners") && item.optJSONArray("joiners") != null && item.optJSONArray("joiners").length()>0){
            adapter = new HesongJoinedAdapter(R.layout.layout_item_joined,JsonUtils.array2List(item.optJSONArray("joiners")),this);
        }else{
            adapter = new HesongJoinedAdapter(R.layout.layout_item_joined,new ArrayList<JSONObject>(),this);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        joinerList.setLayoutManager(linearLayoutManager);
        joinerList.setItemAnimator(new DefaultItemAnimator());
        joinerList.setAdapter(adapter);
    }

    private void saveHS(){
        optPut(item,"txt",hesong.getEditableText().toString());
        // The adapter's current list, including any newly added joiners, replaces "joiners".
        optPut(item,"joiners",JsonUtils.list2array(adapter.getData()));
        XBApplication.getInstance().object1 = item;
        Intent intent = new Intent();
        intent.putExtra("action","save");
        // The result is set before backClick so it is in place when the screen finishes.
        setResult(Activity.RESULT_OK,intent);
        backClick();
    }

    private void deleteHS(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("提醒");
        builder.setMessage("确定要删除该朗诵段落么？");
        // The positive button cancels and the negative button deletes, so the labels, not the
        // button roles, say what each one does.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                // Clearing object1 and sending "clear" together tell the caller the paragraph was
                // deleted.
                XBApplication.getInstance().object1 = null;
                Intent intent = new Intent();
                intent.putExtra("action","clear");
                setResult(Activity.RESULT_OK,intent);
                backClick();
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int reqCode = requestCode % (1 << 16);
        switch(reqCode) {
            case RESULT_JOINER:
                // resultCode is not checked; the uid extra decides. A back press in the picker
                // returns no uid, so nothing is added.
                if (data != null && data.getExtras() != null) {
                    if(StringUtils.isEmpty(data.getStringExtra("uid"))){
                        return;
                    }
                    String uid = data.getStringExtra("uid");
                    JSONObject joiner = new JSONObject();
                    optPut(joiner, "uid",uid);
                    optPut(joiner, "nick",data.getStringExtra("nick"));
                    optPut(joiner, "avatar",data.getStringExtra("avatar"));
                    // Compares uids without regard to case, so an incoming uid "AB" matches an
                    // existing "ab" and the list stays the same.
                    for(int ii=0;ii<adapter.getData().size();ii++){
                        if(uid.equalsIgnoreCase(adapter.getData().get(ii).optString("uid"))){
                            //朗诵者已经存在，就不用添加了
                            return;
                        }
                    }
                    // A new joiner is appended at the end of the list.
                    adapter.getData().add(joiner);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                super.onActivityResult(reqCode, resultCode, data);
        }
    }
}
