/*
 * Runs on the thread that created it and applies results to NewsNotification by reading and
 * writing its fields directly. Message 5 delivers a loaded page and picks the adapter by newsType,
 * and 12 and 13 start the next page. Message 6 reports a delete result, and 8 hides the unread
 * flag of the last tapped row. Messages 1, 2 and 3 switch the title between loading text and the
 * page title. The delete flow relies on deleteMode and pendingNews being set before message 6
 * arrives.
 */
package com.galmeto.meshow.news;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galmeto.game.R;
import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.util.CommonUtil;

import java.util.ArrayList;

final class NewsHandler extends Handler{
     final NewsNotification mActivity;

     NewsHandler(NewsNotification newsNotification){
         // The no-argument Handler constructor binds to the Looper of the creating thread, so this
         // must be built on a thread that has one, such as the UI thread.
         super();
         mActivity = newsNotification;
     }

     @Override
     public final void handleMessage(Message msg){
         switch (msg.what) {
         default: 
        	 break;
         case 5: 
        	 // a page of news has been loaded
        	 ArrayList<BaseRecord> records = (ArrayList<BaseRecord>)msg.obj;
             // offset counts records loaded so far across pages, so the empty view shows only
             // while nothing at all has been loaded.
             mActivity.offset += records.size();

             // Types 2 and 3 fill adapter, while types 4 to 6 fill systemAdapter.
             switch (mActivity.newsType) {                
                     case 2:

                		 // For types 2, 3 and 4, the hasMore flag comes from isFirstLoad. Types 5
                		 // and 6 use isLastPage. While currentPage is 1, each page replaces the list
                		 // instead of extending it.
                		 boolean hasMoreType2 = NewsNotification.hasMoreToLoad(mActivity);
                		 if(mActivity.currentPage == 1){
                			 mActivity.adapter.clearItems();
                		 }
                		 
                         // Each branch hides the empty view first and shows it again only when
                         // offset is still 0.
                         mActivity.emptyView.setVisibility(View.INVISIBLE);
                         if (mActivity.offset == 0) {
                             mActivity.emptyView.setVisibility(View.VISIBLE);
                         }
                         
                         mActivity.adapter.setNewsData(records, mActivity.loadState, hasMoreType2);
                     break;
                     case 3: 
                		 boolean hasMoreType3 = NewsNotification.hasMoreToLoad(mActivity);
                		 if(mActivity.currentPage == 1){
                			 mActivity.adapter.clearItems();
                		 }
                		 
                         mActivity.emptyView.setVisibility(View.INVISIBLE);
                         if (mActivity.offset == 0) {
                             mActivity.emptyView.setVisibility(View.VISIBLE);
                         }
                         
                         mActivity.adapter.setNewsData(records, mActivity.loadState, hasMoreType3);
                    break;
                     case 4: 
                		 boolean hasMoreType4 = NewsNotification.hasMoreToLoad(mActivity);
                		 if(mActivity.currentPage == 1){
                			 mActivity.systemAdapter.clear();
                		 }
                		 
                         mActivity.emptyView.setVisibility(View.INVISIBLE);
                         if (mActivity.offset == 0) {
                             mActivity.emptyView.setVisibility(View.VISIBLE);
                         }
                         mActivity.systemAdapter.appendItems(records, mActivity.loadState, hasMoreType4);
                     break;
                     case 5: 
                		 boolean hasMoreType5 = NewsNotification.hasRemainingToLoad(mActivity);
                		 if(mActivity.currentPage == 1){
                			 mActivity.systemAdapter.clear();
                		 }
                		 
                         mActivity.emptyView.setVisibility(View.INVISIBLE);
                         if (mActivity.offset == 0) {
                             mActivity.emptyView.setVisibility(View.VISIBLE);
                             // For types 5 and 6, an empty result also sends news message 7 with
                             // no item, the same call the delete-all path makes.
                             mActivity.sendNewsMessage(mActivity.newsType, 7, null);
                         }
                         mActivity.systemAdapter.appendItems(records, mActivity.loadState, hasMoreType5);
                     break;
                     case 6: 
                		 boolean hasMoreType6 = NewsNotification.hasRemainingToLoad(mActivity);
                		 if(mActivity.currentPage == 1){
                			 mActivity.systemAdapter.clear();
                		 }
                		 
                         mActivity.emptyView.setVisibility(View.INVISIBLE);
                         if (mActivity.offset == 0) {
                             mActivity.emptyView.setVisibility(View.VISIBLE);
                             mActivity.sendNewsMessage(mActivity.newsType, 7, null);
                         }
                         mActivity.systemAdapter.appendItems(records, mActivity.loadState, hasMoreType6);
                     break;
                     default:
                     break;
             }
             
             // requestType returns to 0 once a page is handled; message 12 sets it to
             // loadMoreCode.
             mActivity.requestType = 0;
             mActivity.titleText.setText(mActivity.title);
             // After the first page, if newCount is positive and the type is not 5, one more page
             // of 20 is requested; clearing initialLoad makes this happen once.
             if(mActivity.initialLoad && mActivity.newCount > 0 && mActivity.newsType != 5){
            	 mActivity.loadNews(20);
            	 mActivity.initialLoad = false;
             }
             
             // records is emptied after the adapters have taken it; NewsAdapter.appendItems copies
             // the elements with addAll, so its own list keeps them.
             records.clear();
         break;
         case 1: 
        	 mActivity.titleText.setText(R.string.kk_news_loading);
        	 break;
         case 3: 
        	 mActivity.titleText.setText(mActivity.title);
             // arg1 carries a string resource id for the toast text.
             CommonUtil.showToast(mActivity, mActivity.getString(msg.arg1));
        	 break;
         case 12: 
        	 mActivity.titleText.setText(R.string.kk_news_loading);
        	 // Load-more: incrementing currentPage keeps later pages from clearing the list. At most
        	 // 20 are requested; for example, a remainingCount of 7 gives loadNews(7).
        	 mActivity.requestType = mActivity.loadMoreCode;
             mActivity.currentPage += 1; 
             if(mActivity.remainingCount < 20)
            	 mActivity.loadNews(mActivity.remainingCount);
             else
            	 mActivity.loadNews(20);
        	 break;
         case 13: 
        	 mActivity.titleText.setText(R.string.kk_news_loading);
        	 mActivity.currentPage++;
        	 // The cursor-based load-more path also advances currentPage.
        	 mActivity.requestNextPage(mActivity.cursor);
        	 break;
          case 6: 
             // A null result is ignored, and deleteMode and pendingNews keep their values.
             if (msg.obj != null) {
                 boolean deleted = (Boolean)msg.obj;
                 if (deleted) {
                     Toast.makeText(mActivity, R.string.kk_news_delete_success, Toast.LENGTH_SHORT).show();

                     // 8: single delete, 7: delete all
                     if (mActivity.deleteMode == 8) {
                         // For a single delete, the follow-up carries pendingNews, which the
                         // confirm listener sets only when row 0 was deleted.
                         mActivity.sendNewsMessage(mActivity.newsType, 8, mActivity.pendingNews);
                     } else if (mActivity.deleteMode == 7) {
                         mActivity.sendNewsMessage(mActivity.newsType, 7, null);
                     }

                     // The row was already removed, or the list cleared, before this reply came,
                     // so these counts already reflect the delete.
                     switch (mActivity.newsType) {
                    
                         case 3: 
                             if (mActivity.adapter.getDataCount() <= 0) {
                                 mActivity.emptyView.setVisibility(View.VISIBLE);
                             }
                         break;
                         case 2: 
                             if (mActivity.adapter.getDataCount() <= 0) {
                                 mActivity.emptyView.setVisibility(View.VISIBLE);
                             }
                         break;
                         case 4: 
                             if (mActivity.systemAdapter.getItemCount() <= 0)
                                 mActivity.emptyView.setVisibility(View.VISIBLE);
                         break;
                         default:
                         break;
                     }

                     // Reset only after a success. On failure, deleteMode and pendingNews stay, and
                     // any row already removed from the list is not restored.
                     mActivity.pendingNews = null;
                     mActivity.deleteMode = 0;
                 } else {
                     Toast.makeText(mActivity, R.string.kk_news_deltet_fail, Toast.LENGTH_SHORT).show();
                 }
             }
             break;
         case 2: 
        	 mActivity.titleText.setText(mActivity.title);
             break;
         case 8: 
             // headerView is the unread flag saved by NewsItemClickListener; clearing it after
             // hiding makes a repeated message 8 do nothing.
             if (mActivity.headerView != null) {
                 mActivity.headerView.setVisibility(View.INVISIBLE);
                 mActivity.headerView = null;
             }
         break;
	 }
     }
}
