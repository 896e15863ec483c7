/*
 * Handles the three buttons of the long-press delete menu. For delete and delete-all it closes the
 * menu and fills a freshly built confirm dialog with the matching button label and warning. It
 * then hands the confirm button to DeleteSingleNewsConfirmListener or DeleteAllConfirmListener,
 * which later read mPosition and mItem back from this object. Cancel only closes the menu. The
 * dialog is stored on the activity so the confirm listeners can dismiss it.
 */
package com.galmeto.meshow.news;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.model.BaseRecord;

final class DeleteDialogClickListener implements View.OnClickListener{
    
     /**
      * Row index of the long-pressed item, used by the single-delete confirm to remove that row.
      */
     final int mPosition;
     final BaseRecord mItem;
     final NewsItemLongClickListener mParent;
     
     DeleteDialogClickListener(NewsItemLongClickListener parent, int position, BaseRecord item)
     {
         mParent = parent;
         mPosition = position;
         mItem = item;
     }

     @Override
     public final void onClick(View v)
     {
         // A new dialog is built on every click, cancel included, but it is only shown for the two
         // delete buttons.
         mParent.mActivity.dialog = new Dialog(mParent.mActivity, R.style.Theme_KKDialog);
         mParent.mActivity.dialog.setCanceledOnTouchOutside(false);
         View dialogView = LayoutInflater.from(mParent.mActivity).inflate(R.layout.kk_family_window, null);
         // initDialogViews runs before nextButton and contentText are used below.
         NewsNotification.initDialogViews(mParent.mActivity, dialogView);

         if (v.getId() == R.id.btn_delete)
         {
             mParent.mActivity.popupController.dismiss();
             
             mParent.mActivity.nextButton.setText(R.string.kk_photo_operation_delete);
             mParent.mActivity.contentText.setText(R.string.kk_news_delete_msgwarning);
             mParent.mActivity.nextButton.setOnClickListener(new DeleteSingleNewsConfirmListener(this));
            
             mParent.mActivity.dialog.setContentView(dialogView);
             mParent.mActivity.dialog.show();
         }
         else if (v.getId() == R.id.btn_delete_allroom)
         {
             mParent.mActivity.popupController.dismiss();

             mParent.mActivity.nextButton.setText(R.string.kk_news_delete_clear);
             mParent.mActivity.contentText.setText(R.string.kk_news_delete_allmsg_warning);
             mParent.mActivity.nextButton.setOnClickListener(new DeleteAllConfirmListener(this));
             
             mParent.mActivity.dialog.setContentView(dialogView);
             mParent.mActivity.dialog.show();
         }
         else if (v.getId() == R.id.btn_cancel)
         {
             mParent.mActivity.popupController.dismiss();
         }
     }
}
