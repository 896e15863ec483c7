/*
 * Handles a tap on a news row, taking the record from the row's kk_news_idx_tag tag and acting on
 * it by newsType. Type 2 opens the sender's name card and passes the record, marked read, to
 * updateMessages. Type 3 queues a server request for the dynamic id and shows a loading dialog,
 * and types 5 and 6 open the record's activity URL in ActionWebview. Every tap with a record also
 * saves the row's unread flag and asks NewsHandler to hide it one second later.
 */
package com.galmeto.meshow.news;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.main.ActionWebview;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.model.NotificationMessage;
import com.galmeto.kkcommon.model.SecretaryMessage;
import com.galmeto.kkcommon.model.AnnouncementMessage;
import com.galmeto.kkcommon.model.DynamicMessage;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.widget.LoadingDialog;

import java.util.ArrayList;

final class NewsItemClickListener implements View.OnClickListener {
    final NewsNotification mNotification;

    NewsItemClickListener(NewsNotification action)
    {
        mNotification = action;
    }

    @Override
    public final void onClick(View v)
    {
        if(v.getTag(R.string.kk_news_idx_tag) != null){
            BaseRecord tag = (BaseRecord)v.getTag(R.string.kk_news_idx_tag);
            if (tag == null){
                return;
            }

            // Saved for NewsHandler message 8, which hides this view and then clears the field.
            mNotification.headerView = v.findViewById(R.id.news_readflag);
            // The record must be a SecretaryMessage for type 2, a DynamicMessage for 3, a
            // NotificationMessage for 5 and an AnnouncementMessage for 6, or the cast throws
            // ClassCastException.
            switch (mNotification.newsType) {
                case 2:
                    // For type 2, the user id passed to the name card is read from the record's
                    // getSenderId.
                    long userId = ((SecretaryMessage)tag).getSenderId();
                    CommonUtil.openNameCard(mNotification, userId, false, false);
                    // Count 1 hides the unread flag the next time NewsAdapter binds this record.
                    tag.setCount(1);
                    ArrayList<BaseRecord> items = new ArrayList<BaseRecord>();
                    items.add(tag);
                    mNotification.secretaryClient.updateMessages(null, items);
                    
                    break;
                case 3:
                    long roomId = ((DynamicMessage)tag).getDynamicId();
                    // The dynamic id is narrowed to int for the request, which also carries the
                    // user's token and the app's version code as text.
                    ServerTask mRequest = HttpManager.getInstance().enqueueMessageSend(GameSettings.getInstance().getUserId(), (int)roomId, GameSettings.getInstance().getToken(), 
                    		String.valueOf(CommonUtil.getVersionCode(mNotification)));
                    // A null task is not queued.
                    if (mRequest != null)
                    	mNotification.requestQueue.enqueue(mRequest);

                    mNotification.loadingDialog = new LoadingDialog(mNotification);
                    mNotification.loadingDialog.setCanceledOnTouchOutside(false);
                    mNotification.loadingDialog.setMessage(mNotification.getString(R.string.kk_loading));
                    mNotification.loadingDialog.show();
                    // sessionId keeps the dynamic id of the row that started this request.
                    mNotification.sessionId = ((DynamicMessage)tag).getDynamicId();
                    break;
                case 5:
                    String url = ((NotificationMessage)tag).getActivityUrl();
                    Intent i = new Intent(mNotification, ActionWebview.class);
                    i.putExtra("ActionWebview.url", url);
                    i.putExtra("ActionWebview.title", mNotification.getString(R.string.activity_notify));
                    mNotification.startActivity(i);
                    // Type 5 marks the record read only in memory; nothing is sent to a client
                    // here.
                    tag.setCount(1);
                    break;
                case 6:
                    String urladress = ((AnnouncementMessage)tag).getActivityUrl();
                    // An announcement with an empty URL opens nothing and is not marked read.
                    if(!TextUtils.isEmpty(urladress)){
                        Intent intent = new Intent(mNotification, ActionWebview.class);
                        intent.putExtra("ActionWebview.url", urladress);
                        intent.putExtra("ActionWebview.title", mNotification.getString(R.string.activity_notify));
                        mNotification.startActivity(intent);
                        tag.setCount(1);
                    }
                    break;
                default:
                    break;
            }

            // hide the unread flag a moment later
            Message msg = mNotification.handler.obtainMessage(8);
            mNotification.handler.sendMessageDelayed(msg, 1000L);
        }
    }
}
