/*
 * Shows one of five comment lists in a single RecyclerView and pages through each one from the
 * server. Each fetch method sets requestType and requests its own page counter. On success it
 * posts the reply object to the handler under its own message code. handlerMessage then clears the
 * matching adapter on page 1 or appends to it, and marks the end when no rows come back.
 * commentsAdapter is shared by the requestType 20, 30 and 50 lists, so switching lists swaps the
 * adapter and resets the counter before fetching. Scrolling to the bottom calls loadMore for the
 * current requestType, and a delete or restore posts REFRESH to reload that list.
 */
package com.galnodor.activity.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.mine.adapter.CommentsAdapter;
import com.galnodor.activity.mine.adapter.LastestCommentAdapter;
import com.galnodor.activity.mine.adapter.GalnodorAdapter;
import com.galnodor.activity.popup.CommentReplyPopup;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.ScreenUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineCommentsActivity extends BaseActivity {
    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;
    /**
     * Shared by three lists; handlerMessage calls setReqType on it so it knows which list its rows
     * belong to.
     */
    CommentsAdapter commentsAdapter;
    GalnodorAdapter galnodorAdapter;
    LastestCommentAdapter lastAdapter;

    private LinearLayoutManager linearLayoutManager;
    /**
     * Refreshed on every scroll and scroll-state change, and read only by the scroll listener.
     */
    private int lastVisibleItem = 0;
    /**
     * Row last passed to editComment, which saveOKay writes into; it stays null until the first
     * edit.
     */
    JSONObject item = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        ButterKnife.bind(this);
        initBase();
        initView();
        lastReceiveComment();
    }

    private void initView() {
        setTitle("文章评论");
        linearLayoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires only when scrolling has stopped and the last row is visible. With 20 rows,
                // position 19 gives 19 + 1 == 20 and the next page loads. The count check matters
                // for an empty list, where position -1 + 1 == 0 would otherwise match a count of
                // 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        linearLayoutManager.getItemCount() > 0
                        && lastVisibleItem + 1 == linearLayoutManager.getItemCount())
                    loadMore();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        // All three adapters start empty; lastAdapter is attached first because onCreate loads
        // that list.
        commentsAdapter = new CommentsAdapter(R.layout.layout_item_sendcmt, new ArrayList<>(), this);
        commentsAdapter.openLoadAnimation();
        galnodorAdapter = new GalnodorAdapter(R.layout.layout_item_xbcmt, new ArrayList<>(), this);
        galnodorAdapter.openLoadAnimation();
        lastAdapter = new LastestCommentAdapter(R.layout.layout_item_simple, new ArrayList<>(), this);
        lastAdapter.openLoadAnimation();
        selfRecyclerView.setAdapter(lastAdapter);
        // None of the four tab buttons leads to the deleted list, so this action unchecks them
        // all, then shows the deleted list from page 1 in commentsAdapter.
        setMenu("恢复", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RadioButton)findViewById(R.id.btn_tohe)).setChecked(false);
                ((RadioButton)findViewById(R.id.btn_new)).setChecked(false);
                ((RadioButton)findViewById(R.id.btn_reply)).setChecked(false);
                ((RadioButton)findViewById(R.id.btn_tome)).setChecked(false);
                pagedel = 1;
                // Clearing before attaching keeps rows from another list sharing commentsAdapter
                // from showing while the fetch runs.
                commentsAdapter.getData().clear();
                commentsAdapter.notifyDataSetChanged();
                selfRecyclerView.setAdapter(commentsAdapter);
                mineDeletedComment();
            }
        });
    }

    /**
     * Each flag is set to true when its list returns a page with no rows.
     */
    boolean overxb = false, oversend = false, overlast = false, overdel = false, overreply = false;
    /**
     * One counter per list, each starting at 1; a counter only moves when a fetch succeeds, so it
     * holds the last page that loaded.
     */
    int pagexb = 1, pagesend = 1, pagedel = 1, pagelast = 1, pagereply = 1;
    /**
     * Every fetch method sets this on entry, so it names the most recent request even if that
     * request failed; loadMore and REFRESH both branch on it.
     */
    int requestType = 10;//10 我评论相伯 20 我评论他人 30 已删除 40 最新评论 50 他人评论我
    /**
     * The counter is advanced for the fetch only, so the fetch requests the next page; it takes
     * that value once the page arrives.
     */
    public void loadMore() {
        // Example: with pagesend at 1, the counter goes to 2, page 2 is requested, and the counter
        // drops back to 1 at once. If the reply succeeds, pagesend becomes 2 and the rows are
        // appended rather than replacing the list.
        if (requestType == 10) {
            pagexb++;
            mineCommentGalnodor();
            pagexb--;
        } else if (requestType == 20) {
            pagesend++;
            mineSendComment();
            pagesend--;
        } else if (requestType == 30) {
            pagedel++;
            mineDeletedComment();
            pagedel--;
        } else if (requestType == 40) {
            pagelast++;
            lastReceiveComment();
            pagelast--;
        }else if (requestType  == 50) {
            pagereply++;
            replyMeComment();
            pagereply--;
        }
    }

    private void mineCommentGalnodor() {//我评论相伯
        requestType = 10;
        // The value is captured now because loadMore decrements the counter as soon as this call
        // returns, before any reply arrives.
        final int requested = pagexb;
        // Page 1 is requested only while galnodorAdapter holds no rows; later pages always are.
        if(pagexb > 1 || galnodorAdapter.getData().size() == 0) {
            HttpClient.getInstance().mineCommentXB(new DefaultObserver<JSONObject>(this) {
                @Override
                public void onNext(JSONObject response) {
                    if (check(response)) {
                        if (response.optInt("code") == Constants.SUCCESS) {
                            // The counter only changes on success, so after a failed fetch the
                            // next loadMore asks for the same page again.
                            pagexb = requested;
                            // The message code routes the reply to the COMMENT_GALNODOR branch of
                            // handlerMessage.
                            getHandler().sendMessage(getHandler().obtainMessage(COMMENT_GALNODOR, response.optJSONObject("reply")));
                        } else showToast(response.optString("msg"));
                    }
                }
            }, pagexb);
        }
    }
    private void mineSendComment() {//我评论他人
        requestType = 20;
        // Every fetch shows the loading dialog except mineCommentGalnodor.
        loadingDialog.show("加载中...");
        final int requested = pagesend;
        HttpClient.getInstance().mineSendComment(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject response) {
                if (check(response)) {
                    if (response.optInt("code") == Constants.SUCCESS) {
                        pagesend = requested;
                        getHandler().sendMessage(getHandler().obtainMessage(SEND_COMMENTS, response.optJSONObject("reply")));
                    } else showToast(response.optString("msg"));
                }
            }
        }, pagesend);
    }
    private void replyMeComment() {//他人评论我
        requestType = 50;
        loadingDialog.show("加载中...");
        final int requested = pagereply;
        HttpClient.getInstance().replyMeComment(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject response) {
                if (check(response)) {
                    if (response.optInt("code") == Constants.SUCCESS) {
                        pagereply = requested;
                        getHandler().sendMessage(getHandler().obtainMessage(REPLY_COMMENTS, response.optJSONObject("reply")));
                    } else showToast(response.optString("msg"));
                }
            }
        }, pagereply);
    }
    private void mineDeletedComment() {//已删除
        requestType = 30;
        loadingDialog.show("加载中...");
        final int requested = pagedel;
        HttpClient.getInstance().mineDeletedComment(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject response) {
                if (check(response)) {
                    if (response.optInt("code") == Constants.SUCCESS) {
                        pagedel = requested;
                        getHandler().sendMessage(getHandler().obtainMessage(DELETED_COMMENTS, response.optJSONObject("reply")));
                    } else showToast(response.optString("msg"));
                }
            }
        }, pagedel);
    }
    private void lastReceiveComment() { //最新评论
        requestType = 40;
        loadingDialog.show("加载中...");
        final int requested = pagelast;
        HttpClient.getInstance().lastReceiveComment(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject response) {
                if (check(response)) {
                    if (response.optInt("code") == Constants.SUCCESS) {
                        pagelast = requested;
                        getHandler().sendMessage(getHandler().obtainMessage(LAST_COMMENTS, response.optJSONObject("reply")));
                    } else showToast(response.optString("msg"));
                }
            }
        }, pagelast);
    }

    /**
     * Distinct message codes that handlerMessage switches on; REFRESH carries no list, only a
     * request to reload.
     */
    final int SEND_COMMENTS = 2000;
    final int DELETED_COMMENTS = 2001;
    final int COMMENT_GALNODOR = 2002;
    final int LAST_COMMENTS = 2003;
    final int REPLY_COMMENTS = 2004;
    final int REFRESH = 20003;

    @OnClick({R.id.btn_back, R.id.btn_tohe, R.id.btn_tome, R.id.btn_reply, R.id.btn_new})
    public void onViewClicked(View view) {
        // Each tab's refresh method resets that list's counter to 1, clears and attaches its
        // adapter, then fetches page 1.
        switch (view.getId()) {
            case R.id.btn_back:
                backClick();
                break;
            case R.id.btn_tohe: //我评论他人
                refreshSendComments();
                break;
            case R.id.btn_tome:
                refreshGalnodorComments();
                break;
            case R.id.btn_reply:
                refreshMeComments();
                break;
            case R.id.btn_new:
                refreshReceivedComments();
                break;
        }
    }

    private void refreshGalnodorComments() {
        pagexb = 1;
        galnodorAdapter.getData().clear();
        galnodorAdapter.notifyDataSetChanged();
        // Clearing the rows first lets the page-1 guard in mineCommentGalnodor pass, so a refresh
        // always fetches.
        selfRecyclerView.setAdapter(galnodorAdapter);
        mineCommentGalnodor();
    }

    private void refreshSendComments() {
        pagesend = 1;
        commentsAdapter.getData().clear();
        commentsAdapter.notifyDataSetChanged();
        selfRecyclerView.setAdapter(commentsAdapter);
        mineSendComment();
    }

    private void refreshReceivedComments() {
        pagelast = 1;
        lastAdapter.getData().clear();
        lastAdapter.notifyDataSetChanged();
        selfRecyclerView.setAdapter(lastAdapter);
        lastReceiveComment();
    }

    /**
     * Uses commentsAdapter, the same adapter as refreshSendComments; the REPLY_COMMENTS branch
     * sets its request type when rows arrive.
     */
    private void refreshMeComments() {
        pagereply = 1;
        commentsAdapter.getData().clear();
        commentsAdapter.notifyDataSetChanged();
        selfRecyclerView.setAdapter(commentsAdapter);
        replyMeComment();
    }

    @Override
    protected void handlerMessage(Message msg) {
        JSONArray jsonArray;
        switch (msg.what) {
            // Sent after a delete or restore. It reloads the current list from page 1.
            case REFRESH:
                if (requestType == 10) {
                    refreshGalnodorComments();
                } else if (requestType == 20) {
                    refreshSendComments();
                } else if (requestType == 30) {
                    // The deleted list is already on screen here, so no adapter swap is needed.
                    // With pagedel at 1, the DELETED_COMMENTS branch clears the old rows.
                    pagedel = 1;
                    mineDeletedComment();
                } else if (requestType == 40) {
                    refreshReceivedComments();
                }else if (requestType == 50) {
                    refreshMeComments();
                }
                break;
            case COMMENT_GALNODOR:
                // The fetch set the counter to the page just received, so 1 means a fresh list:
                // old rows are replaced instead of appended to.
                if (pagexb == 1)
                    galnodorAdapter.getData().clear();

                jsonArray = ((JSONObject) msg.obj).optJSONArray("list");
                // A missing or empty list ends paging with loadMoreEnd and leaves the rows already
                // shown in place.
                if (jsonArray != null && jsonArray.length() != 0) {
                    galnodorAdapter.getData().addAll(JsonUtils.array2List(jsonArray));
                    galnodorAdapter.notifyDataSetChanged();
                    galnodorAdapter.loadMoreComplete();
                } else {
                    overxb = true;
                    galnodorAdapter.loadMoreEnd(true);
                }
                break;
            case REPLY_COMMENTS:
                if (pagereply == 1)
                    commentsAdapter.getData().clear();

                jsonArray = ((JSONObject) msg.obj).optJSONArray("list");
                if (jsonArray != null && jsonArray.length() != 0) {
                    // The request type is only updated when rows arrive, so an empty reply leaves
                    // the adapter's previous type set.
                    commentsAdapter.setReqType(requestType);
                    commentsAdapter.getData().addAll(JsonUtils.array2List(jsonArray));
                    commentsAdapter.notifyDataSetChanged();
                    commentsAdapter.loadMoreComplete();
                } else {
                    overreply = true;
                    commentsAdapter.loadMoreEnd(true);
                }
                break;
            case SEND_COMMENTS:
                if (pagesend == 1)
                    commentsAdapter.getData().clear();

                jsonArray = ((JSONObject) msg.obj).optJSONArray("list");
                if (jsonArray != null && jsonArray.length() != 0) {
                    commentsAdapter.setReqType(requestType);
                    commentsAdapter.getData().addAll(JsonUtils.array2List(jsonArray));
                    commentsAdapter.notifyDataSetChanged();
                    commentsAdapter.loadMoreComplete();
                } else {
                    oversend = true;
                    commentsAdapter.loadMoreEnd(true);
                }
                break;
            case DELETED_COMMENTS:
                if (pagedel == 1)
                    commentsAdapter.getData().clear();

                jsonArray = ((JSONObject) msg.obj).optJSONArray("list");
                if (jsonArray != null && jsonArray.length() != 0) {
                    commentsAdapter.setReqType(requestType);
                    commentsAdapter.getData().addAll(JsonUtils.array2List(jsonArray));
                    commentsAdapter.notifyDataSetChanged();
                    commentsAdapter.loadMoreComplete();
                } else {
                    overdel = true;
                    commentsAdapter.loadMoreEnd(true);
                }
                break;
            case LAST_COMMENTS:
                if (pagelast == 1)
                    lastAdapter.getData().clear();

                jsonArray = ((JSONObject) msg.obj).optJSONArray("list");
                if (jsonArray != null && jsonArray.length() != 0) {
                    lastAdapter.getData().addAll(JsonUtils.array2List(jsonArray));
                    lastAdapter.notifyDataSetChanged();
                    lastAdapter.loadMoreComplete();
                } else {
                    overlast = true;
                    lastAdapter.loadMoreEnd(true);
                }
                break;
        }
    }

    AlertDialog alertDialog;
    /**
     * Keeps the row in item so saveOKay can write the edited text back, then shows the popup at
     * full screen width and height from the top-left corner.
     */
    public void editComment(View view, JSONObject _item) {
        item = _item;
        final CommentReplyPopup menuPopupWindow = new CommentReplyPopup(this, null, item);
        menuPopupWindow.setWidth(ScreenUtil.getInstance().getWidth());
        menuPopupWindow.setHeight(ScreenUtil.getInstance().getHeigth());
        menuPopupWindow.setAnimationStyle(R.style.pop_menu_anim_style);
        menuPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, 0);
    }


    /**
     * Asks for confirmation first. Only the positive button sends the request, and a success
     * reloads the current list through REFRESH.
     */
    public void deleteComment(final JSONObject item) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setIcon(R.mipmap.icon_toushu1);
        alertDialogBuilder.setTitle("确认");
        alertDialogBuilder.setMessage("删除后将不再显示，真的要删除么？");
        alertDialogBuilder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HttpClient.getInstance().onoffComment(new DefaultObserver<JSONObject>(MineCommentsActivity.this) {
                    @Override
                    public void onNext(JSONObject response) {
                        if (check(response)) {
                            if (response.optInt("code") == Constants.SUCCESS) {
                                showToast("删除成功");
                                getHandler().sendMessage(getHandler().obtainMessage(REFRESH, response.optJSONObject("reply")));
                            } else showToast(response.optString("msg"));
                        }
                    }
                }, item.optString("auid"), "10");
            }
        });
        alertDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the dialog through the field set below, which is assigned before the
                // dialog can be shown.
                alertDialog.dismiss();
            }
        });
        alertDialog = alertDialogBuilder.create();
        // Not cancelable, so only the two buttons close the dialog.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Unlike deleteComment, this sends at once without a confirmation dialog; a success reloads
     * the current list through REFRESH.
     */
    public void restoreComment(final JSONObject item) {
        HttpClient.getInstance().onoffComment(new DefaultObserver<JSONObject>(MineCommentsActivity.this) {
            @Override
            public void onNext(JSONObject response) {
                if (check(response)) {
                    if (response.optInt("code") == Constants.SUCCESS) {
                        showToast("恢复成功");
                        getHandler().sendMessage(getHandler().obtainMessage(REFRESH, response.optJSONObject("reply")));
                    } else showToast(response.optString("msg"));
                }
            }
        }, item.optString("auid"), "20");
    }

    /**
     * Writes the returned comment text into the row kept by editComment and redraws
     * commentsAdapter. If no edit has started, item is null, the exception is caught, and a toast
     * shows its message.
     */
    public void saveOKay(JSONObject response) {
        try {
            item.put("comment", response.optString("comment"));
            commentsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("未知异常（" + e.getMessage() + ")");
        }
    }
}
