/*
 * Opens the delete menu when a row of newsType 2, 3 or 4 is long-pressed. The row's record and
 * position come from the tags NewsAdapter sets. A new NewsMenuPopup receives a
 * DeleteDialogClickListener holding both, so the menu buttons act on that row.
 */
package com.galmeto.meshow.news;

import android.view.Gravity;
import android.view.View;

import com.galmeto.game.R;
import com.galmeto.game.room.popup.ThreeButtonPanel;
import com.galmeto.kkcommon.model.BaseRecord;

final class NewsItemLongClickListener implements View.OnLongClickListener{
    final NewsNotification mActivity;

    NewsItemLongClickListener(NewsNotification activity)
     {
        mActivity = activity;
     }

     @Override
     public final boolean onLongClick(View v){

         if(v.getTag(R.string.kk_news_idx_tag)!= null && v.getTag(R.string.kk_news_position_tag)!= null){
             BaseRecord item = (BaseRecord)v.getTag(R.string.kk_news_idx_tag);
             // The position tag is an Integer; it is read back through toString and parseInt.
             int position = Integer.parseInt(v.getTag(R.string.kk_news_position_tag).toString());

             // Records whose type is 0 get no menu.
             if(item == null || item.getType() == 0)
                 return false;

             switch (mActivity.newsType) {
                
                 case 3:
                 case 2:
                 case 4:
                     mActivity.deleteMenu = new NewsMenuPopup(mActivity.getApplicationContext());

                     mActivity.deleteMenu.setClickListener(new DeleteDialogClickListener(this, position, item));

                     // do not reopen the menu while it is already showing
                     if(!mActivity.popupController.isShowing() || !(mActivity.popupController.getContent() instanceof ThreeButtonPanel)){
                         mActivity.popupController.showContent(mActivity.deleteMenu);
                         mActivity.popupController.showAtGravity(Gravity.BOTTOM);
                         mActivity.deleteMenu.setDeleteAllText(R.string.kk_news_delete_allmsg);
                     }
		             break;
                 default:
                     break;
		 }

         }

         // false is returned in every case, so the long press is never reported as handled.
         return false;
     }

}
